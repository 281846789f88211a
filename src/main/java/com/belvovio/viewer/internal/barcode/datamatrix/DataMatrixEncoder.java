/*
 * Encodes text as Data Matrix codewords in Base 256 mode. Each char is cut to its low byte and a
 * length field is put in front. A latch codeword is added, and every byte after it is randomised
 * by its position. The size index given to the constructor picks a capacity from
 * DataMatrixSymbols.dataCapacities. A negative index, or text longer than 1556 chars, is rejected.
 * Index 23 skips the capacity check and keeps the zero length byte. encodeSegment hands off to
 * encode only when the mode argument is not positive.
 */
package com.belvovio.viewer.internal.barcode.datamatrix;

import com.belvovio.viewer.internal.core.lib.common.BarcodeException;
import com.belvovio.viewer.internal.core.lib.common.CapacityException;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.core.lib.common.components.symbols.DataMatrixSymbols;

public class DataMatrixEncoder extends BarcodeEncoder {
    private int sizeIndex = -1;

    public DataMatrixEncoder(int sizeIndex) {
        this.sizeIndex = sizeIndex;
    }

    @Override
    public byte[] encode(String values) {
        if (this.sizeIndex < 0) {
            throw new CapacityException(StringUtils.format("The codetext is too big. Max available length - {0} for this barcode size.", new Object[]{Integer.valueOf(1558)}));
        } else if (values.length() > 1556) {
            throw new CapacityException(StringUtils.format("The codetext is too big. Max available length - {0} for this barcode size and mode.", new Object[]{Integer.valueOf(1556)}));
        } else {
            int len = values.length();
            byte[] data = new byte[len];

            for (int i = 0; i < len; ++i) {
                data[i] = (byte) values.charAt(i);
            }

            // Number of bytes taken by the length field.
            int lengthSize = 1;
            // Non-zero when a zero length byte is written (data runs to the end of the symbol).
            int unbounded = 1;
            if (this.sizeIndex != 23) {
                if (data.length + lengthSize + 1 <= DataMatrixSymbols.dataCapacities[this.sizeIndex]) {
                    unbounded = 0;
                    if (data.length >= 250) {
                        lengthSize = 2;
                    }
                }

                if (data.length + lengthSize + 1 > DataMatrixSymbols.dataCapacities[this.sizeIndex]) {
                    throw new CapacityException(StringUtils.format("The codetext is too big for this barcode size.", new Object[0]));
                }
            }

            byte[] asciiData = new byte[data.length + lengthSize];
            if (unbounded != 0) {
                asciiData[0] = 0;
            } else if (lengthSize == 1) {
                asciiData[0] = (byte) data.length;
            } else {
                // Two-byte length for 250 or more bytes. Example for 300 bytes: 300/250+249 = 250,
                // then 300%250 = 50.
                asciiData[0] = (byte) (data.length / 250 + 249);
                asciiData[1] = (byte) (data.length % 250);
            }

            for (int i = 0; i < data.length; ++i) {
                asciiData[i + lengthSize] = data[i];
            }

            byte[] encoded = new byte[asciiData.length + 1];
            // Base 256 latch codeword
            encoded[0] = -25;

            for (int i = 0; i < asciiData.length; ++i) {
                // The latch takes position 1 (1-based), so asciiData[i] sits at position i+2.
                encoded[i + 1] = scramble(asciiData[i], i + 1 + 1);
            }

            return encoded;
        }
    }

    @Override
    public byte[] encodeSegment(String values, int startSequence, int dataMatrixEncodeModes) {
        // Any positive mode throws; zero or a negative mode encodes the whole text.
        if (dataMatrixEncodeModes > 0) {
            throw new BarcodeException("Invalid DataMatrixEncodeModes sequence.");
        } else {
            return this.encode(values);
        }
    }

    // 255-state randomising of a Base 256 codeword at the given position.
    private static byte scramble(int i, int pos) {
        // Adds (149*pos mod 255)+1 and wraps values above 255 by subtracting 256. Example: value
        // 10 at position 2 gives 298 mod 255 = 43, plus 1 = 44, so the result is 54.
        int res = i + (149 * pos % 255 + 1);
        return (byte) (res <= 255 ? res : res - 256);
    }
}
