/*
 * Holds a string-valued TIFF entry of type 2 and converts between the in-memory text and Latin1
 * bytes. Its count is the byte length plus one terminator, and a count above four switches both
 * reading and writing from inline bytes to an offset. readValues decodes either the four inline
 * bytes or the bytes at the offset it reads. writeValues writes the offset or the padded inline
 * string, while readValue writes the out-of-line string body and reports how many bytes it used.
 * All text output goes through writeString, which adds the zero padding.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tagvalues;

import com.belvovio.viewer.internal.core.libs.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.libs.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffDataEntry;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

public final class AsciiTagValue extends TiffDataEntry {

    /**
     * Gets or sets ASCII string.
     */
    private String text;

    public String getText() {
        return this.text;
    }

    public void setText(String value) {
        this.text = value;
    }

    public AsciiTagValue(int tagCode) {
        super(tagCode);
    }

    /**
     * Latin1 byte length plus one for the terminator: "abc" gives 4 and null text gives 1, so the
     * count is never below 1.
     */
    @Override
    public long getCount() {
        long count = 1;
        if (this.text != null) {
            count = TypeHelper.convert(TypeHelper.convert(count, 10)
                    + TypeHelper.convert(TypeHelper.convert(Encoding2.getEncoding("Latin1").getByteCount(this.text), 9), 10), 10);
        }
        return count;
    }

    @Override
    public int getType() {
        return 2;
    }

    /**
     * Counts of 4 or less, meaning strings of up to three bytes, return 0 to mark inline storage.
     * Longer strings report the count itself.
     */
    @Override
    public long getRawValue() {
        long raw = this.getCount();
        return (TypeHelper.convert(raw, 10) <= 4) ? 0 : raw;
    }

    @Override
    public Object getValue() {
        return this.text;
    }

    /**
     * Accepts only null or a String. Anything else throws ArgumentException and leaves text
     * unchanged.
     */
    @Override
    public void setValue(Object value) {
        if (value != null && !TypeHelper.isInstance(value, String.class)) {
            throw new ArgumentException("Only string is supported.");
        }
        this.text = TypeHelper.cast(value, String.class);
    }

    @Override
    protected void readValues(BinaryStreamBase dataStream, long count) {
        byte[] bytes;

        // Above four bytes the entry holds an offset: the value read is masked to its low 32 bits,
        // the stream seeks there, and count bytes are read. Otherwise the four inline bytes are
        // read, whatever the count.
        if (TypeHelper.convert(count, 10) > 4) {
            dataStream.seek(dataStream.readInt64() & 0xffffffffL, 0);
            bytes = dataStream.readBytes(count);
        } else {
            bytes = new byte[4];
            dataStream.readInto(bytes);
        }

        if (bytes != null) {
            // The count includes the trailing zero terminator
            int length = TypeHelper.convertToInt(count, 10) - 1;
            // A count of 0 gives a length of -1, so text keeps its previous value.
            if (length >= 0) {
                this.text = Encoding2.getEncoding("Latin1").getString(bytes, 0, length);
            }
        }
    }

    /**
     * Writes the string body only when it does not fit inline (count above 4) and returns the
     * bytes written. Otherwise it writes nothing and returns 0. A null stream throws
     * ArgumentNullException before anything is written.
     */
    @Override
    public long readValue(BinaryStreamBase dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        long written = 0;
        if (TypeHelper.convert(getCount(), 10) > 4) {
            written = writeString(dataStream);
        }
        return written;
    }

    /**
     * Long strings leave only the offset in the entry. Short ones are written in place by
     * writeString, which pads them to four bytes.
     */
    @Override
    protected void writeValues(BinaryStreamBase dataStream, long offset) {
        if (TypeHelper.convert(getCount(), 10) > 4) {
            dataStream.writeInt64(offset);
        } else {
            writeString(dataStream);
        }
    }

    @Override
    protected TiffDataEntry createCopy() {
        return new AsciiTagValue(this.getTagCode());
    }

    /**
     * Copies the text reference, then lets the base class copy its own attributes. The cast
     * assumes the destination came from createCopy.
     */
    @Override
    protected void copyAttributesTo(TiffDataEntry destination) {
        ((AsciiTagValue) destination).text = this.text;
        super.copyAttributesTo(destination);
    }

    /**
     * Writes the Latin1 bytes plus at least one zero byte, padding short strings to four. For
     * example, "ab" gets 2 padding bytes for 4 in total, "abc" gets 1, and "abcdef" gets 1 for 7
     * in total. Null text writes four zero bytes. Returns the total written.
     */
    private long writeString(BinaryStreamBase dataStream) {
        long written = 0;
        if (this.text != null) {
            byte[] bytes = Encoding2.getEncoding("Latin1").getBytes(this.text);
            dataStream.writeBytes(bytes);

            // Calculate how far this string is padded
            int pad = MathHelper.Max(1, 4 - bytes.length);

            // Add padding
            dataStream.writeBytes(new byte[pad]);
            written = TypeHelper.convert(TypeHelper.convert(TypeHelper.convert(bytes.length, 9), 10)
                    + TypeHelper.convert(TypeHelper.convert(pad, 9), 10), 10);
        } else {
            dataStream.writeBytes(new byte[4]);
            written = 4;
        }

        return written;
    }
}
