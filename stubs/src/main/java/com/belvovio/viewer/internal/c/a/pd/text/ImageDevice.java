// Stand-in for an absent class of the bundled engine: an image device that renders one PDF page with Apache PDFBox's PDFRenderer at a size or a resolution.
package com.belvovio.viewer.internal.c.a.pd.text;

import com.belvovio.viewer.internal.support.base.JpegOutput;
import com.belvovio.viewer.internal.pdf.PdfPage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Renders a page to an image.
 */
public abstract class ImageDevice {
    /** The resolution used when none is given. */
    protected static final int DEFAULT_DPI = 150;
    /** Resolutions below this are taken as unset. */
    protected static final int MIN_DPI = 36;

    private final Options options = new Options();
    private final int width;
    private final int height;
    private final Resolution resolution;

    /**
     * @param width the width in pixels, or 0
     * @param height the height in pixels, or 0
     * @param resolution the resolution, or null for 150 DPI
     */
    protected ImageDevice(final int width, final int height, final Resolution resolution) {
        this.width = width;
        this.height = height;
        this.resolution = resolution;
    }

    /** @return the rendering options */
    public Options getRenderingOptions() {
        return this.options;
    }

    /**
     * Renders a page and writes the image.
     *
     * @param page the page
     * @param stream the target stream
     */
    public void renderPage(final PdfPage page, final OutputStream stream) {
        final float dpi = this.resolution == null || this.resolution.getX() < MIN_DPI ? DEFAULT_DPI : this.resolution.getX();
        final BufferedImage image = page.getDocument().render(page, this.width, this.height, dpi);
        try {
            write(image, stream);
        } catch (final IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Writes the rendered image.
     *
     * @param image the image
     * @param stream the target stream
     * @throws IOException when writing fails
     */
    protected abstract void write(BufferedImage image, OutputStream stream) throws IOException;

    /**
     * Rendering options.
     */
    public static final class Options {
        private boolean fontHinting;
        private String defaultFontName;
        private boolean useNewImagingEngine;
        private boolean optimizeDimensions;
        private boolean interpolateImages;

        /** @param value whether font hinting is used */
        public void setFontHinting(final boolean value) { this.fontHinting = value; }
        /** @param value the default font name */
        public void setDefaultFontName(final String value) { this.defaultFontName = value; }
        /** @param value whether the newer imaging engine is used */
        public void vs(final boolean value) { this.useNewImagingEngine = value; }
        /** @param value whether dimensions are optimized */
        public void vq(final boolean value) { this.optimizeDimensions = value; }
        /** @param value whether images are interpolated */
        public void vp(final boolean value) { this.interpolateImages = value; }
    }

    static void writeJpeg(final BufferedImage source, final int quality, final OutputStream stream) throws IOException {
        BufferedImage image = source;
        if (image.getColorModel().hasAlpha() || image.getType() == BufferedImage.TYPE_CUSTOM) {
            image = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_RGB);
            final java.awt.Graphics2D graphics = image.createGraphics();
            graphics.setColor(java.awt.Color.WHITE);
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            graphics.drawImage(source, 0, 0, null);
            graphics.dispose();
        }
        JpegOutput.write(image, Math.max(0.01f, Math.min(1f, quality / 100f)), stream);
    }

    static void writePng(final BufferedImage image, final OutputStream stream) throws IOException {
        javax.imageio.ImageIO.write(image, "png", stream);
    }

    /**
     * Writes an image as JPEG.
     *
     * @param image the image
     * @param quality the quality 1..100
     * @param stream the target
     * @throws IOException when writing fails
     */
    protected static void jpeg(final BufferedImage image, final int quality, final OutputStream stream) throws IOException {
        writeJpeg(image, quality, stream);
    }

    /**
     * Writes an image as PNG.
     *
     * @param image the image
     * @param stream the target
     * @throws IOException when writing fails
     */
    protected static void png(final BufferedImage image, final OutputStream stream) throws IOException {
        writePng(image, stream);
    }
}
