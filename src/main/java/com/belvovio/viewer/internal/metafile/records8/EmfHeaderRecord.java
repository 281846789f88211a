/*
 * Holds an EmfHeader together with the header record's bytes, a description buffer and a
 * description string. Built from a DocumentObject, it copies the base fields and starts with a
 * fresh EmfHeader. Built from a metafile, it leaves header null. Built from another
 * EmfHeaderRecord, it shares all four references with that record. Equality, hashing and toString
 * each cover the base fields followed by these four.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.EmfHeader;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.metafile4.EmfMetafile;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class EmfHeaderRecord extends DocumentObject
{
    private EmfHeader header;
    private byte[] headerRecordBuffer;
    private byte[] descriptionBuffer;
    private String description;

    /**
     * An argument whose static type is EmfHeaderRecord selects the copy constructor below instead,
     * because Java picks the most specific overload.
     */
    public EmfHeaderRecord(DocumentObject documentObject)
    {
        super(documentObject);
        setHeader(new EmfHeader());
    }

    public EmfHeaderRecord(EmfHeaderRecord obj)
    {
        // super(obj) copies metafile, type, size and offset; the setters then assign references,
        // so the arrays and the header object are shared with obj, not duplicated.
        super(obj);
        setDescription(obj.getDescription());
        setDescriptionBuffer(obj.getDescriptionBuffer());
        setHeader(obj.getHeader());
        setHeaderRecordBuffer(obj.getHeaderRecordBuffer());
    }

    public EmfHeaderRecord(EmfMetafile metafile)
    {
        // header stays null here; hashCode maps a null header to 0.
        super(metafile);
    }

    public final EmfHeader getHeader()
    {
        return header;
    }

    public final void setHeader(EmfHeader value)
    {
        header = value;
    }

    public final byte[] getHeaderRecordBuffer()
    {
        return headerRecordBuffer;
    }

    public final void setHeaderRecordBuffer(byte[] value)
    {
        headerRecordBuffer = value;
    }

    public final byte[] getDescriptionBuffer()
    {
        return descriptionBuffer;
    }

    public final void setDescriptionBuffer(byte[] value)
    {
        descriptionBuffer = value;
    }

    public final String getDescription()
    {
        return description;
    }

    public final void setDescription(String value)
    {
        description = value;
    }

    @Override
    public String toString()
    {
        // super.toString() supplies the type, size and offset text that precedes the four fields
        // of this level.
        return StringUtil.format("{0}, EmfHeader: {1}, EmfHeaderRecordBuffer: {2}, EmfDescriptionBuffer: {3}, EmfDescription: {4}", super.toString(),
                header, headerRecordBuffer, descriptionBuffer, description);
    }

    protected final boolean fieldsEqual(EmfHeaderRecord obj)
    {
        // Byte arrays go through GeometryHelper.bytesEqual and the string through
        // StringUtil.equals rather than reference comparison.
        return super.fieldsEqual(obj) &&
               ObjectUtils.equalsValue(header, obj.header) &&
               GeometryHelper.bytesEqual(headerRecordBuffer, obj.headerRecordBuffer) &&
               GeometryHelper.bytesEqual(descriptionBuffer, obj.descriptionBuffer) &&
               StringUtil.equals(description, obj.description);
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

        return fieldsEqual((EmfHeaderRecord)obj);
    }

    @Override
    public int hashCode()
    {
        // Each null field adds 0. Any field hashed here must also be compared in fieldsEqual, or
        // two equal records could hash differently.
        return ((((((super.hashCode() * 397) ^ (header != null ? header.hashCode() : 0)) * 397) ^
                  (headerRecordBuffer != null ? SystemArray.wrap(headerRecordBuffer).hashCode() : 0)) * 397) ^
                (descriptionBuffer != null ? SystemArray.wrap(descriptionBuffer).hashCode() : 0)) * 397 ^
               (description != null ? description.hashCode() : 0);
    }
}
