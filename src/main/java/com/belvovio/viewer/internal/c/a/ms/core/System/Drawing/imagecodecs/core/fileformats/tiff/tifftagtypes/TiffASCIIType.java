/*
 * Holds a TIFF ASCII tag value as a Java string and converts it to and from Latin-1 bytes followed
 * by one zero terminator. getCount and getDataSize decide where the bytes go. When the count
 * exceeds 4, they go to a separate data area and the entry holds an offset; otherwise they sit
 * inline in the 4-byte value field. readData applies the same threshold, and both
 * writeAdditionalData and writeTagValueOrOffset route through writeString, so both placements
 * produce the same byte layout.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

public final class TiffASCIIType extends TiffDataType {
    private String text;

    public TiffASCIIType(int tagId) {
        super(tagId);
    }
    
    public String getText() {
        return text;
    }
    
    public void setText(String value) {
        this.text = value;
    }

    @Override
    public long getCount() {
        // The count always includes the terminating zero byte, so null text counts 1 and "abc"
        // counts 3 + 1 = 4.
        long result = 1; //Null-terminated string
        
        if (text != null) {
            result = Operators.castToUInt32(Operators.castToUInt32(result, 10)
                    + Operators.castToUInt32(Operators.castToUInt32(Encoding.getEncoding("Latin1").getByteCount(text), 9), 10), 10);
        }
        
        return result;
    }

    @Override
    public int getTagType() {
        return 2;
    }
    
    @Override
    public long getDataSize() {
        long count = getCount();
        // A nonzero data size marks out-of-line storage. For "abcd" the count is 5, so the data
        // size is 5; for "abc" the count is 4, so the data size is 0.
        if (Operators.castToUInt32(count, 10) > 4) {
            return count;
        }
        return 0;
    }
    
    @Override
    public Object getValue() {
        return text;
    }

    @Override
    public void setValue(Object value) {
        // A null value passes this check and clears the text.
        if (value != null && !Operators.is(value, String.class)) {
            throw new ArgumentException("Only string is supported.");
        }

        this.text = Operators.as(value, String.class);
    }
    
    @Override
    protected void readData(TiffStream dataStream, long count) {
        byte[] data = null;
        // Above 4 bytes the field holds a file offset, so the stream seeks there and reads count
        // bytes; otherwise the 4 field bytes are the string itself.
        if (Operators.castToUInt32(count, 10) > 4) {
            long currentPos = dataStream.readULong();
            dataStream.seek(Operators.castToInt64(currentPos, 10), 0);
            data = dataStream.readUByteArrayUInt32(count);
        } else {
            data = new byte[4];
            dataStream.read(data);
        }

        if (data != null) {
            // Subtracting 1 drops the terminator. For example, count 3 read inline gives 4 data
            // bytes but a length of 2. A count of 0 gives -1, and the text then keeps its previous
            // value.
            int length = Math.min(Operators.castToInt32(count, 10) - 1, data.length);
            if (length >= 0) {
                this.text = Encoding.getEncoding("Latin1").getString(data, 0, length);
            }
        }
    }
    
    @Override
    public long writeAdditionalData(TiffStream dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }
        
        long position = 0;
        // Returns the number of bytes written, or 0 when the string fits in the entry and nothing
        // goes to the data area.
        if (Operators.castToUInt32(getCount(), 10) > 4) {
            position = writeString(dataStream);
        }
        return position;
    }

    @Override
    protected void writeTagValueOrOffset(TiffStream dataStream, long additionalDataOffset) {
        // This uses the same count threshold as getDataSize, so the offset is written exactly when
        // writeAdditionalData wrote the bytes elsewhere.
        if (Operators.castToUInt32(getCount(), 10) > 4) {
            dataStream.writeULong(additionalDataOffset);
        } else {
            writeString(dataStream);
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new TiffASCIIType(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffDataType clonedType) {
        ((TiffASCIIType)clonedType).text = this.text;
        super.copyInstanceData(clonedType);
    }

    private long writeString(TiffStream dataStream) {
        long position;
        if (text != null) {
            byte[] data = Encoding.getEncoding("Latin1").getBytes(text);
            dataStream.write(data);

            // At least one zero byte is always added as the terminator, and short strings are
            // padded to 4 bytes. "ab" gets 2 zeros (4 in total), while "abcd" gets 1 zero (5 in
            // total, matching getCount).
            int paddingCount = msMath.max(1, 4 - data.length);
            dataStream.write(new byte[paddingCount]);
            position = Operators.castToUInt32(Operators.castToUInt32(Operators.castToUInt32(data.length, 9), 10)
                    + Operators.castToUInt32(Operators.castToUInt32(paddingCount, 9), 10), 10);
        } else {
            // Null text fills the value field with 4 zero bytes and reports 4.
            dataStream.write(new byte[4]);
            position = 4;
        }
        return position;
    }
}
