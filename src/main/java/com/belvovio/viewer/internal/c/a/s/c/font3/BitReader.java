/*
 * Reads single bits, or integers made of several bits, from a byte array, loading one byte at a
 * time. By default each byte's bits are read from most to least significant; reversed mode reads
 * them least significant first. position counts the bytes already loaded, and bitIndex marks the
 * last bit read from currentByte.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.core.api.shared.errors.ArgumentException2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class BitReader {

    private byte[] data;
    private int position;
    private boolean reversed;
    private int currentByte;
    private int bitIndex;

    public final int getPosition() {
        return position;
    }

    /**
     * Values from 0 up to the data length are accepted. bitIndex is reset so the next read loads
     * the byte at the new position instead of finishing the old byte.
     */
    public final void setPosition(int value) {
        if (value < 0)
            throw new ArgumentException2("Position cannot be less than zero");
        if (value > data.length)
            throw new ArgumentException2("Position is out of data bounds");
        position = value;
        bitIndex = reversed ? 7 : 0;
    }

    public BitReader(byte[] data) {
        this(data, false);

    }

    public BitReader(byte[] value, boolean reverse) {
        data = value;
        reversed = reverse;
        bitIndex = reversed ? 7 : 0;
    }

    public final boolean readBit() {
        return reversed ? readBitUp() : readBitDown();
    }

    /**
     * The first bit read becomes the most significant bit of the result. In default order the byte
     * 0xA0 (1010 0000) gives readBits(3) = 0b101 = 5.
     */
    public final int readBits(int count) {
        int result = 0;
        for (int i = count - 1; i >= 0; i--) {
            result <<= 1;
            if (readBit()) result |= 1;
        }
        return result;
    }

    /**
     * bitIndex starts at 0, so the first call drops below zero, loads a byte and reads its bit 7
     * first.
     */
    private boolean readBitDown() {
        bitIndex--;
        if (bitIndex < 0) {
            currentByte = TypeUtil.toInt(data[position], 6);
            position++;
            bitIndex = 7;
        }
        byte flag = (byte) (1 << bitIndex);
        return (currentByte & TypeUtil.toInt((Byte) flag, 6)) == TypeUtil.toInt((Byte) flag, 6);
    }

    private boolean readBitUp() {
        bitIndex++;
        if (bitIndex > 7) {
            currentByte = TypeUtil.toInt(data[position], 6);
            position++;
            bitIndex = 0;
        }
        byte flag = (byte) (1 << bitIndex);
        return (currentByte & TypeUtil.toInt((Byte) flag, 6)) == TypeUtil.toInt((Byte) flag, 6);
    }
}
