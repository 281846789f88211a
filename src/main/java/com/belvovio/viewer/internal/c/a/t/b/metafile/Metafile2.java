/*
 * Abstract base for vector metafiles: open reads the first 64 bytes of a stream to choose an EMF
 * or WMF loader, and subclasses supply type, resolution, record iteration and playback. Rendering
 * to a raster runs toRenderedImage, then renderImage, then the subclass's play. A matrix maps the
 * metafile's source rectangle onto a bitmap the size of its bounds, the bitmap is cleared and
 * optionally filled with the background, the records are played into it, and the result carries
 * pixel format, bit depth and resolution as image properties. Subclasses must set bounds or
 * override the getters, because the base getX, getY, getWidth, getHeight and getBounds read that
 * field directly.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile;

import com.belvovio.viewer.internal.graphics.toolkit.core.common.InvalidOperationException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.containers.ErrorAwareIterator;
import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.blend.hints.CompositeHintKey;
import com.belvovio.viewer.internal.paint3.Marker;
import com.belvovio.viewer.internal.paint3.MetafileObject;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Represents metafile.
 */
public abstract class Metafile2 implements Cloneable {
    public static RenderingHints.Key hintKey = new CompositeHintKey(3, "");
    protected RenderingHints hints = null;
    protected Rectangle2D.Float bounds;
    protected MetafileObject[] records = null;
    protected int type;
    protected int dpiX;
    protected Color background;
    protected Marker[] recordArray = null;
    /**
     * Only the getter and setter below use this field; renderImage picks its pixel format in a
     * local variable of the same name.
     */
    protected int pixelFormat = 139273;

    protected Metafile2() {
        type = 0;
        dpiX = 10000000;
    }

    /**
     * Creates a metafile from the specified stream, detecting EMF or WMF format.
     *
     * @param stream A stream with the metafile.
     * @throws ImageException2
     */
    public static Metafile2 open(final InputStream stream) throws ImageException2 {
        // A 68-byte buffer holds the whole 64-byte mark window, so reset can rewind to the first
        // byte and the chosen loader reads the stream from its start.
        final InputStream bufferedStream = new BufferedInputStream(stream, 68);
        bufferedStream.mark(64);
        final byte[] mark = new byte[64];
        try {
            // readFully loops until 64 bytes arrive or the stream ends, so a stream that delivers
            // data in short reads still fills the signature buffer; a shorter stream leaves the
            // remaining bytes zero.
            readFully(bufferedStream, mark);
            bufferedStream.reset();
        } catch (Exception ex) {
            throw new ImageException2("Internal error.", ex);
        }

        // EMF is chosen only when the first 32-bit value is 1 and the 32-bit value at offset 40
        // equals this fixed constant; both checks must match.
        if (BinaryUtils.readInt(mark, 0) == 1 && BinaryUtils.readInt(mark, 40) == 0x464D4520) {
            try {
                return new EmfMetafile(bufferedStream);
            } catch (Exception ex) {
                throw new ImageException2("Error reading EMF metafile.", ex);
            }
        } else {
            // Otherwise the first 16-bit value decides. Java's short is signed, so the constant is
            // cast to short before comparing, and the sign of the read value does not affect the
            // match.
            final short fileType = BinaryUtils.readShort(mark, 0);
            // Accepted values are 1 through 8 and the single value 0xCDD7; zero and every other
            // value reach the unknown-format error.
            if ((fileType > 0 && fileType <= 8) || fileType == (short) 0xCDD7) {
                try {
                    return new WmfMetafile(bufferedStream);
                } catch (Exception ex) {
                    throw new ImageException2("Error reading WMF metafile.", ex);
                }
            }

            throw new ImageException2("Unknown format.");
        }
    }

    private static int readFully(final InputStream in, final byte[] b) throws IOException {
        return readFullyRange(in, b, 0, b.length);
    }

    /**
     * read may return fewer bytes than requested, so the loop keeps asking for the rest. A return
     * of -1 is turned into 0, which ends the loop through the n > 0 test, and the total returned
     * can be smaller than len at end of stream.
     */
    private static int readFullyRange(final InputStream in, final byte[] b, int off, int len) throws IOException {
        int total = 0;
        int n = 1;

        while (len > 0 && n > 0) {
            n = in.read(b, off, len);
            if (n < 0)
                n = 0;
            total += n;
            off += n;
            len -= n;
        }

        return total;
    }

    public abstract boolean isPlaceable();

    /**
     * Gets image metafile type.
     */
    public abstract int getType();

    /**
     * Gets horizontal resolution in dots per inch.
     */
    public abstract float getDpiX();

    /**
     * Gets vertical resolution in dots per inch.
     */
    public abstract float getDpiY();

    /**
     * Gets x-coordinate of upper-left corner.
     */
    public float getX() {
        return bounds.x;
    }

    /**
     * Gets y-coordinate of upper-left corner.
     */
    public float getY() {
        return bounds.y;
    }

    /**
     * Gets width.
     */
    public int getWidth() {
        return (int) bounds.width;
    }

    /**
     * Gets height.
     */
    public int getHeight() {
        return (int) bounds.height;
    }

    /**
     * Gets image bounds.
     */
    public Rectangle2D.Float getBounds() {
        return bounds;
    }

    /**
     * Gets records iterator.
     */
    public abstract Iterator<MetafileRecord> getRecords(Canvas2 p0);

    public abstract void finish(Canvas2 p0);

    public abstract void playRecord(int p0, MetafileRecord p1, Canvas2 p2);

    public abstract void play(Canvas2 p0, AffineTransform p1) throws ImageException2;

