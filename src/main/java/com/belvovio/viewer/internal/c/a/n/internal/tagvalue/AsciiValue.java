/*
 * Holds a TIFF ASCII tag value (data type 2) as a String and converts it to and from Latin1 bytes
 * followed by at least one zero byte. getCount, getSize, computeSize and writeValue share one
 * rule: a count of at most 4 bytes is kept inline in the entry, and a longer one is stored outside
 * it. For long strings computeSize writes the bytes and writeValue only skips dataSize bytes.
 * Short strings are written by writeValue itself. Both paths go through writeData.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tagvalue;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.layout4.internal.stream.StreamWriter2;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

/**
 * String value that stores the text as Latin1.
 */
public final class AsciiValue extends TiffTag {

    /**
     * Null means no value; getCount then reports 1 and writeData emits four zero bytes.
     */
    private String text;

    /**
     * Creates a new empty instance of {@link AsciiValue} class with specified tag code.
     *
     * @param ifdOffset Code of the tag.
     */
    public AsciiValue(int ifdOffset) {
        super(ifdOffset);
    }

    /**
     * Gets text value from tag.
     */
    public String getText() {
        return this.text;
    }

    @Override
    public long getCount() {
        // Tag contains null-terminated string
        long count = 1;

        if (this.text != null) {
            // Adds the Latin1 byte count to the 1 reserved for the terminator, so "abc" gives 4
            // and "hello" gives 6.
            count = TypeCast.castLong(TypeCast.castLong(count, 10)
                    + TypeCast.castLong(TypeCast.castLong(Encodings.getEncoding("Latin1").getByteCount(this.text), 9), 10), 10);
        }

        return count;
    }

    @Override
    public int getDataType() {
        // TIFF ASCII type
        return 2;
    }

    @Override
    public long getSize() {
        long size = this.getCount();

        // Zero marks an inline value: "abc" (count 4) gives 0, while "abcd" (count 5) gives 5.
        if (TypeCast.castLong(size, 10) <= 4) {
            size = 0;
        }
        return size;
    }

    @Override
    public Object getValue() {
        return this.text;
    }

    @Override
    public void setValue(Object value) {
        // Null is accepted and clears the text; any non-String argument is rejected.
        if (value != null && !TypeCast.isInstance(value, String.class)) {
            throw new ArgumentException("Only string is supported.");
        }

        this.text = TypeCast.cast(value, String.class);
    }

    @Override
    protected void readValue(StreamWriter2 dataStream, long size) {
        byte[] data;

        // Values over 4 bytes are read as size bytes from the current position; shorter ones
        // always consume the full 4-byte field.
        if (TypeCast.castLong(size, 10) > 4) {
            dataStream.seek(TypeCast.unboxLong(Long.valueOf(dataStream.position()), 10), 0);
            data = dataStream.readBytes(size);
        } else {
            data = new byte[4];
            dataStream.readFully(data);
        }

        if (data != null) {
            // length without the terminating null
            int charsCount = TypeCast.castInt(size, 10) - 1;

            // Drops the terminator; a size of 0 gives -1 and leaves the existing text unchanged,
            // as does a null read result.
            if (charsCount >= 0) {
                this.text = Encodings.getEncoding("Latin1").getString(data, 0, charsCount);
            }
        }
    }

    /**
     * Calculate the size of data written for the tag
     */
    @Override
    public long computeSize(StreamWriter2 dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long length = 0;
        // Only out-of-line values are written here, and the result is the byte count writeData
        // reports; inline strings return 0.
        if (TypeCast.castLong(getCount(), 10) > 4) {
            length = writeData(dataStream);
        }
        return length;
    }

    @Override
    protected void writeValue(StreamWriter2 dataStream, long dataSize) {
        // Uses the same threshold as computeSize, so bytes already written there are not written
        // again here.
        if (TypeCast.castLong(this.getCount(), 10) > 4) {
            dataStream.skip(dataSize);
            return;
        }
        this.writeData(dataStream);
    }

    @Override
    protected TiffTag createEmpty() {
        return new AsciiValue(getTagCode());
    }

    /**
     * Sharing the reference is enough because String is immutable.
     */
    @Override
    protected void copyInto(TiffTag tag) {
        ((AsciiValue) tag).text = this.text;
        super.copyInto(tag);
    }

    private long writeData(StreamWriter2 dataStream) {
        long length = 0;

        if (this.text != null) {
            // always Latin1
            byte[] data = Encodings.getEncoding("Latin1").getBytes(this.text);
            dataStream.writeBytes(data);
            // At least one zero terminates the text, and short text is padded to 4 bytes: "ab"
            // writes 2 + 2, "abcd" writes 4 + 1 = 5, matching getCount.
            int pad = MathUtils.maxInt(1, 4 - data.length);
            byte[] zeroes = new byte[pad];
            dataStream.writeBytes(zeroes);
            length = TypeCast.castLong(TypeCast.castLong(TypeCast.castLong(data.length, 9), 10)
                    + TypeCast.castLong(TypeCast.castLong(pad, 9), 10), 10);
        } else {
            byte[] zeroes = new byte[4];
            dataStream.writeBytes(zeroes);
            length = 4;
        }
        return length;
    }
}
