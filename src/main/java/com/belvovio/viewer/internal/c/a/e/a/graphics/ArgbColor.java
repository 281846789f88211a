/*
 * Holds a color as a packed ARGB number plus flag bits, a known-color index and a lazily filled
 * name. The static factories check each channel against 0..255, pack the channels, and set flags
 * 2; the named-color factories set flags 5 or 13 and keep an index into KnownColors instead. For a
 * known color whose packed value is still 0, getPackedValue fetches the value from KnownColors on
 * first use. Every channel getter, hashCode, toString and the AWT conversion read through
 * getPackedValue, so they see that fetched value. copy, clone and Clone all go through copyTo,
 * which copies the raw fields.
 */
package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.common.platform.compat.drawing.types.Creator;
import com.belvovio.viewer.internal.common.platform.compat.drawing.types.TypeHelper;
import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.common.platform.compat.system.exceptions.ArgumentException2;

import java.awt.Color;

public class ArgbColor extends CloneableBase {
    /**
     * Stored as a long, but only the low 32 bits carry A, R, G, B from high byte to low; a
     * negative packed int is sign-extended here, and getArgb's int cast recovers it.
     */
    private long packedValue;
    short flags;
    short nameIndex;
    String name;

    public static ArgbColor emptyColor;

    static {
        // Has flags 0, so isEmpty is true and toString prints the empty form.
        emptyColor = new ArgbColor();
    }

    static {
        // Registers a factory that builds a fresh ArgbColor on each create call.
        TypeHelper.register(ArgbColor.class, new Creator() {
            public ArgbColor newColor() {
                return new ArgbColor();
            }

            @Override
            public Object create() {
                return newColor();
            }
        });
    }

    public Color toSystemColor() {
        // Channel getters return signed bytes, so the 0xff mask turns a value such as (byte)-1
        // back into 255 for Color's 0..255 range.
        return new Color(
                this.getRed() & 0xff,
                this.getGreen() & 0xff,
                this.getBlue() & 0xff,
                this.getAlpha() & 0xff);
    }

    static ArgbColor fromName(int alpha, int red, int green, int blue, String name, int index) {
        // copy() gives a separate instance before flags and name are set, and the flags assignment
        // replaces the 2 set by fromArgb.
        ArgbColor color = ArgbColor.fromArgb(alpha, red, green, blue).copy();
        color.flags = 5;
        color.name = KnownColors.getKnownName(index);
        color.nameIndex = (short) index;
        return color;
    }

    static ArgbColor fromKnownName(int alpha, int red, int green, int blue, String name, int index) {
        ArgbColor color = fromName(alpha, red, green, blue, name, index).copy();
        // Adds bit 8 to the 5 already set by fromName, giving 13.
        color.flags |= 8;
        return color;
    }

    public String getName() {
        // The name is computed once and cached: a named color looks it up by index, and any other
        // color uses its ARGB int formatted with the {0:x} pattern.
        if (this.name == null) {
            if (this.isNamed()) {
                this.name = KnownColors.getNameByIndex(this.nameIndex);
            } else {
                this.name = StringHelper.format("{0:x}", new Object[]{this.getArgb()});
            }
        }
        return this.name;
    }

    public boolean isKnown() {
        return (this.flags & 1) != 0;
    }

    public boolean isNamed() {
        return (this.flags & 5) != 0;
    }

    long getPackedValue() {
        // A 0 value means "not loaded yet" only for known colors; other colors return the stored 0
        // unchanged.
        if (this.packedValue == 0 && this.isKnown()) {
            this.packedValue = ((long) (KnownColors.fromKnownColor(this.nameIndex)).getArgb()) & 0xFFFFFFFFL;
        }
        return this.packedValue;
    }

    void setPackedValue(long value) {
        this.packedValue = value;
    }


    public static ArgbColor fromRgb(int red, int green, int blue) {
        return ArgbColor.fromArgb(255, red, green, blue);
    }

    public static ArgbColor fromArgb(int alpha, int red, int green, int blue) {
        ArgbColor.validateArgb(alpha, red, green, blue);

        ArgbColor result = new ArgbColor();
        result.flags = 2;
        // Example: fromArgb(128, 255, 0, 16) gives 0x80000000 + 0xFF0000 + 0x10 = 0x80FF0010, a
        // negative int that is widened to a long before it is stored.
        result.setPackedValue((alpha << 24) + (red << 16) + (green << 8) + (blue));
        return result;
    }

    public int getArgb() {
        return ((int) getPackedValue());
    }


    public static ArgbColor withAlpha(int alpha, ArgbColor baseColor) {
        int red = (baseColor.getRed()) & 0xFF;
        int green = (baseColor.getGreen()) & 0xFF;
        int blue = (baseColor.getBlue()) & 0xFF;

        return ArgbColor.fromArgb(alpha, red, green, blue);
    }

