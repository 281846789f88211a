package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;

/**
 * Represents four sections of bytes to get correct parsing of bytes array
 */
public class ByteSectionsData extends EmfPlusRecordBase {

    /**
     * Gets or sets the block of 256 bytes.
     */
    private byte[] firstBlock;

    /**
     * Gets or sets the block of 256 bytes.
     */
    public final byte[] getFirstBlock() {
        // Returns the stored array itself, so changes made by the caller alter this record and its
        // hash.
        return firstBlock;
    }

    public final void setFirstBlock(byte[] value) {
        firstBlock = value;
    }

    /**
     * Gets or sets the block of 256 bytes.
     */
    private byte[] secondBlock;

    /**
     * Gets or sets the block of 256 bytes.
     */
    public final byte[] getSecondBlock() {
        return secondBlock;
    }

    public final void setSecondBlock(byte[] value) {
        secondBlock = value;
    }

    /**
     * Gets or sets the block of 256 bytes.
     */
    private byte[] thirdBlock;

    /**
     * Gets or sets the block of 256 bytes.
     */
    public final byte[] getThirdBlock() {
        return thirdBlock;
    }

    public final void setThirdBlock(byte[] value) {
        thirdBlock = value;
    }

    /**
     * Gets or sets the block of 256 bytes.
     */
    private byte[] fourthBlock;

    /**
     * Gets or sets the block of 256 bytes.
     */
    public final byte[] getFourthBlock() {
        return fourthBlock;
    }

    public final void setFourthBlock(byte[] value) {
        fourthBlock = value;
    }

    /**
     * Determines whether the specified object is equal to the current one.
     *
     * @param obj The object to compare with the current object.
     * @return true if the specified object is equal to the current; otherwise, false.
     */
    protected final boolean matches(ByteSectionsData obj) {
        // The blocks are compared first to fourth, and comparison stops at the first block that
        // differs.
        return GeometryHelper.arraysEqual(getFirstBlock(), obj.getFirstBlock())
                && GeometryHelper.arraysEqual(getSecondBlock(), obj.getSecondBlock())
                && GeometryHelper.arraysEqual(getThirdBlock(), obj.getThirdBlock())
                && GeometryHelper.arraysEqual(getFourthBlock(), obj.getFourthBlock());
    }

    /**
     * Determines whether the specified object is equal to the current one.
     *
     * @param obj The object to compare with the current object.
     * @return true if the specified object is equal to the current; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isReferenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.isReferenceEquals(this, obj)) {
            return true;
        }

        // This is an exact type check, so a subclass instance never equals this class.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return matches((ByteSectionsData) obj);
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return A hash code for this instance.
     */
    @Override
    public int hashCode() {
        // The blocks are folded in order, first to fourth, by multiplying by 397 and then xor-ing,
        // so the same blocks in a different order usually hash differently. A null block
        // contributes 0.
        return ((((((getFirstBlock() != null) ? SystemArray.wrap(getFirstBlock()).hashCode() : 0) * 397) ^ ((getSecondBlock() != null) ? SystemArray.wrap(getSecondBlock()).hashCode() : 0)) * 397) ^ ((getThirdBlock() != null) ? SystemArray.wrap(getThirdBlock()).hashCode() : 0)) * 397 ^ (getFourthBlock() != null ? SystemArray.wrap(getFourthBlock()).hashCode() : 0);
    }

    /**
     * Returns size of serialized struct (in bytes)
     *
     * @return Size of serialized struct (bytes)
     */
    @Override
    public int getSerializedSize() {
        // Fixed at four blocks of 256 bytes (4 * 256 = 1024), whatever the actual array lengths
        // are or whether any block is null.
        return 1024;
    }
}
