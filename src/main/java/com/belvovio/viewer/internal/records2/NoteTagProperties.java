/*
 * Holds ten boolean flags read from one property, with fluent withFlagN setters that return the
 * same instance for chaining. parse checks the property id, then reads the flags in order from the
 * property's bytes with a BitReader. equals and hashCode both use exactly these ten flags, so
 * equal instances hash alike.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Boolean;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

public class NoteTagProperties {
    /**
     * All flags start false and stay false until parse or a setter changes them.
     */
    private boolean flag1;
    private boolean flag2;
    private boolean flag3;
    private boolean flag4;
    private boolean flag5;
    private boolean flag6;
    private boolean flag7;
    private boolean flag8;
    private boolean flag9;
    private boolean flag10;

    public boolean getFlag1() {
        return flag1;
    }

    /**
     * Mutates this instance and returns it so calls can be chained; no copy is made.
     */
    public NoteTagProperties withFlag1(boolean value) {
        flag1 = value;
        return this;
    }

    public boolean getFlag2() {
        return flag2;
    }

    public NoteTagProperties withFlag2(boolean value) {
        flag2 = value;
        return this;
    }

    public boolean getFlag3() {
        return flag3;
    }

    public NoteTagProperties withFlag3(boolean value) {
        flag3 = value;
        return this;
    }

    public boolean getFlag4() {
        return flag4;
    }

    public NoteTagProperties withFlag4(boolean value) {
        flag4 = value;
        return this;
    }

    public boolean getFlag5() {
        return flag5;
    }

    public NoteTagProperties withFlag5(boolean value) {
        flag5 = value;
        return this;
    }

    public boolean getFlag6() {
        return flag6;
    }

    public NoteTagProperties withFlag6(boolean value) {
        flag6 = value;
        return this;
    }

    public boolean getFlag7() {
        return flag7;
    }

    public NoteTagProperties withFlag7(boolean value) {
        flag7 = value;
        return this;
    }

    public boolean getFlag8() {
        return flag8;
    }

    public NoteTagProperties withFlag8(boolean value) {
        flag8 = value;
        return this;
    }

    public boolean getFlag9() {
        return flag9;
    }

    public NoteTagProperties withFlag9(boolean value) {
        flag9 = value;
        return this;
    }

    public boolean getFlag10() {
        return flag10;
    }

    public NoteTagProperties withFlag10(boolean value) {
        flag10 = value;
        return this;
    }

    /**
     * Returns true at once for the same reference and false for null; otherwise it returns true
     * only when all ten flags agree pairwise.
     */
    protected boolean equalsFlags(NoteTagProperties other) {
        return ObjectUtils.referenceEquals(this, other) || !ObjectUtils.referenceEquals(null, other) && (Boolean.areEqual(getFlag1(),
                other.getFlag1()) && Boolean.areEqual(getFlag2(),
                other.getFlag2()) && Boolean.areEqual(getFlag3(),
                other.getFlag3()) && Boolean.areEqual(getFlag4(),
                other.getFlag4()) && Boolean.areEqual(getFlag5(),
                other.getFlag5()) && Boolean.areEqual(getFlag6(),
                other.getFlag6()) && Boolean.areEqual(getFlag7(),
                other.getFlag7()) && Boolean.areEqual(getFlag8(),
                other.getFlag8()) && Boolean.areEqual(getFlag9(),
                other.getFlag9()) && Boolean.areEqual(getFlag10(),
                other.getFlag10()));
    }

    @Override
    public boolean equals(Object obj) {
        // Null is unequal. Next, the runtime types must match exactly, so a subclass instance
        // never equals a plain NoteTagProperties even with identical flags; only then are the
        // flags compared.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        } else if (!ObjectUtils.getType(obj).equals(ObjectUtils.getType(this))) {
            return false;
        } else {
            return this.equalsFlags((NoteTagProperties) obj);
        }
    }

    @Override
    public int hashCode() {
        // Folds the flags from first to last, multiplying the running value by 397 before each
        // XOR, with int overflow wrapping. If every flag before flag9 gives 0, the result is
        // flag9's value times 397, XOR flag10's value. A flag's position therefore changes its
        // weight in the hash.
        return ((((((((Boolean.toInt32(getFlag1()) * 397 ^
                Boolean.toInt32(getFlag2())) * 397 ^
                Boolean.toInt32(getFlag3())) * 397 ^
                Boolean.toInt32(getFlag4())) * 397 ^
                Boolean.toInt32(getFlag5())) * 397 ^
                Boolean.toInt32(getFlag6())) * 397 ^
                Boolean.toInt32(getFlag7())) * 397 ^
                Boolean.toInt32(getFlag8())) * 397 ^
                Boolean.toInt32(getFlag9())) * 397 ^
                Boolean.toInt32(getFlag10());
    }

    public static NoteTagProperties parse(Property property) {
        // Only a property whose id value is 13415 is accepted; any other id throws
        // ArgumentException before its bytes are read.
        if (property.getId().getValue() != 13415) {
            throw new ArgumentException("Property of format NoteTagPropertyStatus is expected");
        } else {
            NoteTagProperties elm = new NoteTagProperties();
            BitReader reader = new BitReader(property.getBytesValue());
            // The reads are positional: the first value read becomes flag1 and the tenth becomes
            // flag10. Nothing after the tenth is read, and reordering these calls reassigns the
            // flags.
            elm.withFlag1(reader.readBool());
            elm.withFlag2(reader.readBool());
            elm.withFlag3(reader.readBool());
            elm.withFlag4(reader.readBool());
            elm.withFlag5(reader.readBool());
            elm.withFlag6(reader.readBool());
            elm.withFlag7(reader.readBool());
            elm.withFlag8(reader.readBool());
            elm.withFlag9(reader.readBool());
            elm.withFlag10(reader.readBool());
            return elm;
        }
    }
}
