/*
 * Splits a raw byte buffer into a decoded text part and a copied data part. setRawBytes decodes
 * the first byteCount bytes through Encoding3 and copies the next dataLength bytes into their own
 * array. It reads byteCount and dataLength as they stand at that moment, so both must be set
 * before the buffer. Changing them afterwards leaves the text and the copy as they were. Equality
 * and hashing cover the inherited fields, the four longs, the buffer, the text and the copy.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.arrays2.ArrayCopier;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Record whose raw bytes hold a text part followed by a data part.
 */
public class BinaryDataRecord extends IntFieldsRecord
{
    private long firstValue;
    private long secondValue;
    private long byteCount;
    private long dataLength;
    private byte[] rawBytes;
    private String text;
    private byte[] copiedBytes;

    public BinaryDataRecord(DocumentObject documentObject)
    {
        super(documentObject);
    }

    public final long getFirstValue()
    {
        return firstValue;
    }

    public final void setFirstValue(long value)
    {
        firstValue = value;
    }

    public final long getSecondValue()
    {
        return secondValue;
    }

    public final void setSecondValue(long value)
    {
        secondValue = value;
    }

    public final long getByteCount()
    {
        return byteCount;
    }

    public final void setByteCount(long value)
    {
        byteCount = value;
    }

    public final long getDataLength()
    {
        return dataLength;
    }

    public final void setDataLength(long value)
    {
        dataLength = value;
    }

    public final byte[] getRawBytes()
    {
        return rawBytes;
    }

    public final void setRawBytes(byte[] value)
    {
        // The caller's array is kept by reference; only the data part below gets an array of its
        // own.
        rawBytes = value;
        text = Encoding3.getInstance().getString(rawBytes, 0, (int) byteCount);

        // Example: byteCount 4 and dataLength 6 give a 6-byte array filled from rawBytes[4] to
        // rawBytes[9], so rawBytes needs at least 10 bytes.
        byte[] arr = new byte[(int) dataLength];
        ArrayCopier.copy(SystemArray.wrap(rawBytes), (int) byteCount, SystemArray.wrap(arr), 0, (int) dataLength);
        copiedBytes = arr;
    }

    protected final boolean fieldsEqual(BinaryDataRecord obj)
    {
        return super.fieldsEqual(obj) && firstValue == obj.firstValue &&
               secondValue == obj.secondValue && byteCount == obj.byteCount &&
               dataLength == obj.dataLength && GeometryHelper.bytesEqual(rawBytes, obj.rawBytes) &&
               StringUtil.equals(text, obj.text) && GeometryHelper.bytesEqual(copiedBytes, obj.copiedBytes);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.referenceEquals(null, obj))
        {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj))
        {
            return true;
        }

        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
        {
            return false;
        }

        return fieldsEqual((BinaryDataRecord)obj);
    }

    @Override
    public int hashCode()
    {
        // The longs are cast to int, so only their low 32 bits reach the hash, while equals
        // compares them whole; null arrays and null text add 0.
        return ((((((super.hashCode() * 397 ^ (int) firstValue) * 397 ^ (int) secondValue) * 397 ^
                 (int) byteCount) * 397 ^ (int) dataLength) * 397 ^
               (rawBytes != null ? SystemArray.wrap(rawBytes).hashCode() : 0)) * 397 ^
               (text != null ? text.hashCode() : 0)) * 397 ^
               (copiedBytes != null ? SystemArray.wrap(copiedBytes).hashCode() : 0);
    }
}
