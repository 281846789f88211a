/*
 * Adapts a RasterImage3 to the Renderer interface by forwarding the finished check and both render
 * paths straight to the wrapped image, handing on a copy() of each rectangle rather than the
 * caller's object. The wrapper adds no logic of its own apart from deciding, at dispose time,
 * whether the wrapped image is disposed with it.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Renderer;
import com.belvovio.viewer.internal.drawing10.IntRectangle;

public class RasterImageWrapper extends DisposableBase implements Renderer {
    private RasterImage3 rasterImage;
    private boolean ownsImage;

    public final RasterImage3 getRasterImage() {
        return this.rasterImage;
    }

    ///  <value>
    ///  <c>true</c> if finished; otherwise, <c>false</c>.</value>
    @Override
    public final boolean isFinished() {
        // The wrapped image checks that it is not disposed and then reports whether its image
        // renderer's stream is readable.
        return this.rasterImage.isFinished();
    }

    ///  <param name="renderParams">The server rectangle.</param>
    ///  <param name="rawDataSettings">The raw data settings.</param>
    ///  <param name="rawDataSink">The raw data.</param>
    @Override
    public final void renderWithParameters(IntRectangle renderParams, PathOperation rawDataSettings,
                                           ByteRegionFilter rawDataSink) {
        this.rasterImage.renderWithParameters(renderParams.copy(), rawDataSettings, rawDataSink);
    }

    ///  <param name="area">The area.</param>
    ///  <param name="pixelsSink">The pixels Sink.</param>
    @Override
    public final void render(IntRectangle area, RegionFilter pixelsSink) {
        this.rasterImage.render(area.copy(), pixelsSink);
    }

    ///  Called during dispose.
    @Override
    protected void onDispose() {
        // The image is disposed only when ownsImage is set; otherwise other holders can keep using
        // it, and the base cleanup runs in both cases.
        if (this.ownsImage) {
            this.rasterImage.dispose();
        }
        super.onDispose();
    }
}
