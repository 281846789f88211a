/*
 * Bundles an int value with a byte array and a short array, as filled by BlockTables, and supports
 * copying and comparing these fields.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg4;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.common.CloneableBase;

public class BlockState extends CloneableBase {
    private int value;
    private byte[] bytes;
    private short[] shorts;

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public byte[] getBytes() {
        return this.bytes;
    }

    public void setBytes(byte[] value) {
        this.bytes = value;
    }

    public short[] getShorts() {
        return this.shorts;
    }

    public void setShorts(short[] value) {
        this.shorts = value;
    }

    /**
     * Copies array references, so a duplicate shares its arrays with the source.
     */
    public void copyTo(BlockState target) {
        target.value = this.value;
        target.bytes = this.bytes;
        target.shorts = this.shorts;
    }

    public BlockState duplicate() {
        BlockState target = new BlockState();
        copyTo(target);
        return target;
    }

    private boolean hasSameState(BlockState blockState) {
        return blockState.value == this.value && ObjectUtil.areEqual(blockState.bytes, this.bytes)
                && ObjectUtil.areEqual(blockState.shorts, this.shorts);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj))
            return false;
        if (ObjectUtil.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof BlockState))
            return false;
        return hasSameState((BlockState) obj);
    }

    @Override
    public int hashCode() {
        // Hashes only the value, which equal states always share, so the hash stays consistent
        // with equals.
        return this.value;
    }

    /**
     * lhs must not be null.
     */
    public static boolean equalStates(BlockState lhs, BlockState rhs) {
        return lhs.equals(rhs);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object clone) {
        copyTo((BlockState)clone);
    }
}
