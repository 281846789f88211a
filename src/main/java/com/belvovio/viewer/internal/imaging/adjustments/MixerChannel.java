/*
 * Wraps one mixer channel's bytes and exposes its cyan, magenta, yellow and black weights as
 * 16-bit values. It passes the CmykChannel constants 0..3 as the slot argument to the inherited
 * readShort and writeShort.
 */
package com.belvovio.viewer.internal.imaging.adjustments;

public class MixerChannel extends AdjustmentChannel {
    public MixerChannel(byte[] data) {
        super(data);
    }

    public final short getCyan() {
        return this.readShort(CmykChannel.CYAN);
    }

    /**
     * Writes the cyan weight slot.
     */
    public final void validateCorrection(short value) {
        this.writeShort(CmykChannel.CYAN, value);
    }

    public final short getMagenta() {
        return this.readShort(CmykChannel.MAGENTA);
    }

    /**
     * Writes the magenta weight slot.
     */
    public final void notifyChanged(short value) {
        this.writeShort(CmykChannel.MAGENTA, value);
    }

    public final short getYellow() {
        return this.readShort(CmykChannel.YELLOW);
    }

    public final void setYellow(short value) {
        this.writeShort(CmykChannel.YELLOW, value);
    }

    public final short getBlack() {
        return this.readShort(CmykChannel.BLACK);
    }

    public final void setBlack(short value) {
        this.writeShort(CmykChannel.BLACK, value);
    }
}
