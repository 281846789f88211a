/*
 * Mutable holder for rendering inputs: a pixel source, bit depth, block decoder, transformer,
 * stride, offset and color space, each set independently. Only the color space setter validates
 * its argument. No setter depends on another, so they can be called in any order.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.engine.core.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.BlockDecoder;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.PixelSource;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Transformer2;

public class RenderParameters {

    private PixelSource pixelSource;
    private int bitDepth;
    private BlockDecoder blockDecoder;
    private Transformer2 transformer;
    private int stride;
    private int offset;
    private ColorSpace2 colorSpace;

    public final ColorSpace2 getColorSpace() {
        return colorSpace;
    }

    /**
     * A null value is rejected, so getColorSpace returns null only if this setter has never been
     * called.
     */
    public final void setColorSpace(ColorSpace2 value) {
        if (value == null) {
            throw new ArgumentNullException3("value");
        }
        colorSpace = value;
    }

    public final PixelSource getPixelSource() {
        return pixelSource;
    }

    /**
     * Unlike setColorSpace, null is accepted here and later returned by getPixelSource.
     */
    public final void setPixelSource(PixelSource value) {

        pixelSource = value;
    }

    public final void setBitDepth(int value) {
        bitDepth = value;
    }

    public final void setBlockDecoder(BlockDecoder value) {

        blockDecoder = value;
    }

    public final void setTransformer(Transformer2 value) {

        transformer = value;
    }

    public final void setStride(int value) {
        stride = value;
    }

    /**
     * Holds 0 until setOffset is called.
     */
    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }
}
