/*
 * Holds one block of pixels, either ARGB ints or raw bytes, plus an optional color model, and
 * pushes them into region filters. The ARGB path converts a copy through the color model when one
 * is set, then calls a RegionFilter with the clip's location as start. The raw path hands the
 * bytes to a ByteRegionFilter starting at (0,0). asRasterSource wraps the buffer as a Renderer so
 * dispatch code can call back into both paths.
 */
package com.belvovio.viewer.internal.c.a.t.b.dZ;

import com.belvovio.viewer.internal.c.a.t.a.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.t.b.C.IntPoint;
import com.belvovio.viewer.internal.c.a.t.b.C.IntRectangle;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorMatcher;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.PixelSource;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Renderer;

public class PixelBuffer {
    /**
     * Each constructor sets exactly one of argbPixels and rawData and leaves the other null, so
     * drawArgb32 needs the int constructor and drawRaw the byte constructor.
     */
    private final int[] argbPixels;
    private final PixelSource colorModel;
    private final byte[] rawData;

    public PixelBuffer(int[] argbPixels, PixelSource colorModel) {
        this.argbPixels = argbPixels;
        this.colorModel = colorModel;
        this.rawData = null;
    }

    public PixelBuffer(byte[] rawData, PixelSource colorModel) {
        this.argbPixels = null;
        this.colorModel = colorModel;
        this.rawData = rawData;
    }

    public final Renderer asRasterSource() {
        return new RasterSource(this);
    }

    public final void drawArgb32(IntRectangle clipRegion, RegionFilter outputContext) {
        this.renderArgb(clipRegion, outputContext);
    }

    public final void drawRaw(IntRectangle clipRegion, RenderParameters renderParameters, ByteRegionFilter rawContext) {
        // The bytes go out as stored, from origin (0,0) to the clip's right-bottom corner.
        rawContext.filterBytes(clipRegion, this.rawData, new IntPoint(0, 0), new IntPoint(clipRegion.getRight(), clipRegion.getBottom()));
    }

    // Maps every ARGB value in place through the color model.
    private static void convertPixels(int[] argb32, PixelSource sink) {
        // One matcher serves the whole array rather than one per pixel.
        ColorMatcher colorMatcher = new ColorMatcher(sink);

        for (int i = 0; i < argb32.length; ++i) {
            // Each pixel is replaced by what getOffset returns for the matcher's result on that
            // pixel.
            argb32[i] = sink.getOffset(colorMatcher.match(argb32[i]));
        }

    }

    private void renderArgb(IntRectangle clipRegion, RegionFilter outputContext) {
        int[] pixels = this.argbPixels;
        int maxX = clipRegion.getRight();
        int maxY = clipRegion.getBottom();
        // Conversion writes into a copy, so the caller's pixels stay unchanged and a second call
        // converts the original values again.
        if (this.colorModel != null) {
            pixels = pixels.clone();
            convertPixels(pixels, this.colorModel);
        }

        // The start point here is the clip's own location, unlike the fixed origin drawRaw uses.
        outputContext.filter(clipRegion.copy(), pixels, clipRegion.getLocation().copy(), new IntPoint(maxX, maxY));
    }

    /**
     * Adapter that exposes the owning buffer as a Renderer: render goes to drawArgb32 and draw
     * goes to drawRaw.
     */
    private static class RasterSource implements Renderer {
        private final PixelBuffer owner;

        public RasterSource(PixelBuffer owner) {
            this.owner = owner;
        }

        @Override
        public final boolean isFinished() {
            throw new NotImplementedException2();
        }

        @Override
        public final void render(IntRectangle clipRegion, RegionFilter outputContext) {
            this.owner.drawArgb32(clipRegion.copy(), outputContext);
        }

        @Override
        public final void draw(IntRectangle clipRegion, RenderParameters renderParameters, ByteRegionFilter rawContext) {
            this.owner.drawRaw(clipRegion, renderParameters, rawContext);
        }
    }
}
