/*
 * Adds a LongTriple and a byte buffer to an EMF header record. Built from a header record, it
 * copies the header fields and keeps a new default triple and a null buffer. Built from another
 * description record, it also takes that record's triple and buffer, sharing both references.
 * Equality and hashing extend the header record's with these two fields.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LongTriple;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class EmfDescriptionRecord extends EmfHeaderRecord
{
    private LongTriple triple = new LongTriple();
    private byte[] buffer;

    public EmfDescriptionRecord(EmfHeaderRecord obj)
    {
        super(obj);
    }

    public EmfDescriptionRecord(EmfDescriptionRecord obj)
    {
        // With an EmfDescriptionRecord argument, super(obj) resolves to EmfHeaderRecord's copy
        // constructor, so the header, both buffers and the description are carried over first.
        super(obj);
        // Replaces the default triple from the field initializer with obj's own instance, so both
        // records then point to the same LongTriple.
        setTriple(obj.triple);
        setBuffer(obj.getBuffer());
    }

    public final LongTriple getTriple()
    {
        return triple;
    }

    public final void setTriple(LongTriple value)
    {
        triple = value;
    }

    public final byte[] getBuffer()
    {
        return buffer;
    }

    public final void setBuffer(byte[] value)
    {
        buffer = value;
    }

    protected final boolean fieldsEqual(EmfDescriptionRecord obj)
    {
        return super.fieldsEqual(obj) && ObjectUtils.equalsValue(triple, obj.triple) &&
               GeometryHelper.bytesEqual(buffer, obj.buffer);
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

        return fieldsEqual((EmfDescriptionRecord)obj);
    }

    @Override
    public int hashCode()
    {
        // A null triple or buffer adds 0; a field added here must also be compared in fieldsEqual.
        return (super.hashCode() * 397 ^ (triple != null ? triple.hashCode() : 0)) * 397 ^
               (buffer != null ? SystemArray.wrap(buffer).hashCode() : 0);
    }
}
