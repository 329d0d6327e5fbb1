/*
 * Pins the helper rules that the jobs rely on: request signing, hex and big-endian byte
 * conversions, cent amounts as text, and the per-account list of saved card numbers.
 */
package com.alrato.wuzhongbudeng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alrato.wuzhongbudeng.util.AccountSaveCardNoManager;
import com.alrato.wuzhongbudeng.util.MD5Util;
import com.alrato.wuzhongbudeng.util.MyBytesUtil;
import com.alrato.wuzhongbudeng.util.MyHexUtil;
import com.alrato.wuzhongbudeng.util.MyMoneyUtil;
import com.alrato.wuzhongbudeng.util.SignUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The rules the module's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void signSortsTheFieldsButSignAppendsTheSecretAndUpperCasesTheMd5() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Util.makeMD5("123456"));
        Map<String, String> paras = new HashMap<>();
        paras.put("userID", "13800000001");
        paras.put("appID", "APP");
        paras.put("timestamp", "20240101120000");
        // The expected sign joins the fields as key=value pairs sorted by key and separated by &,
        // appends appSecret last, and upper-cases the MD5 hex.
        String sign = MD5Util.makeMD5("appID=APP&timestamp=20240101120000&userID=13800000001&appSecret=APP_SECRET_PLACEHOLDER").toUpperCase();
        assertEquals(sign, SignUtil.obtainSign(paras));
        paras.put("sign", "old");
        // An existing sign field is left out of the signed text, so signing again gives the same
        // value.
        assertEquals(sign, SignUtil.obtainSign(paras));
    }

    @Test
    public void hexBytesAndMoneyConversions() {
        // Spaces, including a trailing one, are skipped, and either letter case is read. The
        // output is always upper-case.
        assertArrayEquals(new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, 0x0E}, MyHexUtil.hexStringToBytes("00 A4 04 00 0E "));
        assertArrayEquals(new byte[]{(byte) 0xb0, 0x15}, MyHexUtil.hexStringToBytes("b015"));
        assertEquals("9000", MyHexUtil.bytesToHexString(new byte[]{(byte) 0x90, 0x00}));
        assertEquals("0A1B", MyHexUtil.bytesToHexString(MyHexUtil.hexStringToBytes("0a 1b")));

        byte[] answer = MyHexUtil.hexStringToBytes("00 01 86 A0 00 2A 01 00");
        // Worked numbers: 0x000186A0 is 1*65536 + 34464 = 100000, 0x002A is 42, and 20000 packs as
        // 00 00 4E 20.
        assertEquals(100000, MyBytesUtil.fourBytesOfBigEndianToInt(MyBytesUtil.subBytes(answer, 0, 4)));
        assertEquals(42, MyBytesUtil.twoBytesOfBigEndianToInt(MyBytesUtil.subBytes(answer, 4, 2)));
        assertArrayEquals(MyHexUtil.hexStringToBytes("00 00 4E 20"), MyBytesUtil.intToFourBytesOfBigEndian(20000));

        assertEquals("20.00", MyMoneyUtil.intToMoneyFormat(2000));
        // Amounts are cents shown with two decimals, so 5 becomes 0.05.
        assertEquals("0.05", MyMoneyUtil.intToMoneyFormat(5));
        assertEquals("1234.56", MyMoneyUtil.intToMoneyFormat(123456));
    }

    @Test
    public void savedCardNumbersPerAccount_newestFirst_atMostFive_noRepeats() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, AccountSaveCardNoManager.getSaveCardNoSuccess(context, "a").length);
        // Saving "2" again leaves it where it was. After 1, 2 and 3 the list is 3,2,1, and adding
        // 4, 5 and 6 gives 6,5,4,3,2, with "1" dropped as the sixth entry.
        for (String no : new String[]{"1", "2", "3", "2", "4", "5", "6"}) {
            AccountSaveCardNoManager.saveCardNo(context, no, "a");
        }
        AccountSaveCardNoManager.saveCardNo(context, "9", "b");
        assertArrayEquals(new String[]{"6", "5", "4", "3", "2"}, AccountSaveCardNoManager.getSaveCardNoSuccess(context, "a"));
        // Account "b" keeps its own list, untouched by the saves for "a".
        assertArrayEquals(new String[]{"9"}, AccountSaveCardNoManager.getSaveCardNoSuccess(context, "b"));
    }
}
