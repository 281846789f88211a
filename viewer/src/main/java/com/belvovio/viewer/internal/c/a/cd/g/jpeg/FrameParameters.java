/*
 * Abstract holder for frame size, component count, bit and scan settings. It declares four integer
 * operations that subclasses implement, and offers them the static ceilLog2 helper. The setters
 * store values without checks.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

public abstract class FrameParameters {
    private int width;
    private int height;
    private int bitsPerComponent;
    private int dataSize;
    private int componentCount;
    private int spectralStart;
    private int scanMode;

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    public int getBitsPerComponent() {
        return bitsPerComponent;
    }

    public void setBitsPerComponent(int value) {
        bitsPerComponent = value;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int value) {
        dataSize = value;
    }

    public int getComponentCount() {
        return componentCount;
    }

    public void setComponentCount(int value) {
        componentCount = value;
    }

    public int getSpectralStart() {
        return spectralStart;
    }

    public void setSpectralStart(int value) {
        spectralStart = value;
    }

    public int getScanMode() {
        return scanMode;
    }

    public void setScanMode(int value) {
        scanMode = value;
    }

    public abstract int quantizeSample(int sample);

    public abstract boolean testBit(int x, int bit);

    public abstract int combineCodes(int x, int y);

    public abstract int expandSample(int x);

    /**
     * Returns the smallest r with 2^r >= value by raising r until 1 << r reaches value. For
     * example, 1 gives 0, 5 gives 3, 8 gives 3 and 9 gives 4, and zero or negative input gives 0.
     * This holds for value up to 2^30.
     */
    protected static int ceilLog2(int value) {
        int result = 0;

        while (value > (1 << result)) {
            result++;
        }

        return result;
    }
}
