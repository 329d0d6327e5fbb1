/*
 * Static helpers that slice byte arrays and convert between ints and big-endian bytes, masking
 * each byte with 0xFF so it reads as 0 to 255.
 */
package com.alrato.wuzhongbudeng.util;

/**
 * 字节数组工具，多字节整数均为大端（高位在前）、无符号
 */
public class MyBytesUtil {

    /** Copies length bytes starting at begin. */
    public static byte[] subBytes(byte[] src, int begin, int length) {
        byte[] bs = new byte[length];
        // Throws IndexOutOfBoundsException when begin plus length runs past the end of src.
        System.arraycopy(src, begin, bs, 0, length);
        return bs;
    }

    public static int fourBytesOfBigEndianToInt(byte[] bytes) {
        // Example: {0x00, 0x00, 0x07, 0xD0} gives 2000; a first byte of 0x80 or more yields a
        // negative int.
        return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
    }

    public static int twoBytesOfBigEndianToInt(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }

    public static byte[] intToFourBytesOfBigEndian(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }
}
