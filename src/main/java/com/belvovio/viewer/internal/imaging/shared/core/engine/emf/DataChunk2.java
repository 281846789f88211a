/*
 * Holds the payload of a comment record. readData reads a length prefix at the given position,
 * copies that many bytes into its own array and keeps the first four payload bytes as a signature.
 * isEmfPlus compares that signature with a fixed constant. loadRecords hands the chunk to
 * ElementParser to build nested records, which getRecords then returns; before loadRecords runs,
 * getRecords returns null. parseRecord draws nothing.
 */
package com.belvovio.viewer.internal.imaging.shared.core.engine.emf;

import com.belvovio.viewer.internal.c.a.a.c.elements.ElementParser;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;

import java.io.IOException;
import java.util.List;

public final class DataChunk2 extends RecordParser {
    int dataSize;
    byte[] data;
    private List<FormatBase> records;
    private int signature;

    @Override
    public void readData(byte[] data, int position, int dataSize) throws StreamException, IOException {
        this.dataSize = ByteReader.readInt(data, position);
        position += 4;
        // The length must fit in the bytes after the 4-byte prefix, so with dataSize 20 at most 16
        // payload bytes are accepted.
        if (this.dataSize > dataSize - 4) {
            throw new IOException("Error reading GDI Comment record");
        }
        this.data = new byte[this.dataSize];
        System.arraycopy(data, position, this.data, 0, this.dataSize);

        // With fewer than four payload bytes the signature stays 0, so isEmfPlus returns false.
        if (this.dataSize >= 4) {
            // Bytes are assembled little-endian, so payload bytes 01 02 03 04 give 0x04030201.
            signature = (0xFF & this.data[0]) | ((0xFF & this.data[1]) << 8) |
                    ((0xFF & this.data[2]) << 16) | ((0xFF & this.data[3]) << 24);
        }
    }

    public int getType() {
        return 70;
    }

    @Override
    protected void parseRecord(EmfGraphicsRecorder graphics, Metafile2 metafile, int recordSize)
            throws StreamException {
        // comment records draw nothing
    }

    public int getDataSize() {
        return this.dataSize;
    }

    public void setDataSize(int value) {
        this.dataSize = value;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    public List<FormatBase> getRecords() {
        return this.records;
    }

    public boolean isEmfPlus() {
        return signature == 0x2B464D45;
    }

    public void loadRecords() {
        records = ElementParser.parseElements(this);
    }
}
