/*
 * Encodes one or more pages as a WebP file, animated when there are several. beginExport stores
 * the options. renderPage writes the header on the first page, encodes each frame against the
 * canvas left by the previous one and widens frameBounds as frames extend past it. endExport
 * closes the last canvas, rewrites the header if the frames outgrew the first canvas, then fixes
 * the file size. A single WebP frame from a non-WebP source is copied straight to the stream
 * instead.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.FrameLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FrameInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.webp.WebPImage;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitstream.WebPFrameHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitstream.WebPWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.frames.FrameEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.RasterCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public class WebPCodec extends ImageRasterizer {
    /**
     * Size of the first page as written in the initial header; it is compared with frameBounds at
     * the end.
     */
    private final Rectangle2 canvasBounds;
    /**
     * Result of the previous frame. It is given to the next frame's encoder as its starting point
     * and closed in endExport.
     */
    private RasterCanvas canvas;
    /**
     * Null until the first encoded page. The direct-copy path resets it to null, so endExport then
     * writes nothing.
     */
    private WebPWriter encoder;
    private Rectangle2 frameBounds;
    /**
     * Set in beginExport and read by createFrameHeader, so beginExport must run before any page is
     * rendered.
     */
    private TransformState options;

    public WebPCodec() {
        canvasBounds = new Rectangle2();
        frameBounds = new Rectangle2();
    }

    @Override
    protected String getFormatName() {
        return "WebP";
    }

    @Override
    protected boolean supportsWholeImageExport(FloatValue image, ImageOptionsBase imageOptions) {
        return false;
    }

    @Override
    protected boolean shouldStopExport() {
        return false;
    }

    @Override
    protected void exportWhole(FloatValue image, Stream2 stream, ImageOptionsBase imageOptions, Rectangle2 bounds) {
        throw new NotSupportedException();
    }

    @Override
    protected void beginExport(FloatValue image, Stream2 stream, ImageOptionsBase imageOptions, PageState state, Rectangle2 bounds, boolean lastPage) {
        options = TypeHelper.as(imageOptions, TransformState.class);
        if (options == null) {
            throw new ArgumentException("Expected WebPOptions.", "optionsBase");
        }
    }

    @Override
    protected void endExport(boolean completed, PageState state) {
        if (canvas != null) {
            canvas.close();
            canvas = null;
        }

        if (encoder != null) {
            // The header is rebuilt from frameBounds and the file written again only when some
            // frame reached past the first canvas, for example a width of 120 against 100.
            if (frameBounds.getWidth() > canvasBounds.getWidth() || frameBounds.getHeight() > canvasBounds.getHeight()) {
                encoder.setHeader(createFrameHeader(frameBounds, state));
                encoder.writeFile();
            }

            encoder.updateFileSize();
        }
    }

    @Override
    protected void renderPage(PageState state, RasterImage2 image, Stream2 stream, ImageOptionsBase imageOptions, Rectangle2 bounds) {
        // A single WebP frame is written to the stream as it is
        if (state.getExportPageCount() == 1 && TypeHelper.isInstance(image, WebPImage.class) && !TypeHelper.isInstance(getImage(), WebPImage.class)) {
            // Seeks to offset 0 before saving, so the frame is written from the start of the
            // stream.
            stream.seek(0L, 0);
            image.save(stream);
            encoder = null;
            return;
        }

        if (state.getExportIndex() == 0) {
            // The first page fixes the header's canvas size from its bounds, and both bounds
            // fields start as copies of it.
            WebPFrameHeader header = createFrameHeader(bounds, state);
            encoder = new WebPWriter(stream, header, getImage().getMetadata());
            encoder.writeFile();
            bounds.CloneTo(canvasBounds);
            bounds.CloneTo(frameBounds);
        }

        FrameInfo frameInfo = TypeHelper.as(image, FrameInfo.class);
        // Disposal method 1 is used for the first frame and for images that carry no FrameInfo;
        // only later frames use their own value. keepPrevious is set only when the method is 1.
        int disposalMethod = 1;
        if (frameInfo != null && state.getExportIndex() != 0) {
            disposalMethod = frameInfo.getDisposalMethod();
        }

        FrameEncoder frameEncoder = new FrameEncoder(encoder.getCodecOptions());

        try {
            frameEncoder.setPrevious(canvas);
            frameEncoder.setFrame(image, state.getExportPageCount() == 1);
            frameEncoder.setKeepPrevious(disposalMethod == 1);
            FrameLoader.load(image, frameEncoder.getResult(), bounds);
            encoder.writeImage(frameEncoder);
            canvas = frameEncoder.getResult();
            // The previous canvas is detached before close, and the result is kept as canvas for
            // the next frame.
            frameEncoder.setPrevious((RasterCanvas) null);
        } finally {
            frameEncoder.close();
        }

        int width = bounds.getWidth();
        int height = bounds.getHeight();
        if (frameInfo != null) {
            // A frame's extent includes its offset. Example: with frameBounds 100x80, a next frame
            // of 50x50 at left 70 and top 10 gives 120 and 60, so frameBounds grows to 120x80.
            width += frameInfo.getFrameLeft();
            height += frameInfo.getFrameTop();
        }

        frameBounds = new Rectangle2(frameBounds.getX(), frameBounds.getY(), MathUtils.max(frameBounds.getWidth(), width), MathUtils.max(frameBounds.getHeight(), height));
    }

    private WebPFrameHeader createFrameHeader(Rectangle2 bounds, PageState state) {
        WebPFrameHeader header = new WebPFrameHeader();
        header.setAlphaData(options.getAlphaData());
        // The header is marked animated only when more than one page is exported. The canvas size
        // comes from the bounds argument, not from the options.
        header.setAnimated(state.getExportPageCount() > 1);
        header.setCanvasWidth(bounds.getWidth());
        header.setCanvasHeight(bounds.getHeight());
        header.setFrameTop((int) options.getFrameTop());
        header.setFrameDelay((short) options.getFrameDelay());
        header.setLoopCount(1448097880);
        header.setChunkOffset(options.getChunkOffset());
        header.setAlphaDataLength(options.getAlphaDataLength());
        header.setQuality(options.getQuality());
        header.setHasIcc(options.getAlphaDataLength() > 0);
        return header;
    }
}
