package com.belvovio.viewer.internal.lib.graphics.imaging.internal.comments;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.io.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.emfplus.EmfPlusUtil;

import java.io.IOException;
import java.util.List;

/**
 * Specifies a buffer of EMF comments.
 */
public final class EmfGdiCommentRecord extends Record {
    public static final int NONE = 0x00000000;
    public static final int SIGNATURE = 0x2B464D45;
    public static final int SIGNATURE_ALT = 0x43494447;

    int dataSize; // DWORD DataSize;

    private int signature;
    private List<BaseRecord> records;

    /**
     * Reads record data from the specified metafile
     *
     * @param buffer Metafile buffer
     * @param offset Offset, specifies the span where the data belongs
     * @param count Count, specifies the span where the data belongs
     **/
    @Override
    public void read(byte[] buffer, int offset, int count) throws FormatException2, IOException {
        int cP = offset;
        // DWORD DataSize;
        this.dataSize = BinaryIo.readInt(buffer, cP);
        cP += 4;
        // The comment data must fit into the record
        if (this.dataSize < 0 || this.dataSize > count - 4)
            throw new IOException("Error reading GDI Comment record");

        this.data = new byte[this.dataSize];
        System.arraycopy(buffer, cP, this.data, 0, this.dataSize);
        // first four bytes of the data, little-endian
        if (this.dataSize >= 4)
            this.signature = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8) | ((data[2] & 0xFF) << 16) | ((data[3] & 0xFF) << 24);
        else
            this.signature = NONE;
    }

    /**
     * Retrieve type of record, must be implemented in derived classes.
     *
     * @return 70
     **/
    @Override
    public int getType() {
        return 0x46;
    }

    /**
     * Retrieve size of body data.
     *
     * @return Size of body
     **/
    @Override
    public int getBodySize() {
        return
                4 + // DWORD DataSize;
                        this.data.length; // (variable) Data;
    }

    /**
     * Writes record data to the specified metafile
     *
     * @param buffer Buffer for record data
     * @param offset Offset, specifies the span where the data will be written
     **/
    @Override
    public int write(byte[] buffer, int offset) {
        int cP = offset;

        BinaryIo.writeInt(buffer, cP, this.data.length);
        cP += 4;

        System.arraycopy(this.data, 0, buffer, cP, this.data.length);
        cP += this.data.length;

        return cP;
    }


    /**
     * Processes the record.
     *
     * @param renderer The graphic device interface.
     * @apiNote Function invoked to perform action encapsulated in the record.
     */
    @Override
    protected void processRecord(GraphicsRenderer renderer, Metafile2 metafile, int index)
            throws FormatException2 {
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    // Calculated props
    byte[] data;

    /**
     * Arbitrary comment data.
     *
     * @return comment data
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public List<BaseRecord> getRecords() {
        return records;
    }

    public void setRecords(List<BaseRecord> records) {
        this.records = records;
    }

    public boolean hasEmfPlusSignature() {
        return signature == SIGNATURE;
    }


    /**
     * Parses the EMF+ records contained in the comment data.
     */
    public void parseEmfPlusRecords() {
        this.records = EmfPlusUtil.parseRecords(this);
    }
}
