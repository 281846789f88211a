/*
 * Holds a Latin-1 text value for a TIFF directory entry and moves it to and from a byte stream.
 * The element count is the encoded length plus one terminating zero byte, and that count picks the
 * path. A string of at most 4 bytes goes inline in the entry's value field through
 * writeTagValueOrOffset. A longer string is written by writeAdditionalData, and the entry holds
 * only its offset. readData follows the same split, and writeStringData produces the bytes for
 * both write paths.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding.TextEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;

public final class AsciiTag extends TiffDataType2 {
    private String stringValue;

    public AsciiTag(int tagId) {
        super(tagId);
    }

    public final String getStringValue() {
        return stringValue;
    }

    public final void setStringValue(String value) {
        stringValue = value;
    }

    @Override
    public long getCount() {
        // Starts at 1 for the trailing zero byte, so a null string counts as 1; the mask keeps the
        // sum an unsigned 32-bit value. "abc" gives 4 and fits inline, while "hello" gives 6 and
        // needs an offset.
        long count = 1;
        if (stringValue != null) {
            count  = (count & 0xffffffffL) + (TextEncoder.forName("Latin1").getByteCount(stringValue) & 0xffffffffL) & 0xffffffffL;
        }

        return count;
    }

    @Override
    public int getTagType() {
        return 2;
    }

    @Override
    public long getDataSize() {
        long count = getCount();
        // Only an out-of-line string takes extra space; an inline one reports 0.
        if ((count & 0xffffffffL) > 4L) {
            return count;
        }
        return 0;
    }

    @Override
    public Object getValue() {
        return stringValue;
    }

    @Override
    public void setValue(Object value) {
        // Null is accepted and clears the value.
        if (value != null && !(value instanceof String)) {
            throw new ArgumentException("Only string is supported.");
        }
        stringValue = (String) value;
    }

    @Override
    public long writeAdditionalData(StreamWriter2 dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        long result = 0;
        // An inline string was already written with the entry, so nothing is written here and 0 is
        // returned.
        if ((getCount() & 0xffffffffL) > 4L) {
            result = writeStringData(dataStream);
        }
        return result;
    }

    @Override
    protected void readData(ByteDataReader reader, long startPosition, long dataCount) {
        byte[] bytes = null;
        // When the slot holds an offset and offset plus count runs past the reader's length, bytes
        // stays null and the current value is kept.
        if (dataCount > 4L) {
            long offset = reader.readLong(startPosition);
            if ((offset + dataCount) <= reader.getLength()) {
                bytes = reader.readBytes(offset, dataCount);
            }
        } else {
            bytes = reader.readBytes(startPosition, 4L);
        }
        if (bytes != null) {
            // Drops the terminator. A count of 0 gives -1 and leaves the value unchanged, and an
            // inline count of 3 decodes 2 of the 4 bytes read.
            int count = (int) dataCount - 1;
            if (count >= 0) {
                stringValue = TextEncoder.forName("Latin1").getString(bytes, 0, count);
            }
        }
    }

    @Override
    protected void writeTagValueOrOffset(StreamWriter2 dataStream, long offset) {
        // Uses the same threshold as writeAdditionalData, so exactly one of the two methods writes
        // the string.
        if ((getCount() & 0xffffffffL) > 4L) {
            dataStream.writeLong(offset  & 0xffffffffL);
        } else {
            writeStringData(dataStream);
        }
    }

    @Override
    protected TiffDataType2 createInstance() {
        return new AsciiTag(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffDataType2 dataType) {
        ((AsciiTag) dataType).stringValue = stringValue;
        super.copyInstanceData(dataType);
    }

    /**
     * Writes the Latin-1 bytes of the string followed by at least one zero byte,
     * padded up to 4 bytes.
     *
     * @param dataStream The stream to write to.
     * @return The number of bytes written.
     */
    private long writeStringData(StreamWriter2 dataStream) {
        long result = 0;
        if (stringValue != null) {
            byte[] asciiValue = TextEncoder.forName("Latin1").getBytes(stringValue);
            dataStream.writeBytes(asciiValue);

            // At least one zero byte is written as the terminator, and short strings are filled to
            // 4 bytes: "ab" writes 2+2, "abc" writes 3+1, and "hello" writes 5+1 = 6, matching
            // getCount.
            int paddingSize = MathUtils.max(1, 4 - asciiValue.length);
            dataStream.writeBytes(new byte[paddingSize]);
            result = (long) asciiValue.length + paddingSize;
        } else {
            // A null string still fills the 4-byte slot, with zeros.
            dataStream.writeBytes(new byte[4]);
            result = 4;
        }

        return result;
    }
}
