/*
 * Holds the font attributes of one text setting: family, charset, pitch, outline precision, width,
 * height, weight, italic and underline values, plus a colour and a font index list. The bold state
 * is not a field; it is read from the inherited flags each time. Every setter stores its argument
 * without a range check.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.drawing.nodes.IndexList;

public final class CharacterRecord extends ParamBase {
	/**
	 * These byte fields keep raw signed values, so a byte read as 0xFF is stored and returned as
	 * -1.
	 */
	private byte fontFamily;
	private byte charset;
	private byte pitch;
	private byte outlinePrecision;
	/**
	 * Width, height and weight are signed shorts, so values above 32767 cannot be held.
	 */
	private short width;
	private short height;
	private short weight;
	private byte italic;
	private byte underline;
	/**
	 * The colour and font list are stored by reference and stay null until their setters are
	 * called.
	 */
	private ColorValue color;
	private IndexList font;

    public CharacterRecord(BaseRecord header) {
        super(header);
    }

    public boolean isBold() {
        // Reads flag index 0 on every call, so changing the flags changes the result at once.
        return isFlagSet(0);
    }

    public byte getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(byte value) {
        fontFamily = value;
    }

    public byte getCharset() {
        return charset;
    }

    public void setCharset(byte value) {
        charset = value;
    }

    public byte getPitch() {
        return pitch;
    }

    public void setPitch(byte value) {
        pitch = value;
    }

    public byte getOutlinePrecision() {
        return outlinePrecision;
    }

    public void setOutlinePrecision(byte value) {
        outlinePrecision = value;
    }

    public short getWidth() {
        return width;
    }

    public void setWidth(short value) {
        width = value;
    }

    public short getHeight() {
        return height;
    }

    public void setHeight(short value) {
        height = value;
    }

    public short getWeight() {
        return weight;
    }

    public void setWeight(short value) {
        weight = value;
    }

    public byte getItalic() {
        return italic;
    }

    public void setItalic(byte value) {
        italic = value;
    }

    public byte getUnderline() {
        return underline;
    }

    public void setUnderline(byte value) {
        underline = value;
    }

    public ColorValue getColor() {
        return color;
    }

    public void setColor(ColorValue value) {
        color = value;
    }

    public IndexList getFont() {
        return font;
    }

    public void setFont(IndexList value) {
        font = value;
    }
}
