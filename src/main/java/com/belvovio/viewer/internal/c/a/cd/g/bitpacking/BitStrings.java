/*
 * Renders a 32-bit int or a single byte as a string of '0' and '1' characters, one per bit, in the
 * order BitSequence enumerates the bits of the value's byte form.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bitpacking;

import com.belvovio.viewer.internal.core.api.printing.graphics.collections.BitSequence;
import com.belvovio.viewer.internal.core.api.printing.graphics.collections.Enumerator;
import com.belvovio.viewer.internal.core.api.printing.graphics.lang.Operators;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class BitStrings {
    /// <summary>
    /// Converting int value to string with 32 characters of 1 and 0;
    /// </summary>

    public static String intToBits(final int value) {
        // The int is turned into its byte form so the same BitSequence walk used for a single byte
        // can fill all 32 slots in sequence.
        byte[] arr = BitConverter2.getBytesInt32(value);
        Enumerator i = new BitSequence(arr).iterator();
        char[] bits = new char[32];
        int index = 0;

        while (i.hasNext()) {
            // Each enumerated element is unboxed to a boolean: true becomes '1' and false becomes
            // '0'.
            bits[index] = (!Operators.unbox(i.next(), boolean.class).booleanValue() ? '0' : '1');
            ++index;
        }

        ArrayUtils2.release(ArrayUtils2.wrap(bits));
        return Strings.fromChars(bits);
    }

    /// <summary>
    /// Converting byte value to string with 8 characters of 1 and 0;
    /// </summary>

    public static String byteToBits(final byte value) {
        // The single byte is wrapped in a one-element array, so the walk fills exactly the 8
        // slots.
        Enumerator i = new BitSequence(new byte[] {value}).iterator();
        char[] bits = new char[8];
        int index = 0;

        while (i.hasNext()) {
            bits[index] = (!Operators.unbox(i.next(), boolean.class).booleanValue() ? '0' : '1');
            ++index;
        }

        ArrayUtils2.release(ArrayUtils2.wrap(bits));
        return Strings.fromChars(bits);
    }
}
