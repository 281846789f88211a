package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.text.Encoder;

/**
 * Raw data record.
 */
public class RawDataRecord extends FixedSizeRecord
{
    private byte[] data;

    /**
     * Initializes a new instance of the {@link RawDataRecord} class.
     *
     * @param rt       Type of the record.
     * @param datasize the datasize
     */
    public RawDataRecord(int rt, int datasize)
    {
        // Data is zero-filled to datasize; readData fills exactly this many bytes.
        super(rt, false);
        this.data = new byte[datasize];
    }

    /**
     * Initializes a new instance of the {@link RawDataRecord} class.
     *
     * @param rt   Type of the record.
     * @param data The data.
     */
    public RawDataRecord(int rt, byte[] data)
    {
        super(rt, false);
        // Copies the array, so later changes to the caller's array do not reach this record.
        this.data = new byte[data.length];
        System.arraycopy(data, 0, this.data, 0, data.length);
    }

    /**
     * Initializes a new instance of the {@link RawDataRecord} class.
     *
     * @param rt   Type of the record.
     * @param data Data as string.
     */
    public RawDataRecord(int rt, String data)
    {
        super(rt, false);
        byte[] arr = new Encoder().encode(data);
        // Two zero bytes follow the encoded text as a terminator, so 6 encoded bytes give an
        // 8-byte array.
        this.data = new byte[arr.length + 2];
        System.arraycopy(arr, 0, this.data, 0, arr.length);
        this.data[this.data.length - 1] = 0;
        this.data[this.data.length - 2] = 0;
    }

    /**
     * Writes the record header: type with flags and the data length.
     *
     * @param writer the writer
     */
    @Override
    void write(RecordWriter writer)
    {
        // Header is the low 16 bits of the record type, with 0x4000 when there is a payload and
        // 0x8000 always, followed by a 32-bit data length.
        short instance = (short) this.getRecordType();
        if (this.hasPayload())
        {
            instance |= (short) 0x4000;
        }

        instance |= 0x8000;
        writer.writeInt16(instance);

        writer.writeInt32(this.data.length);
    }

    /**
     * Reads the raw data.
     *
     * @param reader the reader
     */
    void readData(BinaryReader reader)
    {
        reader.readInto(this.data, 0, this.data.length);
    }

    /**
     * Writes the raw data.
     *
     * @param writer the writer
     */
    void writeData(RecordWriter writer)
    {
        writer.writeBytes(this.data);
    }

    /**
     * @return size of record in bytes.
     */
    @Override
    int getSize()
    {
        // Header is 2 bytes of type plus 4 bytes of length, so 10 data bytes give 16.
        return 6 + this.getData().length;
    }

    /**
     * Gets record data.
     *
     * @return Data.
     */
    public byte[] getData()
    {
        // Returns the internal array itself, so changes to it write through.
        return data;
    }

    protected void setData(byte[] value)
    {
        data = value;
    }

    /**
     * Gets length of data.
     *
     * @return Length of data.
     */
    public final int getDataLength()
    {
        return data.length;
    }

    /**
     * Resize the record data
     *
     * @param newSize the new size of the data
     */
    protected final void resizeData(int newSize)
    {
        byte[] old = data;
        // Keeps the leading bytes: shrinking 10 to 4 keeps the first 4, and growing pads with
        // zeros.
        setData(new byte[newSize]);
        // Copy the old data, keeping as much as will fit in the new byte array
        System.arraycopy(old, 0, data, 0, old.length < data.length
                ? old.length
                : data.length);
    }
}
