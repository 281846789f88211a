package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.core.engine.graphics.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.drawing6.FontStyle;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Provides methods to find and create font objects.
 */
public abstract class FontResolver {

    public FontInfo findFont(String fontName, int style, String fontFamily) {
        FontInfo font = findExactFont(fontName, style);
        if (font == null && ByteArrayUtil.hasText(fontFamily)) {
            font = findExactFont(fontFamily, style);
        }

        if (font == null) {
            font = findDefaultFont(style);
        }
        
        if (font == null) {
            font = findAnyFont();
        }

        if (font == null) {
            throw new InvalidOperationException(StringHelper.format("Required font '{0}' style '{1}' cannot be loaded. Cannot find any fonts installed on the system.", new Object[]{fontName, FontStyle.toString(FontStyle.class, style)}));
        }

        return font;
    }

    public TextFont createFont(String familyName, float size, int style) {
        return this.createFont(familyName, size, style, (String) null);
    }

    public TextFont createFont(String familyName, float size, int style, int wordSpace) {
        return this.createFont(familyName, size, style, (String) null, wordSpace);
    }

    public TextFont createFont(String familyName, float size, int style, String substFamilyName) {
        return new TextFont(size, style, this.findFont(familyName, style, substFamilyName));
    }

    public TextFont createFont(String familyName, float size, int style, String substFamilyName, int wordSpace) {
        return new TextFont(size, style, this.findFont(familyName, style, substFamilyName), wordSpace);
    }

    /**
     * Finds the font using exact font name and style.
     *
     * @param fontName The name of the font.
     * @param style The style of the font.
     * @return The exact font matching the parameters if found or null.
     */
    public abstract FontInfo findExactFont(String fontName, int style);

    /**
     * Finds default font.
     *
     * @param style The style of the font.
     * @return The font or null if it could not be found or loaded.
     */
    abstract FontInfo findDefaultFont(int style);

    /**
     * Finds any available font.
     *
     * @return The font or null if it could not be found or loaded.
     */
    abstract FontInfo findAnyFont();
}
