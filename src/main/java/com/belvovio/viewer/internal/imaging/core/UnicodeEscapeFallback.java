package com.belvovio.viewer.internal.imaging.core;

import com.belvovio.viewer.internal.shared.lib.imaging.internal.lang.NumberHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.shared.lib.imaging.internal.text.EncoderFallbackBuffer;

/**
 * Represents a fallback buffer that replaces characters with Unicode escapes (\U+XXXX).
 */
public class UnicodeEscapeFallback extends EncoderFallbackBuffer {
    /**
     * Current escape string.
     */
    private String buffer = "";

    /**
     * Buffer offset.
     */
    private int index = 0;

    /**
     * Gets the number of characters remaining in the escape string.
     *
     * @return the number of remaining characters.
     */
    @Override
    public int getRemaining() {
        // Characters of the current escape not yet returned by getNextChar.
        return (buffer.length() - this.index);
    }

    /**
     * Prepares the escape string for the given single character.
     *
     * @param bytesUnknown Input char.
     * @param index   Index of the input char within the buffer. Not used.
     */
    @Override
    public boolean fallback(char bytesUnknown, int index) {
        // Replaces any pending escape. For example, 'é' (U+00E9) becomes the seven chars \U+00E9.
        buffer = formatEscape(bytesUnknown);
        // Return the first character.
        this.index = 0;
        return true;
    }

    /**
     * Prepares the escape string for the given surrogate pair.
     *
     * @param charUnknownHigh High surrogate.
     * @param charUnknownLow  Low surrogate.
     * @param index           Index of the input char within the buffer. Not used.
     */
    @Override
    public boolean fallback(char charUnknownHigh, char charUnknownLow, int index) {
        // Each surrogate is escaped on its own. The pair gives 14 chars, not one escape for the
        // combined code point.
        this.buffer = StringHelper.concat(new String[]{formatEscape(charUnknownHigh), formatEscape(charUnknownLow)});
        // Return the first character.
        this.index = 0;
        return true;
    }

    /**
     * Gets the next character of the escape string.
     *
     * @return the next character, or 0 when the escape string is exhausted.
     */
    @Override
    public char getNextChar() {
        if (this.index < buffer.length()) {
            return this.buffer.charAt(this.index++);
        }
        // 0 can only mean exhaustion, because an escape holds only "\U+" and hex digits.
        return 0;
    }

    /**
     * Moves buffer index backward, so that the previous character can be retrieved again by getNextChar().
     */
    @Override
    public boolean movePrevious() {
        // Cannot step back before the start of the current escape.
        if (this.index == 0) {
            return false;
        }
        this.index--;
        return true;
    }

    private static String formatEscape(char ch) {
        return StringHelper.concat(new String[]{"\\U+", NumberHelper.Format(ch, "X4")});
    }

}
