/*
 * Collects drawing calls and turns the finished pages into encoded image bytes. Every drawing call
 * and style property is forwarded to one ObjectModelGraphics, which builds the pages. finish()
 * ends that renderer and then rasterises each page. When the settings are frame options that ask
 * for multiple frames, all pages go into one TIFF byte array. Otherwise each page becomes its own
 * byte array in the configured format, and may also be written to a named output file. Results are
 * rebuilt on each finish() and read through getImageData().
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectmodel;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.DrawingSurface;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.image.EncodedImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameterType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameters2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.FormatInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFrameHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.streams4.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.streams4.TempFileWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.OutputFile;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageDataGraphics extends GraphicsBase implements SvgCanvasFacade {

    /**
     * Holds all drawing state and the built pages; this class keeps none of its own apart from the
     * output list and name.
     */
    private ObjectModelGraphics renderer;
    /**
     * Passed to GlyphStrokeRenderer for every page rasterised in createBitmap.
     */
    private boolean splitPages = true;
    /**
     * Filled only by renderPages; the copy constructor assigns the same list, so a copy and its
     * source share one result list.
     */
    private List<byte[]> imageData = new ArrayList<>();
    /**
     * Returned by getName; renderPage replaces it when a base name is set and anti-aliasing is on.
     */
    private String contentType = "array of image(s) data";

    public ImageDataGraphics() {
        this(true);
    }

    public ImageDataGraphics(boolean splitPages) {
        this.splitPages = splitPages;
        renderer = new ObjectModelGraphics();
        // Starts from the renderer's own default style, so this object's style getters match the
        // renderer from the start.
        setStrokeStyle(renderer.getDefaultStyle());
    }

    @Override
    public void reset() {
        renderer.reset();
    }

    protected ImageDataGraphics(ImageDataGraphics source) {
        super(source);
        // The renderer is duplicated through its copy constructor, while imageData below is the
        // same list object, not a copy.
        renderer = new ObjectModelGraphics(source.renderer);
        imageData = source.imageData;
        splitPages = source.splitPages;
    }

    @Override
    public int getElementCount() {
        return renderer.getElementCount();

    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public String getName() {
        return contentType;
    }

    public byte[][] getImageData() {
        // Builds a new outer array, but each inner array is the same reference held in imageData.
        // Before any finish() the list is empty and the result has length zero.
        byte[][] resultImageData = new byte[imageData.size()][];
        for (int i = 0; i < imageData.size(); i++) {
            resultImageData[i] = imageData.get(i);
        }
        return resultImageData;
    }


    @Override
    public GraphicsBase copy() {
        // The copy is built before pushState, so it takes the renderer state as it is. This
        // renderer then saves its state so that restore() can return to it.
        ImageDataGraphics result = new ImageDataGraphics(this);
        renderer.pushState();
        return result;
    }

    @Override
    public void restore() {
        renderer.restore();
    }

    @Override
    public void clearElements() {
        // Current settings are handed to the renderer before its elements are cleared.
        renderer.applySettings(getSettings());
        renderer.clearElements();
    }

    @Override
    public void finish() {
        // The renderer must finish its pages first, because renderPages reads them from
        // renderer.getElements().
        renderer.finish();
        renderPages();
    }

    @Override
    public void addPoint(float x, float y) {
        renderer.addPoint(x, y);
    }

    @Override
    public void clearStacks() {
        renderer.clearStacks();
    }

    @Override
    void addText(String text) {
        renderer.addText(text);
    }

    @Override
    public void addTextBox(Rectangle2D bounds, StrokeStyle style, String text) {
        renderer.addTextBox(bounds, style, text);
    }

    @Override
    public void transform(AffineTransform transformMatrix) {
        renderer.transform(transformMatrix);
    }

    @Override
    public void clip(Shape shape) {
        renderer.clip(shape);
    }

    @Override
    public StrokeStyle getStrokeStyle() {
        return renderer.getStrokeStyle();
    }

    @Override
    public void setStrokeStyle(StrokeStyle value) {
        renderer.setStrokeStyle(value);
    }

    @Override
    public Color getColor() {
        return renderer.getColor();
    }

    @Override
    public void setColor(Color value) {
        renderer.setColor(value);
    }

    @Override
    public float getLineWidth() {
        return renderer.getLineWidth();
    }

    @Override
    public void setLineWidth(float value) {
        renderer.setLineWidth(value);
    }

    @Override
    public float getMiterLimit() {
        return renderer.getMiterLimit();
    }

    @Override
    public void setMiterLimit(float value) {
        renderer.setMiterLimit(value);
    }

    @Override
    public void drawTextRun(String text, float left, float top, java.util.List<Matrix2> matrices) {
        // Uses this object's getDefaultStyle, not the renderer's, and replaces whatever stroke
        // style was set before each text run.
        renderer.setStrokeStyle(getDefaultStyle());
        renderer.drawTextRun(text, left, top, matrices);
    }

    @Override
    public void fill(Shape shape) {
        renderer.fill(shape);
    }

    @Override
    public void stroke(Shape shape) {
        renderer.stroke(shape);
    }

    @Override
    public void drawImage(Point2D location, Dimension2D size, byte[] raster) {
        renderer.drawImage(location, size, raster);
    }

    void drawImageClipped(Point2D location, Dimension2D size, byte[] raster, Rectangle2D clip) {
        renderer.drawImageClipped(location, size, raster, clip);
    }

    @Override
    void drawTextLine(Point2D location, Dimension2D size, String line, List<Page2> pages, int fontID) {
        renderer.drawTextLine(location, size, line, pages, fontID);
    }

    @Override
    public void addShadow(int offset, Color color, float widthMult) {
        renderer.addShadow(offset, color, widthMult);
    }

    private void renderPages() {
        // Cleared first so that calling finish() again replaces earlier results instead of
        // appending to them.
        imageData.clear();
        GraphicsSettings settings
                = com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.cast(getSettings(), GraphicsSettings.class);
        ImageFrameOptions imageFrameOptions
                = com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.cast(settings, ImageFrameOptions.class);
        // Multi-frame output is used only when frame options are present and ask for multiple
        // frames. In every other case each page is encoded on its own, in page order.
        if (imageFrameOptions != null && imageFrameOptions.isMultiFrame()) {
            writeFrames(renderer.getElements(), imageFrameOptions);
        } else {
            for (int i = 0; i < renderer.getElements().size(); i++) {
                byte[] imageDataItem = renderPage(i, settings);
                imageData.add(imageDataItem);
            }
        }
    }

    // Encodes all pages as frames of a single TIFF image
    private void writeFrames(List<Page2> elements, ImageFrameOptions imageFrameOptions) {
        // With no pages nothing is added, so getImageData returns a zero-length array.
        if (elements.size() == 0) {
            return;
        }

        MemoryStream2 tiffMs = new MemoryStream2();
        try {
            // The first page's bitmap is the base image that later pages are attached to as
            // frames.
            EncodedImage bitmap = createBitmap(elements.get(0), imageFrameOptions).getImage();
            try {
                FormatInfo encoder = findEncoder(ImageFormat2.tiff());

                EncoderParameters2 encoderParameters = new EncoderParameters2(2);
                // The compression value is the colour-depth ordinal plus two; for example, ordinal
                // 1 gives 3. The same rule is used for every added frame.
                encoderParameters.getParams()[0] = new ImageFrameHolder(EncoderParameterType.COMPRESSION,
                        imageFrameOptions.getColorDepth().ordinal() + 2);
                // The first save, each added frame and the closing flush each pass a different
                // SAVE_FLAG value. The flush must follow the last frame before the stream's bytes
                // are read.
                encoderParameters.getParams()[1] = new ImageFrameHolder(EncoderParameterType.SAVE_FLAG, 0x12);

                bitmap.save(tiffMs, encoder, encoderParameters);

                // Starts at 1 because page 0 is already the base image.
                for (int i = 1; i < elements.size(); i++) {
                    EncoderParameters2 currParameters = new EncoderParameters2(2);
                    ImageFrameHolder saveFrameFlagParam = new ImageFrameHolder(EncoderParameterType.SAVE_FLAG, 0x17);
                    ImageFrameHolder colorDepthFlagParam
                            = new ImageFrameHolder(EncoderParameterType.COMPRESSION,
                            imageFrameOptions.getColorDepth().ordinal() + 2);
                    currParameters.getParams()[0] = colorDepthFlagParam;
                    currParameters.getParams()[1] = saveFrameFlagParam;
                    RasterImage2 image = createBitmap(elements.get(i), imageFrameOptions);
                    try {
                        bitmap.addFrame(image.getImage(), currParameters);
                    } finally {
                        if (image != null) {
                            // Each frame's image is disposed as soon as it is added, so only one
                            // extra page bitmap is alive at a time.
                            image.dispose();
                        }
                    }
                }

                ImageFrameHolder flushFlagHolder = new ImageFrameHolder(EncoderParameterType.SAVE_FLAG, 0x14);
                EncoderParameters2 parameters = new EncoderParameters2(1);
                parameters.getParams()[0] = flushFlagHolder;
                bitmap.flush(parameters);
                // The whole document yields exactly one entry in imageData.
                imageData.add(tiffMs.toByteArray());
            } finally {
                if (bitmap != null) {
                    bitmap.dispose();
                }
            }
        } finally {
            if (tiffMs != null) {
                tiffMs.dispose();
            }
        }
    }

    /**
     * Searches linearly for the first encoder whose getPadding() equals the format's GUID. It
     * returns null when none matches.
     */
    private static FormatInfo findEncoder(ImageFormat2 format) {
        FormatInfo[] encoders = FormatInfo.cloneAll();
        for (FormatInfo encoder : encoders) {
            if (encoder.getPadding().equals(format.getGuid())) {
                return encoder;
            }
        }
        return null;
    }

    private RasterImage2 createBitmap(Page2 elem, GraphicsSettings settings) {
        // Page sizes are scaled by resolution/96 and truncated to whole pixels. For example, a
        // width of 595 at resolution 150 gives 595*150/96 = 929.69, so 929 pixels. The same
        // resolution is stored for both axes.
        RasterImage2 bitmap = new RasterImage2((int) (elem.getWidth() * settings.getResolution() / 96.0f), (int) (
                elem.getHeight() * settings.getResolution() / 96.0f),
                settings.getResolution(), settings.getResolution());
        DrawingSurface surface = new DrawingSurface(bitmap);
        try {
            // Quality codes are set before rendering so that they affect the drawn page.
            surface.getNative().setRenderQuality(GraphicsSettings.toQualityCode(settings.getRenderQuality()));
            surface.getNative().setScaleQuality(GraphicsSettings.toQualityCode(settings.getScaleQuality()));
            new GlyphStrokeRenderer(splitPages).render(elem, surface.getNative());
        } finally {
            if (surface != null) {
                // Only the surface is disposed here; the returned bitmap belongs to the caller,
                // which must dispose it.
                surface.dispose();
            }
        }
        return bitmap;
    }

    private byte[] renderPage(int index, GraphicsSettings settings) {
        RasterImage2 bitmap = createBitmap(renderer.getElements().get(index), settings);
        byte[] result;
        try {
            // A file is written only when a base name is set and anti-aliasing is on; the
            // in-memory bytes below are produced either way.
            if (!StringHelper.isNullOrEmpty(getBaseName()) && settings.isUseAntiAlias()) {
                contentType
                        = renderer.getElementCount() > 1 ? StringHelper.format("",
                        new Object[]{getBaseName(), settings.getExtension()}) : StringHelper.format("{0}.{1}",
                        new Object[]{getBaseName(), settings.getExtension()});
                if (getOutputProvider() != null) {
                    // With several pages the name carries the 1-based page number: base "report",
                    // index 0 and extension "png" give "report-1.png". A single page gives
                    // "report.png".
                    String fileName
                            = renderer.getElementCount() > 1 ? StringHelper.format("{0}-{1}.{2}",
                            new Object[]{getBaseName(), index + 1, settings.getExtension()})
                            : StringHelper.format("{0}.{1}", new Object[]{getBaseName(), settings.getExtension()});
                    try {
                        OutputFile file = getOutputProvider().getOutputFile(fileName);
                        try {
                            StreamUtils.flush(new ImageStreamWriter(bitmap, settings.getFormat(), file.getStream()));
                        } finally {
                            if (file != null) {
                                file.close();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            MemoryStream2 bitmapStream = new MemoryStream2();
            try {
                // Encodes the bitmap in the settings' format into memory; these bytes become this
                // page's entry in imageData.
                bitmap.saveWithFormat(bitmapStream, settings.getFormat());
                result = bitmapStream.toByteArray();
            } finally {
                if (bitmapStream != null) {
                    bitmapStream.dispose();
                }
            }
        } finally {
            if (bitmap != null) {
                // The bitmap is disposed on every path, including when encoding throws.
                bitmap.dispose();
            }
        }
        return result;
    }

    private static void writeTo(RasterImage2 bitmap, int format, Stream stream) {
        bitmap.saveWithFormat(stream, format);
    }

    /**
     * Adapts a bitmap and format to TempFileWriter: writeContent encodes the held bitmap into
     * whichever stream it is given.
     */
    private static class ImageStreamWriter extends TempFileWriter {
        private RasterImage2 bitmap;
        private int format;

        ImageStreamWriter(RasterImage2 bitmap, int format, OutputStream stream) {
            super(stream);
            this.bitmap = bitmap;
            this.format = format;
        }

        @Override
        public void writeContent(Stream stream) {
            writeTo(bitmap, format, stream);
        }
    }
}
