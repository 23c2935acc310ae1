package com.syrezo.luyou.common.utils;

/**
 * Writes the characters outside ASCII as backslash-u escapes of four hex digits (for upload keys
 * and text that must stay ASCII), and reads them back.
 */
public class UnicodeUtil {

    public static String getEncodeFromZWStr(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c < 128) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public static String getZWStrFromEncode(String text) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            if (text.startsWith("\\u", i) && i + 6 <= text.length()
                    && text.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
                sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(text.charAt(i++));
            }
        }
        return sb.toString();
    }
}
