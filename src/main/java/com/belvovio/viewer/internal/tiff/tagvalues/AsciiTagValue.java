/*
 * Holds a TIFF ASCII tag value as a Java string and converts it to and from Latin1 bytes plus one
 * terminating zero byte. getCount drives every size decision. When the encoded text and its
 * terminator exceed 4 bytes, writeBody emits only the start offset it is given and writeData later
 * emits the bytes themselves. Otherwise writeBody writes the bytes inline, padded to 4, and
 * writeData writes nothing. readValue decodes along the same 4-byte split.
 */
package com.belvovio.viewer.internal.tiff.tagvalues;

import com.belvovio.viewer.internal.lib.shared.imaging.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.lib.shared.imaging.core.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.tiff.io.DataReader;
import com.belvovio.viewer.internal.tiff.io.DataWriter;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.lib.shared.imaging.core.text.encoding.base.Encoding;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;

public final class AsciiTagValue extends TiffTagValue {
    private String text;

    public AsciiTagValue(int tag) {
        super(tag);
    }

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        this.text = value;
    }

    @Override
    public long getCount() {
        // Starts at 1 to count the terminating zero byte, so a null text still reports one byte;
        // "HELLO" gives 5 + 1 = 6.
        long res = 1;
        if (text != null) {
            res += Encoding.getEncoding("Latin1").getByteCount(text);
        }
        return res;
    }

    @Override
    public int getType() {
        // TIFF field type code for ASCII.
        return 2;
    }

    @Override
    public long getRawValue() {
        long count = getCount();

        // Zero for values that fit inline: "AB" has count 3 and yields 0, while "HELLO" yields 6.
        return (count <= 4) ? 0 : count;
    }

    @Override
    public Object getValue() {
        return text;
    }

    @Override
    public void setValue(Object value) {
        // Any non-null value that is not a String is rejected with ArgumentException before the
        // field is touched.
        if ((value != null) && !CharFactory.isInstance(value, String.class)) {
            throw new ArgumentException("Only string is supported.");
        }

        text = CharFactory.cast(value, String.class);
    }

    @Override
    public long writeData(DataWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        long len = 0L;

        // Inline values are written by writeBody, so only longer ones are emitted here; otherwise
        // the returned length is 0.
        if (getCount() > 4) {
            len = writeData4(dataStream);
        }

        return len;
    }

    @Override
    protected void readValue(DataReader reader, long offset, long count) {
        byte[] bytes = null;

        if (count > 4) {
            // For out-of-line values the entry holds the data's start position. The read is
            // skipped when it would run past the end of the source, which leaves text unchanged.
            long startPos = reader.readLong(offset);
            if ((startPos + count) <= reader.getLength()) {
                bytes = reader.readBytes(startPos, count);
            }
        } else {
            // Inline values always occupy the full 4-byte slot, and only count - 1 of those bytes
            // are decoded below.
            bytes = reader.readBytes(offset, 4);
        }

        if (bytes != null) {
            // the count includes the terminating zero byte
            int len = (int) count - 1;
            // A zero count gives -1 here and leaves text as it was.
            if (len >= 0) {
                text = Encoding.getEncoding("Latin1").getString(bytes, 0, len);
            }
        }
    }

    @Override
    protected void writeBody(DataWriter dataStream, long startOffset) {
        if (getCount() > 4) {
            // Only the pointer goes into the entry; the bytes must follow through writeData at
            // that offset.
            dataStream.writeLong(startOffset);
        } else {
            writeData4(dataStream);
        }
    }

    @Override
    protected TiffTagValue createCopy() {
        return new AsciiTagValue(getTag());
    }

    @Override
    protected void copyTo(TiffTagValue target) {
        ((AsciiTagValue) target).text = text;
        super.copyTo(target);
    }

    private long writeData4(DataWriter dataStream) {
        long len;

        if (text != null) {
            byte[] bytes = Encoding.getEncoding("Latin1").getBytes(text);
            dataStream.writeArray(bytes);

            // at least one terminating zero byte, padded up to 4 bytes
            int add = DoubleMath.max(1, 4 - bytes.length);
            // "AB" encodes to 2 bytes and gets 2 pad bytes to make 4; "HELLO" gets 1 terminator
            // for a total of 6, matching getCount.
            dataStream.writeArray(new byte[add]);
            len = bytes.length + add;
        } else {
            // A null text is written as four zero bytes, which is an empty string with its
            // terminator.
            dataStream.writeArray(new byte[4]);
            len = 4L;
        }

        return len;
    }
}
