package com.belvovio.viewer.internal.c.a.cd.g.lzw;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

/**
 * Holds four block fields and gives them value semantics. clone, Clone and CloneTo all go through
 * copyTo, so the list of fields to copy exists in one place only.
 */
public class BlockInfo extends TypedBase
{
    public byte kind;
    public byte mode;
    public int offset;
    public int length;

    public void copyTo(BlockInfo target)
    {
        target.kind = kind;
        target.mode = mode;
        target.offset = offset;
        target.length = length;
    }

    public BlockInfo copy()
    {
        final BlockInfo target = new BlockInfo();
        copyTo(target);
        return target;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean equalsFields(BlockInfo x)
    {
        return x.kind == kind && x.mode == mode && x.offset == offset && x.length == length;
    }

    @Override
    public boolean equals(Object c)
    {
        // A null argument trips this assertion only when assertions are enabled.
        assert c != null;
        if (DelegateUtils.areSame(null, c))
            return false;
        if (DelegateUtils.areSame(this, c))
            return true;
        if (!(c instanceof BlockInfo))
            return false;
        return equalsFields((BlockInfo) c);
    }

    @Override
    public int hashCode()
    {
        // Combines the same four fields that equals compares, using a multiplier of 31, so equal
        // objects get equal hashes.
        int result = kind;
        result = 31 * result + mode;
        result = 31 * result + offset;
        result = 31 * result + length;
        return result;
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object clone)
    {
        // The argument must be a BlockInfo, or the cast throws ClassCastException.
        copyTo((BlockInfo) clone);
    }
}