    public static ArgbColor fromPacked(int value) {
        // Unsigned shifts and masks give each channel in 0..255, so validation in fromArgb always
        // passes. For example, 0xFF102030 gives alpha 255, red 16, green 32 and blue 48.
        int alpha = (value >>> 24) & 0xFF;
        int red = (value >>> 16) & 0xFF;
        int green = (value >>> 8) & 0xFF;
        int blue = (value & 0xFF);

        return ArgbColor.fromArgb(alpha, red, green, blue);
    }


    public boolean isEmpty() {
        return flags == 0;
    }

    public byte getAlpha() {
        // Shifts the channel into the low byte, then masks it. For 0x80FF0010, alpha is 0x80,
        // returned as the byte -128.
        return ((byte) ((getPackedValue() >> 24) & 0x0ff));
    }

    public byte getRed() {
        int value = (int) (getPackedValue() >> 16);
        return (byte) (value & 0xFF);
    }

    public byte getGreen() {
        int value = (int) (getPackedValue() >> 8);
        return (byte) (value & 0x0ff);
    }

    public byte getBlue() {
        int value = (int) (getPackedValue());
        return (byte) (value & 0x0ff);
    }

    @Override
    public int hashCode() {
        // Mixes both halves of the packed value with the flags and index bits, then folds in the
        // name hash for named colors, which may fill the cached name.
        int hash = (int) (getPackedValue() ^ (getPackedValue() >> 32) ^ flags ^ (nameIndex >> 16));

        if (this.isNamed())
            hash ^= this.getName().hashCode();
        return hash;
    }

    @Override
    public String toString() {
        if (this.isEmpty())
            return "Color [Empty]";

        if (this.isNamed())
            return "Color [" + this.getName() + "]";

        return StringHelper
                .format("Color [A={0}, R={1}, G={2}, B={3}]",
                        new Object[]{this.getAlpha() & 0xFF, this.getRed() & 0xFF, this.getGreen() & 0xFF, this
                                .getBlue() & 0xFF});
    }

    private static void validateRgb(int red, int green, int blue) {
        // Bounds are inclusive. Channels are checked in the order red, green, blue, and the first
        // value out of range is the one reported.
        if (red > 255 || red < 0)
            throw ArgbColor.invalidArgument(red, "red");

        if (green > 255 || green < 0)
            throw ArgbColor.invalidArgument(green, "green");

        if (blue > 255 || blue < 0)
            throw ArgbColor.invalidArgument(blue, "blue");

    }

    /**
     * Returns the exception rather than throwing it, so callers write throw and the compiler sees
     * that the branch ends.
     */
    private static ArgumentException2 invalidArgument(int argb, String argument) {
        return new ArgumentException2(
                StringHelper.format(
                        "'{0}' is not a valid value for '{1}'. '{1}' should be greater or equal to 0 and less than or equal to 255.",
                        new Object[]{argb, argument}));
    }


    private static void validateArgb(int alpha, int red, int green, int blue) {
        if (alpha > 255 || alpha < 0)
            throw ArgbColor.invalidArgument(alpha, "alpha");

        ArgbColor.validateRgb(red, green, blue);

    }

    public static ArgbColor getPresetColor35() {
        // Returns whatever KnownColors builds for this index.
        return KnownColors.fromKnownColor(35);
    }


    public static ArgbColor getPresetColor95() {
        return KnownColors.fromKnownColor(95);
    }

    public static ArgbColor getPresetColor164() {
        return KnownColors.fromKnownColor(164);
    }


    public void copyTo(ArgbColor dest) {
        // Copies raw fields, including an unloaded 0 packed value and the cached name, so the copy
        // resolves its value the same way the source would.
        dest.packedValue = this.packedValue;
        dest.flags = this.flags;
        dest.nameIndex = this.nameIndex;
        dest.name = this.name;
    }

    public ArgbColor copy() {
        ArgbColor dest = new ArgbColor();
        this.copyTo(dest);
        return dest;
    }


    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsFields(ArgbColor other) {
        // Uses the raw packedValue field, not getPackedValue. Comparing names through getName may
        // fill the name cache on both objects.
        return other.packedValue == this.packedValue && other.flags == this.flags && other.nameIndex == this.nameIndex
                && ObjectHelper.areEqual(other.getName(), this.getName());
    }

    @Override
    public boolean equals(Object other) {
        assert other != null;
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }
        if (!(other instanceof ArgbColor)) {
            return false;
        }
        return equalsFields((ArgbColor) other);
    }


    /**
     * Converts the given color to an AWT color.
     *
     * @param color the color to convert
     * @return the AWT color, or {@code null} if {@code color} is {@code null}
     */
    public static Color toNullableColor(ArgbColor color) {
        if (color == null) {
            return null;
        }

        return color.toSystemColor();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object parameter) {
        // The argument is cast without a check, so any non-ArgbColor raises ClassCastException.
        this.copyTo((ArgbColor) parameter);
    }

}
