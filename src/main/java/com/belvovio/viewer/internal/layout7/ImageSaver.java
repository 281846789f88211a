/*
 * Turns one page's rendered output into an encoded image. Each static entry point builds a
 * short-lived instance holding the output, a packed page handle, the save options and a resource
 * cache. save dispatches on the save format code either to a raster path or to one of two
 * streaming paths. On the raster path, renderCanvas draws the page onto a RasterCanvas and the
 * canvas encoder writes it. The streaming paths write the output without a raster.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.CanvasGraphics;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.layout7.internal.ImageAdjustment;
import com.belvovio.viewer.internal.layout7.internal.PageRenderer;
import com.belvovio.viewer.internal.layout7.internal.RasterCanvas;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.crypto.internal.ResourceCache;
import com.belvovio.viewer.internal.layout7.internal.VectorOptions;
import com.belvovio.viewer.internal.layout7.internal.VectorPage;
import com.belvovio.viewer.internal.layout7.internal.VectorRecorder;
import com.belvovio.viewer.internal.layout7.internal.VectorWriter;

final class ImageSaver {
    private RenderContext2 output;
    /**
     * A packed page value. renderCanvas scales it into pixel dimensions, writeBitmapStream reads
     * it as float bits, and writeVectorStream passes it unchanged to VectorRecorder.
     */
    private long handle = 0L;
    private ImageSaveOptions saveOptions;
    private ResourceCache context;

    private ImageSaver(RenderContext2 output, long pageHandle, ImageSaveOptions saveOptions, ResourceCache context) {
        this.output = output;
        this.handle = pageHandle;
        this.saveOptions = saveOptions;
        this.context = context;
    }

    static void save(RenderContext2 output, long pageHandle, Document3 document, ImageSaveOptions saveOptions, ResourceCache context) throws Exception {
        ImageSaver instance = new ImageSaver(output, pageHandle, saveOptions, context);
        instance.writeImage(document);
    }

    /**
     * The caller owns the returned canvas; writeImage disposes its own canvases in finally blocks
     * after encoding.
     */
    static RasterCanvas render(RenderContext2 output, long pageHandle, ImageSaveOptions saveOptions, ResourceCache context) throws Exception {
        ImageSaver instance = new ImageSaver(output, pageHandle, saveOptions, context);
        return instance.renderCanvas();
    }

    /**
     * Code 104 is the format writeImage saves through saveJpeg, so it gets the JPEG-specific
     * sizing and every other code gets the general one. renderCanvas reads the result as width in
     * the low 32 bits and height in the high 32.
     */
    static long transformPixels(long pixels, float width, float height, float scale, int saveFormat) {
        return saveFormat == 104 ? ArchiveUtil.scaleSizeForJpeg(pixels, width, height, scale) : ArchiveUtil.scaleSize(pixels, width, height, scale);
    }

    private void writeImage(Document3 document) throws Exception {
        int format = this.saveOptions.getSaveFormat();
        RasterCanvas canvas;
        // Codes 44 and 103 stream without rasterizing. Codes 100, 101, 102, 104 and 105 render a
        // canvas, encode it as TIFF, PNG, BMP, JPEG or GIF, and dispose it even if encoding
        // throws. Any other code is rejected.
        switch(format) {
            case 44:
                this.writeBitmapStream(document);
                return;
            case 100:
                canvas = this.renderCanvas();

                try {
                    // TIFF is the only raster format here that takes compression, text output mode
                    // and alpha threshold from the options.
                    int compression = this.saveOptions.getCompressionCode();
                    int textMode = this.saveOptions.getTextOutputModeCode();
                    byte alpha = this.saveOptions.getAlphaThreshold();
                    this.saveOptions.getPixelFormatCode();
                    canvas.saveTiff(document, compression, textMode, alpha);
                } finally {
                    canvas.dispose();
                }

                return;
            case 101:
                canvas = this.renderCanvas();

                try {
                    canvas.savePng(document);
                } finally {
                    canvas.dispose();
                }

                return;
            case 102:
                canvas = this.renderCanvas();

                try {
                    canvas.saveBmp(document);
                } finally {
                    canvas.dispose();
                }

                return;
            case 103:
                this.writeVectorStream(document);
                return;
            case 104:
                canvas = this.renderCanvas();

                try {
                    canvas.saveJpeg(document, this.saveOptions.getJpegQuality());
                } finally {
                    canvas.dispose();
                }

                return;
            case 105:
                canvas = this.renderCanvas();

                try {
                    canvas.saveGif(document);
                } finally {
                    canvas.dispose();
                }

                return;
            default:
                throw new IllegalStateException("Unexpected image save format requested.");
        }
    }

    private RasterCanvas renderCanvas() throws Exception {
        long dims = transformPixels(this.handle, this.saveOptions.getZoom(), this.saveOptions.getHorizontalResolution(), this.saveOptions.getVerticalResolution(), this.saveOptions.getSaveFormat());
        // Example: dims (600L << 32) | 800 gives width 800 and height 600. The int cast keeps the
        // low 32 bits and the unsigned shift brings down the high 32.
        int width = (int)dims;
        int height = (int)(dims >>> 32);
        RasterCanvas canvas = new RasterCanvas(width, height, this.saveOptions.getHorizontalResolution(), this.saveOptions.getVerticalResolution(), this.saveOptions.getPixelFormatCode());
        CanvasGraphics renderer = new CanvasGraphics(canvas);

        try {
            // The graphics wrapper is disposed before the adjustment runs, so drawing has finished
            // when the palette and margin adjustment is applied.
            this.drawPage(renderer, dims);
        } finally {
            renderer.dispose();
        }

        canvas.applyAdjustment(new ImageAdjustment(this.saveOptions.getPaletteMode(), this.saveOptions.getLeftMargin(), this.saveOptions.getRightMargin()));
        // When conversion is needed, the adjusted image is wrapped in a new RasterCanvas and
        // converted, and that new canvas is the one returned.
        if (this.needsConversion()) {
            canvas = new RasterCanvas(canvas.getImage());
            canvas.convertPixelFormat();
        }

        return canvas;
    }

    private boolean needsConversion() {
        // True only for pixel format 10 when the target is not code 100 (the TIFF path) and the
        // compression code is neither 3 nor 4.
        return this.saveOptions.getPixelFormat() == 10 && this.saveOptions.getSaveFormat() != 100 && this.saveOptions.getCompressionCode() != 3 && this.saveOptions.getCompressionCode() != 4;
    }

    private void writeBitmapStream(Document3 document) throws Exception {
        long pageProps = this.handle;
        // The low 32 bits of the handle are reinterpreted as float bits to give the width; the
        // height comes from FloatBits.unpackHeight.
        float width = Float.intBitsToFloat((int)pageProps);
        float height = FloatBits.unpackHeight(this.handle);
        VectorPage page = new VectorPage(width, height);
        page.addContent(this.output);
        VectorOptions options = this.saveOptions.createVectorOptions(this.context);
        VectorWriter stream = new VectorWriter(document, options, null, CharsetInfo.getDefault());
        // The page is written between beginDocument and endDocument as a single-page document.
        stream.beginDocument();
        stream.writePage(page);
        stream.endDocument();
    }

    private void writeVectorStream(Document3 document) throws Exception {
        VectorRecorder renderer = new VectorRecorder(document, this.handle, this.saveOptions.getHorizontalResolution(), this.saveOptions.getVerticalResolution());
        // Follows the same order as drawPage: begin, smoothing and text mode, optional background
        // fill, then zoom. The output renders only after that, and the recorder ends last.
        renderer.begin();
        if (this.saveOptions.isEmbedFonts()) {
            renderer.setSmoothingMode(2);
        }

        if (this.saveOptions.isUseDefaultFonts()) {
            renderer.setTextRenderingMode(7);
        }

        if (this.saveOptions.isShowPageBorder()) {
            renderer.fillBackground(this.saveOptions.getColorMode2());
        }

        renderer.setScale(this.saveOptions.getZoom());
        this.output.renderTo(renderer);
        renderer.end();
    }

    private void drawPage(CanvasGraphics renderer, long dimensions) throws Exception {
        renderer.initialize();
        if (this.saveOptions.isEmbedFonts()) {
            renderer.enableSmoothing();
        }

        if (this.saveOptions.isUseDefaultFonts()) {
            renderer.enableTextSmoothing();
        }

        if (this.saveOptions.isShowPageBorder()) {
            DrColor2 border = this.saveOptions.getColorMode2();
            int w = (int)dimensions;
            int h = (int)(dimensions >>> 32);
            // The fill is issued before setScale, over the full w by h pixel size taken from dims.
            renderer.fillRect(border, 0.0F, 0.0F, w, h);
        }

        renderer.setScale(this.saveOptions.getZoom());
        // The background shape comes from the page settings when they exist, otherwise null is
        // passed.
        PageRenderer painter = new PageRenderer(this.context.getResources(), this.saveOptions.getLayoutOptions().createRenderSettings(this.context, this.saveOptions.isGrayscale()), this.saveOptions.getPageSettings() != null ? this.saveOptions.getPageSettings().getBackgroundShape() : null);
        painter.render(this.output, renderer);
    }
}
