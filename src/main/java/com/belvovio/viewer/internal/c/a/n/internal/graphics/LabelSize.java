package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.CloneBase;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

import java.awt.Color;

/**
 * Color value with a flag set: 2 marks a plain ARGB value, 5 (bits 1 and 4) a known color, 8 a
 * system color added on top of known. Flags of 0 mean empty.
 */
public class LabelSize extends CloneBase {

    public Color toColor() {
        // The channel getters return signed bytes, so each is masked back to 0..255 before it
        // reaches the AWT constructor, which accepts only that range.
        return new Color(getRed() & 0xFF, getGreen() & 0xFF, getBlue() & 0xFF, getAlpha() & 0xFF);
    }

    // Initialize objects.
    static {
        // Runs before the field declaration below, which has no initializer, so the assignment
        // stands. Empty is a no-arg instance with flags 0 and argb 0.
        Empty = new LabelSize();
    }

    /**
     * Indicates the empty color.
     */
    public static LabelSize Empty;

    // Fields.
    private long argb;
    short flags;
    short knownIndex;
    String name;

    /**
     * Create known color.
     *
     * @param alpha The alpha
     * @param red The red
     * @param green The green
     * @param blue The blue
     * @param name The name
     * @param knownIndex Index of the known.
     * @return the known color
     */
    static LabelSize createKnown(int alpha, int red, int green, int blue, String name, int knownIndex) {
        LabelSize color = LabelSize.fromArgb(alpha, red, green, blue).copy();
        // Flags 5 replaces the ARGB flag 2, so isKnown and isNamed become true and getName uses
        // the known table.
        color.flags = 5;
        color.name = KnownColors.knownName(knownIndex);
        color.knownIndex = (short) knownIndex;
        return color;
    }

    /**
     * Create system color.
     *
     * @param alpha The alpha
     * @param red The red
     * @param green The green
     * @param blue The blue
     * @param name The name
     * @param knownIndex Index of the known.
     * @return the system color
     */
    static LabelSize createSystem(int alpha, int red, int green, int blue, String name, int knownIndex) {
        LabelSize color = createKnown(alpha, red, green, blue, name, knownIndex).copy();
        // Keeps the known bits and adds 8, giving flags 13.
        color.flags |= 8;
        return color;
    }

    /**
     * Gets the color name.
     *
     * @return name
     */
    public String getName() {
        // The name is computed once and cached. Unknown colors get the hex form of the signed int
        // value.
        if (name == null) {
            if (isKnown()) {
                name = KnownColors.nameOf(knownIndex);
            } else {
                name = StringUtils.format("{0:x}", new Object[]{toInt()});
            }
        }
        return name;
    }

    /**
     * Indicates color has name and it is known
     *
     * @return is named
     */
    public boolean isNamed() {
        return (flags & 1) != 0;
    }

    /**
     * Indicates color is system color
     *
     * @return is system
     */
    public boolean isSystemColor() {
        return (flags & 8) != 0;
    }

    /**
     * Indicates color is known color
     *
     * @return is known
     */
    public boolean isKnown() {
        // True if either bit 1 or bit 4 is set.
        return (flags & 5) != 0;
    }

    /**
     * Gets the ARGB value
     *
     * @return argb
     */
    long getArgb() {
        // A named color may be stored with argb 0. Its value is then looked up by knownIndex and
        // cached. A known color whose real value is 0 repeats the lookup on every call.
        if (argb == 0 && isNamed())
            argb = KnownColors.fromInt(knownIndex).toInt() & 0xFFFFFFFFL;

        return argb;
    }

    void setArgb(long value) {
        argb = value;
    }

    /**
     * Init new instance from RGB with full alpha
     *
     * @param red The red.
     * @param green The green.
     * @param blue The blue
     * @return the color
     */
    public static LabelSize fromRgb(int red, int green, int blue) {
        return fromArgb(255, red, green, blue);
    }

    /**
     * Init new instance from ARGB
     *
     * @param alpha The alpha.
     * @param red The red.
     * @param green The green.
     * @param blue The blue
     * @return the color
     */
    public static LabelSize fromArgb(int alpha, int red, int green, int blue) {
        validateArgb(alpha, red, green, blue);
        LabelSize color = new LabelSize();
        color.flags = 2;
        // The sum is computed in int. For alpha of 128 or more it is negative before being widened
        // to long. The channel getters mask single bytes, so they are unaffected.
        color.setArgb(((((alpha) << 24) + ((red) << 16) + ((green) << 8) + (blue))));
        return color;
    }

