/*
 * Converts int pixels to a packed byte layout and passes the result to an AdaptiveResampler. draw
 * calls the subclass's pack and hands the bytes to the resampler's write, together with copies of
 * the bounds and both resolutions. Subclasses supply only pack.
 */
package com.belvovio.viewer.internal.pixel;

import com.belvovio.viewer.internal.core.lib.impl.common.imaging.AdaptiveResampler;
import com.belvovio.viewer.internal.core.lib.impl.common.imaging.PixelWriter;
import com.belvovio.viewer.internal.buffers.Point2;
import com.belvovio.viewer.internal.core.lib.impl.common.runtime.graphics.image.raster.data.model.pixels.buffers.Rectangle2;

public abstract class PixelPacker implements PixelWriter {

    // **************************************************************************************** //
    // Ivars
    // **************************************************************************************** //

    private final AdaptiveResampler encoder;

    // **************************************************************************************** //
    // Constructors
    // **************************************************************************************** //

    public PixelPacker(AdaptiveResampler encoder) {
        this.encoder = encoder;
    }

    // **************************************************************************************** //
    // Writer
    // **************************************************************************************** //

    public void draw(Rectangle2 bounds, int[] pixels, Point2 resolutionX, Point2 resolutionY) {
        encoder.write(bounds.copy(), pack(pixels), resolutionX.copy(), resolutionY.copy());
    }

    /**
     * Receives one int per pixel, with alpha in bits 24 to 31 and red, green and blue below it,
     * and returns a new array in the subclass's layout.
     */
    protected abstract byte[] pack(int[] pixels);

}
