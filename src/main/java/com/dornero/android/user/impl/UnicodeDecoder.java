/*
 * Static helper that turns each escape made of a backslash, u and four hex digits into one
 * character and copies all other text unchanged.
 */
package com.dornero.android.user.impl;

/**
 * 文字工具：把服务器返回的 \\uXXXX 转义还原成字符。
 */
final class UnicodeDecoder {
    private UnicodeDecoder() {
    }

    /**
     * 把每个 \\u 后跟 4 位十六进制数的转义换成对应字符，其余文字原样保留。
     */
    static String decodeUnicode(String text) {
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            // For example, that escape with digits 0041 becomes A. A non-hex group fails isHex and
            // is copied as is, and the length check keeps a short tail from being read past the
            // end.
            if (text.startsWith("\\u", i) && i + 6 <= text.length() && isHex(text.substring(i + 2, i + 6))) {
                out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                out.append(text.charAt(i));
                i++;
            }
        }
        return out.toString();
    }

    private static boolean isHex(String s) {
        return s.matches("[0-9a-fA-F]{4}");
    }
}