    /**
     * Converts to signed int.
     *
     * @return value
     */
    public int toInt() {
        // Keeps only the low 32 bits.
        return (int) getArgb();
    }

    /**
     * Init new instance from an alpha and the RGB of another color
     *
     * @param alpha The alpha.
     * @param color The color.
     * @return the color
     */
    public static LabelSize withAlpha(int alpha, LabelSize color) {
        return fromArgb(alpha, color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF);
    }

    /**
     * Init new color realization from signed
     *
     * @param signedArgb Signed argb
     * @return the color
     */
    public static LabelSize fromInt(int signedArgb) {
        // Unsigned shifts plus masks split the signed value. For example, -65536 (0xFFFF0000)
        // gives A=255, R=255, G=0, B=0.
        return fromArgb((signedArgb >>> 24) & 0xFF, (signedArgb >>> 16) & 0xFF,
                (signedArgb >>> 8) & 0xFF, (signedArgb >>> 0) & 0xFF);
    }

    /**
     * Compares value, flags and, for known colors, name
     *
     * @param left The left.
     * @param right The right
     * @return Is equal
     */
    public static boolean isEqual(LabelSize left, LabelSize right) {
        // Compares resolved values and kinds, not raw fields. Names matter only for known colors.
        // Empty and fromArgb(0,0,0,0) share argb 0 but differ on isEmpty.
        if (left.getArgb() != right.getArgb()) {
            return false;
        }
        if (left.isKnown() != right.isKnown()) {
            return false;
        }
        if (left.isSystemColor() != right.isSystemColor()) {
            return false;
        }
        if (left.isEmpty() != right.isEmpty()) {
            return false;
        }
        if (left.isKnown() && !StringUtils.stringEquals(left.getName(), right.getName())) {
            return false;
        }
        return true;
    }

    /**
     * Negation of {@link #equal(LabelSize, LabelSize)}
     *
     * @param left The left.
     * @param right The right
     * @return Is not equal
     */
    public static boolean isNotEqual(LabelSize left, LabelSize right) {
        return !LabelSize.equal(left, right);
    }

    /**
     * Get known index.
     *
     * @return known index
     */
    public int getKnownIndex() {
        return knownIndex;
    }

    /**
     * Indicates color is empty
     *
     * @return is empty
     */
    public boolean isEmpty() {
        // Only the no-arg constructor leaves flags at 0. Every factory sets a nonzero flag.
        return flags == 0;
    }

    /**
     * @return alpha
     */
    public byte getAlpha() {
        // Signed result: alpha 200 comes back as -56, so callers mask with 0xFF.
        return (byte) ((getArgb() >> 24) & 0xFF);
    }

    /**
     * @return red
     */
    public byte getRed() {
        return (byte) ((getArgb() >> 16) & 0xFF);
    }

    /**
     * @return green
     */
    public byte getGreen() {
        return (byte) ((getArgb() >> 8) & 0xFF);
    }

    /**
     * @return blue
     */
    public byte getBlue() {
        return (byte) (getArgb() & 0xFF);
    }

    /**
     * Returns a hash code for this Color structure.
     *
     * @return An integer value that specifies the hash code for this Color.
     */
    @Override
    public int hashCode() {
        int ret = (int) (getArgb() ^ (getArgb() >> 32) ^ flags ^ (knownIndex >> 16));
        if (isKnown()) {
            ret ^= getName().hashCode();
        }
        return ret;
    }

    /**
     * Converts the structure to a string.
     *
     * @return A string that is the name of this Color.
     */
    @Override
    public String toString() {
        // Empty is tested before known, so an empty color never reaches getName.
        if (isEmpty()) {
            return "Color [Empty]";
        }
        if (isKnown()) {
            return "Color [" + getName() + "]";
        }
        return StringUtils.format("Color [A={0}, R={1}, G={2}, B={3}]", new Object[]{getAlpha() & 0xFF, getRed() & 0xFF, getGreen() & 0xFF, getBlue() & 0xFF});
    }

    /**
     * Validate rgb
     *
     * @param red The red
     * @param green The green.
     * @param blue The blue
     */
    private static void validateRgb(int red, int green, int blue) {
        // Each channel must lie in 0..255 inclusive.
        if (red > 255 || red < 0) {
            throw createRangeException(red, "red");
        }
        if (green > 255 || green < 0) {
            throw createRangeException(green, "green");
        }
        if (blue > 255 || blue < 0) {
            throw createRangeException(blue, "blue");
        }
    }

