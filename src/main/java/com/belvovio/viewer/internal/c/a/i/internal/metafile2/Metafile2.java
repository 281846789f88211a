package com.belvovio.viewer.internal.c.a.i.internal.metafile2;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.emfplus.ErrorHandler;
import com.belvovio.viewer.internal.c.a.i.internal.graphics3.GraphicsSource;
import com.belvovio.viewer.internal.c.a.i.internal.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.conversion.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.paint2.HintKey;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.PathTransform;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.BmpImage;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.ByteSource;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.EncodedImage;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.TextRun;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Base class for EMF and WMF metafiles.
 */
public abstract class Metafile2 implements Cloneable {
    /**
     * RenderingHints key used by metafiles.
     */
    public static RenderingHints.Key KEY = new HintKey(3, "");

    /**
     * Null means no instance hints. renderImage merges these under the per-call hints.
     */
    protected RenderingHints hints = null;
    protected Rectangle2D.Float bounds;
    /**
     * Null until ensureRecords plays the metafile.
     */
    protected TextRun[] records = null;

    /** Lower bound of the range; never negative and never above the maximum. */
    protected int minimum;
    /** Upper bound of the range; at least 1 and never below the minimum. */
    protected int maximum;
    /** Background color for this metafile. */
    protected Color background;
    /**
     * Null until getRecords first calls loadRecords.
     */
    protected EncodedImage[] cachedRecords = null;

    /**
     * This is the same value renderImage uses for an opaque background.
     */
    protected int flags = 139273;

    /**
     * The default range 0..10000000 satisfies both bound rules stated on the fields.
     */
    protected Metafile2() {
        this.minimum = 0;
        this.maximum = 10000000;
    }

    /**
     * The number of leading bytes inspected to tell EMF from WMF.
     */
    final static private int HEADER_LENGTH = 64;

