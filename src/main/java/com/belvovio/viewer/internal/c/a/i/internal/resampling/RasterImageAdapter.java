/*
 * Exposes a RasterImage3 as an ImageSource. Size, resolution, alpha, palette and format name are
 * read straight from the image. Saves go through image.save with the requested quality, and with
 * color type 0 for grayscale images. Pixel reads stream 32-bit ARGB blocks to a PixelSink through
 * PixelSinkAdapter. A grayscale flag is computed per image, in the constructor or after
 * loadStream. It comes from the file format code, the bits per pixel and the raw data format, or,
 * for format codes without their own case, from a scan of every pixel. ownsResources decides
 * whether release disposes the image and stream.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.ImageFormatFlags;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.pdfcontent.ImageSource;
import com.belvovio.viewer.internal.common.graphics.imaging.internal.pdfcontent.PixelSink;
import com.belvovio.viewer.internal.core.api.imaging.options.CloneableBase;
import com.belvovio.viewer.internal.sync.EnumUtils;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class RasterImageAdapter implements ImageSource {

    /**
     * Null after the no-argument constructor until loadStream runs. Most getters dereference it
     * without a check; only getDataStream, getPaletteArgb and isLoaded handle null.
     */
    private RasterImage3 image;
    private final boolean ownsResources;
    /**
     * Set only by loadStream, and disposed alongside the image when this adapter owns its
     * resources.
     */
    private Stream2 stream;
    /**
     * Stays false when constructed with a null image, until loadStream computes it.
     */
    private boolean grayscale;

    @Override
    public final int getHeight() {
        return image.getHeight();
    }

    @Override
    public final int getWidth() {
        return image.getWidth();
    }

    @Override
    public final double getHorizontalResolution() {
        return image.getHorizontalResolution();
    }

    @Override
    public final double getVerticalResolution() {
        return image.getVerticalResolution();
    }

    @Override
    public final Stream2 getDataStream() {
        // Null when there is no image or no data stream container.
        return (image == null) ? null : ((image.getDataStreamContainer() == null) ? null : image.getDataStreamContainer().getStream());
    }

    @Override
    public final String getFileFormatName() {
        // Converts the numeric file format code to its enum name via EnumUtils, then normalizes
        // the text.
        return StringHelper.normalize(EnumUtils.toString(ImageFormatFlags.class, image.getFileFormat()));
    }

    @Override
    public final boolean hasAlpha() {
        return image.hasAlpha();
    }

    @Override
    public final int[] getPaletteArgb() {
        // Returns null rather than an empty array when there is no palette or it has zero entries.
        return (image != null && image.getPalette() != null && image.getPalette().getEntriesCount() > 0) ?
            image.getPalette().getArgb32Entries() : null;
    }

    @Override
    public final boolean isGrayscale() {
        return this.grayscale;
    }

    public RasterImageAdapter() {
        this(null, true);
    }

    public RasterImageAdapter(RasterImage3 image, boolean ownsResources) {
        this.image = image;
        this.ownsResources = ownsResources;
        // detectGrayscale dereferences image, so it is skipped when there is none.
        if (image != null) detectGrayscale();
    }

    @Override
    public final void loadStream(Stream2 source) {
        // Releases the previous image and stream first. When owned, they are disposed before being
        // replaced; the new source stream is then disposed by the next release.
        release();
        stream = source;
        // The loaded image must be a RasterImage3, or the cast throws ClassCastException.
        image = (RasterImage3) Image2.load(source);
        detectGrayscale();
    }

    @Override
    public final void saveRegion(Stream2 stream, IntRect region, int quality) {
        final CloneableBase options = new CloneableBase();
        options.setQuality(quality);
        // Non-grayscale images leave the color type at the options' default.
        if (this.grayscale) options.setColorType(0);

        // The IntRect region is copied field by field into a Rectangle2.
        image.save(stream, options,
            new Rectangle2(region.getX(), region.getY(), region.getWidth(), region.getHeight()));
    }

    @Override
    public final void save(Stream2 stream, int quality) {
        final CloneableBase options = new CloneableBase();
        options.setQuality(quality);
        if (this.grayscale) options.setColorType(0);

        // An empty rectangle is passed instead of a region.
        image.save(stream, options, Rectangle2.empty());
    }

    @Override
    public final void readRegion(PixelSink sink, IntRect region) {
        PixelSinkAdapter sinkAdapter = new PixelSinkAdapter(sink);
        image.loadPartialArgb32Pixels(
            new Rectangle2(region.getX(), region.getY(), region.getWidth(), region.getHeight()), sinkAdapter);
    }

    @Override
    public final void readPixels(PixelSink sink) {
        PixelSinkAdapter sinkAdapter = new PixelSinkAdapter(sink);
        // A copy of the bounds is passed, so the image's own bounds object is not handed to the
        // load call.
        image.loadPartialArgb32Pixels(image.getBounds().copy(), sinkAdapter);
    }

    @Override
    public final boolean isLoaded() {
        return image != null;
    }

    @Override
    public final void dispose() {
        release();
    }

    private void release() {
        // Without ownership nothing is disposed and both references are kept.
        if (!this.ownsResources) return;

        if (image != null) {
            image.dispose();
            image = null;
        }

        if (stream != null) {
            stream.dispose();
            stream = null;
        }
    }

    private void detectGrayscale() {
        // The numeric format code picks the rule. For case 4 the flag keeps its current value,
        // which after loadStream is whatever the previous image left.
        switch ((int) image.getFileFormat()) {
            case 2:
                this.grayscale = PixelFormat2.areEqual(
                    image.getRawDataFormat(), PixelFormat2.grayscale);
                break;

            case 4:
                break;

            case 8:
                // Grayscale exactly when the image has 8 bits per pixel.
                this.grayscale = image.getBitsPerPixel() == 8;
                break;

            case 16:
                // Grayscale when bits per pixel is not 8 and the raw data format is indexed.
                this.grayscale = image.getBitsPerPixel() != 8 &&
                    image.getRawDataFormat().isIndexed();
                break;

            default:
                // Any other code falls back to reading every pixel.
                this.grayscale = scanForGrayscale();
                break;
        }
    }

    private boolean scanForGrayscale() {
        final GrayscaleChecker checker = new GrayscaleChecker();
        // Reads the whole image in 32-bit ARGB; the checker sees each delivered block in turn.
        image.loadPartialArgb32Pixels(image.getBounds(), checker);
        return checker.isGrayscale();
    }

    private static class GrayscaleChecker implements PixelProcessor {

        /**
         * Latches after the first colored pixel, so later blocks are ignored and cannot set
         * grayscale back to true.
         */
        private boolean stopped;
        private boolean grayscale;

        public final boolean isGrayscale() {
            return grayscale;
        }

        @Override
        public final void process(Rectangle2 rectangle2, int[] pixels, Point2 point2, Point2 point22) {
            if (stopped) return;

            for (int pixel : pixels) {
                // The byte casts keep the low 8 bits of each color channel, and alpha is ignored.
                // 0xFF808080 counts as gray, while 0xFF808081 does not because blue differs.
                byte r = (byte) (pixel >> 16);
                byte g = (byte) (pixel >> 8);
                byte b = (byte) pixel;
                if (r != g || g != b) {
                    grayscale = false;
                    stopped = true;
                    return;
                }
            }
            // Set after each block whose pixels are all gray, including an empty block. It stays
            // false if no block is delivered.
            this.grayscale = true;
        }
    }

    private static class PixelSinkAdapter implements PixelProcessor {

        private final PixelSink sink;

        public PixelSinkAdapter(PixelSink sink) {
            this.sink = sink;
        }

        @Override
        public final void process(Rectangle2 rectangle, int[] pixels, Point2 start, Point2 end) {
            // Start and end are dropped; the sink gets the pixels and the rectangle converted to
            // an IntRect.
            sink.process(pixels, new IntRect(
                rectangle.getX(), rectangle.getY(),
                rectangle.getWidth(), rectangle.getHeight()));
        }
    }
}
