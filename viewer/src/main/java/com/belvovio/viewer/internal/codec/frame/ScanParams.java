/*
 * Stores a scan's length together with two single-byte settings, predictor and point transform.
 */
package com.belvovio.viewer.internal.codec.frame;

public class ScanParams {
    private int length;

    public int getLength() {
        return this.length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Both byte fields are signed, so a stored value above 127 reads back negative unless masked
     * with 0xFF.
     */
    private byte predictor;

    public byte getPredictor() {
        return this.predictor;
    }

    public void setPredictor(byte predictor) {
        this.predictor = predictor;
    }

    private byte pointTransform;

    public byte getPointTransform() {
        return this.pointTransform;
    }

    public void setPointTransform(byte pointTransform) {
        this.pointTransform = pointTransform;
    }
}
