/*
 * Replaces each character passed to fallback with "\U+" plus that character formatted by IntHasher
 * with "X4", then hands that text out one char at a time. The "\U+" prefix is the backslash form
 * that TextDecoder.decode(String, int, boolean) always expands.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.ImageStreamAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.IntHasher;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public class PaintFactory extends ImageStreamAdapter {

    private String text = "";
    private int position = 0;

    @Override
    public int getRemaining() {
        return text.length() - position;
    }

    @Override
    public boolean fallback(char badChar, int index) {
        // Any unread text from an earlier fallback is dropped, and reading restarts at the first
        // char of the new text.
        text = escape(badChar);
        position = 0;
        return true;
    }

    @Override
    public boolean fallback(char firstBadChar, char secondBadChar, int index) {
        // Each of the two chars is escaped on its own, and the two results are joined.
        text = StringUtils.concat(new String[]{escape(firstBadChar), escape(secondBadChar)});
        position = 0;
        return true;
    }

    @Override
    public char getNextChar() {
        if (position < text.length()) {
            return text.charAt(position++);
        } else {
            // '\0' signals that the replacement is used up; getRemaining is 0 at that point.
            return '\0';
        }
    }

    @Override
    public boolean movePrevious() {
        if (position == 0) {
            return false;
        } else {
            position--;
            return true;
        }
    }

    private static String escape(char badChar) {
        return StringUtils.concat(new String[]{"\\U+", IntHasher.format(badChar, "X4")});
    }
}
