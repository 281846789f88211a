/*
 * Detects from the first 64 bytes of a stream whether it holds an EMF or a WMF metafile, and
 * builds the matching subclass, which supplies bounds, resolution and playback. Rasterizing runs
 * in this order: toRenderedImage maps the bounds onto an image at the origin, renderImage clears
 * the image and fills the background before calling play, and withMetadata attaches format and
 * resolution properties. Subclasses send each record through playRecordSafely: a ViewerException
 * ends playback, while other failures are logged on the iterator and playback goes on. The default
 * geometry getters read bounds, so a subclass must set it or override them.
 */
package com.belvovio.viewer.internal.metafile3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.c.a.s.c.rendering.RenderingKey;
import com.belvovio.viewer.internal.c.a.s.c.ia.RecordIterator;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing.style2.Marker;
import com.belvovio.viewer.internal.drawing.style2.TextRun;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.imaging.drawing.shared.base.ImageFormatException;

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
 * Base class for WMF and EMF metafiles that can be played back onto a
 * graphics target.
 */
public abstract class Metafile2 implements Cloneable {

    /**
     * Set by subclasses; getX, getY, getWidth55 and getHeight49 read it directly unless
     * overridden.
     */
    protected Rectangle2D.Float bounds;

    protected int layoutMode;

    protected int resolution;

    protected Color background;

    public static RenderingHints.Key renderingKey = new RenderingKey(3, "");
    /**
     * Rendering hints.
     */
    protected RenderingHints renderingHints = null;

    protected TextRun[] penTable = null;

    protected Marker[] fontTable = null;

    protected Metafile2() {
        layoutMode = 0;
        resolution = 10000000;
    }

    /**
     * Creates an image from the specified Stream.
     */
    public static Metafile2 open(InputStream stream) throws ViewerException {
        //We need stream reader with mark
        InputStream inputStream = new BufferedInputStream(stream, 68);
        // The mark limit covers the 64 header bytes read below, so reset can rewind to the first
        // byte and the subclass constructor parses the stream from its start.
        inputStream.mark(64);
        byte[] header = new byte[64];
        try {
            // A stream shorter than 64 bytes is not an error here: the unread tail stays zero, and
            // the signature checks below then fail to match.
            readHeader(inputStream, header);
            inputStream.reset();
        } catch (Exception e) {
            // Any read or reset failure, including an IOException from the source stream, is
            // wrapped as an internal error.
            throw new ViewerException("Internal error.", e);
        }
        //Check for extended header
        if (ByteReader.readInt(header, 0) == 1 && ByteReader.readInt(header, 40) == 1179469088) {
            try {
                return new EmfMetafile(inputStream);
            } catch (Exception e) {
                throw new ViewerException("Error reading EMF metafile.", e);
            }
        }
        //Check for simple header
        short start = ByteReader.readShort(header, 0);
        // Otherwise the short at offset 0 must be 1 through 8 or one fixed value; 0, anything
        // above 8 and any other negative value end in Unknown format.
        if ((start > 0 && start <= 8) || start == -12841) {
            try {
                return new WmfMetafile(inputStream);
            } catch (Exception e) {
                throw new ViewerException("Error reading WMF metafile.", e);
            }
        }
        throw new ViewerException("Unknown format.");
    }

    /**
     * Reads the header bytes
     */
    private static int readHeader(InputStream inputStream, byte[] buffer) throws IOException {
        return readFully(inputStream, buffer, 0, buffer.length);
    }

    /**
     * reads data from the input stream into the given buffer and returns
     * quantity of the read bytes
     *
     * @param is the stream
     * @param buffer the buffer
     * @param offset the offset when buffer begins
     * @param length how much bytes read
     */
    private static int readFully(InputStream is, byte[] buffer, int offset, int length) throws IOException {
        int total = 0;
        int read = 1;
        // The loop stops once length bytes are in or a read yields no bytes, and an end-of-stream
        // -1 becomes 0 so the counters stay right. Example: on a 64-byte request, reads of 40 and
        // then -1 give total 40 with length left at 24.
        while (length > 0 && (read > 0)) {
            read = is.read(buffer, offset, length);
            if (read < 0) {
                read = 0;
            }
            total += read;
            offset += read;
            length -= read;
        }
        return total;
    }

    /**
     * @return whether this metafile is in vector format
     */
    public abstract boolean isVector();

    /**
     * @return the format of this metafile
     */
    public abstract int getType();

    /**
     * @return the horizontal resolution
     */
    public abstract float getDpiX();

    /**
     * @return the vertical resolution
     */
    public abstract float getDpiY();

    /**
     * @return this object's x-coordinate
     */
    public float getX() {
        return bounds.x;
    }

    /**
     * @return this object's y-coordinate
     */
    public float getY() {
        return bounds.y;
    }

    /**
     * @return metafile's width
     */
    public int getWidth55() {
        // The cast truncates, so a width of 99.9 yields 99.
        return (int) bounds.width;
    }

    /**
     * @return metafile's height
     */
    public int getHeight49() {
        return (int) bounds.height;
    }

    /**
     * @return the Bounds of the object
     */
    public Rectangle2D.Float getBounds() {
        return bounds;
    }

    /**
     * @return metafile iterator
     */
    public abstract Iterator<MetafileRecord> iterateRecords(Graphics2 graphics);

    /**
     * Called after the records from iterateRecords have been played
     */
    public abstract void beginPlayback(Graphics2 graphics);

    /**
     * Plays an enumerated metafile record.
     */
    public abstract void playRecord(int iter, MetafileRecord record, Graphics2 graphics);

