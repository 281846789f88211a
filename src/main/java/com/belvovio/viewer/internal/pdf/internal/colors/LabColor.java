package com.belvovio.viewer.internal.pdf.internal.colors;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.colorkeys.ColorProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FloatOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

/**
 * Represents the LAB colour.
 */
public final class LabColor extends Colorant {

    /**
     * The minimum value of a color component.
     */
    public static final int MIN_A = -128;
    /**
     * Thee maximum value of a color component.
     */
    public static final int MAX_A = 127;
    /**
     * The minimum value of a color component.
     */
    public static final int MIN_B = -128;
    /**
     * Thee maximum value of a color component.
     */
    public static final int MAX_B = 127;
    /**
     * The minimum value of a color component.
     */
    public static final float MIN_L = 0.0f;
    /**
     * Thee maximum value of a color component.
     */
    public static final float MAX_L = 100.0f;
    /**
     * Every range error reports this literal parameter name, whichever component failed.
     */
    private static final String PARAM_NAME_KEY = "paramName";
    /**
     * For example, A = 200 gives "A: value should be in range: -128 to 127". The component name is
     * carried only in the message.
     */
    private static final String MESSAGE_FORMAT = "{0}: value should be in range: {1} to {2}";
    private int aValue;
    private int bValue;
    private float lightness;

    /**
     * Initializes a new instance of the {@link LabColor} class.
     */
    public LabColor() {
        // The mode is recorded as LAB. A, B and L start at 0, which lies inside every range.
        super(ColorSpace2.LAB);
    }

    /**
     * Initializes a new instance of the {@link LabColor} class using the specified parameters.
     *
     * @param a The A value.
     * @param b The B value.
     * @param l The L value.
     *          <exception cref="ArgumentOutOfRangeException">
     *          The <paramref name="A"/>, <paramref name="B"/> or <paramref name="L"/> parameter is invalid.</exception>
     *          .
     */
    public LabColor(int a, int b, float l) {
        this();

        // All three values are checked before any is stored, and the first invalid one is reported
        // in the order A, B, L. The setters then check again.
        validateA(a);
        validateRange("B", b);
        // l is a float, so the float overload applies the 0..100 range rather than -128..127.
        validateRange("L", l);

        setA(a);
        setB(b);
        setLightness(l);
    }

    /**
     * Gets the A value.
     */
    public int getA() {
        return aValue;
    }

    /**
     * Sets the A value.
     *
     * @param value The A value.
     *              <exception cref="ArgumentOutOfRangeException">The value is invalid.</exception>
     *              .
     */
    public void setA(int value) {
        validateA(value);

        this.aValue = value;
    }

    /**
     * Gets the B value.
     */
    public int getB() {
        return bValue;
    }

    /**
     * Sets the B value.
     *
     * @param value The B value.
     *              <exception cref="ArgumentOutOfRangeException">The value is invalid.</exception>
     *              .
     */
    public void setB(int value) {
        validateRange("B", value);

        this.bValue = value;
    }

    /**
     * Gets the lightness.
     */
    public float getLightness() {
        return lightness;
    }

    public void setLightness(float value) {
        validateRange("L", value);

        this.lightness = value;
    }

    private static void validateA(int value) {
        if (value < MIN_A || value > MAX_A) {
            throw new ArgumentOutOfRangeException(PARAM_NAME_KEY,
                    StringUtils.format(MESSAGE_FORMAT, new Object[]{"A", MIN_A, MAX_A}));
        }
    }

    /**
     * The bounds are always MIN_B..MAX_B, inclusive. componentName only labels the message.
     */
    private static void validateRange(String componentName, int value) {
        if (value < MIN_B || value > MAX_B) {
            throw new ArgumentOutOfRangeException(PARAM_NAME_KEY,
                    StringUtils.format(MESSAGE_FORMAT, new Object[]{componentName, MIN_B, MAX_B}));
        }
    }

    /**
     * The bounds are always MIN_L..MAX_L (0 to 100), inclusive. This overload is chosen whenever
     * the argument is a float.
     */
    private static void validateRange(String componentName, float value) {
        if (value < MIN_L || value > MAX_L) {
            throw new ArgumentOutOfRangeException(PARAM_NAME_KEY,
                    StringUtils.format(MESSAGE_FORMAT, new Object[]{componentName, MIN_L, MAX_L}));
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
        // The base properties come first, then the A, B and L elements, each followed by a
        // newline.
        builder.append(super.toXml());

        builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{ColorProperties.Lab.A, Int32Helper.toString(aValue), '\n'});
        builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{ColorProperties.Lab.B, Int32Helper.toString(bValue), '\n'});
        builder.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{ColorProperties.Lab.L, FloatOps.toText(lightness), '\n'});

        return builder.toString();
    }
}
