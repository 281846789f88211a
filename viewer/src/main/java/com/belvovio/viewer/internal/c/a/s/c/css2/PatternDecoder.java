/*
 * Turns an int array into a string: every element but the last is a char code and the last is a
 * checksum over them. The decoded chars are then XORed, position by position, with the repeating
 * key held in xorWithKey.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

public class PatternDecoder {
    public static String decodePattern(int[] pattern) {
        // Null input gives null and an empty array gives an empty string, both before any checksum
        // test.
        if (pattern == null) {
            return null;
        }
        if (pattern.length == 0) {
            return "";
        }
        // The checksum starts at the count of char codes and adds each code, modulo 56; a mismatch
        // with the final element throws IllegalStateException. Example: {3, 4} starts at 1 and
        // adds 3 to give 4, which equals the final 4, so it passes.
        int mod = 56;
        int checksum = (pattern.length - 1) % mod;
        StringBuilder sb = new StringBuilder(pattern.length - 1);
        for (int i = 0; i < pattern.length - 1; ++i) {
            sb.append((char)pattern[i]);
            checksum = (checksum + pattern[i]) % mod;
        }
        if (pattern[pattern.length - 1] != checksum) {
            throw new IllegalStateException();
        }
        return PatternDecoder.xorWithKey(sb.toString());
    }

    private static String xorWithKey(String s) {
        String key = "patterns.bin";
        StringBuilder builder = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); ++i) {
            // The key characters repeat every key.length() positions, so applying the same XOR
            // twice restores the input.
            builder.append((char)(s.charAt(i) ^ key.charAt(i % key.length())));
        }
        return builder.toString();
    }
}
