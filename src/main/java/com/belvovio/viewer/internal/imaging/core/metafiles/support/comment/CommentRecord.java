/*
 * Holds the raw payload of a comment record: readData copies the length-prefixed bytes and derives
 * a 32-bit signature from them, and writeTo emits the same length-plus-bytes layout.
 * hasValidSignature compares that signature with a fixed constant, and loadRecords hands the whole
 * record to EmfPlusParser, so both depend on readData having run. Until loadRecords is called,
 * getRecords returns null. Rendering draws nothing.
 */
package com.belvovio.viewer.internal.imaging.core.metafiles.support.comment;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.lib.imaging.core.graphics.emfplus.EmfPlusParser;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

import java.io.IOException;
import java.util.List;

public final class CommentRecord extends Record {
    private int signature;
    private List<RecordBase> records;
    
    // variables
    int length;
    byte[] data;

    @Override
    public void readData(byte[] buffer, int recDataOffset, int recDataSize)
            throws GraphicsException, IOException {

        int offset = recDataOffset;

        this.length = ByteUtils.readInt(buffer, offset);
        offset += 4;

        // The length must fit in what remains after its own 4 bytes; e.g. with recDataSize 12 a
        // length of 8 is accepted and 9 throws.
        if (length < 0 || length > recDataSize - 4) {
            // report damaged record
            throw new IOException("Error reading GDI Comment record");
        }

        this.data = new byte[this.length];

        System.arraycopy(buffer, offset, this.data, 0, this.length);

        // little-endian signature from the first four bytes of the comment data
        if (this.length >= 4) {
            signature = Byte.toUnsignedInt(this.data[0]) | Byte.toUnsignedInt(this.data[1]) << 8 | Byte.toUnsignedInt(this.data[2]) << 16 | Byte.toUnsignedInt(this.data[3]) << 24;
        } else {
            // Payloads shorter than four bytes get signature 0, which hasValidSignature rejects.
            signature = 0;
        }
    }

    @Override
    public int getType() {
        return 70;
    }

    @Override
    public int getDataSize() {
        // Sized from the array, not the length field, so setData alone changes what getDataSize
        // and writeTo report; neither setter updates the signature.
        return data.length + 4;
    }

    @Override
    public int writeTo(byte[] buffer, int recDataOffset) {
        int offset = recDataOffset;
        ByteUtils.writeInt(buffer, offset, data.length);
        offset += 4;
        System.arraycopy(data, 0, buffer, offset, data.length);
        offset += data.length;
        return offset;
    }

    @Override
    protected void renderCore(MetafileContext context, Metafile2 metafile, int startRecordIndex) throws GraphicsException {
    }

    public int getLength() {
        return length;
    }

    public void setLength(int value) {
        length = value;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        data = value;
    }

    /**
     * Gets the EMF-plus records.
     *
     * @return The records.
     */
    public List<RecordBase> getRecords() {
        return records;
    }

    /**
     * Determines whether this Comment instance has a valid EMF-plus signature value
     *
     * @return <c>true</c> if this instance has valid signature; otherwise, <c>false</c>.
     */
    public boolean hasValidSignature() {
        return signature == 726027589;
    }

    /**
     * Loads the EMF Plus records.
     */
    public void loadRecords() {
        // Replaces any earlier list on each call.
        records = EmfPlusParser.parseRecords(this);
    }
}
