/*
 * Turns a color string into an ArgbColor. Null gives null, text starting with '#' is read as hex
 * digits, and any other text is looked up by name through ArgbColor.fromName.
 */
package com.belvovio.viewer.internal.color;

import com.belvovio.viewer.internal.shapes.ArgbColor;

/**
 * Parses string and returns structure representing parsed color.
 */
public class ColorParser {

    public static ArgbColor parse(String value) {
        if (value == null) {
            return null;
        }

        if (value.startsWith("#")) {
            return parseHex(value);
        }

        return ArgbColor.fromName(value);
    }

    private static ArgbColor parseHex(String value) {
        try {

            int offset = 0;
            // A four-character value such as "#f0a" is widened by doubling each digit to
            // "#ff00aa", which parses below to R=255, G=0, B=170.
            if (value.length() == 4) {
                StringBuffer buffer = new StringBuffer();

                buffer.append(value.charAt(0));
                buffer.append(value.charAt(1));
                buffer.append(value.charAt(1));
                buffer.append(value.charAt(2));
                buffer.append(value.charAt(2));
                buffer.append(value.charAt(3));
                buffer.append(value.charAt(3));

                value = buffer.toString();
            }

            if (value.startsWith("#")) {
                offset = 1;
            }

            // A string that is too short or has a non-hex digit throws here, and the catch turns
            // that into white (255, 255, 255).
            int R = Integer.parseInt(value.substring(offset, offset + 2), 16);
            int G = Integer.parseInt(value.substring(offset + 2, offset + 4), 16);
            int B = Integer.parseInt(value.substring(offset + 4), 16);

            return ArgbColor.fromRgb(R, G, B);

        } catch (Exception e) {
            // if all attempts to parse color fails return default White color.
            return ArgbColor.fromRgb(0xFF, 0xFF, 0xFF);
        }
    }
}
