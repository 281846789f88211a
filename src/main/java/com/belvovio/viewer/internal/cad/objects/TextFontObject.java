/*
 * Reads a text font record after whatever the base parse consumes. The layout is a padded label
 * string, two ignored ints, thickness, scale, rotation and height doubles, five int flags, then
 * name and font-name strings. Every string uses the encoding passed to the constructor.
 */
package com.belvovio.viewer.internal.cad.objects;

import com.belvovio.viewer.internal.cad.format.support.EntityProperties;

class TextFontObject extends CadExtrusionData {
    private double height;

    public final void setHeight(double height) {
        this.height = height;
    }

    private String fontName;

    public final void setFontName(String fontName) {
        this.fontName = fontName;
    }

    private boolean bold;

    public final void setBold(boolean bold) {
        this.bold = bold;
    }

    private boolean italic;

    public final void setItalic(boolean italic) {
        this.italic = italic;
    }

    private boolean underline;

    public final void setUnderline(boolean underline) {
        this.underline = underline;
    }

    private boolean strikeout;

    public final void setStrikeout(boolean strikeout) {
        this.strikeout = strikeout;
    }

    private boolean vertical;

    public final void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    private EntityProperties encoding;

    public TextFontObject(byte[] blob, EntityProperties encoding) {
        super(blob);
        this.encoding = encoding;
        super.setObjectType(11);
    }

    @Override
    public void parse() {
        // Runs first so that the position it leaves is where the label starts.
        super.parse();
        super.setLabel(readEncodedString(encoding));

        // two int fields that are skipped
        readInt();
        readInt();

        super.setThickness(readDouble());
        this.setScale(readDouble());
        this.setRotation(readDouble());

        this.setHeight(readDouble());
        // Any nonzero int counts as true, so both 1 and -1 set the flag; each flag takes 4 bytes.
        this.setBold(readInt() != 0);
        this.setItalic(readInt() != 0);

        this.setUnderline(readInt() != 0);
        this.setStrikeout(readInt() != 0);
        this.setVertical(readInt() != 0);

        // Both strings are padded, so the font name starts after the name's rounded-up length.
        super.setName(readEncodedString(encoding));
        this.setFontName(readEncodedString(encoding));
    }
}
