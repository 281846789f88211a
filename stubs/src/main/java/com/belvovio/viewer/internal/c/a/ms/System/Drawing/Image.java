// Stand-in for an absent class of the bundled engine: the runtime's drawing Image, on a
// java.awt BufferedImage read and written through ImageIO.
package com.belvovio.viewer.internal.c.a.ms.System.Drawing;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.EncoderParameter;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.EncoderParameters;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.Encoder;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageCodecInfo;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.internal.c.a.ms.System.IDisposable;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.System.Runtime.InteropServices.ExternalException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * A raster image held in a {@link BufferedImage}.
 */
public abstract class Image implements IDisposable, Cloneable {
    private BufferedImage image;

    /**
     * Wraps the image.
     */
    protected Image(final BufferedImage image) {
        this.image = image;
    }

    /**
     * Decodes an image from the stream, from its position.
     *
     * @throws ArgumentException when the stream holds no image ImageIO can read
     */
    public static Image fromStream(final Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        return new Bitmap(decode(stream.toInputStream()));
    }

    static BufferedImage decode(final InputStream input) {
        try {
            BufferedImage decoded = ImageIO.read(input);
            if (decoded == null) {
                throw new ArgumentException("Parameter is not valid.");
            }
            return decoded;
        } catch (IOException e) {
            throw new ArgumentException("Parameter is not valid.", e);
        }
    }

    /**
     * The image; throws once disposed.
     */
    protected BufferedImage image() {
        if (this.image == null) {
            throw new ArgumentException("Parameter is not valid.");
        }
        return this.image;
    }

    /**
     * Rotates the image clockwise and then flips it. Types: 0 none, 1 rotate 90, 2 rotate 180,
     * 3 rotate 270, 4 flip horizontally, 5 rotate 90 and flip, 6 rotate 180 and flip (a vertical
     * flip), 7 rotate 270 and flip.
     */
    public void rotateFlip(final int rotateFlipType) {
        if (rotateFlipType < 0 || rotateFlipType > 7) {
            throw new ArgumentException("Parameter is not valid.");
        }
        BufferedImage source = image();
        int quarterTurns = rotateFlipType & 3;
        boolean flipX = rotateFlipType >= 4;
        if (quarterTurns == 0 && !flipX) {
            return;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        boolean swap = (quarterTurns & 1) != 0;
        int tw = swap ? h : w;
        int th = swap ? w : h;
        BufferedImage target = source.getType() == BufferedImage.TYPE_CUSTOM
                || source.getType() == BufferedImage.TYPE_BYTE_INDEXED
                || source.getType() == BufferedImage.TYPE_BYTE_BINARY
                ? new BufferedImage(tw, th, BufferedImage.TYPE_INT_ARGB)
                : new BufferedImage(tw, th, source.getType());
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int tx;
                int ty;
                switch (quarterTurns) {
                    case 1:
                        tx = h - 1 - y;
                        ty = x;
                        break;
                    case 2:
                        tx = w - 1 - x;
                        ty = h - 1 - y;
                        break;
                    case 3:
                        tx = y;
                        ty = w - 1 - x;
                        break;
                    default:
                        tx = x;
                        ty = y;
                        break;
                }
                if (flipX) {
                    tx = tw - 1 - tx;
                }
                target.setRGB(tx, ty, source.getRGB(x, y));
            }
        }
        this.image = target;
    }

    /**
     * The JDK image behind this one.
     */
    public BufferedImage getNativeImage() {
        return image();
    }

    /** The width in pixels. */
    public int getWidth() {
        return image().getWidth();
    }

    /** The height in pixels. */
    public int getHeight() {
        return image().getHeight();
    }

    /** The size in pixels. */
    public Size getSize() {
        return new Size(getWidth(), getHeight());
    }

    /**
     * Encodes the image in the format into the stream.
     *
     * @throws ExternalException when no encoder writes the format
     */
    public void save(final Stream stream, final ImageFormat format) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (format == null) {
            throw new ArgumentNullException("format");
        }
        write(stream.toOutputStream(), format, -1);
        stream.flush();
    }

    /**
     * Encodes the image with the codec and its parameters (the quality parameter sets the JPEG
     * quality) into the stream.
     */
    public void save(final Stream stream, final ImageCodecInfo encoder, final EncoderParameters parameters) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (encoder == null) {
            throw new ArgumentNullException("encoder");
        }
        int quality = -1;
        if (parameters != null) {
            for (EncoderParameter p : parameters.getParam()) {
                if (p != null && Encoder.Quality.equals(p.getEncoder())) {
                    quality = (int) Math.max(0, Math.min(100, p.getValue()));
                }
            }
        }
        write(stream.toOutputStream(), encoder.getFormat(), quality);
        stream.flush();
    }

    private void write(final OutputStream output, final ImageFormat format, final int quality) {
        BufferedImage source = image();
        String name = format.getImageIoName();
        boolean opaqueOnly = "jpeg".equals(name) || "bmp".equals(name);
        BufferedImage toWrite = opaqueOnly ? dropAlpha(source) : source;
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName(name);
        if (!writers.hasNext()) {
            throw new ExternalException("A generic error occurred in GDI+.");
        }
        ImageWriter writer = writers.next();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(output)) {
            writer.setOutput(ios);
            ImageWriteParam param = writer.getDefaultWriteParam();
            if ("jpeg".equals(name)) {
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                param.setCompressionQuality((quality < 0 ? 75 : quality) / 100f);
            }
            writer.write(null, new IIOImage(toWrite, null, null), param);
            ios.flush();
        } catch (IOException e) {
            throw new ExternalException("A generic error occurred in GDI+.", e);
        } finally {
            writer.dispose();
        }
    }

    private static BufferedImage dropAlpha(final BufferedImage source) {
        if (!source.getColorModel().hasAlpha() && source.getType() != BufferedImage.TYPE_CUSTOM) {
            return source;
        }
        BufferedImage rgb = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = 0; x < source.getWidth(); x++) {
                rgb.setRGB(x, y, source.getRGB(x, y) & 0xFFFFFF);
            }
        }
        return rgb;
    }

    /**
     * A copy of the image that shares no pixels with it.
     */
    protected static BufferedImage copy(final BufferedImage source) {
        int type = source.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : source.getType();
        BufferedImage target;
        if (type == BufferedImage.TYPE_BYTE_INDEXED || type == BufferedImage.TYPE_BYTE_BINARY) {
            target = new BufferedImage(source.getColorModel(), source.copyData(null),
                    source.isAlphaPremultiplied(), null);
            return target;
        }
        target = new BufferedImage(source.getWidth(), source.getHeight(), type);
        Graphics2D g = target.createGraphics();
        try {
            g.setComposite(java.awt.AlphaComposite.Src);
            g.drawImage(source, 0, 0, null);
        } finally {
            g.dispose();
        }
        return target;
    }

    /**
     * Releases the pixels; the image cannot be used afterwards.
     */
    @Override
    public void dispose() {
        if (this.image != null) {
            this.image.flush();
            this.image = null;
        }
    }
}
