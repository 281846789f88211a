/*
 * Holds image size, component count, sampling factors and per-component scaled sizes as mutable
 * properties. computeScales derives each component's width and height from its sampling factors
 * and the image size. Width, height, component count and both sample arrays must therefore be set
 * before computeScales is called.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.c.a.a.c.jpeg3.MathUtils;

public class ComponentInfo {
    private int width;
    private int height;
    private int horizontalFactor;
    private int verticalFactor;
    private int componentCount;
    private int quantTableIndex;
    private int transformMode;
    private FilterState scan;
    /**
     * There is no setter, so getRestartInterval returns 0 for every instance.
     */
    private int restartInterval = 0;
    /**
     * Per-component sampling factors, read as unsigned bytes; computeScales needs at least
     * getComponentCount() entries in each array.
     */
    private byte[] horizontalSamples;
    private byte[] verticalSamples;
    /**
     * Filled by computeScales; LosslessDecoder.fillRun uses a width entry as a row length.
     */
    private int[] horizontalScale;
    private int[] verticalScale;
    private byte predictor;
    public byte pointTransform;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    public final int getHorizontalFactor() {
        return horizontalFactor;
    }

    public final void setHorizontalFactor(int value) {
        horizontalFactor = value;
    }

    public final int getVerticalFactor() {
        return verticalFactor;
    }

    public final void setVerticalFactor(int value) {
        verticalFactor = value;
    }

    public final int getComponentCount() {
        return componentCount;
    }

    public final void setComponentCount(int value) {
        componentCount = value;
    }

    public final int getQuantTableIndex() {
        return quantTableIndex;
    }

    public final void setQuantTableIndex(int value) {
        quantTableIndex = value;
    }

    public final int getTransformMode() {
        return transformMode;
    }

    public final void setTransformMode(int value) {
        transformMode = value;
    }

    public final FilterState getScan() {
        return scan;
    }

    public final void setScan(FilterState value) {
        scan = value;
    }

    public final int getRestartInterval() {
        return restartInterval;
    }

    public final byte[] getHorizontalSamples() {
        return horizontalSamples;
    }

    public final void setHorizontalSamples(byte[] value) {
        horizontalSamples = value;
    }

    public final byte[] getVerticalSamples() {
        return verticalSamples;
    }

    public final void setVerticalSamples(byte[] value) {
        verticalSamples = value;
    }

    public final byte getPredictor() {
        return predictor;
    }

    public final void setPredictor(byte value) {
        predictor = value;
    }

    /**
     * Gets the point transform.
     *
     * @return The point transform.
     */
    public final byte getPointTransform() {
        return pointTransform;
    }

    /**
     * Sets the point transform.
     *
     * @param value The point transform.
     */
    public final void setPointTransform(byte value) {
        pointTransform = value;
    }

    public final int[] getHorizontalScale() {
        return horizontalScale;
    }

    public final void setHorizontalScale(int[] value) {
        horizontalScale = value;
    }

    public final int[] getVerticalScale() {
        return verticalScale;
    }

    public final void setVerticalScale(int[] value) {
        verticalScale = value;
    }

    /**
     * Computes the horizontal and vertical scales of the component.
     */
    public final void computeScales() {
        // Finds the largest horizontal and vertical factors, then sizes each component as
        // ceil(factor * size / largest factor). Example: width 100 and horizontal factors 2, 1 and
        // 1 give scales 100, 50 and 50. If every factor is zero, 0 is passed as the divisor.
        int maxHorizontalSamples = 0;
        int maxVerticalSamples = 0;
        for (int c = 0; c < getComponentCount(); c++) {
            if ((getHorizontalSamples()[c] & 255) > maxHorizontalSamples) {
                maxHorizontalSamples = (getHorizontalSamples()[c] & 255);
            }

            if ((getVerticalSamples()[c] & 255) > maxVerticalSamples) {
                maxVerticalSamples = (getVerticalSamples()[c] & 255);
            }
        }

        // The maxima are stored through setPredictor and setPointTransform, overwriting earlier
        // values and truncating to byte.
        setPredictor((byte) maxHorizontalSamples);
        setPointTransform((byte) maxVerticalSamples);
        // New arrays are allocated on every call, so scale arrays fetched earlier are not updated.
        setHorizontalScale(new int[getComponentCount()]);
        setVerticalScale(new int[getComponentCount()]);
        for (int c = 0; c < getComponentCount(); c++) {
            getHorizontalScale()[c] = MathUtils.ceilDiv((getHorizontalSamples()[c] & 255) * getWidth(), maxHorizontalSamples);
            getVerticalScale()[c] = MathUtils.ceilDiv((getVerticalSamples()[c] & 255) * getHeight(), maxVerticalSamples);
        }
    }
}
