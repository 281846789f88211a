package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.vendor.drawing.ps.annotations.PublicApi;
import com.belvovio.viewer.internal.vendor.drawing.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.vendor.drawing.ps.internal.array.StringSwitchMap;
import com.belvovio.viewer.internal.vendor.drawing.ps.internal.binary.KnownColorTable;
import com.belvovio.viewer.internal.vendor.drawing.ps.internal.core.CloneableBase;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;

/**
 * 
 * Represents an ARGB color.
 */
@PublicApi
public class Color2 extends CloneableBase {

    /**
     * Shared empty instance. It is never handed out directly; getEmpty returns copies of it.
     */
    private final static Color2 empty = new Color2();

    // <summary>
    // Represents an emty ARGB color.
    // </summary>
    public static Color2 getEmpty() {
        // A fresh copy on every call, so passing the result to copyTo as a destination cannot
        // change the shared empty value.
        return empty.createCopy();
    }

    // <summary>
    // Represents the known color 27.
    // </summary>
    public static Color2 getKnownColor27() {
        // Each call builds a new specified instance whose ARGB value and name come from
        // KnownColorTable, so isKnownColor is true.
        return new Color2(27);
    }

    // <summary>
    // Represents the known color 35.
    // </summary>
    public static Color2 getKnownColor35() {
        return new Color2(35);
    }

    // <summary>
    // Represents the known color 38.
    // </summary>
    public static Color2 getKnownColor38() {
        return new Color2(38);
    }

    // <summary>
    // Represents the known color 127.
    // </summary>
    public static Color2 getKnownColor127() {
        return new Color2(127);
    }

    // <summary>
    // Represents the known color 141.
    // </summary>
    public static Color2 getKnownColor141() {
        return new Color2(141);
    }

    // <summary>
    // Represents the known color 164.
    // </summary>
    public static Color2 getKnownColor164() {
        return new Color2(164);
    }

    // <summary>
    // Indicates whether two colors are equal.
    // </summary>
    // <param name="left">The left.</param>
    // <param name="right">The right.</param>
    public static boolean sameColor(Color2 left, Color2 right) {
        // Only the specified flag and the ARGB value are compared. Name and known-color number are
        // ignored, so a known color equals a fromArgb color with the same value. Throws
        // NullPointerException if either argument is null.
        return left.specified == right.specified && left.argb == right.argb;
    }

    // <summary>
    // Indicates whether two colors are not equal.
    // </summary>
    // <param name="left">The left.</param>
    // <param name="right">The right.</param>
    public static boolean notSameColor(Color2 left, Color2 right) {
        return !Color2.sameColor(left, right);
    }

    // <summary>
    // Creates an ARGB Color from a 32-bit ARGB value.
    // </summary>
    // <param name="argb">The rgba.</param>
    public static Color2 fromArgb(int argb) {
        return new Color2(argb, null);
    }

    // <summary>
    // Creates an ARGB Color from the specified alpha, red, green and blue component values.
    // </summary>
    // <param name="a">The alpha component value for the new Color.</param>
    // <param name="r">The red component value for the new Color.</param>
    // <param name="g">The green component value for the new Color.</param>
    // <param name="b">The blue component value for the new Color.</param>
    public static Color2 fromRgba(int a, int r, int g, int b) {
        // All four components are checked before packing, so 256 or -1 throws instead of spilling
        // into neighbouring bits.
        checkComponent(a, "alpha");
        checkComponent(r, "red");
        checkComponent(g, "green");
        checkComponent(b, "blue");
        return new Color2(packArgb(a, r, g, b), null);
    }

    // <summary>
    // Creates an ARGB Color from the specified alpha, red, green and blue component values.
    // </summary>
    // <param name="a">The alpha component value for the new Color.</param>
    // <param name="r">The red component value for the new Color.</param>
    // <param name="g">The green component value for the new Color.</param>
    // <param name="b">The blue component value for the new Color.</param>
    public static Color2 fromRgbaBytes(byte a, byte r, byte g, byte b) {
        // Masking turns signed bytes back into 0..255, for example (byte) -1 becomes 255, so no
        // range check is needed.
        return new Color2(packArgb(a & 0xff, r & 0xff, g & 0xff, b & 0xff), null);
    }

