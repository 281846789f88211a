/*
 * Carries per-frame header values: three flags, two probability byte arrays, and the frame width
 * and height. Each has a plain getter and setter that neither validates nor copies.
 */
package com.belvovio.viewer.internal.c.a.i.internal.vp8;

/// Holds frame header state
public class HeaderState {
    private boolean intraOnly;
    private boolean showFrame;
    private boolean refreshEntropy;

    /**
     * Both arrays start as four zero bytes. The setters replace the reference with the caller's
     * array, so later changes by the caller show through the getters.
     */
    private byte[] segmentProbs = new byte[4];
    private byte[] skipProbs = new byte[4];

    private int width;
    private int height;

    boolean isIntraOnly() {
        return intraOnly;
    }

    void setIntraOnly(boolean value) {
        intraOnly = value;
    }

    boolean isShowFrame() {
        return showFrame;
    }

    void setShowFrame(boolean value) {
        showFrame = value;
    }

    public boolean isRefreshEntropy() {
        return refreshEntropy;
    }

    public void setRefreshEntropy(boolean value) {
        refreshEntropy = value;
    }

    byte[] getSegmentProbs() {
        return segmentProbs;
    }

    void setSegmentProbs(byte[] value) {
        segmentProbs = value;
    }

    byte[] getSkipProbs() {
        return skipProbs;
    }

    void setSkipProbs(byte[] value) {
        skipProbs = value;
    }

    /// Frame width
    public int getWidth() {
        return width;
    }

    /// Frame width
    public void setWidth(int value) {
        width = value;
    }

    /// Frame height
    public int getHeight() {
        return height;
    }

    /// Frame height
    public void setHeight(int value) {
        height = value;
    }

    /**
     * Flags start false, and width and height start at 0, until they are set.
     */
    public HeaderState() { }
}
