/*
 * Holds an RGB colour as three byte components and writes it as a six-digit hexadecimal string.
 * The same string serves as the simple value and as the single val attribute. Components can come
 * from a small palette index, from explicit bytes or from the setters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class WhexColorType implements IXmWordElementSimple, IXmlWordProperties {
    private byte red;
    private byte green;
    private byte blue;

    public WhexColorType() {

    }

    /**
     * Maps palette indices 1 to 16 to fixed components; for example, 9 gives red 0, green 0 and
     * blue 0x80. Any other index, 0 included, matches no case and leaves all three components at
     * zero, the same result as index 1.
     */
    public WhexColorType(byte b) {
        switch (b) {
            case 1:
                SetRGB((byte) 0, (byte) 0, (byte) 0);
                break;
            case 2:
                SetRGB((byte) 0, (byte) 0, (byte) 0xFF);
                break;
            case 3:
                SetRGB((byte) 0, (byte) 0xFF, (byte) 0xFF);
                break;
            case 4:
                SetRGB((byte) 0, (byte) 0xFF, (byte) 0);
                break;
            case 5:
                SetRGB((byte) 0xFF, (byte) 0, (byte) 0xFF);
                break;
            case 6:
                SetRGB((byte) 0xFF, (byte) 0, (byte) 0);
                break;
            case 7:
                SetRGB((byte) 0xFF, (byte) 0xFF, (byte) 0);
                break;
            case 8:
                SetRGB((byte) 0xFF, (byte) 0xFF, (byte) 0xFF);
                break;
            case 9:
                SetRGB((byte) 0, (byte) 0, (byte) 0x80);
                break;
            case 10:
                SetRGB((byte) 0, (byte) 0x80, (byte) 0x80);
                break;
            case 11:
                SetRGB((byte) 0, (byte) 0x80, (byte) 0);
                break;
            case 12:
                SetRGB((byte) 0x80, (byte) 0, (byte) 0x80);
                break;
            case 13:
                SetRGB((byte) 0x80, (byte) 0, (byte) 0);
                break;
            case 14:
                SetRGB((byte) 0x80, (byte) 0x80, (byte) 0);
                break;
            case 15:
                SetRGB((byte) 0x80, (byte) 0x80, (byte) 0x80);
                break;
            case 16:
                SetRGB((byte) 0xC0, (byte) 0xC0, (byte) 0xC0);
                break;
        }
    }

    public WhexColorType(byte valR,
                         byte valG,
                         byte valB) {
        SetRGB(valR, valG, valB);
    }

    private void SetRGB(byte valR,
                        byte valG,
                        byte valB) {
        red = valR;
        green = valG;
        blue = valB;
    }

    public byte getRed() {
        return red;
    }

    public void setRed(byte value) {
        red = value;
    }

    public byte getGreen() {
        return green;
    }

    public void setGreen(byte value) {
        green = value;
    }

    public byte getBlue() {
        return blue;
    }

    public void setBlue(byte value) {
        blue = value;
    }

    @Override
    public String getValueAsString() {
        // Formats red, green and blue in that order, two hex digits each, so components 0x12, 0x34
        // and 0x56 give 123456.
        return StringHelper.format("{0:x2}{1:x2}{2:x2}",
                new Object[]{Byte.valueOf(getRed()), Byte.valueOf(getGreen()), Byte.valueOf(getBlue())});
    }

    @Override
    public XmlWordAttribute[] getAttributes() {
        // The attribute carries the same string that getValueAsString returns.
        return new XmlWordAttribute[]{new XmlWordAttribute("val", getValueAsString())};
    }

    @Override
    public XmlWordElement[] getElements() {
        return new XmlWordElement[0];
    }


}
