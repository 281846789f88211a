/*
 * Mutable holder of the settings for one scan: size, stride, component count, mode, precision and
 * per-component table bytes. computeQuantizedTables derives per-component values from width and
 * height by scaling each dimension by the component's share of the largest table entry, and stores
 * those maxima too. ScanCoder reads the derived lumaQuant entries as each component's row length
 * and ScanEncoder passes them to its row buffers, so they must be computed before encoding.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.ps.imaging.formats.PixelFormat;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.jpeg.IntMath;

public class CodingParameters {

    private int width;
    private int height;
    private int stride;
    private int restartInterval;
    private int componentCount;
    private int quality;
    /**
     * ScanEncoder accepts 1 or 2 and throws for anything else; ScanCoder changes how it picks a
     * run-interruption context when this is 2.
     */
    private int mode;
    private PixelFormat pixelFormat;
    private int precision = 0;

    private byte[] lumaTable;
    private byte[] chromaTable;
    private int[] lumaQuant;
    private int[] chromaQuant;
    private byte lumaMax;
    private byte chromaMax;

    public int width() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int height() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int stride() {
        return stride;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public int restartInterval() {
        return restartInterval;
    }

    public void setRestartInterval(int restartInterval) {
        this.restartInterval = restartInterval;
    }

    public int componentCount() {
        return componentCount;
    }

    public void setComponentCount(int componentCount) {
        this.componentCount = componentCount;
    }

    public int quality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int mode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public PixelFormat pixelFormat() {
        return pixelFormat;
    }

    public void setPixelFormat(PixelFormat pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    public int precision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public byte[] lumaTable() {
        return lumaTable;
    }

    public void setLumaTable(byte[] lumaTable) {
        this.lumaTable = lumaTable;
    }

    public byte[] chromaTable() {
        return chromaTable;
    }

    public void setChromaTable(byte[] chromaTable) {
        this.chromaTable = chromaTable;
    }

    public byte lumaMax() {
        return lumaMax;
    }

    public void setLumaMax(byte lumaMax) {
        this.lumaMax = lumaMax;
    }

    public byte chromaMax() {
        return chromaMax;
    }

    public void setChromaMax(byte chromaMax) {
        this.chromaMax = chromaMax;
    }

    public int[] lumaQuant() {
        return lumaQuant;
    }

    public void setLumaQuant(int[] lumaQuant) {
        this.lumaQuant = lumaQuant;
    }

    public int[] chromaQuant() {
        return chromaQuant;
    }

    public void setChromaQuant(int[] chromaQuant) {
        this.chromaQuant = chromaQuant;
    }

    public void computeQuantizedTables() {
        int maxLuma = 0;
        int maxChroma = 0;
        // Entries are read as unsigned bytes; lumaTable and chromaTable need at least
        // componentCount entries.
        for (int c = 0; c < componentCount; c++) {
            if ((lumaTable()[c] & 0xFF) > maxLuma)
                maxLuma = lumaTable()[c] & 0xFF;

            if ((chromaTable()[c] & 0xFF) > maxChroma)
                maxChroma = chromaTable()[c] & 0xFF;
        }

        // The maxima fit in a byte, but values above 127 read back negative unless masked with
        // 0xFF.
        this.lumaMax = (byte) maxLuma;
        this.chromaMax = (byte) maxChroma;

        // compute quantization tables for all channels
        this.lumaQuant = new int[componentCount];
        this.chromaQuant = new int[componentCount];
        for (int c = 0; c < componentCount; c++) {
            // Rounded-up share of the dimension: width 100 with entries {2,1,1} gives max 2 and
            // values {100, 50, 50}, and width 101 gives 51 for the half-size entries.
            lumaQuant()[c] = IntMath.divideRoundUp((lumaTable()[c] & 0xFF) * width, maxLuma);
            chromaQuant()[c] = IntMath.divideRoundUp((chromaTable()[c] & 0xFF) * height, maxChroma);
        }
    }

}
