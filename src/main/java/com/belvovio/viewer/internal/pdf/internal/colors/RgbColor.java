package com.belvovio.viewer.internal.pdf.internal.colors;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.colorkeys.ColorProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

/**
 * Represents the RGB color.
 */
public final class RgbColor extends Colorant {

    /**
     * Java bytes are signed, so component values above 127 are held as negatives; for example, 200
     * is stored as -56. Every byte value is accepted, so no range check is needed.
     */
    private byte red;
    private byte green;
    private byte blue;

    /**
     * Initializes a new instance of the {@link RgbColor} class.
     */
    public RgbColor() {
        // The mode is recorded as RGB. All three components default to 0.
        super(ColorSpace2.RGB);
    }

    /**
     * Initializes a new instance of the {@link RgbColor} class usign the specified parameters.
     *
     * @param red   The red color component value.
     * @param green The green color component value.
     * @param blue  The blue color component value.
     */
    public RgbColor(byte red, byte green, byte blue) {
        // this() runs first so the mode and the xmpG namespace are set before the components.
        this();
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Gets the red color component.
     */
    public byte getRed() {
        return red;
    }

    /**
     * Sets the red color component.
     *
     * @param value The red color component.
     */
    public void setRed(byte value) {
        this.red = value;
    }

    /**
     * Gets the green color component.
     */
    public byte getGreen() {
        return green;
    }

    /**
     * Sets the green color component.
     *
     * @param value The green color component.
     */
    public void setGreen(byte value) {
        this.green = value;
    }

    /**
     * Gets the blue color component.
     */
    public byte getBlue() {
        return blue;
    }

    /**
     * Sets the blue color component.
     *
     * @param value The blue color component.
     */
    public void setBlue(byte value) {
        this.blue = value;
    }

    /**
     * Converts current instance to an equivalent XML representation.
     *
     * @return A string containing a XML with the same infoset as the current instance.
     */
    @Override
    public String toXml() {
        final TextBuilder builder = new TextBuilder();
        builder.append(super.toXml());
        // ByteHelper.format renders the stored byte. The base properties come first, then Red,
        // Green and Blue, each followed by a newline.
        builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{ColorProperties.Rgb.RED, ByteHelper.format(this.red), '\n'});
        builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{ColorProperties.Rgb.GREEN, ByteHelper.format(this.green), '\n'});
        builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{ColorProperties.Rgb.BLUE, ByteHelper.format(this.blue), '\n'});

        return builder.toString();
    }
}
