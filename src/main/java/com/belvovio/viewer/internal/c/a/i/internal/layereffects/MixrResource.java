/*
 * Holds a mixr resource as one byte buffer: a gain short at offset 0, a muted flag short at offset
 * 2, then four 10-byte channel slots from offset 4. The getters and setters read and write that
 * buffer in place, and getLength reports its size.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.core.api.imaging.internal.bytes.writers.ShortWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

/**
 * Represents a mixr
 */
public final class MixrResource extends BaseResource {
    public static final int MIXR_TYPE = 0x6d697872;
    private static final int MAX_CHANNEL_INDEX = 10;

    public MixrResource() {
        // Allocates 44 bytes, which is 4 header bytes plus four 10-byte channel slots; the four
        // calls below then fill each slot with zeros.
        setData(new byte[MAX_CHANNEL_INDEX * 4 + 4]);
        setChannelData(0, new byte[MAX_CHANNEL_INDEX]);
        setChannelData(1, new byte[MAX_CHANNEL_INDEX]);
        setChannelData(2, new byte[MAX_CHANNEL_INDEX]);
        setChannelData(3, new byte[MAX_CHANNEL_INDEX]);
    }

    public MixrResource(byte[] data) {
        setData(data);
    }

    /**
     * Gets the ID.
     */
    @Override
    public int getId() {
        return MIXR_TYPE;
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
    public int getVersion2() {
        return 4;
    }

    public short getGain() {
        return ByteConverter2.readShort(getData(), 0);
    }

    public void setGain(short value) {
        ShortWriter.writeShort(value, getData(), 0);
    }

    public boolean isMuted() {
        return Convert2.toBoolean(ByteConverter2.readShort(getData(), 2));
    }

    public void setMuted(boolean value) {
        ShortWriter.writeShort(value ? (short) 1 : (short) 0, getData(), 2);
    }

    public byte[] getChannelData(int channel) {

        checkChannelIndex(channel);

        byte[] dest = new byte[MAX_CHANNEL_INDEX];
        // Channel n starts at 4 + 10*n, so channel 2 covers bytes 24 to 33; the result is a copy,
        // so editing it leaves the buffer unchanged.
        System.arraycopy(getData(), 4 + (MAX_CHANNEL_INDEX * channel), dest, 0, MAX_CHANNEL_INDEX);
        return dest;
    }


    public void setChannelData(int channel, byte[] value) {

        checkChannelIndex(channel);

        // Copies only the first 10 bytes of value into the slot, so value must hold at least 10
        // bytes.
        System.arraycopy(value, 0, getData(), 4 + (MAX_CHANNEL_INDEX * channel), MAX_CHANNEL_INDEX);
    }

    private static void checkChannelIndex(int channel) {
        if (channel > 3) {
            throw new InvalidOperationException2("Mixr resource has up to 4 channels. Index of First channel is 0");
        }
    }

}