    /**
     * Plays all records of the metafile.
     */
    public abstract void play(Graphics2 graphics, AffineTransform transform) throws ViewerException;

    /**
     * Inserts a record
     */
    public abstract void addRecord(MetafileRecord record);

    /**
     * On a ViewerException the target is flushed first, then the error is rethrown as
     * ImageFormatException with the record's type value in the message. Any other exception is
     * only added to the iterator's error list, and the caller goes on to the next record.
     */
    protected void playRecordSafely(
            MetafileRecord record,
            GraphicsRenderer target,
            RecordIterator recordIterator,
            int iter) {
        try {
            record.play(target, this, iter);

        } catch (ViewerException e) {
            target.flushTarget();
            throw new ImageFormatException("Error playing metafile", new ViewerException("Error rendering record number " + record.getType(), e));
        } catch (Exception e) {
            recordIterator.addError(e);
        }
    }

    public RenderedImage toRenderedImage() {
        Rectangle2D.Float bounds = getBounds();
        RectangleF2 srcRect = new RectangleF2(getX(), getY(), getWidth55(), getHeight49());
        // The destination points put the bounds' top-left corner at the origin, the top-right
        // corner at (width, 0) and the bottom-left corner at (0, height). The image size is the
        // bounds rounded, so bounds of 99.5 by 40.2 give a 100 by 40 image.
        FloatPoint[] dstTri = new FloatPoint[]{
            new FloatPoint(0f, 0f),
            new FloatPoint((float) bounds.getWidth(), 0f),
            new FloatPoint(0f, (float) bounds.getHeight())
        };

        TransformMatrix transform = new TransformMatrix(srcRect, dstTri);

        return renderImage(
                Math.round(bounds.width),
                Math.round(bounds.height),
                null,
                transform.getNativeTransform());
    }

    private RenderedImage renderImage(int width, int height, RenderingHints hints, AffineTransform transform) {
        // Instance hints are added first and per-call hints second, so for a key in both the
        // per-call value wins.
        RenderingHints currentHints = new RenderingHints(new HashMap());

        if (renderingHints != null) {
            currentHints.add(renderingHints);
        }

        if (hints != null) {
            currentHints.add(hints);
        }

        Color background = this.background;
        // A missing or not fully opaque background selects the alpha-capable pixel format; the
        // other format is used only for a fully opaque background color.
        boolean hasAlpha = (background == null) || background.getAlpha() < 255;
        int pixelFormat = hasAlpha ? 2498570 : 139273;
        RasterBitmap targetImage = new RasterBitmap(width, height, pixelFormat);
        int type = getType();
        // For types 4 and 5 this object is cast to EmfMetafile to pass on its frame size, so any
        // subclass that reports these types must be an EmfMetafile.
        if (type == 4 || type == 5) {
            EmfMetafile m = (EmfMetafile) this;
            targetImage.setFrameSize(m.getFrameWidth(), m.getFrameHeight());
        }
        BufferedImage bufferedImage = targetImage.getBufferedImage();

        Graphics2 targetGraphics = Graphics2.create(targetImage);
        Graphics2D g2d = targetGraphics.getGraphics();
        g2d.addRenderingHints(currentHints);

        // These two hints are set after the merged hints, so they override any interpolation or
        // text antialiasing value from renderingHints or the caller.
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);

        try {
            Composite c = g2d.getComposite();
            g2d.setComposite(AlphaComposite.Clear);
            //make all transparent region with bounds offset by 1 pixel
            g2d.fillRect(-1, -1, width + 2, height + 2);
            // A fully transparent background leaves the cleared pixels as they are; any other
            // background is painted over them with the same one-pixel margin.
            if (background != null && background.getAlpha() > 0) {
                g2d.setComposite(AlphaComposite.SrcOver);
                g2d.setPaint(background);
                g2d.fillRect(-1, -1, width + 2, height + 2);
            }
            // Restoring the saved composite means records play with the composite the graphics had
            // on creation, not Clear.
            g2d.setComposite(c);
            play(targetGraphics, transform);
        } catch (ViewerException ex) {
            // Only a ViewerException yields null; exceptions of other types propagate to the
            // caller.
            return null;
        }

        return withMetadata(bufferedImage, pixelFormat);
    }

    /**
     * The new BufferedImage is built on the same color model and raster, so its pixels are the
     * rendered ones, and it carries the pixel format, the color model's bits per pixel and the
     * subclass's dpi values.
     */
    private BufferedImage withMetadata(BufferedImage sourceImage, int pixelFormat) {
        Hashtable<String, Object> properties = new Hashtable<>();
        properties.put("pixelFormat", pixelFormat);
        properties.put("bitspPixel", sourceImage.getColorModel().getPixelSize());
        properties.put("dpiX", getDpiX());
        properties.put("dpiY", getDpiY());
        return new BufferedImage(sourceImage.getColorModel(), sourceImage.getRaster(), sourceImage.isAlphaPremultiplied(), properties);
    }

    /**
     * Only the accessors below use this field; renderImage picks its pixel format on its own.
     */
    protected int pixelFormat = 139273;

    public void setPixelFormat(int value) {
        this.pixelFormat = value;
    }

    public int getPixelFormat() {
        return pixelFormat;
    }

    @Override
    public Object clone() {
        Metafile2 img = null;
        try {
            // Object.clone makes a shallow copy, so bounds and both tables are shared with the
            // original.
            img = (Metafile2) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        // Only the hints are copied separately, so changing the copy's hints leaves the original's
        // untouched.
        if (this.renderingHints != null) {
            img.renderingHints = (RenderingHints) img.renderingHints.clone();
        }
        return img;
    }
}
