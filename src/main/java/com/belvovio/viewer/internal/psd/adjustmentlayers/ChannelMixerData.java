/*
 * Wraps a channel's raw bytes through ChannelData and reads four short mixing coefficients from
 * them with the inherited readShort, at indices 0 through 3.
 */
package com.belvovio.viewer.internal.psd.adjustmentlayers;

public class ChannelMixerData extends ChannelData {
    public ChannelMixerData(byte[] data) {
        super(data);
    }

    public final short getChannel0()
    {
        return this.readShort(0);
    }

    public final short getChannel1()
    {
        return this.readShort(1);
    }

    public final short getChannel2()
    {
        return this.readShort(2);
    }

    public final short getChannel3()
    {
        return this.readShort(3);
    }
}
