/*
 * Holds a font attribute record: two short header values, an int hint, twenty single-byte panose
 * values and three trailing ints, all with value equality. The setters store values unchecked,
 * except setUsage, which accepts only 1. The equals method rejects null and mismatched type
 * handles before it calls matches, which compares every field. The hashCode method folds the same
 * fields in the same order, so records that match always hash alike.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

import com.belvovio.viewer.internal.core.imaging.metafiles.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.ByteHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ShortHelper;

public class FontAttributes extends FontRecord {
    /**
     * A new instance holds 0 in every field, usage included, until the setters run.
     */
    private short revision;
    private short usage;
    private int hint;
    /**
     * These are twenty separate fields rather than an array, so matches and hashCode each name
     * every one of them by hand; adding or removing one means editing both methods in step.
     */
    private byte panose1;
    private byte panose2;
    private byte panose3;
    private byte panose4;
    private byte panose5;
    private byte panose6;
    private byte panose7;
    private byte panose8;
    private byte panose9;
    private byte panose10;
    private byte panose11;
    private byte panose12;
    private byte panose13;
    private byte panose14;
    private byte panose15;
    private byte panose16;
    private byte panose17;
    private byte panose18;
    private byte panose19;
    private byte panose20;
    /**
     * Angle, thickness and offset take any int value, since their setters do no range check.
     */
    private int angle;
    private int thickness;
    private int offset;

    public final short getRevision() {
        return revision;
    }

    public final void setRevision(short value) {
        revision = value;
    }

    public final short getUsage() {
        return usage;
    }

    public final void setUsage(short value) {
        // Any value other than 1 throws an out-of-range exception and leaves the stored usage
        // unchanged, so a record built without this call still compares with usage 0.
        if (value != (short)1) {
            throw new ArgumentOutOfRangeException2("value");
        }

        usage = value;
    }

    public final int getHint() {
        return hint;
    }

    public final void setHint(int value) {
        hint = value;
    }

    public final byte getPanose1() {
        return panose1;
    }

    public final void setPanose1(byte value) {
        panose1 = value;
    }

    public final byte getPanose2() {
        return panose2;
    }

    public final void setPanose2(byte value) {
        panose2 = value;
    }

    public final byte getPanose3() {
        return panose3;
    }

    public final void setPanose3(byte value) {
        panose3 = value;
    }

    public final byte getPanose4() {
        return panose4;
    }

    public final void setPanose4(byte value) {
        panose4 = value;
    }

    public final byte getPanose5() {
        return panose5;
    }

    public final void setPanose5(byte value) {
        panose5 = value;
    }

    public final byte getPanose6() {
        return panose6;
    }

    public final void setPanose6(byte value) {
        panose6 = value;
    }

    public final byte getPanose7() {
        return panose7;
    }

    public final void setPanose7(byte value) {
        panose7 = value;
    }

    public final byte getPanose8() {
        return panose8;
    }

    public final void setPanose8(byte value) {
        panose8 = value;
    }

    public final byte getPanose9() {
        return panose9;
    }

    public final void setPanose9(byte value) {
        panose9 = value;
    }

    public final byte getPanose10() {
        return panose10;
    }

    public final void setPanose10(byte value) {
        panose10 = value;
    }

    public final byte getPanose11() {
        return panose11;
    }

    public final void setPanose11(byte value) {
        panose11 = value;
    }

    public final byte getPanose12() {
        return panose12;
    }

    public final void setPanose12(byte value) {
        panose12 = value;
    }

    public final byte getPanose13() {
        return panose13;
    }

    public final void setPanose13(byte value) {
        panose13 = value;
    }

    public final byte getPanose14() {
        return panose14;
    }

    public final void setPanose14(byte value) {
        panose14 = value;
    }

    public final byte getPanose15() {
        return panose15;
    }

    public final void setPanose15(byte value) {
        panose15 = value;
    }

    public final byte getPanose16() {
        return panose16;
    }

    public final void setPanose16(byte value) {
        panose16 = value;
    }

    public final byte getPanose17() {
        return panose17;
    }

    public final void setPanose17(byte value) {
        panose17 = value;
    }

    public final byte getPanose18() {
        return panose18;
    }

    public final void setPanose18(byte value) {
        panose18 = value;
    }

    public final byte getPanose19() {
        return panose19;
    }

    public final void setPanose19(byte value) {
        panose19 = value;
    }

    public final byte getPanose20() {
        return panose20;
    }

    public final void setPanose20(byte value) {
        panose20 = value;
    }

    public final int getAngle() {
        return angle;
    }

    public final void setAngle(int value) {
        angle = value;
    }

    public final int getThickness() {
        return thickness;
    }

    public final void setThickness(int value) {
        thickness = value;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }

    protected final boolean matches(FontAttributes other) {
        // Uses primitive == on all twenty-six fields, in declaration order, and stops at the first
        // difference. Bytes compare as signed values, so a panose byte set to (byte)0xFF equals
        // only another -1.
        return revision == other.revision && usage == other.usage && hint == other.hint && panose1 == other.panose1 && panose2 == other.panose2 && panose3 == other.panose3 && panose4 == other.panose4 && panose5 == other.panose5 && panose6 == other.panose6 && panose7 == other.panose7 && panose8 == other.panose8 && panose9 == other.panose9 && panose10 == other.panose10 && panose11 == other.panose11 && panose12 == other.panose12 && panose13 == other.panose13 && panose14 == other.panose14 && panose15 == other.panose15 && panose16 == other.panose16 && panose17 == other.panose17 && panose18 == other.panose18 && panose19 == other.panose19 && panose20 == other.panose20 && angle == other.angle && thickness == other.thickness && offset == other.offset;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument is never equal, and returns before any field is read.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // A differing type handle returns false before the cast below, so matches only ever
        // receives an object that passed this check.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return matches((FontAttributes)obj);
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order: each step multiplies the running value by 397,
        // which may wrap on int overflow, and XORs in the next field. The hint, angle, thickness
        // and offset fields go in raw, while the shorts and bytes pass through ShortHelper.hashOf
        // and ByteHelper.hashOf. Every field that matches compares is folded in, so matching
        // records yield the same hash.
        return ((((((((((((((((((((((((ShortHelper.hashOf(revision) * 397 ^ ShortHelper.hashOf(usage)) * 397 ^ hint) * 397 ^ ByteHelper.hashOf(panose1)) * 397 ^ ByteHelper.hashOf(panose2)) * 397 ^ ByteHelper.hashOf(panose3)) * 397 ^ ByteHelper.hashOf(panose4)) * 397 ^ ByteHelper.hashOf(panose5)) * 397 ^ ByteHelper.hashOf(panose6)) * 397 ^ ByteHelper.hashOf(panose7)) * 397 ^ ByteHelper.hashOf(panose8)) * 397 ^ ByteHelper.hashOf(panose9)) * 397 ^ ByteHelper.hashOf(panose10)) * 397 ^ ByteHelper.hashOf(panose11)) * 397 ^ ByteHelper.hashOf(panose12)) * 397 ^ ByteHelper.hashOf(panose13)) * 397 ^ ByteHelper.hashOf(panose14)) * 397 ^ ByteHelper.hashOf(panose15)) * 397 ^ ByteHelper.hashOf(panose16)) * 397 ^ ByteHelper.hashOf(panose17)) * 397 ^ ByteHelper.hashOf(panose18)) * 397 ^ ByteHelper.hashOf(panose19)) * 397 ^ ByteHelper.hashOf(panose20)) * 397 ^ angle) * 397 ^ thickness) * 397 ^ offset;
    }
}
