/*
 * Record of type 4085 whose body holds a version, edit and persist-directory offsets, a document
 * reference, a max-persist value, a last-view number and an optional encrypt reference. The size
 * field ties these together: readBody and setEncryptSessionPersistIdRef set it to 28 or 32,
 * getDataSize reports it, and writeBody appends the encrypt reference only in the 32-byte form.
 * Some bytes are skipped on read and written as fixed values.
 */
package com.belvovio.viewer.internal.core.lib.slides.common.records;

import com.belvovio.viewer.internal.core.lib.slides.PptReadException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.core.lib.slides.common.io.BinaryWriter;

/**
 * User edit atom record.
 */
public class UserEditAtom extends Record {
    /**
     * Starts at 28 for a new record; apart from the header length copied in at the start of
     * readBody, only the encrypt setter changes it.
     */
    private int size = 28;
    private long version = 0x100;
    private long offsetLastEdit;
    private long offsetPersistDirectory;
    private long docPersistRef;
    private long maxPersistWritten;
    private int lastView;
    private long encryptSessionPersistIdRef;

    /**
     * Creates new instance of the class.
     */
    public UserEditAtom() {
        getHeader().setRecordType(4085);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        size = getHeader().getLength();
        version = reader.readUInt32();
        // These four bytes are consumed but not stored; writeBody puts the fixed 0x030019A4 in
        // their place.
        reader.readInt16();
        reader.readByte();
        reader.readByte();
        offsetLastEdit = reader.readUInt32();
        offsetPersistDirectory = reader.readUInt32();
        docPersistRef = reader.readUInt32();
        maxPersistWritten = reader.readUInt32();
        lastView = reader.readInt16();
        // Bodies under 28 bytes stop after the first 26 bytes, and the encrypt reference keeps its
        // current value; size then follows that value, as writeBody expects.
        if (size < 28) {
            setEncryptSessionPersistIdRef(encryptSessionPersistIdRef);
            return;
        }

        // Two more bytes are skipped; writeBody puts 0x31C5 there.
        reader.readUInt16();
        // Resetting to 0 also sets size to 28, so 28- and 30-byte bodies are written back as 28
        // bytes.
        setEncryptSessionPersistIdRef(0);
        switch (getHeader().getLength()) {
            case 28:
                break;
            case 30:
                reader.readUInt16();
                break;
            case 32:
                // A zero reference read here still leaves size at 28.
                setEncryptSessionPersistIdRef(reader.readUInt32());
                break;
            default:
                // Any other length of 28 or more throws PptReadException.
                throw new PptReadException("Wrong size of UserEditAtom.");
        }
    }

    @Override
    public void writeBody(BinaryWriter writer) {
        writer.writeUInt32(version & 0xFFFFFFFFL);
        writer.writeInt32(0x030019A4);
        writer.writeUInt32(offsetLastEdit & 0xFFFFFFFFL);
        writer.writeUInt32(offsetPersistDirectory & 0xFFFFFFFFL);
        writer.writeUInt32(docPersistRef & 0xFFFFFFFFL);
        writer.writeUInt32(maxPersistWritten & 0xFFFFFFFFL);
        writer.writeInt16((short) lastView);
        writer.writeInt16((short) 0x31C5);
        // The 32-byte form adds the 4-byte encrypt reference to the 28 bytes above.
        if (size > 28)
            writer.writeUInt32(encryptSessionPersistIdRef & 0xFFFFFFFFL);
    }

    @Override
    public int getDataSize() {
        return size;
    }

    public final void setVersion(long value) {
        version = value;
    }

    public final long getOffsetLastEdit() {
        return offsetLastEdit;
    }

    public final void setOffsetLastEdit(long value) {
        offsetLastEdit = value;
    }

    /**
     * The getter narrows to int, so values above 0x7FFFFFFF come back negative; the setter masks
     * back to unsigned, so setting -1 stores 4294967295.
     */
    public final int getOffsetPersistDirectory() {
        return (int) offsetPersistDirectory;
    }

    public final void setOffsetPersistDirectory(int value) {
        offsetPersistDirectory = value & 0xFFFFFFFFL;
    }

    public final long getDocPersistRef() {
        return docPersistRef;
    }

    public final void setDocPersistRef(long value) {
        docPersistRef = value;
    }

    public final void setMaxPersistWritten(long value) {
        maxPersistWritten = value;
    }

    /**
     * Last view.
     */
    public final int getLastView() {
        return lastView;
    }

    public final void setLastView(int value) {
        lastView = value;
    }

    public final long getEncryptSessionPersistIdRef() {
        return encryptSessionPersistIdRef;
    }

    /**
     * Sets the reference; a non-zero value grows the record to 32 bytes.
     */
    public final void setEncryptSessionPersistIdRef(long value) {
        // Only the low 32 bits decide the size: 5 gives 32 and 0 gives 28.
        if ((value & 0xFFFFFFFFL) == 0)
            size = 28;
        else
            size = 32;
        encryptSessionPersistIdRef = value;
    }
}
