/*
 * Base for metafile decoders: it detects the format of a stream, holds bounds, drawing objects,
 * background and rendering hints shared by subclasses, and renders a decoded metafile to a raster
 * image. read peeks at the first 64 bytes and hands the rewound stream to the EMF or WMF subclass,
 * which fills bounds during construction and implements playback. toImage builds a matrix from the
 * bounds and calls renderToImage. renderToImage clears the canvas, optionally paints the
 * background and then calls the subclass render. The shared playRecord helper turns stream errors
 * into unchecked exceptions and routes other failures to the iterator.
 */
package com.belvovio.viewer.internal.metafile;

import com.belvovio.viewer.internal.bitmap.GraphicsObject;
import com.belvovio.viewer.internal.bitmap.Marker;
import com.belvovio.viewer.internal.c.a.a.c.elements.ElementIterator;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.hints.RenderingHintKey;
import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;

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
 * Base abstract Metafile class. EMF and WMF metafiles extends.
 */
public abstract class Metafile2 implements Cloneable {
    public static RenderingHints.Key HINTS_KEY = new RenderingHintKey(3, "");

    /**
     * Replaced by EmfMetafile.render with the text runs collected during playback.
     */
    protected GraphicsObject[] objects = null;        // GDI tools
    protected Marker[] tools = null;                // GDI tools
    /**
     * Set by subclasses while parsing; the getters below dereference it without a null check.
     */
    protected Rectangle2D.Float bounds;            // Metafile bounds

    /**
     * When null or not fully opaque, renderToImage picks the transparent color format.
     */
    protected Color background;            // Background color
    protected int state;            // Reader state

    protected int maxSize;                // Max metafile record length
    protected int flags = 139273;

    protected RenderingHints renderingHints = null;            // Drawing engine hints

    protected Metafile2() {
        this.state = 0;
        this.maxSize = 10 * 1000 * 1000;
    }

    /**
     * Parses supplied stream and reads type of metafile: WMF or EMF.
     *
     * @param istream Stream containing metafile of any available type.
     * @return reference to opened metafile
     */
    public static Metafile2 read(InputStream istream) throws StreamException {
        // A 68-byte buffer with a mark limit of 64 lets reset undo the 64-byte peek, so the
        // subclass reads from the first byte.
        istream = new BufferedInputStream(istream, 68);
        istream.mark(64);
        byte[] header = new byte[64];
        try {
            // A stream shorter than 64 bytes does not fail here; bytes not read stay zero, and the
            // checks below see those zeros.
            readFully(istream, header);
            istream.reset();
        } catch (Exception e) {
            throw new StreamException("Internal error.", e);
        }
        // EMF header record type and " EMF" signature
        if (ByteReader.readInt(header, 0) == 1 &&
                ByteReader.readInt(header, 40) == 1179469088) {
            try {
                return new EmfMetafile(istream);
            } catch (Exception e) {
                throw new StreamException("Error reading EMF metafile.", e);
            }
        } else {
            // Any value outside 1 to 8 other than the placeable key falls through to the
            // unknown-format exception.
            short val = ByteReader.readShort(header, 0);
            // WMF header type or placeable metafile key
            if ((val > 0 && val <= 8) ||
                    val == -12841) {
                try {
                    return new WmfPage(istream);
                } catch (Exception e) {
                    throw new StreamException("Error reading WMF metafile.", e);
                }
            }
        }
        throw new StreamException("Unknown format.");
    }

    private static int readFully(InputStream in, byte[] b) throws IOException {
        return readRange(in, b, 0, b.length);
    }

    /**
     * Loops because read may return fewer bytes than asked, and stops when len reaches zero or a
     * read returns 0 or -1. It returns the count actually read; e.g. reads of 40 then 24 fill 64
     * bytes, while 40 then -1 return 40.
     */
    private static int readRange(InputStream in, byte[] b, int off, int len) throws IOException {
        int total = 0;
        int cnt = 1;

        while (len > 0 && cnt > 0) {
            cnt = in.read(b, off, len);
            if (cnt < 0) {
                cnt = 0;
            }
            total += cnt;
            off += cnt;
            len -= cnt;
        }
        return total;
    }

    /**
     * Indicates whether this metafile is empty.
     */
    public abstract boolean isEmpty();

    /**
     * Returns a constant defining the format of this metafile.
     */
    public abstract int getFormat();

    /**
     * Returns horizontal metafile resolution.
     */
    public abstract float getDpiX();

    /**
     * Returns vertical metafile resolution.
     */
    public abstract float getDpiY();

    /**
     * Returns x coordinate of the origin of the graphical drawing wrapping bounds
     */
    public float getX() {
        return bounds.x;
    }

    /**
     * Returns y coordinate of the origin of the graphical drawing wrapping bounds
     */
    public float getY() {
        return bounds.y;
    }

    /**
     * Returns width of the graphical drawing wrapping bounds
     */
    public int getWidth2() {
        // Truncates toward zero; bounds built by EmfMetafile already hold whole numbers after
        // ceil.
        return (int) bounds.width;
    }

    /**
     * Returns height of the graphical drawing wrapping bounds
     */
    public int getHeight2() {
        return (int) bounds.height;
    }

    /**
     * Returns the live field, so changes made by the caller alter this metafile's bounds.
     */
    public Rectangle2D.Float getBounds() {
        return bounds;
    }

