package com.alrato.wuzhongbudeng.util;

/**
 * 十六进制字符串与字节数组互转
 */
public class MyHexUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** Upper-case hex, two digits a byte, no separators: {0x90, 0x00} gives "9000". */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /** Spaces are skipped and either case is read: "00 b0 95" gives {0x00, 0xB0, 0x95}. */
    public static byte[] hexStringToBytes(String hexString) {
        String hex = hexString.replace(" ", "");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
