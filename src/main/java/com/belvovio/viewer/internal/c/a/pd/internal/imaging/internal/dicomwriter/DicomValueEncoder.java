/*
 * Converts a DICOM element value to bytes and reports how many bytes that takes, using the same
 * type checks in the same order in both methods: String through the shared text encoding, byte[]
 * as given, Short as 2 bytes, Long and Integer as 4 bytes. DicomImageWriter sums getEncodedLength
 * for the group length and then writes what encodeValue returns, so the two methods must stay in
 * step or the recorded length will not match the bytes on the stream. A null value throws
 * ArgumentNullException, and any other type throws NotSupportedException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicomwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

final class DicomValueEncoder {
    /**
     * One shared encoder instance, so the counted and encoded string bytes come from the same
     * encoding.
     */
    private static final TextEncodingFactory encoding = TextEncodingFactory.getInstance();

    private DicomValueEncoder() {

    }

    public static int getEncodedLength(Object value) {
        if (value == null)
            throw new ArgumentNullException("value");

        String asString = TypeHelper.cast(value, String.class);
        if (asString != null)
            return encoding.getByteCount(asString);

        byte[] asBuffer = TypeHelper.cast(value, byte[].class);
        if (asBuffer != null)
            return asBuffer.length;

        if (TypeHelper.isInstance(value, Short.class))
            return 2;
        // A Long is counted as 4 bytes because encodeValue writes it as an unsigned 32-bit value,
        // not as 8 bytes.
        if (TypeHelper.isInstance(value, Long.class))
            return 4;
        if (TypeHelper.isInstance(value, Integer.class))
            return 4;

        throw new NotSupportedException(
                StringUtils.format("Value type {0} is not supported", new Object[]{ObjectUtils.getType(value).getFullName()}));
    }

    public static byte[] encodeValue(Object value) {
        if (value == null)
            throw new ArgumentNullException("value");

        String asString = TypeHelper.cast(value, String.class);
        if (asString != null)
            return encoding.getBytes(asString);

        byte[] asBuffer = TypeHelper.cast(value, byte[].class);
        // The caller's array is returned as-is, so the bytes written are that same array.
        if (asBuffer != null)
            return asBuffer;

        if (TypeHelper.isInstance(value, Short.class))
            return ByteConverter2.getInt16Bytes((int) TypeHelper.castTo(value, short.class).shortValue());
        if (TypeHelper.isInstance(value, Long.class))
            return ByteConverter2.getUInt32Bytes(TypeHelper.castTo(value, long.class).longValue());
        if (TypeHelper.isInstance(value, Integer.class))
            return ByteConverter2.getInt32Bytes(TypeHelper.castTo(value, int.class).intValue());

        throw new NotSupportedException(
                StringUtils.format("Value type {0} is not supported", new Object[]{ObjectUtils.getType(value).getFullName()}));
    }
}
