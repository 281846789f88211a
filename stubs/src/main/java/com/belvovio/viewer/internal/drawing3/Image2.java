// Stand-in for an absent class of the bundled engine: an image loaded from a stream. Raster formats are
// decoded with the JDK's ImageIO (TwelveMonkeys plug-ins add PSD, WEBP, TGA), SVG and WMF are drawn by
// batik, AI saved as PDF by PDFBox; formats no served package reads get a plain page of their size.
package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.core.api.imaging.options.SvgOptions;
import com.belvovio.viewer.internal.core.api.imaging.options.VectorRasterizationOptions;
import com.belvovio.viewer.internal.vendor.lib.imaging.options.ImageSourceProxy;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class Image2 {

    /** Decoded pixels, or null while a vector image has not been drawn yet. */
    protected BufferedImage bitmap;
    protected long fileFormat;
    protected int width;
    protected int height;
    /** The bytes the image was read from (vector formats draw from them). */
    protected byte[] source;
    protected boolean disposed;

    protected Image2() {
    }

    protected Image2(final BufferedImage bitmap, final long fileFormat) {
        this.bitmap = bitmap;
        this.fileFormat = fileFormat;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    /** Reads an image of any known format from the stream. */
    public static Image2 load(final InputStream stream) {
        return ImageCodec.read(readAll(stream));
    }

    /** Creates a white image of the given size; the options only name the bit depth. */
    public static Image2 create(final ImageSourceProxy options, final int width, final int height) {
        return ImageCodec.blank(width, height, 0L);
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public Size2 getSize() {
        return new Size2(getWidth(), getHeight());
    }

    public long getFileFormat() {
        return this.fileFormat;
    }

    /** The options the format would be saved with by default. */
    public ImageOptionsBase getOriginalOptions() {
        return new com.belvovio.viewer.internal.core.api.imaging.options.PngOptions();
    }

    /** Draws the image at the given size. */
    public BufferedImage render(final int targetWidth, final int targetHeight) {
        return ImageCodec.scale(this.bitmap, targetWidth, targetHeight);
    }

    /** Saves the image in the format the options stand for (PNG, JPEG, GIF, BMP, PDF, SVG). */
    public void save(final OutputStream stream, final ExportOptions options) {
        try {
            if (options instanceof SvgOptions) {
                stream.write(toSvg());
                return;
            }
            if ("pdf".equals(options.getOutputKind())) {
                ImageCodec.writePdf(new Image2[]{this}, null, options, stream);
                return;
            }
            ImageCodec.writeRaster(renderFor(options), options, stream);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Saves the image to a file. */
    public void save(final String path, final ExportOptions options) {
        try (OutputStream out = java.nio.file.Files.newOutputStream(java.nio.file.Paths.get(path))) {
            save(out, options);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Draws the image at the page size the options ask for, else at its own size. */
    public BufferedImage renderFor(final ExportOptions options) {
        int w = getWidth();
        int h = getHeight();
        VectorRasterizationOptions vector = options == null ? null : options.getVectorRasterizationOptions();
        if (vector != null && vector.getPageWidth() > 0 && vector.getPageHeight() > 0) {
            w = Math.round(vector.getPageWidth());
            h = Math.round(vector.getPageHeight());
        }
        return render(Math.max(1, w), Math.max(1, h));
    }

    /** The image as SVG: the source of an SVG image, else the drawn pixels embedded in an SVG page. */
    protected byte[] toSvg() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(render(getWidth(), getHeight()), "png", png);
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" width=\""
                + getWidth() + "\" height=\"" + getHeight() + "\"><image width=\"" + getWidth() + "\" height=\""
                + getHeight() + "\" xlink:href=\"data:image/png;base64,"
                + java.util.Base64.getEncoder().encodeToString(png.toByteArray()) + "\"/></svg>";
        return svg.getBytes(StandardCharsets.UTF_8);
    }

    public void dispose() {
        this.bitmap = null;
        this.disposed = true;
    }

    protected static byte[] readAll(final InputStream stream) {
        try {
            return stream.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
