/*
 * Writes raster pages as a WebP stream, either a single still image or an animation. beginExport
 * only checks the options. renderPage creates the WebpWriter on the page with index 0 and writes
 * each page as an AnimationFrame that can see the previous frame's bitmap. It also tracks the
 * largest extent any frame reaches. endExport releases the last bitmap and, when frames grew
 * beyond the first page's size, rewrites the header with the larger size before updating the RIFF
 * size. Pages must therefore start at index 0.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Frame;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.gif.frame.WebPImage;
import com.belvovio.viewer.internal.common.graphics.imaging.imageoptions.WebpImageOptions;
import com.belvovio.viewer.internal.c.a.i.internal.bitio.WebpWriter;
import com.belvovio.viewer.internal.c.a.i.internal.bitio.WebpImageInfo;
import com.belvovio.viewer.internal.c.a.i.internal.frames2.AnimationFrame;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.EvaluationWatermark;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class WebpFormatHandler extends VectorPageRenderer {
    /**
     * Size of the first page, which stays the header's size unless a later frame exceeds it.
     */
    private final Rectangle2 canvasRectangle = new Rectangle2();
    private WebpImageOptions options;
    /**
     * Set to null when a single WebPImage page is copied as it is, which makes endExport skip its
     * header and size updates.
     */
    private WebpWriter decoder;
    /**
     * Grows to the widest and tallest extent, frame offsets included, seen across all frames.
     */
    private Rectangle2 lastFrameRectangle = new Rectangle2();
    /**
     * Bitmap of the last written frame, handed to the next frame and closed in endExport.
     */
    private IntBufferView previousFrame;

    @Override
    protected String formatName() {
        return "WebP";
    }

    @Override
    protected boolean canExportDirectly(Image2 image, ExportOptions exportOptions) {
        return false;
    }

    @Override
    protected boolean exportsWholeImage() {
        return false;
    }

    @Override
    protected void exportPage(Image2 image, Stream2 stream, ExportOptions exportOptions, Rectangle2 pageRectangle) {
        throw new NotSupportedException();
    }

    @Override
    protected void beginExport(Image2 image, Stream2 stream, ExportOptions exportOptions, BaseImageExporter.ExportState state, Rectangle2 pageRectangle, boolean vectorImage) {
        options = TypeHelper.tryCast(exportOptions, WebpImageOptions.class);
        if (options == null) {
            throw new ArgumentException("Expected WebPOptions.", "optionsBase");
        }
    }

    @Override
    protected void endExport(boolean vectorImage, BaseImageExporter.ExportState state) {
        if (previousFrame != null) {
            previousFrame.close();
            previousFrame = null;
        }

        if (decoder != null) {
            // The header is written a second time only when the combined extent is larger than the
            // first page in width or height.
            if (lastFrameRectangle.getWidth() > canvasRectangle.getWidth()
                    || lastFrameRectangle.getHeight() > canvasRectangle.getHeight()) {
                decoder.setImageInfo(buildDecoderParams(lastFrameRectangle, state));
                decoder.writeHeader();
            }

            decoder.updateRiffSize();
        }
    }

    @Override
    protected void renderPage(BaseImageExporter.ExportState state, RasterImage3 page, Stream2 stream, ExportOptions exportOptions, Rectangle2 pageRectangle) {
        // Shortcut: a single exported page that is itself a WebPImage, taken from a non-WebP
        // source image, writes itself from stream position 0 instead of being re-encoded.
        if (state.getExportedCount() == 1 && TypeHelper.isInstance(page, WebPImage.class)
                && !TypeHelper.isInstance(getImage(), WebPImage.class)) {
            stream.seek(0L, 0);
            page.writeTo(stream);
            decoder = null;
            return;
        }

        // The writer and both rectangles are set up from the first page, so later pages share its
        // header settings.
        if (state.getIndex() == 0) {
            WebpImageInfo decoderParams = buildDecoderParams(pageRectangle, state);
            decoder = new WebpWriter(stream, decoderParams, getImage().getDecoderContext());
            decoder.writeHeader();

            pageRectangle.copyTo(canvasRectangle);
            pageRectangle.copyTo(lastFrameRectangle);
        }

        final Frame frame = TypeHelper.tryCast(page, Frame.class);

        AnimationFrame writerFrame = new AnimationFrame(decoder.getDecoderContext());
        try {
            writerFrame.setPreviousBitmap(previousFrame);
            // The second argument is true only when exactly one page is exported.
            writerFrame.loadFrom(page, state.getExportedCount() == 1);
            writerFrame.setClearBeforeDraw(frame == null || frame.getDisposalMethod() == 1);
            EvaluationWatermark.drawWatermark(page, writerFrame.getBitmap(), pageRectangle);
            decoder.writeFrame(writerFrame);
            // Kept as the predecessor for the next frame; it is released in endExport, not by
            // writerFrame.close.
            previousFrame = writerFrame.getBitmap();
            writerFrame.setPreviousBitmap(null);
        } finally {
            writerFrame.close();
        }

        // Extent is frame size plus frame offset: a 50-wide frame at left 30 gives 80, which
        // replaces a recorded width of 64.
        int lastRight = pageRectangle.getWidth();
        int lastBottom = pageRectangle.getHeight();
        if (frame != null) {
            lastRight += frame.getFrameLeft();
            lastBottom += frame.getFrameTop();
        }

        lastFrameRectangle = new Rectangle2(
                lastFrameRectangle.getX(),
                lastFrameRectangle.getY(),
                MathHelper.max(lastFrameRectangle.getWidth(), lastRight),
                MathHelper.max(lastFrameRectangle.getHeight(), lastBottom));
    }

    private WebpImageInfo buildDecoderParams(Rectangle2 pageRectangle, BaseImageExporter.ExportState state) {
        final WebpImageInfo webpImageInfo = new WebpImageInfo();
        webpImageInfo.setPayloadBytes(options.getPayloadBytes());
        // Animation is flagged only when more than one page is exported.
        webpImageInfo.setAnimation(state.getExportedCount() > 1);
        webpImageInfo.setFrameX(pageRectangle.getWidth());
        webpImageInfo.setFrameY(pageRectangle.getHeight());
        webpImageInfo.setDuration((int) options.getDuration());
        webpImageInfo.setLoopCount((short) options.getLoopCount());
        // FourCC "VP8X"
        webpImageInfo.setChunkId(1448097880);
        webpImageInfo.setChunkOffset(options.getChunkOffset());
        webpImageInfo.setPayloadLength(options.getPayloadLength());
        webpImageInfo.setQuality(options.getQuality());
        // The ICC flag follows from the payload length alone: any positive length sets it.
        webpImageInfo.setIccProfile(options.getPayloadLength() > 0);
        return webpImageInfo;
    }
}
