package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.sync.Marker;

import java.io.Serializable;

/**
 * Color class represents color in terms of ARGB scheme. Alpha specifies opacity.
 */
@Marker
public class Color2 extends DeepCloneable implements Serializable {
    //--------------------------------------------------------
    //             Structors
    //--------------------------------------------------------

    /**
     * Initializes a new empty instance of the Color class.
     */
    public Color2() {
        // An empty color has argb 0 and specified false, so isEmpty is true. A color built with
        // fromArgb(0) has the same argb but counts as specified, and areEqual tells the two apart.
        this.argb = 0;
        this.knownColor = 0;
        this.name = null;
        this.specified = false;
    }

    private Color2(int knownColor) {
        // Argb and name are both taken from NamedColors for this id. A nonzero knownColor then
        // makes isKnownColor true.
        this.argb = com.belvovio.viewer.internal.c.a.i.internal.resampling.NamedColors.getArgb(knownColor);
        this.name = com.belvovio.viewer.internal.c.a.i.internal.resampling.NamedColors.getName(knownColor);
        this.knownColor = knownColor;
        this.specified = true;
    }

    /**
     * KnownColor stays 0 here, so colors built this way never report isKnownColor, even when argb
     * matches a known color.
     */
    private Color2(int argb, String name) {
        this.argb = argb;
        this.name = name;
        this.knownColor = 0;
        this.specified = true;
    }

    /**
     * This single instance is shared, so getEmpty hands out copies. Otherwise copyTo or CloneTo on
     * a returned value would alter every later empty color.
     */
    private static final Color2 empty = new Color2();

    /**
     * Gets an empty Color structure.
     *
     * @return The color.
     */
    public static Color2 getEmpty() {
        return empty.copy();
    }

    //--------------------------------------------------------
    //             Public static Members
    //--------------------------------------------------------
    public static Color2 getKnownColorId27() {
        // Each call returns a new instance, so callers may modify the result.
        return new Color2(27);
    }

    public static Color2 getKnownColorId35() {
        return new Color2(35);
    }

    public static Color2 getKnownColorId127() {
        return new Color2(127);
    }

    public static Color2 getKnownColorId141() {
        return new Color2(141);
    }

    public static Color2 getKnownColorId164() {
        return new Color2(164);
    }

    //--------------------------------------------------------
    //             Public static methods
    //--------------------------------------------------------

    /**
     * Specifies whether two Color structures are equal.
     *
     * @return True if the specified object is equal to this Color structure; otherwise, false.
     */
    public static boolean areEqual(Color2 left, Color2 right) {
        // Only specified and argb are compared; name and knownColor are ignored. A named color
        // therefore equals an unnamed one with the same argb. Either argument being null throws
        // NullPointerException.
        return left.specified == right.specified && left.argb == right.argb;
    }

    /**
     * Specifies whether two Color structures are different.
     *
     * @return True if the specified object is different from this Color structure; otherwise, false.
     */
    public static boolean areNotEqual(Color2 left, Color2 right) {
        return !areEqual(left, right);
    }

    /**
     * Creates an Color structure from the specified 32-bit ARGB value.
     *
     * @param argb The value of ARGB to assign to the new Color structure.
     * @return The new Color structure.
     */
    public static Color2 fromArgb(int argb) {
        // Any int is accepted without a range check. The name stays null, so getName falls back to
        // hex.
        return new Color2(argb, null);
    }

    /**
     * Creates an Color structure from the specified component values.
     *
     * @param a Alpha value of the color, between 0 and 255 inclusive.
     * @param r Red value of the color, between 0 and 255 inclusive.
     * @param g Green value of the color, between 0 and 255 inclusive.
     * @param b Blue value of the color, between 0 and 255 inclusive.
     * @return The new Color structure.
     */
    public static Color2 fromArgb(int a, int r, int g, int b) {
        // Every channel is validated before packing. A value such as 256 or -1 throws
        // ArgumentOutOfRangeException carrying the channel name.
        checkComponent(a, "alpha");
        checkComponent(r, "red");
        checkComponent(g, "green");
        checkComponent(b, "blue");
        return fromArgb(packArgb(a, r, g, b));
    }

