/*
 * Mutable glyph record in which the character, flags, font, height, weight, style, spacing and
 * direction each pair with a setter, while the Color4 color and the paragraph format are exposed
 * read-only.
 */
package com.belvovio.viewer.internal.shapes3;

public interface GlyphNode {
    byte getFlags();

    void setFlags(byte flags);

    char getChar();

    void setChar(char value);

    FontDescriptor getFont();

    void setFont(FontDescriptor font);

    float getHeight();

    void setHeight(float height);

    Color4 getColor();

    IParagraphFormat getParagraphFormat();

    short getWeight();

    void setWeight(short weight);

    byte getStyle();

    void setStyle(byte style);

    byte getSpacing();

    void setSpacing(byte spacing);

    byte getDirection();

    void setDirection(byte direction);
}
