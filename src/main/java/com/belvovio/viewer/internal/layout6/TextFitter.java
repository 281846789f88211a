/*
 * Holds a string and a font, and measures the string one character at a time to find the part that
 * does not fit in a given width.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.system.arrays.StringOps;
import com.belvovio.viewer.internal.paint4.FontRequest;

final class TextFitter {
    private String text;
    private final FontRequest font;

    public TextFitter(String text, FontRequest font) {
        this.setText(text);
        this.font = font;
    }

    public final String getText() {
        return this.text;
    }

    private void setText(String text) {
        this.text = text;
    }

    public static float measureWidth(FontRequest font, String value) {
        return font.measure(value);
    }

    public static int countLeadingSpaces(String value) {
        int count = -1;
        {
            int i = 0;
            while (i < value.length() && value.charAt(i++) == 32) {
                count++;
            }
        }

        return count;
    }

    /**
     * Returns the text left over after the longest prefix whose summed character widths stay
     * within maxWidth. For example, "abcd" at width 3 per character with maxWidth 7 keeps "ab" (6)
     * and returns "cd", since 9 would exceed 7. The result is the empty string when everything
     * fits, and with maxWidth 0 or less the loop never runs and the whole text comes back.
     */
    public final String fitToWidth(float maxWidth) {
        int index = 0;
        float width = 0.0F;

        while (width < maxWidth) {
            if (index >= getText().length()) break;

            float charWidth = font.measure(getText().charAt(index));
            if (width + charWidth > maxWidth) {
                String remainder = index < getText().length()
                        ? StringOps.substringFrom(getText(), index)
                        : StringOps.EMPTY;
                return remainder;
            }

            index++;
            width += charWidth;
        }

        return index < getText().length()
                ? StringOps.substringFrom(getText(), index)
                : StringOps.EMPTY;
    }
}