    //------------------------------------------------------------------
    // Constructors / Initialization
    //------------------------------------------------------------------
    /**
     * Loads all metafile records from the file specified with the given path.
     * 
     * @param filename
     *            <code>String</code> specifying the file to load image from.
     * @return new metafile instance: {@link EmfMetafile} or {@link WmfMetafile}
     *         depending on the actual file contents
     * @throws FormatException2
     *             if file contents cannot be identified as a valid metafile.
     * @throws FileNotFoundException
     */
    public static Metafile2 load(String filename) throws FormatException2,
    FileNotFoundException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(filename);
            // The stream is closed in finally whether read succeeds or throws. A failed close is
            // ignored so it cannot replace the result or the exception.
            return Metafile2.read(in);
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException ignored) {
                }
        }
    }

    /**
     * Loads all metafile records from the file specified with the given path.
     * 
     * @param file
     *            <code>File</code> specifying the file to load image from.
     * @return new metafile instance: {@link EmfMetafile} or {@link WmfMetafile}
     *         depending on the actual file contents
     * @throws FormatException2
     *             if file contents cannot be identified as a valid metafile.
     * @throws FileNotFoundException
     */
    public static Metafile2 load(File file) throws FormatException2,
    FileNotFoundException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Closed in finally as in load(String), with close failures ignored.
            return Metafile2.read(in);
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException ignored) {
                }
        }
    }

    /**
     * Loads all metafile records from the input stream.
     * 
     * @param stream
     *            <code>InputStream</code> to load image from.
     * @return new metafile instance: {@link EmfMetafile} or {@link WmfMetafile}
     *         depending on the actual file contents
     * @throws FormatException2
     *             if file contents cannot be identified as a valid metafile.
     */
    public static Metafile2 read(InputStream stream) throws FormatException2 {
        // The buffer holds the whole header plus a few bytes, so the mark set below survives
        // reading the header, and reset() rewinds to byte 0. The EMF and WMF constructors then
        // read the full stream, header included.
        InputStream in = new BufferedInputStream(stream, HEADER_LENGTH + 4);
        // The mark limit equals the header length, so reading more than HEADER_LENGTH bytes before
        // reset() could invalidate the mark.
        in.mark(HEADER_LENGTH);

        byte[] header = new byte[HEADER_LENGTH];
        try {
            // A stream shorter than the header leaves the remaining bytes zero instead of failing
            // here.
            readFully(in, header);
            in.reset();
        } catch (Exception e) {
            // Any read or reset failure is reported as a format error, so callers see only
            // FormatException2.
            throw new FormatException2("Internal error.", e);
        }

        // Do detection for EMF file
        if (BinaryIo.toInt32(header, 0) == 1
                && BinaryIo.toInt32(header, 40) == 0x464D4520)
            try {
                // Reached only when the first 32-bit value is 1 and the value at offset 40 matches
                // the fixed signature, so the header must hold at least 44 bytes.
                return new EmfMetafile(in);
            } catch (Exception e) {
                throw new FormatException2("Error reading EMF metafile.", e);
            }

        // No EMF, we expect WMF otherwise
        // handled metafile types and versions
        short t = BinaryIo.toInt16(header, 0);
        // The EMF check runs first, so only input that fails it is tested here. The range test is
        // grouped by && before ||, and the cast makes the constant a negative short so it can
        // equal the signed value read from offset 0.
        if ((t > 0) && (t <= 8) || t == (short) (0xFFFFCDD7)) {
            try {
                return new WmfMetafile(in);
            } catch (Exception e) {
                throw new FormatException2("Error reading WMF metafile.", e);
            }
        }
        throw new FormatException2("Unknown format.");
    }

    private static int readFully(InputStream in, byte buf[]) throws IOException {
        return readFully(in, buf, 0, buf.length);
    }

    private static int readFully(InputStream in, byte buf[], int offset,
            int length) throws IOException {
        int count = 0;
        int n = 1;
        // Stops when the buffer is full or when read() returns 0 or -1. The count may be less than
        // requested.
        while (length > 0 && n > 0) {
            n = in.read(buf, offset, length);
            // End of stream (-1) is turned into 0 so it neither lowers the count nor moves the
            // offset backwards.
            if (n < 0)
                n = 0;
            count += n;
            offset += n;
            length -= n;
        }
        return count;
    }

    /**
     * Gives the flag indicated whether Metafile2 was loaded successfully.
     * 
     * @return the flag indicated whether Metafile2 was loaded successfully.
     */
    public abstract boolean isValid();

    /**
     * Gives the type of the metafile.
     * 
     * @return The type of the metafile
     */
    public abstract int getType();

    /**
     * Returns horizontal resolution (DPI) for this metafile.
     * 
     * @return horizontal resolution (DPI) for this metafile.
     */
    public abstract float getDpiX();

    /**
     * Returns vertical resolution (DPI) for this metafile.
     * 
     * @return vertical resolution (DPI) for this metafile.
     */
    public abstract float getDpiY();

    /**
     * Returns x-coordinate of the frame rectangle of the metafile.
     * 
     * @return the x-coordinate of the frame.
     */
    public float getX() {
        return this.bounds.x;
    }

    /**
     * Returns y-coordinate of the frame rectangle of the metafile.
     * 
     * @return the y-coordinate of the frame.
     */
    public float getY() {
        return this.bounds.y;
    }

    /**
     * Returns width of the frame rectangle of the metafile.
     * 
     * @return the width of the metafile.
     */
    public int getWidth() {
        // The cast truncates the fraction, so 10.7 gives 10.
        return (int) this.bounds.width;
    }

    /**
     * Returns height of the frame rectangle of the metafile.
     * 
     * @return the height of the metafile.
     */
    public int getHeight() {
        return (int) this.bounds.height;
    }

    /**
     * Returns the palette of this metafile.
     * 
     * @return the metafile palette.
     */
    public abstract Rectangle2 getPalette();

    /**
     * Returns the frame rectangle of the metafile.
     */
    public Rectangle2D.Float getBounds() {
        return this.bounds;
    }

    /**
     * Enumerates the records of this metafile for the specified canvas. Use
     * {@link #playRecord(int, Codec, Canvas2)} to play each record.
     * 
     * @param canvas
     *            the canvas to play on
     * @see #play(Canvas2)
     */
    public abstract Iterator<Codec> enumerateRecords(
            Canvas2 canvas);

    /**
     * Plays this metafile on the canvas.
     * 
     * @param canvas
     *            the canvas to play on.
     * @see #playRecords(Canvas2)
     * @see #playWithTransform(Canvas2, AffineTransform)
     */
    public abstract void play(Canvas2 canvas);

    /**
     * Plays the specified metafile record on the canvas.
     * 
     * @param n
     *            number of the metafile record
     * @param recordType
     *            the metafile record
     * @param canvas
     *            canvas to render metafile records on
     */
    public abstract void playRecord(int n, Codec recordType, Canvas2 canvas);

    /**
     * Plays the enumerated records on the specified canvas.
     * 
     * @param canvas
     *            the canvas to play on
     */
    public abstract void playRecords(Canvas2 canvas) throws FormatException2;

    /**
     * Plays this metafile with a transformation.
     * 
     * @param canvas
     *            the canvas to play on.
     * @param transform
     *            transformation matrix of canvas to be set up before playing the
     *            metafile
     * @see #play(Canvas2)
     */
    public abstract void playWithTransform(Canvas2 canvas,
                                           AffineTransform transform) throws FormatException2;

    /**
     * Returns an iterator over the records in this Metafile2.
     * 
     * @return the iterator over the records in this Metafile2.
     */
    public abstract Iterator<Codec> iterateRecords();

    /**
     * Adds the record to the end of the metafile.
     * 
     * @param newRecord
     *            the record to be added
     */
    public abstract void addRecord(Codec newRecord);

    //------------------------------------------------------------------
    // Metafile2 frame/bitmap operations
    //------------------------------------------------------------------
    /**
     * Plays a single record. A {@link FormatException2} resets the clip of the
     * context and is rethrown as an {@link InvalidOperationException}; any
     * other exception is passed to the handler.
     * 
     * @param record
     *            The record to render.
     * @param context
     *            The render context.
     * @param handler
     *            The handler that processes other exceptions.
     * @param i
     *            The number of the record in the metafile.
     */
    protected void playSafely(Codec record, RenderContext2 context,
                              ErrorHandler handler, int i) {
        try {
            record.play(context, this, i);
        } catch (FormatException2 b2) {
            // The clip is reset before the exception leaves, and the unchecked wrapper stops
            // playback at this record.
            context.resetClip();
            throw new InvalidOperationException("Error playing metafile",
                    new FormatException2("Error rendering record number "
                            + record.getRecordNumber(), b2));
        } catch (Exception t) {
            // Other exceptions go to the handler and the method returns normally, so the caller
            // can go on to the next record.
            handler.handle(t);
        }
    }

    /**
     * Returns a RenderedImage copy of this metafile.
     * 
     * @return a RenderedImage copy of this metafile.
     */
    public RenderedImage toRenderedImage() {
        Rectangle2D.Float frame = getBounds();
        RectF dstRect = new RectF(getX(), getY(), getWidth(),
                getHeight());
        // The three points are the upper-left, upper-right and lower-left corners of an output
        // image sized to the frame.
        FloatPoint[] destPoints = new FloatPoint[] {
                new FloatPoint(0.0f,
                        0.0f),
                        new FloatPoint(
                                (float) frame
                                        .getWidth(),
                                        0.0f),
                                        new FloatPoint(0.0f,
                                                (float) frame
                                                        .getHeight()) };
        PathTransform graphicsPath = new PathTransform(dstRect,
                destPoints);
        // The image size is the frame size rounded, while getWidth and getHeight truncate. A width
        // of 10.7 gives 11 here and 10 from getWidth.
        return renderImage(Math.round(frame.width),
                Math.round(frame.height), null,
                graphicsPath.getTransform());
    }

    private RenderedImage renderImage(int width, int height,
                                      RenderingHints hints, AffineTransform at) {
        // Instance hints are added first and argument hints second, so the argument wins on shared
        // keys. The two hints set after this override both.
        RenderingHints nrh = new RenderingHints(new HashMap());
        if (this.hints != null)
            nrh.add(this.hints);
        if (hints != null)
            nrh.add(hints);
        Color background = this.background;
        boolean transparent = (background == null)
                ? true
                        : background.getAlpha() < 255;

        // This local shadows the flags field. The same value goes to Bitmap2 and into the
        // "pixelFormat" property.
        int flags = transparent
                ? 2498570
                        : 139273;

        Bitmap2 bmp = new Bitmap2(width, height, flags);
        int type = getType();
        // Types 4 and 5 are cast to EmfMetafile, so any subclass that reports them must be one.
        if (type == 4 || type == 5) {
            EmfMetafile emf = (EmfMetafile) this;
            bmp.selectFrame(emf.getPixelWidth(), emf.getPixelHeight());
        }
        BufferedImage image = bmp.getSupportedFormats();
        Canvas2 canvas = Canvas2.wrapGraphics(bmp);
        Graphics2D g = canvas.getGraphics2D();
        g.addRenderingHints(nrh);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);

        try {
            Composite old = g.getComposite();
            // The Clear composite first wipes the bitmap, one pixel past every edge, to fully
            // transparent. A background is painted over it only when it has some alpha.
            g.setComposite(AlphaComposite.Clear);
            g.fillRect(-1, -1, width + 2, height + 2);
            if (background != null && background.getAlpha() > 0) {
                g.setComposite(AlphaComposite.SrcOver);
                g.setPaint(background);
                g.fillRect(-1, -1, width + 2, height + 2);
            }
            // The original composite is restored before playback so records draw with it, not with
            // Clear or SrcOver.
            g.setComposite(old);
            playWithTransform(canvas, at);
        } catch (FormatException2 b2) {
            // Only FormatException2 yields null. Other exceptions from playback propagate to the
            // caller.
            return null;
        }

        return attachProperties(image, flags);
    }

    private BufferedImage attachProperties(BufferedImage image, int flags) {
        Hashtable table = new Hashtable();
        // getPixelFormat reads this key back, so both names must stay the same.
        table.put("pixelFormat", flags);
        table.put("bitspPixel", image.getColorModel().getPixelSize());
        table.put("dpiX", getDpiX());
        table.put("dpiY", getDpiY());

        // The new image wraps the same raster and color model, so it shares pixels with the bitmap
        // and only adds the property table.
        return new BufferedImage(image.getColorModel(),
                image.getRaster(), image.isAlphaPremultiplied(), table);
    }

    /**
     * Returns the pixel format flags for the metafile image.
     * 
     * @param image
     *            the metafile image.
     * @return the pixel format flags for the metafile image, or -1 if not set.
     */
    public static int getPixelFormat(BufferedImage image) {
        Object s = image.getProperty("pixelFormat");
        // An absent property is UndefinedProperty. A present one is taken as the Integer that
        // attachProperties stores.
        if (s != Image.UndefinedProperty)
            return ((Integer) s).intValue();
        return -1;
    }

    /**
     * Renders metafile to the rendered Image.
     * 
     * @param width
     *            the target image width
     * @param height
     *            the target image height
     * @param hints
     *            rendering hints to apply
     * @return the RenderedImage rendered from the metafile.
     */
    public RenderedImage render(int width, int height, RenderingHints hints) {
        if (width == 0 && height == 0)
            throw new IllegalArgumentException(
                    "width and height cannot be zero both");
        // A zero size is derived from the frame's aspect ratio. For a 200x100 frame with width 0
        // and height 50, width becomes round(50 * 2.0) = 100.
        if (width == 0)
            width = Math.round(height
                    * ((float) getWidth() / getHeight()));
        if (height == 0)
            height = Math.round(width
                    * ((float) getHeight() / getWidth()));
        // AffineTransform applies the later translate first, so points move to the frame origin
        // and are then scaled. For a frame at x=100, width 200, and a width argument of 400, x=100
        // maps to 0 and x=300 maps to 400.
        AffineTransform at = AffineTransform.getScaleInstance((double) width
                / getWidth(),
                (double) height / getHeight());
        at.translate(-getX(), -getY());
        return renderImage(width, height, hints, at);
    }

    /**
     * Sets the rendering hints for this metafile.
     * 
     * @param hints
     *            a map of RenderingHints
     */
    public void setHints(RenderingHints hints) {
        this.hints = hints;
    }

    /**
     * Returns a map of rendering hints for this metafile.
     * 
     * @return a map of rendering hints for this metafile.
     */
    public RenderingHints getHints() {
        return hints;
    }

    /**
     * Returns a copy of the array of individual metafile record representations
     * (in the "readable" format) in the metafile.
     * 
     * @return a copy of the array of individual metafile record representations
     *         (in the "readable" format) in the metafile.
     */
    public TextRun[] getRecordsCopy() throws FormatException2 {
        // The array is cloned, but the TextRun elements are shared with this metafile.
        ensureRecords();
        return (TextRun[]) records.clone();
    }

    /**
     * Returns names of individual records in the array of records.
     */
    public String[] getRecordNames() throws FormatException2 {
        ensureRecords();
        String[] names = new String[records.length];
        for (int i = 0; i < records.length; i++) {
            names[i] = records[i].getText();
        }
        return names;
    }

    private void ensureRecords() throws FormatException2 {
        if (this.records != null)
            return;

        // Records are filled by playing all records on a throwaway canvas. A later call returns
        // early once records is set.
        this.playRecords(Canvas2.fromGraphicsSource(new GraphicsSource()));
    }

    @Override
    public Object clone() {
        Metafile2 im2 = null;
        try {
            // super.clone() is shallow. Bounds, records and cachedRecords stay shared with the
            // copy, while hints gets its own copy below.
            im2 = (Metafile2) super.clone();
        } catch (CloneNotSupportedException ignored) {
        }

        if (this.hints != null)
            im2.hints = (RenderingHints) im2.hints.clone();
        return im2;
    }

    public int getMinimum() {
        return this.minimum;
    }

    /**
     * Sets the minimum value; negative values become 0 and the maximum is
     * raised if needed.
     * 
     * @param minimum
     *            value to be set as minimum
     */
    public void setMinimum(int minimum) {
        // Keeps 0 <= minimum <= maximum. setMinimum(-5) stores 0, and setMinimum(20000000) with a
        // maximum of 10000000 raises the maximum to 20000000.
        if (minimum < 0)
            minimum = 0;
        this.minimum = minimum;
        if (minimum > maximum) {
            maximum = minimum;
        }
    }

    public int getMaximum() {
        return this.maximum;
    }

    /**
     * Sets the maximum value; values below 1 become 1 and the minimum is
     * lowered if needed.
     * 
     * @param maximum
     *            value to be set as maximum
     */
    public void setMaximum(int maximum) {
        // Keeps maximum >= 1 and minimum <= maximum. setMaximum(0) stores 1 and lowers a larger
        // minimum to 1.
        if (maximum < 1)
            maximum = 1;
        this.maximum = maximum;
        if (maximum < minimum) {
            minimum = maximum;
        }
    }

    /**
     * Returns background color for this metafile or null for transparent
     * metafiles.
     * 
     * @return background color for this metafile
     */
    public Color getBackground() {
        return this.background;
    }

    /**
     * Sets background color for this metafile.
     * 
     * @param color
     *            background color to be set
     */
    public void setBackground(Color color) {
        this.background = color;
    }

    /**
     * Sets flags for rendering the metafile
     * 
     * @param layers
     *            flags to be set
     */
    public void setFlags(int layers) {
        this.flags = layers;
    }

    /**
     * Returns flags for rendering the metafile
     * 
     * @return flags for rendering the metafile
     */
    public int getFlags() {
        return this.flags;
    }

    /**
     * Returns the serialized data stored in this metafile.
     * 
     * @return array of {@link ByteSource} objects.
     */
    public abstract ByteSource[] getPages();

    /**
     * Returns a copy of the images collected from this metafile, loading them
     * on first use.
     * 
     * @return array of {@link EncodedImage} objects containing image data.
     */
    public EncodedImage[] getRecords() {
        // The lock makes a single thread run loadRecords. The copy is made outside the lock and
        // shares its EncodedImage elements.
        synchronized (this) {
            if (this.cachedRecords == null)
                loadRecords();
        }
        return (EncodedImage[]) this.cachedRecords.clone();
    }

    protected abstract void loadRecords();

    protected void addEntry(ArrayList records, BmpImage tag) {
        // A null tag, or a tag without data, adds nothing.
        if (tag != null && tag.getData() != null)
            records.add(new EncodedImage(tag.getData(), tag
                    .getImage()));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        final int BUFFER = 8192;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(BUFFER);
        byte[] buffer = new byte[BUFFER];
        int len;

        // Reads until read() returns -1 and returns every byte read.
        while (-1 != (len = in.read(buffer))) {
            baos.write(buffer, 0, len);
        }
        return baos.toByteArray();
    }

    private static byte[] readMapped(FileInputStream in) throws IOException {
        FileChannel ch = in.getChannel();
        // The array is sized from the channel size cast to int.
        int size = (int) ch.size();

        MappedByteBuffer buf = ch.map(FileChannel.MapMode.READ_ONLY, 0, size);
        byte[] arr = new byte[size];
        while (buf.hasRemaining()) {
            int limit = Math.min(buf.remaining(), size);
            buf.get(arr, 0, limit);
        }
        return arr;
    }

    private static byte[] readChannel(FileInputStream in) throws IOException {
        FileChannel ch = in.getChannel();
        int size = (int) ch.size();
        ByteBuffer buf = ByteBuffer.allocateDirect(size);
        byte[] arr = new byte[(int) ch.size()];
        int bytesRead;
        while ((bytesRead = ch.read(buf)) != -1) {
            if (bytesRead == 0)
                continue;

            buf.position(0);
            buf.limit(bytesRead);

            while (buf.hasRemaining()) {
                int limit = Math.min(buf.remaining(), size);
                buf.get(arr, 0, limit);
            }
            buf.clear();
        }
        return arr;
    }

    private static byte[] checksum(FileInputStream in) throws IOException {
        FileChannel ch = in.getChannel();
        byte[] arr = new byte[(int) ch.size()];
        ByteBuffer buf = ByteBuffer.wrap(arr);
        long sum = 0;
        int bytesRead;
        while ((bytesRead = ch.read(buf)) != -1) {
            for (int n = 0; n < bytesRead; ++n) {
                sum += arr[n];
            }
            buf.clear();
        }
        return arr;
    }
}
