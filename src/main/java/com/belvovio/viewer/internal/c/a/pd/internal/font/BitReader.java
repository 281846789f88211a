package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

/**
 * This class provides bit-level access to a data :
 * it expose some methods for reading bits or some number of bits
 * as well as having some Position property to specify the position of data
 */
class BitReader {

    private byte[] data;
    private int position;

    private int currentByte;
    /**
     * bitIndex is the bit of currentByte read last; it starts one step outside 0..7, so the first
     * read loads data[position] and advances position.
     */
    private int bitIndex;

    /**
     * In resetting the position : bitIndex is set
     * according to the bit order (lsbFirst)
     **/
    public int getPosition() {
        return position;
    }

    public void setPosition(int value) {
        if (value < 0) {
            throw new ArgumentException3("Position cannot be less than zero");
        } else if (value > ArrayUtil.wrap(data).getLength()) {
            throw new ArgumentException3("Position is out of data bounds");
        }

        position = value;
        // Puts bitIndex back outside the byte, so the next read loads data[value]; any unread bits
        // of the current byte are dropped.
        bitIndex = lsbFirst ? 7 : 0;

    }

    private boolean lsbFirst;


    public BitReader(byte[] data, boolean lsbFirst) {
        DebugLog.assertTrue (data != null);
        this.data = data;
        this.lsbFirst = lsbFirst;
        this.bitIndex = lsbFirst ? 7 : 0;
    }

    public BitReader(byte[] data) {
        this(data, false);
    }

    /**
     * Read one bit,
     * decide if the read should be MSB or LSB based on lsbFirst boolean var
     **/
    public boolean readBit() {
        return lsbFirst ? readBitLsbFirst() : readBitMsbFirst();
    }

    /**
     * Read some number of bits
     * where it read one bit, and it is moving left using <<= operator
     **/
    public int readBits(int numBits) {
        int result = 0;
        // The first bit read ends up most significant: reading 1, 0, 1 gives 5. Zero or negative
        // numBits returns 0.
        for (int bitPosition = numBits - 1; bitPosition >= 0; --bitPosition) {
            result <<= 1;
            result |= readBit() ? 1 : 0;
        }

        return result;
    }


    private boolean readBitMsbFirst() {
        --bitIndex;
        if (bitIndex < 0) {
            // Reading past the last byte throws an index exception here.
            currentByte = data[position] & 0xFF;
            ++position;
            bitIndex = 7;
        }
        byte mask = (byte) (1 << bitIndex);
        return (currentByte & (mask & 0xFF)) == (mask & 0xFF);
    }

    private boolean readBitLsbFirst() {
        ++bitIndex;
        if (bitIndex > 7) {
            currentByte = data[position] & 0xFF;
            ++position;
            bitIndex = 0;
        }
        byte mask = (byte) (1 << bitIndex);
        return (currentByte & (mask & 0xFF)) == (mask & 0xFF);
    }
}