    public abstract void addRecord(MetafileRecord p0);

    /**
     * ImageException2 ends playback: the renderer is flushed with refresh and the error is
     * rethrown unchecked as InvalidOperationException2. Any other exception goes to errorHandler,
     * and the caller's loop then carries on with the next record.
     */
    protected void playRecordSafely(final MetafileRecord r, final GraphicsRenderer context, final ErrorAwareIterator errorHandler, final int recordIndex) {
        try {
            r.playRecord(context, this, recordIndex);
        } catch (final ImageException2 ex) {
            context.refresh();
            throw new InvalidOperationException2("Error playing metafile",
                    new ImageException2("Error rendering record number " + r.getRecordCount(), ex));
        } catch (final Exception ex) {
            errorHandler.onError(ex);
        }
    }

    public RenderedImage toRenderedImage() {
        final Rectangle2D.Float bounds = getBounds();
        // The source rectangle comes from the overridable getters, which WmfMetafile routes
        // through its delegate. The three destination points are the upper-left, upper-right and
        // lower-left corners of an image the size of bounds, placed at the origin.
        final FloatRectangle srcRect = new FloatRectangle(getX(), getY(), getWidth(), getHeight());
        final FloatPoint[] destPoints = new FloatPoint[]{
                new FloatPoint(0.0F, 0.0F),
                new FloatPoint((float) bounds.getWidth(), 0.0F),
                new FloatPoint(0.0F, (float) bounds.getHeight()),
        };

        final Matrix2 transformMatrix = new Matrix2(srcRect, destPoints);
        // Math.round sizes the bitmap, so a bounds width of 99.5 gives 100 pixels and 99.4 gives
        // 99.
        return renderImage(Math.round(bounds.width), Math.round(bounds.height), null, transformMatrix.getTransform());
    }

    private RenderedImage renderImage(final int width, final int height, final RenderingHints optionalHints, final AffineTransform transform) {
        // Instance hints are added first and per-call hints second, so RenderingHints.add lets a
        // per-call value replace an instance value for the same key.
        final RenderingHints optionalsHints = new RenderingHints(new HashMap());
        if (hints != null) {
            optionalsHints.add(hints);
        }
        if (optionalHints != null) {
            optionalsHints.add(optionalHints);
        }

        // a translucent or missing background needs a format with alpha
        final int pixelFormat = background == null || background.getAlpha() < 255
                ? 2498570
                : 139273;
        final RasterBitmap bitmap = new RasterBitmap(width, height, pixelFormat);

        final int type = getType();
        // The cast depends on only EmfMetafile reporting type 4 or 5; WmfMetafile reports 1 or 2
        // and keeps the bitmap's default resolution.
        if (type == 4 || type == 5) {
            final EmfMetafile emf = (EmfMetafile) this;
            bitmap.setResolution(emf.getHorizontalResolution(), emf.getVerticalResolution());
        }

        final BufferedImage image = bitmap.getBufferedImage();
        final Canvas2 canvas = Canvas2.fromBitmap(bitmap);

        final Graphics2D g = canvas.getGraphics();
        g.addRenderingHints(optionalsHints);
        // Set after the merged hints are applied, so these two values override any interpolation
        // or text-antialiasing hint supplied by the caller.
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);

        try {

            final Composite oldComposite = g.getComposite();
            // Clear sets every covered pixel to fully transparent. The rectangle starts one pixel
            // outside the image and is two pixels wider and taller, so every edge pixel is
            // covered.
            g.setComposite(AlphaComposite.Clear);
            g.fillRect(-1, -1, width + 2, height + 2);

            // A background with alpha 0 is skipped and the image stays transparent; a translucent
            // one is blended with SrcOver onto the cleared pixels.
            if (background != null && background.getAlpha() > 0) {
                g.setComposite(AlphaComposite.SrcOver);
                g.setPaint(background);
                g.fillRect(-1, -1, width + 2, height + 2);
            }

            // Records are played with the canvas's original composite, not the Clear or SrcOver
            // used for the background.
            g.setComposite(oldComposite);

            play(canvas, transform);

        } catch (ImageException2 ex) {
            // A playback ImageException2 yields null instead of a partial image.
            // InvalidOperationException2 raised by playRecordSafely is not caught here and reaches
            // the caller.
            return null;
        }

        final BufferedImage result = withProperties(image, pixelFormat);

        return result;
    }

    /**
     * Builds a new BufferedImage on the same color model and raster and adds a property table: the
     * pixel format chosen in renderImage, the color model's bits per pixel, and the subclass's DPI
     * on each axis.
     */
    private BufferedImage withProperties(final BufferedImage image, int pixelFormat) {
        final Hashtable props = new Hashtable();
        props.put("pixelFormat", pixelFormat);
        props.put("bitspPixel", image.getColorModel().getPixelSize());
        props.put("dpiX", getDpiX());
        props.put("dpiY", getDpiY());
        return new BufferedImage(
                image.getColorModel(),
                image.getRaster(),
                image.isAlphaPremultiplied(),
                props);
    }

    /**
     * Sets pixel format
     *
     * @param pixelFormat
     */
    public void setPixelFormat(int pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    /**
     * Gets pixel format
     */
    public int getPixelFormat() {
        return pixelFormat;
    }

    /**
     * Clone
     */
    @Override
    public Object clone() {
        // Object.clone gives a shallow copy, so bounds and the record arrays stay shared. Only
        // hints is cloned, so the copy and the original keep separate hint tables.
        Metafile2 cln = null;
        try {
            cln = (Metafile2) super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        if (hints != null)
            cln.hints = (RenderingHints) cln.hints.clone();
        return cln;
    }
}
