/*
 * Creates an AWT TrueType font from a stream, passing format and I/O failures to the caller.
 */
package com.belvovio.viewer.internal.components.imaging.core.graphics.fonts;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;
import java.io.InputStream;

public final class FontLoader
{
    public static Font loadFont(final InputStream inputStream) throws FontFormatException, IOException {
        return Font.createFont(0, inputStream);
    }
}
