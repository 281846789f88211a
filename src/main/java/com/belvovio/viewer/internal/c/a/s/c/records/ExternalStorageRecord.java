package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.shapes3.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.render.CompressionStreams;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.zlib.InflateException;

/**
 * External storage.
 */
public class ExternalStorageRecord extends Record implements FlyThroughFill {
    private long persistId;
    private byte[] storageData;
    private long uncompressedSize;

    /**
     * Initializes a new instance of the {@link ExternalStorageRecord} class.
     */
    public ExternalStorageRecord() {
        this.getHeader().setRecordType(4113);
        // Instance 1 marks the data as compressed, so new records start compressed.
        this.getHeader().setRecordInstance((short) 1);
    }

    /**
     * Gets a value indicating whether the managed storage data is compressed.
     *
     * @return <c>true</c> if the storage data is compressed; otherwise, <c>false</c>.
     */
    public final boolean isCompressed() {
        return this.getHeader().getRecordInstance() == 1;
    }

    /**
     * Gets the managed storage data as decompressed bytes.
     * Falls back to the stored bytes if they can't be decompressed.
     */
    public final byte[] getDecompressedData() {
        try {
            // The int cast wraps sizes above Integer.MAX_VALUE to negative values.
            return CompressionStreams.decodeBytesRange(this.storageData, (int) this.uncompressedSize, 1);
        } catch (InflateException e) {
            // Data that fails to inflate is decoded again in mode 0 with the same size.
            CommonUtil.ignoreException(e); // got the data uncompressed
            return CompressionStreams.decodeBytesRange(this.storageData, (int) this.uncompressedSize, 0);
        }
    }

    /**
     * Sets the storage data, keeping it compressed.
     */
    public final void setStorageData(byte[] value) {
        // A null value leaves both fields cleared.
        this.storageData = null;
        this.uncompressedSize = 0;

        if (value != null) {
            this.storageData = CompressionStreams.decodeBytes(value, 1);
            // The recorded size is the length before encoding, so 1000 input bytes record 1000.
            this.uncompressedSize = value.length & 0xFFFFFFFFL;
        }

        // Updated last because getDataSize reads the fields set above.
        this.getHeader().setRecordLength(this.getDataSize());
    }

    /**
     * Gets the unique identifier of the managed file data.
     *
     * @return The unique identifier of the managed file data.
     */
    @Override
    public final long getPersistId() {
        return this.persistId;
    }

    /**
     * Sets the unique identifier of the managed file data.
     *
     * @param value The unique identifier of the managed file data.
     */
    @Override
    public final void setPersistId(long value) {
        this.persistId = value;
    }

    /**
     * Reads the body of the record: serialization data.
     */
    @Override
    protected void readBody(BinaryReader reader) {
        if (this.isCompressed()) {
            // A compressed body is a 4-byte uncompressed size followed by recordLength - 4 stored
            // bytes.
            this.uncompressedSize = reader.readUInt32();
            this.storageData = reader.readBytes(this.getHeader().getRecordLength() - 4);
        } else {
            // An uncompressed body goes through setStorageData, which also rewrites the header
            // length.
            this.setStorageData(reader.readBytes(this.getHeader().getRecordLength()));
        }
    }

    /**
     * Writes the body of the record: data serialization.
     */
    @Override
    public void writeBody(RecordWriter writer) {
        // A record that was never given data cannot be serialized.
        if (this.storageData == null) {
            throw new ViewerException("Serialization of external storage with empty data. "
                    + "View [ms-ppt] 2.10.34 ExOleObjStg, 2.10.37 ExControlStg, 2.10.40 VbaProjectStg.");
        }

        if (this.isCompressed()) {
            writer.writeUInt32(this.uncompressedSize);
            writer.writeBytes(this.storageData);
        } else {
            writer.writeBytes(this.getDecompressedData());
        }
    }

    /**
     * Computes and gets the size of the body in bytes.
     *
     * @return The size of the body in bytes
     */
    @Override
    public int getDataSize() {
        if (this.isCompressed()) {
            // A compressed size is the prefix plus the stored bytes, so 100 stored bytes give 104.
            return 4 + (int) (this.storageData != null ? this.storageData.length & 0xFFFFFFFFL : 0);
        }

        // Decodes the data again on every call.
        return this.getDecompressedData().length;
    }
}
