/*
 * Carries a tile's size, precision, component count, coding and quantization modes, band layout
 * and per-component sampling factors. From the sampling factors it derives the maximum sampling
 * and the per-component block sizes. These derived values come from their setters or from
 * computeSampling, which needs the component count, both sampling arrays and the tile size set
 * first and must run before TileSplitter reads them. The array getters return the stored arrays,
 * so writes through them change this object.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.jpeg.markers.BitMath;

public class TileComponentParams {
    private int tileWidth;
    private int tileHeight;
    private int precision;
    private int componentOffset;
    private int componentCount;
    private int extraBits;
    /**
     * 0 makes TileDataDecoder write bands one by one, while BandTileDecoder accepts 1 for
     * interleaved and 2 for planar output.
     */
    private int codingMode;
    private BandDimensions bandLayout;
    /**
     * Selects how TileSplitter cuts samples below 8 bits of precision, 0 shifting right and 1
     * masking; it starts at 0.
     */
    private int quantizationMode = 0;

    /**
     * Horizontal subsampling for every component.
     */
    private byte[] xSampling;

    /**
     * Vertical subsampling for every component
     */
    private byte[] ySampling;

    /**
     * Maximum horizontal subsampling over all components.
     */
    private byte maxXSampling;

    /**
     * Maximum vertical subsampling over all components.
     */
    public byte maxYSampling;

    /**
     * Block width for every component.
     */
    private int[] blockWidths;

    /**
     * Block height for every component.
     */
    private int[] blockHeights;

    public final int getTileWidth() {
        return tileWidth;
    }

    public final void setTileWidth(int value) {
        tileWidth = value;
    }

    public final int getTileHeight() {
        return tileHeight;
    }

    public final void setTileHeight(int value) {
        tileHeight = value;
    }

    public final int getPrecision() {
        return precision;
    }

    public final void setPrecision(int value) {
        precision = value;
    }

    public final int getComponentOffset() {
        return componentOffset;
    }

    public final void setComponentOffset(int value) {
        componentOffset = value;
    }

    public final int getComponentCount() {
        return componentCount;
    }

    public final void setComponentCount(int value) {
        componentCount = value;
    }

    public final int getExtraBits() {
        return extraBits;
    }

    public final void setExtraBits(int value) {
        extraBits = value;
    }

    public final int getCodingMode() {
        return codingMode;
    }

    public final void setCodingMode(int value) {
        codingMode = value;
    }

    public final BandDimensions getBandLayout() {
        return bandLayout;
    }

    public final void setBandLayout(BandDimensions value) {
        bandLayout = value;
    }

    public final int getQuantizationMode() {
        return quantizationMode;
    }

    public final byte[] getXSampling() {
        return xSampling;
    }

    public final void setXSampling(byte[] value) {
        xSampling = value;
    }

    public final byte[] getYSampling() {
        return ySampling;
    }

    public final void setYSampling(byte[] value) {
        ySampling = value;
    }

    public final byte getMaxXSampling() {
        return maxXSampling;
    }

    public final void setMaxXSampling(byte value) {
        maxXSampling = value;
    }

    public final byte getMaxYSampling() {
        return maxYSampling;
    }

    public final void setMaxYSampling(byte value) {
        maxYSampling = value;
    }

    public final int[] getBlockWidths() {
        return blockWidths;
    }

    public final void setBlockWidths(int[] value) {
        blockWidths = value;
    }

    public final int[] getBlockHeights() {
        return blockHeights;
    }

    public final void setBlockHeights(int[] value) {
        blockHeights = value;
    }

    /**
     * Needs at least one component with a nonzero factor in each direction, since the maxima
     * become the divisors for the block sizes.
     */
    public final void computeSampling() {
        int maxHorizontal = 0;
        int maxVertical = 0;
        for (int i = 0; i < getComponentCount(); ++i) {
            if ((getXSampling()[i] & 0xFF) > maxHorizontal) {
                maxHorizontal = getXSampling()[i] & 0xFF;
            }

            if ((getYSampling()[i] & 0xFF) > maxVertical) {
                maxVertical = getYSampling()[i] & 0xFF;
            }
        }

        // The maxima are stored as bytes but read back with & 0xFF, so factors up to 255 survive
        // the cast.
        setMaxXSampling((byte) maxHorizontal);
        setMaxYSampling((byte) maxVertical);

        // Fresh arrays replace any set earlier; they are filled through the getters, which return
        // these same arrays.
        setBlockWidths(new int[getComponentCount()]);
        setBlockHeights(new int[getComponentCount()]);
        for (int i = 0; i < getComponentCount(); ++i) {
            // Example: factors 2, 1, 1 with tileWidth 16 give a maximum of 2 and block widths 16,
            // 8 and 8.
            getBlockWidths()[i] = BitMath.ceilDiv((getXSampling()[i] & 0xFF) * getTileWidth(), maxHorizontal);
            getBlockHeights()[i] = BitMath.ceilDiv((getYSampling()[i] & 0xFF) * getTileHeight(), maxVertical);
        }
    }
}
