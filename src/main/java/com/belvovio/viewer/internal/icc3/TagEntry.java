/*
 * Holds one row of the profile's tag table: the tag signature, the byte offset of the tag body
 * from the stream's start, and its size. IccProfileReader reads rows into a scratch entry and
 * keeps a copy of each inside a TagRecord. loadTagData seeks to offset before reading a tag body.
 */
package com.belvovio.viewer.internal.icc3;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.encoding6.MutableString;

class TagEntry extends AbstractValueProvider
{
    public int signature;
    /**
     * offset and size come from unsigned 32-bit words, so they are kept in long and stay
     * non-negative.
     */
    public long offset;
    public long size;

    public TagEntry()
    {
    }

    @Override
    public String toString()
    {
        MutableString sb = new MutableString();
        // The signature is printed by its registered TagSignature name rather than as a number.
        sb.appendFormat("[TagSignature={0};", EnumConverter.getName(TagSignature.class, this.signature));
        sb.appendFormat(" Offset={0};", this.offset);
        sb.appendFormat(" Size={0}]", this.size);
        return sb.toString();
    }

    public void copyTo(TagEntry otherStructure)
    {
        if (otherStructure == null)
            otherStructure = new TagEntry();

        otherStructure.signature = this.signature;
        otherStructure.offset = this.offset;
        otherStructure.size = this.size;
    }

    public TagEntry copy()
    {
        TagEntry dstStructure = new TagEntry();
        copyTo(dstStructure);
        return dstStructure;
    }

    public Object clone()
    {
        return copy();
    }

    private boolean isEqualTo(TagEntry otherStructure)
    {
        // Compares all three fields; equals rules out null and other types before calling it.
        return otherStructure.signature == this.signature &&
                otherStructure.offset == this.offset &&
                otherStructure.size == this.size;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.referenceEquals(null, obj)) return false;
        if (ObjectUtils.referenceEquals(this, obj)) return true;
        if (!(obj instanceof TagEntry)) return false;
        return isEqualTo((TagEntry)obj);
    }


    @Override
    public Object Clone() {
        return copy();
    }
}
