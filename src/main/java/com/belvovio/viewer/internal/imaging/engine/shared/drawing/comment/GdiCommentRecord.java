package com.belvovio.viewer.internal.imaging.engine.shared.drawing.comment;

import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.model.tree.RecordListReader;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.io.IOException;
import java.util.List;

/**
 * Keeps the comment payload and reads its first four bytes as a signature, which is used to detect
 * EMF+ content.
 */
public final class GdiCommentRecord extends Record {
    int dataSize;
    byte[] data;
    private int signature;
    private List<RecordHeader> records;

    /**
     * Reads the comment data and its signature.
     *
     * @param buffer buffer
     * @param offset offset
     * @param size   The size
     * @throws EmfException exception
     * @throws IOException  exception
     */
    @Override
    public void read(byte[] buffer, int offset, int size) throws EmfException, IOException {
        dataSize = DataReader.readInt(buffer, offset);
        offset += 4;
        // The length comes from the file. It must be non-negative and fit in the record after the
        // 4-byte length field before it is used to allocate and copy.
        if (dataSize < 0 || dataSize > size - 4) {
            throw new IOException("Error reading GDI Comment record");
        }

        data = new byte[dataSize];
        System.arraycopy(buffer, offset, data, 0, dataSize);
        // The signature is read little-endian. A payload shorter than 4 bytes gets 0, so
        // isEmfPlusComment returns false for it.
        if (dataSize >= 4) {
            signature = (data[0] & 0xFF) | (data[1] & 0xFF) << 8 | (data[2] & 0xFF) << 16 | (data[3] & 0xFF) << 24;
        } else {
            signature = 0;
        }
    }

    /**
     * Gets the type of the record.
     */
    @Override
    public int getRecordType() {
        return 70;
    }

    /**
     * Renders the record; a comment draws nothing.
     *
     * @param renderContext  context
     * @param emmfile        emmfile
     * @param recordNumber   record Number
     */
    @Override
    protected void renderContent(EmfRenderContext renderContext, Metafile2 emmfile, int recordNumber) throws EmfException {
    }


    /**
     * Gets the size of the data.
     *
     * @return The data size.
     */
    public int getDataSize() {
        return dataSize;
    }

    /**
     * Sets the size of the data.
     *
     * @param value The data size.
     */
    public void setDataSize(int value) {
        // Changes only the stored size; data and signature keep the values that were read.
        this.dataSize = value;
    }

    /**
     * Gets the record's data.
     *
     * @return The data byte array.
     */
    public byte[] getData() {
        return this.data;
    }

    /**
     * Set the record's data.
     *
     * @param value The data byte array.
     */
    public void setData(byte[] value) {
        this.data = value;
    }

    /**
     * Records
     *
     * @return records list
     */
    public List<RecordHeader> getRecords() {
        // Null until parseRecords has been called.
        return records;
    }

    /**
     * Returns if is Emf+ record
     *
     * @return true if the data starts with the EMF+ signature
     */
    public boolean isEmfPlusComment() {
        return this.signature == 0x2B464D45;
    }

    /**
     * Parse EMF+ records
     */
    public void parseRecords() {
        records = RecordListReader.readRecords(this);
    }
}
