/*
 * Carries a handle, a FileHeader, an offset and length pair and a raw byte array as one record
 * under a parent DocumentObject, and gives it value equality over all five fields. It cannot be
 * run against a GraphicsState: execute throws instead of drawing. toString is inherited from
 * BaseRecord unchanged, so these fields do not appear in its text.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.core.imaging.shared.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.core.imaging.shared.metafile.graphics.GraphicsState;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.c.a.s.c.records4.FileHeader;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class CaretAnnotation extends BaseRecord
{
    private long handle;
    private FileHeader header;
    private long offset;
    private long length;
    /**
     * The setter stores the caller's array and the getter hands back that same array, so changing
     * it from outside changes this record's equality and hash.
     */
    private byte[] data;

    /// <summary>
    /// Initializes new CaretAnnotation object with specified parent.
    /// </summary>
    public CaretAnnotation(DocumentObject parent)
    {
        super(parent);
    }

    public final long getHandle()
    {
        return this.handle;
    }

    public final void setHandle(long value)
    {
        this.handle = value;
    }

    public final FileHeader getHeader()
    {
        return this.header;
    }

    public final void setHeader(FileHeader value)
    {
        this.header = value;
    }

    public final long getOffset()
    {
        return this.offset;
    }

    public final void setOffset(long value)
    {
        this.offset = value;
    }

    public final long getLength()
    {
        return this.length;
    }

    public final void setLength(long value)
    {
        this.length = value;
    }

    public final byte[] getData()
    {
        return this.data;
    }

    public final void setData(byte[] value)
    {
        this.data = value;
    }

    /// <summary>
    /// Returns a value indicating whether current instance and specified instance have the same field values.
    /// </summary>
    protected final boolean equalsFields(CaretAnnotation other)
    {
        // Checks run left to right and stop at the first mismatch. The byte array goes through
        // GeometryHelper.arraysEqual instead of a reference check.
        return super.equalsBase(other)
                && this.handle == other.handle
                && ObjectUtils.equalsValue(this.header, other.header)
                && this.offset == other.offset
                && this.length == other.length
                && GeometryHelper.arraysEqual(this.data, other.data);
    }

    /// <summary>
    /// Determines whether the specified Object is equal to the current Object.
    /// </summary>
    @Override
    public boolean equals(Object o)
    {
        if (ObjectUtils.referenceEquals(null, o)) return false;
        if (ObjectUtils.referenceEquals(this, o)) return true;
        if (ObjectUtils.getTypeHandle(o) != ObjectUtils.getTypeHandle(this)) return false;
        return equalsFields((CaretAnnotation) o);
    }

    /// <summary>
    /// Serves as a hash function for a particular type.
    /// </summary>
    @Override
    public int hashCode()
    {
        // Folds the five fields in declaration order, each step multiplying by 397 and then
        // xoring. A null header or null data adds 0, and offset, length and handle add only their
        // low 32 bits. The data hash comes from SystemArray.wrap rather than from the array
        // itself, because a Java array's own hashCode depends on its identity and not on its
        // contents.
        return ((((super.hashCode() * 397 ^ (int) this.handle) * 397 ^ (this.header != null
                ? this.header.hashCode()
                : 0)) * 397 ^ (int) this.offset) * 397 ^ (int) this.length) * 397 ^ (this.data != null
                ? SystemArray.wrap(this.data).hashCode()
                : 0);
    }

    /**
     * Not supported for this record; always throws.
     */
    public final Object execute(GraphicsState graphicsState)
    {
        // Throws on every call whatever state is passed, so no result is ever returned.
        throw new NotSupportedException2();
    }
}
