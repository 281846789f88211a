package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iccprofile;

/**
 * One directory entry: which tag, where its data starts and how many bytes it spans. Equality
 * covers all three fields.
 */
public class TagEntry extends com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.structs.CloneableBase
{
    int tagSignature;
    long offset;
    long size;

    public int getTagSignature()
    {
        return this.tagSignature;
    }

    public void setTagSignature(int value)
    {
        this.tagSignature = value;
    }

    public long getOffset()
    {
        return this.offset;
    }

    public void setOffset(long value)
    {
        this.offset = value;
    }

    public long getSize()
    {
        return this.size;
    }

    public void setSize(long value)
    {
        this.size = value;
    }

    public String toString()
    {
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder stringBuilder = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder();
        // Several tags share one value (the colorant and matrix-column pairs), so the name printed
        // for those may be either alias.
        stringBuilder.appendFormat("[TagSignature={0};", TagSignature.getName(TagSignature.class, 
                this.tagSignature));
        stringBuilder.appendFormat(" Offset={0};", this.offset);
        stringBuilder.appendFormat(" Size={0}]", this.size);
        return stringBuilder.toString();
    }

    /**
     * Copies the entity to the target.
     * @param target The target.
     */
    public void copyTo(TagEntry target)
    {
        target.tagSignature = this.tagSignature;
        target.offset = this.offset;
        target.size = this.size;
    }

    /**
     * Creates a new entity of the same type with the same values.
     */
    public TagEntry copy()
    {
        TagEntry newObj = new TagEntry();
        this.copyTo(newObj);
        return newObj;
    }

    private boolean sameValues(TagEntry other)
    {
        return other.tagSignature == this.tagSignature && other.offset == this.offset && other.size == this.size;
    }

    /**
     * Determines whether the specified object is equal to this instance.
     * @param obj Another object to compare to.
     * @return <c>true</c> if the specified object is equal to this instance; otherwise <c>false</c>.
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (!(obj instanceof TagEntry))
        {
            return false;
        }

        TagEntry other = (TagEntry)obj;
        return this.sameValues(other);
    }

    /**
     * Returns a hash code for this instance.
     */
    public int hashCode()
    {
        // OR-ing the signature over offset XOR size sets many bits and collides often, but equal
        // entries always get equal hashes. Example: offset 0x80 and size 0x20 give 0xA0 before the
        // OR.
        return ((int)(offset ^ size)) | tagSignature;
    }

    public static boolean areEqual(TagEntry left, TagEntry right)
    {
        // left must not be null; a null right gives false.
        return left.equals(right);
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object target)
    {
        // Throws ClassCastException when target is not a TagEntry.
        copyTo((TagEntry) target);
    }

}
