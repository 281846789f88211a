/*
 * Holds one tag table row: the signature, the offset from the stream start and the byte size that
 * readHeader reads. copy, clone and Clone each return a new record with the three fields copied,
 * which lets IccProfileParser reuse a single scratch record while it fills its table.
 */
package com.belvovio.viewer.internal.core.imaging.toolkit.base.profile;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

class TagRecord extends Container2
{
    public TagRecord()
    {
    }

    public int signature;
    public long offset;
    public long size;

    @Override
    public String toString()
    {
        TextBuilder result = new TextBuilder();
        // The signature is printed through TagSignature's registered names rather than as a bare
        // number.
        result.appendFormat("[TagSignature={0};", EnumFormatter.<TagSignature>formatEnum(TagSignature.class, this.signature));
        result.appendFormat(" Offset={0};", this.offset);
        result.appendFormat(" Size={0}]", this.size);
        return result.toString();
    }

    public void copyTo(TagRecord destination)
    {
        // The fields always go to destination when one is given; with null they are written into a
        // new record that the method does not return.
        TagRecord dst = destination != null ? destination : new TagRecord();
        dst.signature = this.signature;
        dst.offset = this.offset;
        dst.size = this.size;
    }

    public TagRecord copy()
    {
        TagRecord copy = new TagRecord();
        copyTo(copy);
        return copy;
    }

    public Object clone()
    {
        return copy();
    }

    private boolean sameFields(TagRecord another)
    {
        return another.signature == this.signature
               && another.offset == this.offset
               && another.size == this.size;
    }

    /**
     * Null and non-TagRecord arguments give false, the same reference gives true, and otherwise
     * all three fields must match.
     */
    public boolean equals(Object anObj)
    {
        if (ObjectUtils.referenceEquals(null, anObj))
        {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, anObj))
        {
            return true;
        }
        if (!(anObj instanceof TagRecord))
        {
            return false;
        }
        return sameFields((TagRecord) anObj);
    }

    @Override
    public Object Clone()
    {
        return copy();
    }
}