    // <summary>
    // Creates an ARGB Color from the specified base Color and alpha component value.
    // </summary>
    // <param name="alpha">The alpha component value for the new Color.</param>
    // <param name="baseColor">The Color from which the RGB component values are used to create the new Color.</param>
    public static Color2 withAlpha(int alpha, Color2 baseColor) {
        int argb = baseColor.toArgb();
        // Only the RGB bits of the base color are kept; its name and known-color number are
        // dropped. The alpha still goes through the 0..255 check.
        return fromRgba(alpha, (argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff);
    }

    // <summary>
    // Creates an RGB Color from the specified red, green and blue component values.
    // </summary>
    // <param name="r">The red component value for the new Color.</param>
    // <param name="g">The green component value for the new Color.</param>
    // <param name="b">The blue component value for the new Color.</param>
    public static Color2 fromRgb(int r, int g, int b) {
        // Alpha is fixed at 255, so the result is fully opaque.
        return fromRgba(255, r, g, b);
    }

    // <summary>
    // Creates an RGB Color from the specified red, green and blue component values.
    // </summary>
    // <param name="r">The red component value for the new Color.</param>
    // <param name="g">The green component value for the new Color.</param>
    // <param name="b">The blue component value for the new Color.</param>
    public static Color2 fromRgbBytes(byte r, byte g, byte b) {
        return new Color2(packArgb(255, r & 0xff, g & 0xff, b & 0xff), null);

    }

    private static void checkComponent(int value, String componentName) {
        // Rejects anything outside 0..255, including negatives: -1 & 0xff is 255, which differs
        // from -1.
        if ((value & 0xff) != value) {
            throw new ArgumentOutOfRangeException(componentName);
        }
    }

    private static int packArgb(int a, int r, int g, int b) {
        // The layout is 0xAARRGGBB. Shifting alpha left by 24 sets the sign bit when alpha is 128
        // or more, so (255, 0, 0, 0) packs to 0xFF000000, a negative int.
        return (r << 16) | (g << 8) | (b << 0) | (a << 24);
    }

    // <summary>
    // Gets the red component value of this Color.
    // </summary>
    public byte getR() {
        // The getters return signed Java bytes, so components above 127 read as negative, for
        // example 255 reads as -1. Mask the result with 0xff before doing arithmetic.
        return (byte) ((argb >> 16) & 0xff);
    }

    // <summary>
    // Gets the green component value of this Color.
    // </summary>
    public byte getG() {
        return (byte) ((argb >> 8) & 0xff);
    }

    // <summary>
    // Gets the blue component value of this Color.
    // </summary>
    public byte getB() {
        return (byte) (argb & 0xff);
    }

    // <summary>
    // Gets the alpha component value of this Color.
    // </summary>
    public byte getA() {
        // The mask clears the bits copied in by the arithmetic shift when alpha is 128 or more.
        return (byte) ((argb >> 24) & 0xff);
    }

    // <summary>
    // Gets a value indicating whether this is a known color.
    // </summary>
    public boolean isKnownColor() {
        // Only the known-color constructor sets knownColor; empty and ARGB-built colors keep 0.
        return (knownColor > 0);
    }

    // <summary>
    // Gets a value indicating whether this instance is empty.
    // </summary>
    public boolean isEmpty() {
        return !specified;
    }

    // <summary>
    // Gets a value indicating whether this instance is named color.
    // </summary>
    public boolean isNamedColor() {
        // Only the known-color constructor sets a name; every ARGB factory passes null.
        return (name != null);
    }

    // <summary>
    // Gets the name of this Color.
    // </summary>
    public String getName() {
        // An unnamed color, including the empty one, falls back to its ARGB value formatted with
        // "x" in the current culture.
        if (name == null) {
            int value;
            value = argb;
            return StringSwitchMap.toString(value, "x",
                    CultureInfo2.current());
        }
        return name;
    }

    // <summary>
    // Gets the 32-bit ARGB value of this Color.
    // </summary>
    public int toArgb() {
        return argb;
    }

    // <summary>
    // Gets the known color value.
    // </summary>
    public int toKnownColor() {
        return knownColor;
    }

    // <summary>
    // Returns a System.String that represents this instance.
    // </summary>
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ObjectUtil.typeOf(this).getFullName());
        stringBuilder.append(" [");
        if (name != null) {
            stringBuilder.append(name);
        } else {
            if (specified) {
                int localB, localG, localR, localA;
                localB = argb;
                // Components are printed as unsigned decimals, so 0x80FF0000 gives "A=128, R=255,
                // G=0, B=0".
                localA = ((localB >> 24) & 0xff);
                localR = ((localB >> 16) & 0xff);
                localG = ((localB >> 8) & 0xff);
                localB = (localB & 0xff);
                stringBuilder.append("A=");
                stringBuilder.append(localA);
                stringBuilder.append(", R=");
                stringBuilder.append(localR);
                stringBuilder.append(", G=");
                stringBuilder.append(localG);
                stringBuilder.append(", B=");
                stringBuilder.append(localB);
            } else {
                stringBuilder.append("Empty");
            }
        }

        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    // <summary>
    // Determines whether the specified object is equal to this instance.
    // </summary>
    // <param name="obj">The object to compare with this instance.</param>
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Color2) {
            // Delegates to sameColor, so equality ignores the name and the known-color number.
            return sameColor((Color2) obj, this);
        }
        return false;
    }

    // <summary>
    // Returns a hash code for this instance.
    // </summary>
    @Override
    public int hashCode() {
        // XOR with 1 separates the empty color from a specified ARGB 0, which equals also treats
        // as different. Equal colors share both fields, so their hashes match.
        return (specified ? (argb ^ 1) : argb);
    }

    private int argb;
    private int knownColor;
    private String name;
    private boolean specified;

    /**
     * Produces the empty color: not specified, ARGB 0, no name, not a known color.
     */
    public Color2() {
        argb = 0;
        knownColor = 0;
        name = null;
        specified = false;
    }

    private Color2(int knownColor) {
        // Takes the ARGB value and the name of the known color from the KnownColorTable.
        argb = KnownColorTable.argbFor(knownColor);
        name = KnownColorTable.nameFor(knownColor);
        this.knownColor = knownColor;
        specified = true;
    }

    /**
     * Used by all ARGB factories. The result is always specified and never a known color.
     */
    private Color2(int argb, String name) {
        this.argb = argb;
        this.name = name;
        this.knownColor = 0;
        this.specified = true;
    }

    /**
     * Copies all four fields into destination, which must be non-null.
     */
    public void copyTo(Color2 destination) {
        destination.argb = argb;
        destination.knownColor = knownColor;
        destination.name = name;
        destination.specified = specified;
    }

    public Color2 createCopy() {
        Color2 destination = new Color2();
        copyTo(destination);
        return destination;
    }

    @Override
    public Object Clone() {
        return createCopy();
    }

    @Override
    public void CloneTo(Object o) {
        // Throws ClassCastException unless o is a Color2.
        copyTo((Color2) o);
    }
}