    public abstract Iterator<MetafileRecord> iterator(Graphics2 graphics2);

    public abstract void dispose(Graphics2 graphics2);

    public abstract void playRecord(int index, MetafileRecord rec, Graphics2 graphics2);

    public abstract void render(Graphics2 graphics2, AffineTransform matrix) throws StreamException;

    public abstract void processRecord(MetafileRecord rec);

    /**
     * A StreamException restores the clip and aborts playback with an InvalidOperationException2
     * whose message carries the record type. Any other exception goes to iter.handleError, and
     * playback continues unless that call throws.
     */
    protected void playRecord(MetafileRecord rec, VectorGraphicsPainter player, ElementIterator iter, int index) {
        try {
            rec.play(player, this, index);
        } catch (StreamException ex) {
            player.refreshClip();
            throw new InvalidOperationException2("Error playing metafile", new StreamException("Error rendering record number " + rec.getType(), ex));
        } catch (Exception ex) {
            iter.handleError(ex);
        }
    }

    /**
     * The source rectangle uses the truncated integer size while the corner points use the float
     * size; e.g. a width of 100.7 gives a source width of 100, a target width of 100.7 and an
     * image width of Math.round(100.7) = 101.
     */
    public RenderedImage toImage() {
        Rectangle2D.Float bounds = getBounds();
        RectangleF2 source = new RectangleF2(getX(), getY(), getWidth2(), getHeight2());
        PointF2[] parallelogram = new PointF2[]{
                new PointF2(0.0F, 0.0F),
                new PointF2((float) bounds.getWidth(), 0.0F),
                new PointF2(0.0F, (float) bounds.getHeight())
        };
        Matrix2 matrix = new Matrix2(source, parallelogram);
        return renderToImage(Math.round(bounds.width), Math.round(bounds.height), null, matrix.getTransform());
    }

    private RenderedImage renderToImage(int width, int height, RenderingHints hints, AffineTransform xform) {
        // Set up render hints
        RenderingHints renderingHints = new RenderingHints(new HashMap());
        // Instance hints are added first and call-specific hints second, so the latter win on keys
        // set by both.
        if (this.renderingHints != null)
            renderingHints.add(this.renderingHints);
        if (hints != null)
            renderingHints.add(hints);

        Color bkColor = background;
        Metafile2 gm = this;

        // Only alpha 255 counts as opaque; any lower alpha selects the transparent format.
        final boolean isTransparent = bkColor == null || bkColor.getAlpha() < 255;
        int colorFormat = isTransparent ? 2498570 : 139273;

        RasterImage2 raster = new RasterImage2(width, height, colorFormat);
        int format = gm.getFormat();
        // EMF with an additional header record: use its device resolution
        if (format == 4 || format == 5) {
            raster.setResolution(((EmfMetafile) gm).getDeviceDpiX(), ((EmfMetafile) gm).getDeviceDpiY());
        }
        BufferedImage result = raster.toBufferedImage();

        // Create canvas
        Graphics2 painter = Graphics2.create(raster);
        Graphics2D g = painter.getNativeGraphics();
        g.addRenderingHints(renderingHints);
        // Set after the merged hints, so these two values override any supplied interpolation and
        // text antialiasing hints.
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
        try {
            Composite c = g.getComposite();
            // The Clear composite wipes the raster to full transparency, one pixel beyond each
            // edge; e.g. for 100×50 it fills a 102×52 area from (-1, -1).
            g.setComposite(AlphaComposite.Clear);
            g.fillRect(-1, -1, width + 2, height + 2);

            // Draw background, if specified and is not transparent color
            if (bkColor != null && bkColor.getAlpha() > 0) {
                g.setComposite(AlphaComposite.SrcOver);
                g.setPaint(bkColor);
                g.fillRect(-1, -1, width + 2, height + 2);
            }
            // The original composite is restored so the metafile's own drawing does not run under
            // Clear or SrcOver.
            g.setComposite(c);
            render(painter, xform);
        } catch (StreamException ignored) {
            // A StreamException from playback yields null instead of an image; exceptions of other
            // types propagate.
            return null;
        }

        return withProperties(result, colorFormat);
    }

    /**
     * Builds a new image around the same color model and raster with a property table of pixel
     * format, bits per pixel and metafile resolution, because BufferedImage takes properties only
     * in its constructor.
     */
    private BufferedImage withProperties(BufferedImage image, int colorFormat) {
        Hashtable<String, Object> properties = new Hashtable<String, Object>();
        properties.put("pixelFormat", colorFormat);
        properties.put("bitspPixel", image.getColorModel().getPixelSize());
        properties.put("dpiX", getDpiX());
        properties.put("dpiY", getDpiY());

        return new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), properties);
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return this.flags;
    }

    @Override
    public Object clone() {
        Metafile2 copy = null;
        try {
            copy = (Metafile2) super.clone();
        } catch (CloneNotSupportedException ign) {
        }
        if (renderingHints != null) {
            // After super.clone the copy shares the hints object, so cloning it keeps later hint
            // changes on the copy from reaching the original; objects, tools and bounds stay
            // shared.
            copy.renderingHints = (RenderingHints) copy.renderingHints.clone();
        }
        return copy;
    }
}
