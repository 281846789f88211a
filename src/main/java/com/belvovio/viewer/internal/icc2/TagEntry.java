/*
 * Holds one entry of a profile's tag table: the tag signature, the byte offset of its data from
 * the start of the profile, and its size in bytes. Entries can be copied field by field, cloned,
 * compared and printed. IccProfile.readHeader fills a single TagEntry for every table row and
 * stores copy() of it each time, so each stored entry keeps its own values.
 */
package com.belvovio.viewer.internal.icc2;

import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

//----------------------------------------------------------------------------
// Tag entry structure of a profile header
//----------------------------------------------------------------------------
class TagEntry extends AbstractValueProvider 
{
    // signature of a tag
    public int signature;
    // byte offset from the beginning of the profile to the beginning of tag data element
    public long offset;
    // size of a tag data size in bytes
    public long size;

    //------------------------------------------------------------------------
    public TagEntry() 
    {
    }

    //------------------------------------------------------------------------
    @Override
    public String toString()
    {
        // Builds text of the form "[TagSignature=s; Offset=o; Size=n]" from the three fields.
        MutableString format = new MutableString();
        format.appendFormat("[TagSignature={0};", TypeUtil.boxInt(signature));
        format.appendFormat(" Offset={0};", TypeUtil.boxLong(offset));
        format.appendFormat(" Size={0}]", TypeUtil.boxLong(size));
        return format.toString();
    }

    //------------------------------------------------------------------------
    public void copyInto(TagEntry target)
    {
        if (target == null)  target = new TagEntry();

        // Overwrites every field of the target, so any values it held before are lost.
        target.signature = signature;
        target.offset = offset;
        target.size = size;
    }

    //------------------------------------------------------------------------
    public TagEntry copy()
    {
        // The copy is a separate object, so later writes to this entry (as when readHeader reuses
        // it) do not reach the copy.
        TagEntry copy = new TagEntry();
        copyInto(copy);
        return copy;
    }

    //------------------------------------------------------------------------
    @Override
    public Object clone() { return this.copy(); }

    //------------------------------------------------------------------------
    private boolean equalsFields(TagEntry other) 
    {
        // Two entries are equal only when signature, offset and size all match.
        return (other.signature == this.signature) 
            && (other.offset == this.offset) 
            && (other.size == this.size);
    }

    //------------------------------------------------------------------------
    @Override
    public boolean equals(Object obj) 
    {
        // Null is never equal and the same reference always is, so the field comparison runs only
        // for a different object.
        if(ObjectUtils.referenceEquals(null, obj)) return false;

        if(ObjectUtils.referenceEquals(this, obj)) return true;

        // Subclass instances also pass this check and are compared on the three fields alone.
        if(!(obj instanceof TagEntry)) return false;

        return equalsFields((TagEntry)obj);
    }

    //------------------------------------------------------------------------
    @Override
    public Object Clone()
    {
        return copy();
    }
}