    /**
     * Makes Color structure from another color with specified alpha.
     *
     * @param a     Alpha value of the color, between 0 and 255 inclusive.
     * @param color Color used as source of RGB color values.
     * @return The new Color structure.
     */
    public static Color2 withAlpha(int a, Color2 color) {
        int argb = color.toArgb();
        // The RGB channels come from an existing color and are always 0..255, so only the new
        // alpha can fail the range check.
        return fromArgb(a, (argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff);
    }

    /**
     * Creates an Color structure from the specified color channels. Alpha will be 255
     *
     * @param r The red component value for the new Color structure. Valid values are 0 through 255.
     * @param g The green component value for the new Color structure. Valid values are 0 through 255.
     * @param b The blue component value for the new Color structure. Valid values are 0 through 255.
     * @return The new Color structure.
     */
    public static Color2 fromRgb(int r, int g, int b) {
        return fromArgb(255, r, g, b);
    }

    private static void checkComponent(int component, String name) {
        // Keeps only values 0..255. For example, 300 & 0xff is 44 and -1 & 0xff is 255; neither
        // equals the input, so both are rejected.
        if ((component & 0xff) != component) {
            throw new ArgumentOutOfRangeException(name);
        }
    }

    private static int packArgb(int a, int r, int g, int b) {
        // Example: a=255, r=16, g=32, b=48 packs to 0xFF102030. Any alpha of 128 or more makes the
        // int negative.
        return b << 0 | g << 8 | r << 16 | a << 24;
    }

    //--------------------------------------------------------
    //             Public members
    //--------------------------------------------------------

    /**
     * R component value.
     */
    public byte getR() {
        // The result is a signed byte, so channel values 128..255 read as negative, e.g. 200
        // becomes -56. Mask with 0xFF to get 0..255 back.
        return (byte) ((argb >> 16) & 0xFF);
    }


    /**
     * G component value.
     */
    public byte getG() {
        return (byte) ((argb >> 8) & 0xFF);
    }


    /**
     * B component value.
     */
    public byte getB() {
        return (byte) (argb & 0xFF);
    }


    /**
     * A component value.
     */
    public byte getA() {
        return (byte) ((argb >> 24) & 0xFF);
    }

    /**
     * Gets a value indicating whether this Color value lies in the range of known colors list.
     */
    public boolean isKnownColor() {
        // Only the private id constructor sets a nonzero knownColor.
        return knownColor > 0;
    }

    /**
     * Gets a value indicating whether this Color structure is uninitialized.
     */
    public boolean isEmpty() {
        return !specified;
    }

    /**
     * Gets a value indicating whether this Color value is a named color.
     */
    public boolean isNamedColor() {
        return name != null;
    }

    /**
     * Gets the name of the color.
     *
     * @return Name of the color. If name is not specified, color is represented in hex format.
     */
    public String getName() {
        // Without a name, the argb value is formatted as hex using the current format provider.
        return name == null ? IntFormatter.format(this.argb, "x", InvokeContext.getFormatProvider()) : name;
    }

    /**
     * Gets the hue-saturation-brightness (HSB) brightness value for this Color structure.
     *
     * @return The brightness of this Color. The brightness ranges from 0.0 through 1.0, where 0.0 represents black and 1.0 represents white.
     */
    public float getBrightness() {
        HslComponents hsl = toHsl();
        // Brightness is the mean of the largest and smallest normalized channel. Pure red (255, 0,
        // 0) gives (0 + 1) / 2 = 0.5; alpha plays no part.
        return (hsl.getMin() + hsl.getMax()) / 2;
    }

    /**
     * Gets the Color as an ARGB value.
     */
    public int toArgb() {
        return argb;
    }

    /**
     * Gets the KnownColor of this Color object
     */
    public int toKnownColor() {
        return knownColor;
    }

    //--------------------------------------------------------
    //             Public Methods
    //--------------------------------------------------------

    @Override
    public String toString() {
        // Output prefers the name, then the four components, then "Empty" for an unspecified
        // color.
        StringBuilder sb = new StringBuilder();
        sb.append(TypeNames.getType(this).getName());
        sb.append(" [");
        if (name != null) {
            sb.append(name);
        } else if (specified) {
            // Masking after the shift removes the sign extension that an alpha of 128 or more
            // would otherwise carry into a.
            int a = (argb >> 24) & 0xff;
            int r = (argb >> 16) & 0xff;
            int g = (argb >> 8) & 0xff;
            int b = argb & 0xff;
            sb.append("A=");
            sb.append(a);
            sb.append(", R=");
            sb.append(r);
            sb.append(", G=");
            sb.append(g);
            sb.append(", B=");
            sb.append(b);
        } else {
            sb.append("Empty");
        }
        sb.append("]");
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Color2) {
            return areEqual((Color2) obj, this);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that areEqual compares, so equal colors hash alike. The xor
        // separates a specified argb 0 (hash 1) from an empty color (hash 0).
        return specified ? argb ^ 1 : argb;
    }

    //--------------------------------------------------------
    //             Internal/Private methods and constructors
    //--------------------------------------------------------
    private static class HslComponents extends DeepCloneable {
        public HslComponents() {
            this.min = 0;
            this.max = 0;
            this.red = 0;
            this.green = 0;
            this.blue = 0;
        }

        public HslComponents(float min, float max, float red, float green, float blue) {
            this.min = min;
            this.max = max;
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        private float min;

        public float getMin() {
            return min;
        }

        private float max;

        public float getMax() {
            return max;
        }

        private float red;

        private float green;

        private float blue;

        public void copyTo(HslComponents dest) {
            dest.min = this.min;
            dest.max = this.max;
            dest.red = this.red;
            dest.green = this.green;
            dest.blue = this.blue;
        }

        public HslComponents copy() {
            HslComponents dest = new HslComponents();
            this.copyTo(dest);
            return dest;
        }

        private boolean equals(HslComponents other) {
            return other.min == this.min
                    && other.max == this.max
                    && other.red == this.red
                    && other.green == this.green
                    && other.blue == this.blue;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof HslComponents)) {
                return false;
            }
            return equals((HslComponents) obj);
        }

        @Override
        public int hashCode() {
            return Float.floatToRawIntBits(this.min)
                    ^ Float.floatToRawIntBits(this.max)
                    ^ Float.floatToRawIntBits(this.red)
                    ^ Float.floatToRawIntBits(this.green)
                    ^ Float.floatToRawIntBits(this.blue);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((HslComponents) target);
        }
    }

