/*
 * Extends the scalar base with a name buffer, a count, a data array and a reference. Flags are
 * limited to zero, and a new name is checked by PdfNameValidator on its string form before it is
 * copied into the fixed buffer.
 */
package com.belvovio.viewer.internal.pd.internal.objects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.enums2.PdfNameValidator;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PdfReferenceTarget;
import com.belvovio.viewer.internal.c.a.pd.internal.guid.Guid2;

/**
 * Record with an identifier, a count, a data buffer and a reference.
 */
public final class NamedDataObject extends PdfScalarBase {

    private final Guid2 nameBuffer = new Guid2();
    private int count;
    private byte[] data;
    private PdfReferenceTarget reference;

    public NamedDataObject(RecordHeader header) {
        super(header);
    }

    @Override
    public short getFlags() {
        return super.getFlags();
    }

    /**
     * Only zero flags are accepted.
     */
    @Override
    public void setFlags(short value) {
        // The check runs before super.setFlags, so a value such as 1 throws
        // ArgumentOutOfRangeException and leaves the stored flags as they were.
        if (value != 0)
            throw new ArgumentOutOfRangeException("value");
        super.setFlags(value);
    }

    public Guid2 getName() {
        // Returns the held buffer, not a copy, so it reflects each later setName.
        return nameBuffer;
    }

    public void setName(Guid2 value) {
        // A rejected name throws before copyTo, leaving the buffer unchanged.
        if (!PdfNameValidator.isValid(value.toString()))
            throw new ArgumentOutOfRangeException("value");
        value.copyTo(nameBuffer);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public PdfReferenceTarget getReference() {
        return reference;
    }

    public void setReference(PdfReferenceTarget reference) {
        this.reference = reference;
    }
}
