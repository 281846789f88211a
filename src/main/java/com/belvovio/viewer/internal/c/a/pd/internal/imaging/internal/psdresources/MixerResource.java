/*
 * Views a byte array as a mixer record: a short at offset 0, an enabled short at offset 2 and four
 * 10-byte channel slots from offset 4. Getters and setters work on that array in place through
 * NumberConverter and BitConverter2, so an array given to the data constructor is read with the
 * same layout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;

public final class MixerResource extends ImageResource {
    public static final int TYPE_CODE = 1835628658;
    private static final int CHANNEL_LIMIT = 10;

    public MixerResource() {
        super();
        // 44 = 2 bytes for the first value + 2 for the enabled short + 4 channels × 10 bytes.
        setData(new byte[44]);
        setChannel(0, new byte[CHANNEL_LIMIT]);
        setChannel(1, new byte[CHANNEL_LIMIT]);
        setChannel(2, new byte[CHANNEL_LIMIT]);
        setChannel(3, new byte[CHANNEL_LIMIT]);
    }

    public MixerResource(byte[] data) {
        super();
        setData(data);
    }

    @Override
    public int getId() {
        return TYPE_CODE;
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
    public int getVersion3() {
        return 4;
    }

    public final short getFirstValue() {
        return NumberConverter.readShort(getData(), 0);
    }

    public final void setFirstValue(short value) {
        BitConverter2.converter.writeShort(value, getData(), 0);
    }

    public final boolean isEnabled() {
        return Base64Codec.fromShort(NumberConverter.readShort(getData(), 2));
    }

    public final void setEnabled(boolean value) {
        // Stored as the short 1 or 0 at offset 2; isEnabled turns it back into a boolean with
        // Base64Codec.fromShort.
        BitConverter2.converter.writeShort(value ? (short) 1 : (short) 0, getData(), 2);
    }

    /**
     * Returns a fresh 10-byte copy, so changing it does not touch the record. For index 2 it
     * copies bytes 24 to 33, since 4 + 2 × 10 = 24.
     */
    public final byte[] getChannel(int index) {
        checkChannelIndex(index);
        byte[] channel = new byte[10];
        System.arraycopy(getData(), 4 + index * CHANNEL_LIMIT, channel, 0, CHANNEL_LIMIT);
        return channel;
    }

    public final void setChannel(int index, byte[] value) {
        checkChannelIndex(index);
        // Copies exactly the first 10 bytes of value, so System.arraycopy throws
        // IndexOutOfBoundsException on a shorter array, and longer arrays are cut.
        System.arraycopy(value, 0, this.getData(), 4 + index * CHANNEL_LIMIT, CHANNEL_LIMIT);
    }

    private static void checkChannelIndex(int index) {
        if (index > 3) {
            throw new ArgumentException2("Mixr resource has no more than 4 channels. Index of First channel is 0");
        }
    }
}
