/*
 * Reads one TrueType font from a stream through Font.createFont, and format and I/O errors go to
 * the caller.
 */
package com.belvovio.viewer.internal.font.cache;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;
import java.io.InputStream;

public final class FontLoader {

    public static java.awt.Font createFont(InputStream inputStream) throws FontFormatException, IOException {
        return java.awt.Font.createFont(Font.TRUETYPE_FONT, inputStream);
    }
}
