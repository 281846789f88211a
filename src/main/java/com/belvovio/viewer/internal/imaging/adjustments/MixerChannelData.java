/*
 * Views one mixer channel's byte data through AdjustmentChannel, reading and writing the red,
 * green and blue weights as shorts at positions 0, 1 and 2.
 */
package com.belvovio.viewer.internal.imaging.adjustments;

public class MixerChannelData extends AdjustmentChannel {

    MixerChannelData(byte[] _data) {
        super(_data);
    }

    public final short getRedWeight() {
        return this.readShort(0);
    }

    /**
     * Writes position 0, the same slot that getRedWeight reads.
     */
    public final void validateCorrection(short value) {
        this.writeShort(0, value);
    }

    public final short getGreenWeight() {
        return this.readShort(1);
    }

    public final void setGreenWeight(short value) {
        this.writeShort(1, value);
    }

    public final short getBlueWeight() {
        return this.readShort(2);
    }

    public final void setBlueWeight(short value) {
        this.writeShort(2, value);
    }
}
