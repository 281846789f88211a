/*
 * Wraps a fixed-layout byte payload: four leading bytes, with a 16-bit enabled flag at offset 2,
 * followed by four 10-byte channel slots. The channel accessors copy slices into and out of the
 * shared data array, so they assume the 44-byte layout the default constructor allocates. The
 * byte[] constructor takes whatever array it is given.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.codecs.imaging.ps.errors.image.PsdImageException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;

public final class MixerResource extends DataResource {
    public MixerResource() {
        setData(new byte[(int) 4 + (10 * 4)]);

        setChannel(0, new byte[0]);
        setChannel(1, new byte[0]);
        setChannel(2, new byte[0]);
        setChannel(3, new byte[0]);
    }

    public MixerResource(byte[] data) {
        setData(data);
    }

    @Override
    public int getKey() {
        return 1835628658;
    }


    @Override
    public int getLength() {
        int length = 0;
        if (getData() != null) {
            length += getData().length;
        }

        return length;
    }

    @Override
    public int getPsdVersion() {
        return 4;
    }

    public final boolean isEnabled() {
        // Reads the big-endian short at bytes 2 and 3 and converts it to a boolean.
        return DoubleBytes.toBoolean(Short.valueOf(BigEndianBytes.readShort(getData(), 2)));
    }

    public final byte[] getChannel(int index) {
        checkChannelIndex(index);

        byte[] data = new byte[(int) 10];
        // Slot offsets are 4 + 10 × index, so index 2 covers bytes 24 through 33; the returned
        // array is a fresh copy.
        Array2.copy(getData(), (int) 4 + (10 * index), data, 0, (int) 10);

        return data;
    }

    public final void setChannel(int index, byte[] value) {
        checkChannelIndex(index);
        Array2.copy(value, 0, getData(), (int) 4 + (10 * index), (int) 10);
    }

    private static void checkChannelIndex(int index) {
        // Only indexes above 3 are rejected here.
        if (index > 3) {
            throw new PsdImageException("Mixr resource has no more than 4 channels. Index of First channel is 0");
        }
    }
}