    private HslComponents toHsl() {
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = (argb >> 0) & 0xFF;

        // Dividing by 255 maps each channel from 0..255 onto 0.0..1.0.
        float r1 = (float) r / (float) 255;
        float g1 = (float) g / (float) 255;
        float b1 = (float) b / (float) 255;

        float max = MathHelper.Max(MathHelper.Max(g1, r1), b1);
        float min = MathHelper.Min(MathHelper.Min(g1, r1), b1);

        return new HslComponents(min, max, r1, g1, b1);
    }


    private int argb;
    private int knownColor;
    private String name;
    private boolean specified;


    //--------------------------------------------------------
    //             ICloneable Members
    //--------------------------------------------------------

    public void copyTo(Color2 dest) {
        // Overwrites all four fields of dest in place. ColorPair relies on this to update colors
        // it holds without replacing them.
        dest.argb = argb;
        dest.knownColor = knownColor;
        dest.name = name;
        dest.specified = specified;
    }

    public Color2 copy() {
        Color2 dest = new Color2();
        this.copyTo(dest);
        return dest;
    }

    //--------------------------------------------------------
    //             IDeepCloneable interface
    //--------------------------------------------------------
    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object target) {
        // A target that is not a Color2 throws ClassCastException.
        copyTo((Color2) target);
    }
}
