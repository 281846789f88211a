/*
 * Converts tag values to bytes and predicts their lengths, and the two methods must agree.
 * DicomWriter sums getValueLength for the group length and writes the bytes from encodeValue, so a
 * mismatch would corrupt the length it declares. Both methods test the value's type in the same
 * order: String, Byte[], int[], Integer, then Long. Null throws ArgumentNullException2, and any
 * other type throws NotSupportedException2 naming that type.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dicomtags;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class ValueEncoder {
    /**
     * One shared Charsets instance is used for both counting and encoding, so string lengths match
     * the bytes produced.
     */
    private static final Charsets encoding = Charsets.getInstance();

    public static int getValueLength(Object value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        String text = TypeHelper.asType(value, String.class);
        if (text != null) {
            // The count comes from the charset rather than the string length, so a character that
            // encodes to several bytes counts for all of them.
            return encoding.getByteCount(text);
        }

        Byte[] bytes = TypeHelper.asType(value, Byte[].class);
        if (bytes != null) {
            return (bytes).length;
        }

        int[] ints = TypeHelper.asType(value, int[].class);
        if (ints != null) {
            // Each int becomes two bytes, so {1, 2, 3} gives 6.
            return ints.length * 2;
        }

        if (TypeHelper.isBoxed(value, Integer.class)) {
            // A boxed Integer is written as a 16-bit value, matching the getBytesUInt16 branch in
            // encodeValue.
            return 2;
        }

        if (TypeHelper.isBoxed(value, Long.class)) {
            // A boxed Long is written as a 32-bit value; DicomWriter passes the group length in
            // this form.
            return 4;
        }

        if (TypeHelper.isBoxed(value, Integer.class)) {
            return TypeHelper.toInt32(9);
        }

        throw new NotSupportedException2(
                Strings.format("Value type {0} is not supported", new Object[] { DelegateUtils.getTypeInfo(value).getName() }));
    }

    public static byte[] encodeValue(Object value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        String text = TypeHelper.asType(value, String.class);
        if (text != null) {
            return encoding.getBytes(text);
        }

        Byte[] bytes = TypeHelper.asType(value, Byte[].class);
        if (bytes != null) {
            // Boxed Byte elements are unboxed into a primitive array with the same length that
            // getValueLength reported.
            return ArrayUtils.unboxBytes(bytes);
        }

        int[] ints = TypeHelper.asType(value, int[].class);
        if (ints != null) {
            byte[] result = new byte[ints.length * 2];
            int offset = 0;
            for (int i = 0; i < ints.length; i++) {
                // Each element goes through the 16-bit converter and its two bytes are copied in
                // the order BitConverter2 returns them.
                byte[] pair = BitConverter2.getBytesUInt16(ints[i]);
                result[offset++] = pair[0];
                result[offset++] = pair[1];
            }
            return result;
        }

        if (TypeHelper.isBoxed(value, Integer.class)) {
            return BitConverter2.getBytesUInt16(TypeHelper.unbox(value, int.class).intValue());
        }

        if (TypeHelper.isBoxed(value, Long.class)) {
            // The long is encoded as an unsigned 32-bit value, giving the 4 bytes that
            // getValueLength predicts.
            return BitConverter2.getBytesUInt32(TypeHelper.unbox(value, long.class).longValue());
        }

        if (TypeHelper.isBoxed(value, Integer.class)) {
            return BitConverter2.getBytesInt32(TypeHelper.unbox(value, int.class).intValue());
        }

        throw new NotSupportedException2(
                Strings.format("Value type {0} is not supported", new Object[] { DelegateUtils.getTypeInfo(value).getName() }));
    }
}
