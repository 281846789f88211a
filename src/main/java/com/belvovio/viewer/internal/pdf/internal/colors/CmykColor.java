package com.belvovio.viewer.internal.pdf.internal.colors;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.colorkeys.ColorProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FloatOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

/**
 * Represents the CMYK(Cyan, Magenta, Yellow, Black) colour.
 */
public final class CmykColor extends Colorant {

    /**
     * The max value of color component.
     */
    public static final float MAX_VALUE = 100.0f;
    /**
     * The min value of color component.
     */
    public static final float MIN_VALUE = 0.0f;
    /**
     * Each component stays within 0..100, because every write is validated. Each defaults to 0.
     */
    private float black;
    private float cyan;
    private float magenta;
    private float yellow;

    /**
     * Initializes a new instance of the {@link CmykColor} class.
     */
    public CmykColor() {
        // The mode is recorded as CMYK through the base constructor.
        super(ColorSpace2.CMYK);
    }

    /**
     * Initializes a new instance of the {@link CmykColor} class.
     *
     * @param black   The black component.
     * @param cyan    The cyan component.
     * @param magenta The magenta component.
     * @param yellow  The yellow component.
     *                <exception cref="ArgumentOutOfRangeException">The <paramref name="black"/> or  <paramref name="cyan"/>
     *                or  <paramref name="magenta"/> or <paramref name="yellow"/> parameter is invalid.
     *                </exception>
     *                .
     */
    public CmykColor(float black, float cyan, float magenta, float yellow) {
        this();

        // All four values are checked before any is stored. Constructor errors use lowercase
        // component names, while the later setter checks use capitalized ones.
        validateRange(black, "black");
        validateRange(cyan, "cyan");
        validateRange(magenta, "magenta");
        validateRange(yellow, "yellow");

        // Each setter validates again. These calls cannot throw, since the same checks have just
        // passed.
        setBlack(black);
        setCyan(cyan);
        setMagenta(magenta);
        setYellow(yellow);
    }

    /**
     * Gets the black color component.
     */
    public float getBlack() {
        return black;
    }

    /**
     * Sets black color component.
     *
     * @param value Black color component.
     *              <exception cref="ArgumentOutOfRangeException">The value is invalid.</exception>
     *              .
     */
    public void setBlack(float value) {
        validateRange(value, "Black");

        black = value;
    }

    /**
     * Gets the cyan color component.
     */
    public float getCyan() {
        return cyan;
    }

    /**
     * Sets cyan color component.
     *
     * @param value The cyan color component.
     *              <exception cref="ArgumentOutOfRangeException">The value is invalid.</exception>
     *              .
     */
    public void setCyan(float value) {
        validateRange(value, "Cyan");

        cyan = value;
    }

    /**
     * Gets the magenta color component.
     */
    public float getMagenta() {
        return magenta;
    }

    /**
     * Sets the magenta color component.
     *
     * @param value The magenta component.
     *              <exception cref="ArgumentOutOfRangeException">The value is invalid.</exception>
     *              .
     */
    public void setMagenta(float value) {
        validateRange(value, "Magenta");

        magenta = value;
    }

    /**
     * Gets the yellow color component.
     */
    public float getYellow() {
        return yellow;
    }

    /**
     * Sets the yellow color component.
     *
     * @param value The yellow color component.
     *              <exception cref="ArgumentOutOfRangeException">The value is invalid.</exception>
     *              .
     */
    public void setYellow(float value) {
        validateRange(value, "Yellow");

        yellow = value;
    }

    /**
     * The range is inclusive, 0 to 100, so 100 passes and 100.5 throws. The exception always names
     * the literal "paramName". paramName appears only in the message.
     */
    private static void validateRange(float value, String paramName) {
        if (value < MIN_VALUE || value > MAX_VALUE) {
            throw new ArgumentOutOfRangeException("paramName",
                    StringUtils.format("{0}: value should be in range: {1} to {2}", new Object[]{paramName, MIN_VALUE,
                            MAX_VALUE}));
        }
    }

    /**
     * Converts current instance to an equivalent XML representation.
     *
     * @return A string containing a XML with the same infoset as the current instance.
     */
    @Override
    public String toXml() {
        final TextBuilder builder = new TextBuilder();
        // The base properties come first, then the Black, Cyan, Magenta and Yellow elements, each
        // followed by a newline.
        builder.append(super.toXml());
        builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{ColorProperties.Cmyk.BLACK, FloatOps.toText(this.black), '\n'});
        builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{ColorProperties.Cmyk.CYAN, FloatOps.toText(this.cyan), '\n'});
        builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{ColorProperties.Cmyk.MAGENTA, FloatOps.toText(this.magenta), '\n'});
        builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{ColorProperties.Cmyk.YELLOW, FloatOps.toText(this.yellow), '\n'});

        return builder.toString();
    }
}