    /**
     * Create argument exception if value out of range.
     *
     * @param value The value
     * @param arg The arg
     * @return the exception
     */
    private static ArgumentException createRangeException(int value, String arg) {
        return new ArgumentException(StringUtils.format("\'{0}\' is not a valid value for \'{1}\'. \'{1}\' should be greater or equal to 0 and less than or equal to 255.", new Object[]{value, arg}));
    }

    /**
     * Validate argb
     *
     * @param alpha The alpha
     * @param red The red
     * @param green The green.
     * @param blue The blue
     */
    private static void validateArgb(int alpha, int red, int green, int blue) {
        if (alpha > 255 || alpha < 0) {
            throw createRangeException(alpha, "alpha");
        }
        validateRgb(red, green, blue);
    }

    /**
     * Gets the known color at index 33.
     */
    public static LabelSize buttonFace() {
        return KnownColors.fromInt(33);
    }

    /**
     * Gets the known color at index 34.
     */
    public static LabelSize buttonHighlight() {
        return KnownColors.fromInt(34);
    }

    /**
     * Gets the known color at index 35.
     */
    public static LabelSize buttonShadow() {
        return KnownColors.fromInt(35);
    }

    /**
     * Gets the known color at index 37.
     */
    public static LabelSize captionText() {
        return KnownColors.fromInt(37);
    }

    /**
     * Gets the known color at index 78.
     */
    public static LabelSize background() {
        return KnownColors.fromInt(78);
    }

    /**
     * Gets the known color at index 91.
     */
    public static LabelSize infoBackground() {
        return KnownColors.fromInt(91);
    }

    /**
     * Gets the known color at index 95 (light grey).
     */
    public static LabelSize lightGrey() {
        return KnownColors.fromInt(95);
    }

    /**
     * Gets the known color at index 141.
     */
    public static LabelSize highlight() {
        return KnownColors.fromInt(141);
    }

    /**
     * Gets the known color at index 164.
     */
    public static LabelSize threeDShadow() {
        return KnownColors.fromInt(164);
    }

    /**
     * Updates specified Color instance fields from current values.
     *
     * @param target The target.
     */
    public void copyTo(LabelSize target) {
        // Copies the raw argb field rather than getArgb, so an unresolved known color stays
        // unresolved in the copy.
        target.argb = argb;
        target.flags = flags;
        target.knownIndex = knownIndex;
        target.name = name;
    }

    /**
     * Makes a copy of this instance.
     *
     * @return copy
     */
    public LabelSize copy() {
        LabelSize o = new LabelSize();
        copyTo(o);
        return o;
    }

    /**
     * Makes a copy of this instance.
     *
     * @return copy
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Compares fields of two instances.
     *
     * @param o Instance
     * @return Equals
     */
    private boolean fieldsEqual(LabelSize o) {
        // Uses the stored argb field. Whether getArgb has already filled it in can therefore
        // change the result.
        return o.argb == argb && o.flags == flags && o.knownIndex == knownIndex && ObjectUtils.equals(o.getName(), getName());
    }

    /**
     * Determines whether the specified Object is equal to the current .
     *
     * @param obj The Object to compare with the current Object.
     * @return A Boolean value indicating whether obj is Object. If obj is
     * Object, tests whether its value is equal to the value of current
     * instance.
     */
    @Override
    public boolean equals(Object obj) {
        // Asserts run only with -ea. Otherwise a null argument is caught by the next check and
        // returns false.
        assert obj != null;

        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof LabelSize)) {
            return false;
        }

        return fieldsEqual((LabelSize) obj);
    }

    /**
     * Field-wise equality
     *
     * @param left The left.
     * @param right The right
     * @return Is equal
     */
    public static boolean equal(LabelSize left, LabelSize right) {
        return left.equals(right);
    }

    public static java.awt.Color toAwtColor(LabelSize obj) {
        return obj == null ? null : obj.toColor();
    }

    public static LabelSize fromAwtColor(java.awt.Color obj) {
        // A null AWT color maps to a fresh empty instance, not the shared Empty. getRGB carries
        // alpha, so it is kept.
        return obj == null ? new LabelSize() : fromInt(obj.getRGB());
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
