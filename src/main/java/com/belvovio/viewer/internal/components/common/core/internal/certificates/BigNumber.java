/*
 * Holds an integer flag together with a display name and gives the pair value semantics. When the
 * object is built from a number, nameOf derives the name from it. Every cloning entry point goes
 * through copyTo, and equals and hashCode compare the same two fields.
 */
package com.belvovio.viewer.internal.components.common.core.internal.certificates;

import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.sync.EnumUtils;

public class BigNumber extends DeepCloneable {
    private int flagValue;
    private String flagName;

    public BigNumber() {
    }

    /**
     * The name is computed only here, so a later setFlagValue leaves it unchanged and the two
     * fields can disagree until setFlagName is also called.
     */
    public BigNumber(int number) {
        this.flagValue = number;
        this.flagName = nameOf(number);
    }

    public int getFlagValue() {
        return this.flagValue;
    }

    public void setFlagValue(int val) {
        this.flagValue = val;
    }

    public String getFlagName() {
        return this.flagName;
    }

    public void setFlagName(String val) {
        this.flagName = val;
    }

    /**
     * Only the 22 single-bit values listed (2^0 through 2^19, plus 2^24 and 2^25) are looked up as
     * LabelSize constants; any other input, such as 0, 3 or a combination like 5, yields
     * StringHelper.EMPTY.
     */
    public static String nameOf(int number) {
        switch (number) {
            case 1:
            case 2:
            case 4:
            case 8:
            case 16:
            case 32:
            case 64:
            case 128:
            case 256:
            case 512:
            case 1024:
            case 2048:
            case 4096:
            case 8192:
            case 16384:
            case 32768:
            case 65536:
            case 131072:
            case 262144:
            case 524288:
            case 16777216:
            case 33554432:
                return StringHelper.format(EnumUtils.toString(LabelSize.class, number), new Object[0]);
            default:
                return StringHelper.EMPTY;
        }
    }

    /**
     * Copies both fields into an existing instance; the name String reference is shared rather
     * than duplicated.
     */
    public void copyTo(BigNumber target) {
        target.flagValue = this.flagValue;
        target.flagName = this.flagName;
    }

    public BigNumber copy() {
        BigNumber result = new BigNumber();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean fieldsEqual(BigNumber other) {
        return other.flagValue == this.flagValue && TypeNames.areEqual(other.flagName, this.flagName);
    }

    @Override
    public boolean equals(Object obj) {
        // The assertion stops a null argument only when assertions are enabled; otherwise the next
        // check returns false.
        assert obj != null;
        if (TypeNames.referenceEquals(null, obj)) {
            return false;
        }
        if (TypeNames.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof BigNumber)) {
            return false;
        }
        return fieldsEqual((BigNumber) obj);
    }

    /**
     * Calls first.equals, so first must not be null, while second may be.
     */
    public static boolean areEqual(BigNumber first, BigNumber second) {
        return first.equals(second);
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields equals compares, so equal instances hash alike; for example,
        // flag 4 with a null name gives 124.
        return 31 * this.flagValue + (this.flagName != null ? this.flagName.hashCode() : 0);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * The argument must be a BigNumber, or the cast throws ClassCastException.
     */
    @Override
    public void CloneTo(Object obj) {
        copyTo((BigNumber) obj);
    }
}
