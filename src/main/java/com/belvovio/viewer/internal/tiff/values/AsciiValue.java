package com.belvovio.viewer.internal.tiff.values;

import com.belvovio.viewer.internal.core.imaging.lib.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.imaging.lib.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.bytes2.ArrayDataWriter;
import com.belvovio.viewer.internal.bytes2.ByteReader;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.core.imaging.lib.formats.tiff.TiffDataType;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

/**
 * The {@code TiffDataType} specific implementation that stores an ASCII string.
 */
public final class AsciiValue extends TiffDataType {

    private String text;

    /**
     * Initializes a new instance of the {@code AsciiValue} class with the specified tiff {@code tag}.
     *
     * @param tag The tag of TIFF data element.
     */
    public AsciiValue(int tag) {
        super(tag);
    }

    /**
     * Gets ASCII string.
     *
     * @return ASCII string.
     */
    public String getText() {
        return this.text;
    }

    /**
     * Sets ASCII string.
     *
     * @param value ASCII string.
     */
    public void setText(String value) {
        this.text = value;
    }

    /**
     * Gets the size of the value to be written.
     * In case of strings returns length of string (includes terminating zero char).
     *
     * @return The integral count of the value to be written.
     */
    @Override
    public long getCount() {
        long count = 1;
        if (this.text != null) {
            // Latin-1 byte count plus one for the terminating zero; null text counts as 1, and
            // "ABC" counts as 4.
            count += Encoding3.getEncoding("Latin1").getByteCount(this.text);
        }
        return count;
    }

    /**
     * Gets the type of TIFF data element.
     *
     * @return The type of TIFF data element.
     */
    @Override
    public int getType() {
        // TIFF field type 2, ASCII.
        return 2;
    }

    /**
     * Gets the size of the additional data which cannot be fitted into standard tag's value field.
     *
     * @return The size of the additional data.
     */
    @Override
    public long getDataSize() {
        long count = getCount();
        // Up to 4 bytes, terminator included, fit the value field; for example "ABC" gives 0 and
        // "ABCD" gives 5.
        if (count <= 4L) {
            count = 0;
        }
        return count;
    }

    @Override
    public Object getValue() {
        return this.text;
    }

    @Override
    public void setValue(Object value) {
        if (value != null && !TypeUtil.isInstance(value, String.class)) {
            throw new ArgumentException2("Only string is supported.");
        }
        this.text = TypeUtil.cast(value, String.class);
    }

    @Override
    public long calcLength(ArrayDataWriter dataWriter) {
        if (dataWriter == null) {
            throw new ArgumentNullException3("dataStream");
        }

        long result = 0;
        // Only strings that do not fit inline write out-of-line data; the result is the number of
        // bytes writeText wrote.
        if (getCount() > 4L) {
            result = writeText(dataWriter);
        }
        return result;
    }

    /**
     * Reads the TIFF tag value.
     *
     * @param byteReader The reader of the TIFF data.
     * @param tagOffset The TIFF tag offset.
     * @param count The number of values.
     */
    @Override
    protected void readValue(ByteReader byteReader, long tagOffset, long count) {
        byte[] buffer = null;
        // Longer strings are reached through an offset; shorter ones are read as the whole 4-byte
        // value field.
        if (count > 4L) {
            long offset = byteReader.readLong(tagOffset);
            if ((offset + count) <= byteReader.getLength()) {
                buffer = byteReader.readBytes(offset, count);
            }
        } else {
            buffer = byteReader.readBytes(tagOffset, 4L);
        }

        if (buffer != null) {
            // Drops the terminating zero from the decoded text; a count of 0 gives -1 and leaves
            // the text unchanged.
            int length = ((int) count) - 1;
            if (length >= 0) {
                this.text = Encoding3.getEncoding("Latin1").getString(buffer, 0, length);
            }
        }
    }

    @Override
    protected void writeValue(ArrayDataWriter dataWriter, long valueOffset) {
        // Uses the same 4-byte threshold as getDataSize, so the choice between an offset and
        // inline text stays consistent.
        if (getCount() > 4L) {
            dataWriter.writeLong(valueOffset);
        } else {
            writeText(dataWriter);
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new AsciiValue(getUnsignedTag());
    }

    @Override
    protected void copyTagTo(TiffDataType clone) {
        ((AsciiValue) clone).text = this.text;
        super.copyTagTo(clone);
    }

    private long writeText(ArrayDataWriter dataWriter) {
        long result;
        if (this.text != null) {
            byte[] buffer = Encoding3.getEncoding("Latin1").getBytes(text);
            dataWriter.writeByteArray(buffer);
            // At least one zero is written as the terminator, and inline text is padded to 4
            // bytes; for example "AB" gets 2 zeros (4 total) and "HELLO" gets 1 (6 total).
            int shortage = MathUtils.maxInt(1, 4 - buffer.length);
            dataWriter.writeByteArray(new byte[shortage]);
            result = buffer.length + shortage;
        } else {
            // Null text is written as 4 zero bytes, which reads back as an empty string.
            dataWriter.writeByteArray(new byte[4]);
            result = 4L;
        }

        return result;
    }
}
