package com.belvovio.viewer.internal.c.a.i.internal.records10;

/**
 * Font attributes stored as given. The name starts null and every numeric field starts at zero
 * until set.
 */
public class FontRecord extends PaintFill {
    /**
     Gets or sets a font name

     */
    private String name;

    public final String getName() {
        return name;
    }

    /**
     * Accepts null and empty names alike.
     */
    public final void setName(String value) {
        name = value;
    }

    /**
     Gets or sets a font weight

     */
    private int weight;

    public final int getWeight() {
        return weight;
    }

    public final void setWeight(int value) {
        weight = value;
    }

    /**
     Gets or sets a font pitch and family

     */
    private int pitchFamily;

    public final int getPitchFamily() {
        return pitchFamily;
    }

    public final void setPitchFamily(int value) {
        pitchFamily = value;
    }

    /**
     Gets or sets a font charset

     */
    private int charset;

    public final int getCharset() {
        return charset;
    }

    public final void setCharset(int value) {
        charset = value;
    }

    /**
     Gets or sets a font style

     */
    private int style;

    public final int getStyle() {
        return style;
    }

    public final void setStyle(int value) {
        style = value;
    }

    /**
     Gets or sets a font size

     */
    private float size;

    public final float getSize() {
        return size;
    }

    /**
     * Size is a float while weight, charset and style are ints. No setter validates a range.
     */
    public final void setSize(float value) {
        size = value;
    }
}
