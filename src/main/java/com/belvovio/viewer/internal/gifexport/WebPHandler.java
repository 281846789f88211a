/*
 * Encodes the frames of an export into one WebP stream, marked animated when there is more than
 * one row. beginExport checks and stores the options. renderInto creates the stream writer and
 * header on frame 0, writes every frame through a render surface and widens currentBounds to the
 * largest extent seen. endExport writes the header again if frames outgrew the first canvas, then
 * writes the file size. A lone WebP frame from a non-WebP image bypasses the encoder.
 */
package com.belvovio.viewer.internal.gifexport;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.RasterFrame;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RegionInfo;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Watermark2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.raster3.RenderSurface;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.webpformat.WebPEncoderOptions;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.webpformat.WebPStreamWriter;
import com.belvovio.viewer.internal.thirdparty.vendor.imaging.core.webp.WebPImage;
import com.belvovio.viewer.internal.io.file.OutputSink;

//Exports the given set of images to WebP format.
class WebPHandler extends AbstractSvgRenderer {
    /**
     * Null until frame 0. The pass-through path resets it to null, so endExport then writes
     * nothing more.
     */
    private WebPStreamWriter rasterizer;
    private RasterFrame webpOptions;
    /**
     * Holds the canvas size the header was first written with; endExport compares it with
     * currentBounds.
     */
    private Rectangle2 previousBounds = new Rectangle2();
    private Rectangle2 currentBounds = new Rectangle2();

    @Override
    protected String getFormatName() {
        return "WebP";
    }

    @Override
    protected boolean canExport(RasterImage2 image, ImageOptionsBase optionsBase) {
        return false;
    }

    @Override
    protected boolean allowsMultiplePages() {
        return false;
    }

    @Override
    protected void writeFrames(RasterImage2 container, OutputSink output, ImageOptionsBase optionsBase, Rectangle2 maxBounds) {
        throw new NotSupportedException2();
    }

    @Override
    protected void beginExport(RasterImage2 image, OutputSink output, ImageOptionsBase optionsBase, ExportState state, Rectangle2 maxBounds, boolean hasInput) {
        webpOptions = TypeHelper.castTo(optionsBase, RasterFrame.class);
        if (webpOptions == null) {
            throw new ArgumentException2("Expected WebPOptions.", "optionsBase");
        }
    }

    @Override
    protected void endExport(boolean success, ExportState state) {
        if (rasterizer != null) {
            if (currentBounds.getWidth() > previousBounds.getWidth() ||
                    currentBounds.getHeight() > previousBounds.getHeight()) {
                // The header from frame 0 used that frame's bounds. When later frames need a
                // bigger canvas, it is written again from currentBounds.
                rasterizer.setOptions(createEncoderOptions(currentBounds.copy(), state));
                rasterizer.writeHeader();
            }

            // Runs after all frames and after any header rewrite.
            rasterizer.writeFileSize();
        }
    }

    @Override
    public void renderInto(ExportState state, RasterImageBase raster, OutputSink output, ImageOptionsBase optionsBase, Rectangle2 maxBounds) {
        // A single WebP frame from a non-WebP source is written as it is.
        if (state.getRows() == 1 && TypeHelper.isInstanceOf(raster, WebPImage.class) && !TypeHelper.isInstanceOf(getImage(), WebPImage.class)) {
            // Rewinds to the start of the output so the raster's own encoding becomes the whole
            // file.
            output.seek(0L, 0);
            raster.writeTo(output);
            rasterizer = null;
            return;
        }

        // Frames are expected from index 0 onward, because later frames use the writer created
        // here.
        if (state.getFrameIndex() == 0) {
            WebPEncoderOptions encoderOptions = createEncoderOptions(maxBounds.copy(), state);

            rasterizer = new WebPStreamWriter(output, encoderOptions, getImage().getColorState());
            rasterizer.writeHeader();
            maxBounds.copyTo(previousBounds);
            maxBounds.copyTo(currentBounds);
        }

        RegionInfo regionInfo = TypeHelper.castTo(raster, RegionInfo.class);
        RenderSurface surface = new RenderSurface(rasterizer.getImageData());
        try {
            surface.loadFrom(raster, state.getRows() == 1);
            surface.setDirty(regionInfo == null || regionInfo.getHeight8() == 1);

            // The watermark is drawn onto the surface before it is written, so it ends up in every
            // encoded frame.
            Watermark2.drawWatermark(raster, surface.getSurface(), maxBounds.copy());
            rasterizer.writeFrame(surface);
        } finally {
            // The surface is disposed even if loading, drawing or writing throws.
            if (surface != null)
                surface.dispose();
        }
        // Calculate animation size guess
        int actualWidth = maxBounds.getWidth();
        int actualHeight = maxBounds.getHeight();
        // Example: currentBounds 100x80 and maxBounds 90x80, with region top 20 and difference 5,
        // give 110x85. currentBounds becomes 110x85 and keeps its x and y.
        if (regionInfo != null) {
            actualWidth += regionInfo.getTop();
            actualHeight += regionInfo.getDifference();
        }
        currentBounds = new Rectangle2(
                currentBounds.getX(), currentBounds.getY(),
                MathOps.max(currentBounds.getWidth(), actualWidth),
                MathOps.max(currentBounds.getHeight(), actualHeight));
    }

    /**
     * Builds encoder settings for the given canvas. It is called on frame 0 with that frame's
     * bounds, and again in endExport with the grown bounds.
     */
    private WebPEncoderOptions createEncoderOptions(Rectangle2 bounds, ExportState state) {
        WebPEncoderOptions webPEncoderOptions = new WebPEncoderOptions();
        webPEncoderOptions.setHasAlpha(webpOptions.isEnabled4());
        webPEncoderOptions.setAnimated(state.getRows() > 1);

        webPEncoderOptions.setCanvasWidth(bounds.getWidth()); // the canvas width of image
        webPEncoderOptions.setCanvasHeight(bounds.getHeight());  // the canvas height of image
        webPEncoderOptions.setVp8xSize((int)webpOptions.getTimestamp());
        webPEncoderOptions.setLoopCount((short)webpOptions.getStride());
        webPEncoderOptions.setFlags(1448097880);
        webPEncoderOptions.setQuality(webpOptions.getAlpha());
        webPEncoderOptions.setFrameCount(webpOptions.getChannelCount());
        webPEncoderOptions.setIccProfile(webpOptions.getPixels());
        // Lossless is switched on whenever the channel count is positive, the same value that sets
        // the frame count.
        webPEncoderOptions.setLossless(webpOptions.getChannelCount() > 0);
        return webPEncoderOptions;
    }
}
