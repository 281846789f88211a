/*
 * Reads single bits and multi-bit values from a byte array. The default order is most significant
 * bit first; when reversed is true it reads least significant bit first. The current byte is
 * cached, bitIndex marks the bit last read within it, and position points at the next byte to
 * load.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.common.api.impl.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

class BitReader {
    private byte[] data;
    private boolean reversed;
    private int position;
    private int currentByte;
    private int bitIndex;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        if (position < 0) {
            throw new ArgumentException("Position cannot be less than zero");
        }
        if (position > Array2.of(data).getLength()) {
            throw new ArgumentException("Position is out of data bounds");
        }
        this.position = position;
        // The value 0 in MSB mode and 7 in LSB mode makes the next read step out of range and load
        // data[position] fresh. Any unread bits of the cached byte are dropped.
        bitIndex = reversed ? 7 : 0;
    }

    public BitReader(byte[] data, boolean reversed) {
        Debug2.assertTrue(data != null);

        this.data = data;
        this.reversed = reversed;
        bitIndex = reversed ? 7 : 0;
    }

    public BitReader(byte[] data) {
        this(data, false);
    }

    public boolean readBit() {
        return reversed ? readBitLsb() : readBitMsb();
    }

    public int readBits(int length) {
        int result = 0;
        // The first bit read becomes the highest bit of the result. For example, in MSB mode the
        // byte 0xA0 read with readBits(3) gives binary 101, which is 5. A length of zero or less
        // returns 0 without reading.
        for (int i = length - 1; i >= 0; i--) {
            result <<= 1;
            if (readBit()) {
                result |= 1;
            }
        }
        return result;
    }

    private boolean readBitMsb() {
        bitIndex--;

        if (bitIndex < 0) {
            // Past the array's end this throws ArrayIndexOutOfBoundsException.
            currentByte = (int) data[position] & 0xFF;
            position++;
            bitIndex = 7;
        }

        byte mask = (byte) (1 << bitIndex);
        return (currentByte & ((int) mask & 0xFF)) == ((int) mask & 0xFF);
    }

    private boolean readBitLsb() {
        bitIndex++;

        if (bitIndex > 7) {
            currentByte = data[position] & 0xFF;
            position++;
            bitIndex = 0;
        }

        byte mask = (byte) (1 << bitIndex);
        return (currentByte & ((int) mask & 0xFF)) == ((int) mask & 0XFF);
    }
}
