package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment;

/**
 * Represents a mixer channel of the CMYK channel mixer layer.
 */
public class CmykMixerChannel extends MixerChannelBase {
    /**
     * Initializes a new instance of the {@link CmykMixerChannel} class.
     *
     * @param data The channel data.
     */
    public CmykMixerChannel(byte[] data) {
        super(data);
    }

    /**
     * Gets the value of the cyan color.
     */
    public final short getCyan() {
        // Slots 0..3 hold the cyan, magenta, yellow and black weights. CmykMixerLayer multiplies
        // them by the pixel's C, M, Y and K percentages in that order.
        return getValue(0);
    }

    /**
     * Sets the value of the cyan color.
     */
    public final void setCyan(short value) {
        setValue(0, value);
    }

    /**
     * Gets the value of the magenta color.
     */
    public final short getMagenta() {
        return getValue(1);
    }

    /**
     * Sets the value of the magenta color.
     */
    public final void setMagenta(short value) {
        setValue(1, value);
    }

    /**
     * Gets the value of the yellow color.
     */
    public final short getYellow() {
        return getValue(2);
    }

    /**
     * Sets the value of the yellow color.
     */
    public final void setYellow(short value) {
        setValue(2, value);
    }

    /**
     * Gets the value of the black color.
     */
    public final short getBlack() {
        return getValue(3);
    }

    /**
     * Sets the value of the black color.
     */
    public final void setBlack(short value) {
        setValue(3, value);
    }
}
