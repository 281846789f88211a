/*
 * Describes a fill as a kind code, a color and a variant number, turns it into a brush object, and
 * reads or writes it in two fixed-size binary layouts. The short form is 8 bytes, with 16-bit kind
 * and variant around a 4-byte color. The long form is 12 bytes, with 32-bit kind and variant
 * around the same 4-byte color. Equality and hashing cover all three fields, so instances work as
 * map keys as long as the setters do not change them afterwards.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing5;

import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.BrushBase;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.ColorFillBrush;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.SolidColorBrush2;

import java.awt.Color;

public class FillSpec {
    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_1B = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;
    public static final int KIND_6 = 6;
    public static final int KIND_7 = 7;
    public static final int KIND_8 = 8;
    public static final int KIND_9 = 9;

    public static final int TINT_0 = 0;
    public static final int TINT_1 = 1;
    public static final int TINT_2 = 2;
    public static final int TINT_3 = 3;
    public static final int TINT_4 = 4;
    public static final int TINT_5 = 5;

    int kind;

    Color color;

    int variant;

    /**
     * Shared instance with kind 1, black and variant 0; calling a setter on it changes it for
     * every holder.
     */
    public static final FillSpec DEFAULT;

    static {
        DEFAULT = new FillSpec();
        DEFAULT.kind = KIND_1;
        DEFAULT.color = Color.black;
        DEFAULT.variant = 0;
    }

    public FillSpec() {
    }

    protected FillSpec(FillSpec source) {
        this.kind = source.kind;
        color = source.color;
        variant = source.variant;
    }

    public FillSpec(int var, Color color, int kind) {
        variant = var;
        this.color = color;
        this.kind = kind;
    }

    /**
     * Kind 0 gives a solid brush of the color. Kind 1 gives a solid brush with a null color,
     * whatever the color field holds, so DEFAULT maps to it. Every other kind gives a
     * ColorFillBrush built from variant and color.
     */
    public BrushBase createBrush() {
        if (kind == KIND_0) {
            return new SolidColorBrush2(color);
        } else if (kind == KIND_1) {
            return new SolidColorBrush2(null);
        } else
            return new ColorFillBrush(variant, color);
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof FillSpec))
            return false;
        FillSpec fs = (FillSpec) obj;
        if (kind != fs.kind)
            return false;
        // Two null colors count as equal; a null on one side only does not.
        if (color == null ? fs.color != null : !color.equals(fs.color))
            return false;
        return variant == fs.variant;
    }

    public int hashCode() {
        // Example: kind 1, null color and variant 2 give (1*31 + 0)*13 + 2 = 405.
        return (kind * 31 + (color != null ? color.hashCode() : 0)) * 13 + variant;
    }

    public FillSpec(Color color) {
        this.color = color;
        kind = KIND_0;
        variant = 0;
    }

    /**
     * Returns the fixed count of bytes consumed, 8, rather than the new position; the local ptr
     * steps only place the three reads.
     */
    public int readShortForm(byte[] buf, int ptr) {
        kind = BinaryIo.readShort(buf, ptr);
        ptr += 2;
        color = BinaryIo.readColor(buf, ptr);
        ptr += 4;
        variant = BinaryIo.readShort(buf, ptr);
        ptr += 2;
        return 8;
    }

    public int shortFormSize() {
        return 8;
    }

    /**
     * Returns the new position, unlike readShortForm.
     */
    public int writeShortForm(byte[] buf, int ptr) {
        // Kind and variant are cast to short, so values beyond 16 bits lose their high bits: 70000
        // is written as 4464 and reads back as that.
        BinaryIo.writeShort(buf, ptr, (short) kind);
        ptr += 2;
        BinaryIo.writeColor(buf, ptr, color);
        ptr += 4;
        BinaryIo.writeShort(buf, ptr, (short) variant);
        ptr += 2;
        return ptr;
    }

    /**
     * Same field order as the short form, but with 4-byte kind and variant; returns 12, the bytes
     * consumed.
     */
    public int readLongForm(byte[] buf, int ptr) {
        kind = BinaryIo.readInt(buf, ptr);
        ptr += 4;
        color = BinaryIo.readColor(buf, ptr);
        ptr += 4;
        variant = BinaryIo.readInt(buf, ptr);
        ptr += 4;
        return 12;
    }

    public int longFormSize() {
        return 12;
    }

    /**
     * Returns ptr + 12, the position after the record.
     */
    public int writeLongForm(byte[] buf, int ptr) {
        BinaryIo.writeInt(buf, ptr, kind);
        ptr += 4;
        BinaryIo.writeColor(buf, ptr, color);
        ptr += 4;
        BinaryIo.writeInt(buf, ptr, variant);
        ptr += 4;
        return ptr;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setVariant(int variant) {
        this.variant = variant;
    }
}
