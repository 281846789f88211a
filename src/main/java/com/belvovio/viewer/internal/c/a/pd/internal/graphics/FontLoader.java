/*
 * Builds a java.awt.Font from the TrueType data behind a DrRectangle's font file, read from either
 * a byte array or a file path, then derives the requested point size and, only when it differs
 * from the loaded one, the requested style.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics;

import com.belvovio.viewer.internal.c.a.pd.internal.font2.ByteArrayFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.FileFontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.FontSource2;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

// Loads a TrueType font from a font source and applies the requested size and style.
/*package*/
class FontLoader {
    public static Font createFont(DrRectangle renderingOption) throws Exception {
        // Create the java.awt.Font.
        FontSource2 fontSource = renderingOption.getFontFile().getSource();
        // Any source that is not a ByteArrayFontSource must be a FileFontSource2, or this cast
        // throws ClassCastException.
        InputStream fontDataStream = fontSource instanceof ByteArrayFontSource
                ? new ByteArrayInputStream(((ByteArrayFontSource) fontSource).getData())
                : new FileInputStream(((FileFontSource2) fontSource).getPath());
        Font loadedFont;
        try {
            loadedFont = Font.createFont(Font.TRUETYPE_FONT, fontDataStream);
        } finally {
            // The stream is closed even when createFont throws.
            fontDataStream.close();
        }
        Map<TextAttribute, Object> hmFontProperties = new HashMap<TextAttribute, Object>();
        // Font.createFont yields a font of size 1, so the size must be set here.
        hmFontProperties.put(TextAttribute.SIZE, new Float(renderingOption.getSize()));
        loadedFont = loadedFont.deriveFont(hmFontProperties);
        // If the style is needed, apply the style.
        if (renderingOption.getStyle() != loadedFont.getStyle()) {
            // The int overload of deriveFont sets the style and keeps the size; a float argument
            // would change the size instead.
            loadedFont = loadedFont.deriveFont(renderingOption.getStyle());
        }

        return loadedFont;
    }
}
