/*
 * Read-only glyph description covering character, font, size, weight and style data plus a color
 * scheme; its image-source accessor is marked deprecated.
 */
package com.belvovio.viewer.internal.shapes3;

public interface GlyphInfo {
    byte getFlags();

    char getChar();

    String getName();

    FontDescriptor getFont();

    float getHeight();

    short getWeight();

    byte getStyle();

    boolean isBold();

    boolean isItalic();

    @Deprecated
    ImageHolder2 getImageSource();

    ColorScheme2 getColorScheme();
}
