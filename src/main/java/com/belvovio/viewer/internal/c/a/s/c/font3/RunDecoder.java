/*
 * Returns the byte at an index, either read directly (format 0) or decoded from a run table
 * (format 3). In format 3 the data holds records of three bytes: a value byte, then two bytes
 * joined into a boundary. The first boundary greater than the index selects that record's value. A
 * hit caches the run's start in offset, its length in span and its value in lastValue. The next
 * call for an index inside the cached run returns lastValue without scanning.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 Run decoder
 */
class RunDecoder {
    /**
     Data
     */
    private byte[] data;
    /**
     Format
     */
    private byte format;
    /**
     * Start of the run cached by the last format 3 hit; the local offset inside readByte shadows
     * this field.
     */
    public long offset;
    /**
     Span
     */
    public long span;
    /**
     Last value
     */
    public byte lastValue;

    /**
     Gets or sets the data.
     */
    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    /**
     Gets or sets the format.
     */
    public final byte getFormat() {
        return this.format;
    }

    public final void setFormat(byte value) {
        this.format = value;
    }

    public final byte readByte(int index) {
        byte result = 0;
// Result stays 0 for any format other than 0 or 3.
int pos = 0;switch (format)
        {
            case 0:
                result = data[index];
                break;
            case 3:
                // Cache check: an index within span of the cached start reuses lastValue.
                if (TypeUtil.wrapBits(TypeUtil.wrapBits(index - TypeUtil.scaleBits(offset, 10), 11), 10) < TypeUtil.wrapBits(span, 10))
                {
                    result = lastValue;
                }
                else
                {
                    int length = data.length;
                    long prevOffset = 0;
                    long offset = 0;
// pos is 0, so the scan begins at data[2] and skips two leading bytes.
int ptr = pos+2;do
                    {
                        // An index below the previous boundary lies before any remaining run, so
                        // the scan stops and returns 0.
                        if (index < TypeUtil.wrapBits(prevOffset, 10))
                        {
                            break;
                        }
                        byte value = data[ptr++];
                        // The first byte of the pair is shifted left by 8 and ORed with the
                        // second, giving the boundary.
                        offset = TypeUtil.wrapBits((TypeUtil.toInt(TypeUtil.clampBits((TypeUtil.toInt(data[ptr++], 6) << 8), 9), 8) | TypeUtil.toInt(TypeUtil.clampBits(data[ptr++], 6), 8)), 9);
                        // This run covers the index, so record its value and bounds for the cache
                        // check on later calls.
                        if (index < TypeUtil.wrapBits(offset, 10))
                        {
                            result = value;
                            this.offset = prevOffset;
                            span = TypeUtil.wrapBits(TypeUtil.wrapBits(offset, 10) - TypeUtil.wrapBits(prevOffset, 10), 10);
                            this.lastValue = result;
                            break;
                        }
                        // The boundary just passed becomes the start of the next run.
                        prevOffset = offset;
                    }
                    while (ptr < length);
                }
                break;
        }
        // When no boundary exceeds the index, format 3 returns 0 and the cache is left unchanged.
        return result;
    }

}
