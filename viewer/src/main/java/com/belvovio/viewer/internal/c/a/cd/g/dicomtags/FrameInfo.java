/*
 * Holds the seven pixel-format values that FrameInfoFactory sets and that TagListBuilder and
 * FrameSource read. Every setter is private, so the values are fixed once the constructor runs.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dicomtags;

class FrameInfo {
    /**
     * A code that Photometric.toPhotometricName accepts only as 0, 1 or 2.
     */
    private int photometric;
    private int planarConfiguration;
    private int pixelRepresentation;
    private int samplesPerPixel;
    /**
     * FrameSource divides this by 8 to get whole bytes per sample.
     */
    private int bitsAllocated;
    private int bitsStored;
    /**
     * FrameInfoFactory always sets this to bitsStored minus one.
     */
    private int highBit;

    /**
     * The argument order is photometric, planar configuration, pixel representation, samples per
     * pixel, bits allocated, bits stored, high bit. None of the values is range-checked, so
     * swapped arguments pass unnoticed.
     */
    public FrameInfo(int photometric, int planarConfiguration, int pixelRepresentation, int samplesPerPixel,
                     int bitsAllocated, int bitsStored, int highBit) {
        setPhotometric(photometric);
        setPlanarConfiguration(planarConfiguration);
        setPixelRepresentation(pixelRepresentation);
        setSamplesPerPixel(samplesPerPixel);
        setBitsAllocated(bitsAllocated);
        setBitsStored(bitsStored);
        setHighBit(highBit);
    }

    public final int getPhotometric() {
        return photometric;
    }

    private void setPhotometric(int value) {
        this.photometric = value;
    }

    public final int getPlanarConfiguration() {
        return planarConfiguration;
    }

    private void setPlanarConfiguration(int value) {
        this.planarConfiguration = value;
    }

    public final int getPixelRepresentation() {
        return pixelRepresentation;
    }

    private void setPixelRepresentation(int value) {
        this.pixelRepresentation = value;
    }

    public final int getSamplesPerPixel() {
        return samplesPerPixel;
    }

    private void setSamplesPerPixel(int value) {
        this.samplesPerPixel = value;
    }

    public final int getBitsAllocated() {
        return bitsAllocated;
    }

    private void setBitsAllocated(int value) {
        this.bitsAllocated = value;
    }

    public final int getBitsStored() {
        return bitsStored;
    }

    private void setBitsStored(int value) {
        this.bitsStored = value;
    }

    public final int getHighBit() {
        return highBit;
    }

    private void setHighBit(int value) {
        this.highBit = value;
    }
}
