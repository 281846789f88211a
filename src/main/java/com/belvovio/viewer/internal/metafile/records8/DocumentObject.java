/*
 * Holds the base data for metafile records: the owning metafile plus a record type, size and
 * offset. Constructors take nothing, a metafile, or another DocumentObject whose four fields are
 * then copied. Equality and hashing use type, size and offset but never the metafile. toString
 * names the type through the EmfRecordType enum.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.colormanagement.EmfRecordType;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.metafile4.EmfMetafile;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class DocumentObject extends DeepCopyable
{
    private EmfMetafile metafile;
    private long type;
    private int size;
    private long offset;

    public DocumentObject()
    {
    }

    /**
     * The metafile reference is shared, not duplicated; type, size and offset are copied through
     * their setters.
     */
    public DocumentObject(DocumentObject obj)
    {
        metafile = obj.metafile;
        setSize(obj.getSize());
        setType(obj.getType());
        setOffset(obj.offset);
    }

    public DocumentObject(EmfMetafile metafile)
    {
        this.metafile = metafile;
    }

    public final EmfMetafile getMetafile()
    {
        return metafile;
    }

    public final long getType()
    {
        return type;
    }

    public final void setType(long value)
    {
        type = value;
    }

    public final int getSize()
    {
        return size;
    }

    public final void setSize(int value)
    {
        size = value;
    }

    public final long getOffset()
    {
        return offset;
    }

    public final void setOffset(long value)
    {
        offset = value;
    }

    @Override
    public String toString()
    {
        return StringUtil.format("Type: {0}, Size: {1}, Offset: {2}",
                EnumConverter.getName(EmfRecordType.class, type), size, offset);
    }

    /**
     * Subclasses declare their own fieldsEqual with a narrower parameter type, so these are
     * overloads rather than overrides, and each calls super.fieldsEqual to check the level above;
     * the metafile takes no part.
     */
    protected final boolean fieldsEqual(DocumentObject obj)
    {
        return type == obj.type && size == obj.size && offset == obj.offset;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }

        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
        {
            return false;
        }

        return fieldsEqual((DocumentObject)obj);
    }

    @Override
    public int hashCode()
    {
        // Leaving offset out is allowed because equals still checks it. Example: type 1 and size 8
        // give 397 ^ 8 = 389.
        return ((int) type) * 397 ^ size;
    }
}
