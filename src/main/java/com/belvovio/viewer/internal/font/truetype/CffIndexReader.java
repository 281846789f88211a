/*
 * Thin cursor over a DataReader for CffIndex. Single-byte fields are read as unsigned values, and
 * readIndex builds a CffIndex at the current position.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.encoding.DataReader;

class CffIndexReader {
    private final DataReader stream;

    CffIndexReader(DataReader stream) {
        this.stream = stream;
    }

    short readCount() {
        return (short) (stream.readByte() & 0xFF);
    }

    int readInt() {
        return stream.readUInt();
    }

    short readOffSize() {
        return (short) (stream.readByte() & 0xFF);
    }

    /**
     * Each offset is offSize bytes in big-endian order, with a shift before every byte but the
     * last. For example, offSize 2 with bytes 01 2C gives 300.
     */
    int[] readOffsets(short offSize, int count) {
        int[] ret = new int[count];

        byte[] offsets = stream.readBytes(offSize * count);
        for (int i = 0; i < count; ++i) {
            for (int j = 0; j < offSize; ++j) {
                ret[i] |= offsets[i * offSize + j] & 0xFF;

                if (offSize - j - 1 > 0) {
                    ret[i] <<= 8;
                }
            }
        }

        return ret;
    }

    DataReader getStream() {
        return stream;
    }

    CffIndex readIndex() {
        return new CffIndex(this);
    }
}
