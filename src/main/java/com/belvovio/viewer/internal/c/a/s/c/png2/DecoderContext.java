package com.belvovio.viewer.internal.c.a.s.c.png2;

import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.jpeg8.RenderState;

/// Shared state of the JPEG decoders.
public abstract class DecoderContext {
    protected RasterSettings frameInfo;
    protected int scanIndex;
    protected RenderState decoderState;

    /// Gets image header state.
    public final RasterSettings getFrameInfo() {
        return frameInfo;
    }

    /// Sets image header state.
    public final void setFrameInfo(RasterSettings value) {
        frameInfo = value;
    }

    /// Gets the JPEG stream decode state.
    public final RenderState getDecoderState() {
        return decoderState;
    }

    /// Sets the JPEG stream decode state.
    public final void setDecoderState(RenderState value) {
        decoderState = value;
    }

    /// Gets current scan index of decoded image.
    public final int getScanIndex() {
        return scanIndex;
    }

    /// Sets current scan index of decoded image.
    public final void setScanIndex(int value) {
        scanIndex = value;
    }

}
