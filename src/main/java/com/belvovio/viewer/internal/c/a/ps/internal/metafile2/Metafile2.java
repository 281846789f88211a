package com.belvovio.viewer.internal.c.a.ps.internal.metafile2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ByteReader;
import com.belvovio.viewer.internal.bitmap6.BmpImage;
import com.belvovio.viewer.internal.c.a.ps.internal.content.Countable;
import com.belvovio.viewer.internal.c.a.ps.internal.content.ImageEntry;
import com.belvovio.viewer.internal.bitmap6.TextRun;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2d.ViewportTransform;
import com.belvovio.viewer.internal.c.a.ps.internal.errors.MetafileException;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GdiGraphics2D;
import com.belvovio.viewer.internal.c.a.ps.internal.hints.HintKey;
import com.belvovio.viewer.internal.graphics.ps.internal.rendering.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.ps.internal.reporting.ErrorHandler;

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
 * <p>A class incapsulating a EMF or WMF file </p>
 */
public abstract class Metafile2 implements Cloneable {

    public static RenderingHints.Key renderingKey = new HintKey(3, "");

    protected RenderingHints renderingHints = null;

    protected Rectangle2D.Float bounds;

    /**
     * Stays null until parseRecords fills it, and ensureParsed relies on that to parse only once.
     */
    protected TextRun[] records = null;

    protected int lowerLimit;

    protected int upperLimit;

    protected Color background;

    /**
     * Null until buildCachedItems runs under the object lock in getCachedItems.
     */
    protected ImageEntry[] cachedItems = null;

    /**
     * Stored only; renderImage picks its own format from the background and never reads this
     * field.
     */
    protected int pixelFormat = 139273;

    /**
     * Initializes a new instance of the Metafile2 class
     **/
    protected Metafile2() {
        // The defaults cover all records, from index 0 up to 10000000.
        lowerLimit = 0;
        upperLimit = 10000000;
    }


    /**
     * Initializes a new instance of the Metafile class from the file at the specified path.
     */
    public static Metafile2 loadFromPath(String path) throws MetafileException, FileNotFoundException {
        FileInputStream is = null;
        try {
            is = new FileInputStream(path);
            // The stream is closed once fromStream returns, so the metafile cannot read from it
            // later. A failing close is ignored.
            return fromStream(is);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * Initializes a new instance of the Metafile class from the specified file.
     */
    public static Metafile2 loadFromFile(File file) throws MetafileException, FileNotFoundException {
        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            return fromStream(is);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * 64 bytes reach past the EMF signature, which ends at offset 44.
     */
    private static final int headerLength = 64;

    /**
     * Initializes a new instance of the Metafile class from the specified data stream.
     * Throws MetafileException if the stream can't be read, is not a metafile, or the metafile is corrupted.
     */
    public static Metafile2 fromStream(InputStream is) throws MetafileException {
        InputStream stream = is;
        // Wrapping makes mark and reset work even when the caller's stream has no mark support.
        // The 68-byte buffer holds the whole 64-byte header.
        stream = new BufferedInputStream(stream, headerLength + 4);
        // be able to scroll file up to headerLength
        stream.mark(headerLength);
        byte[] header = new byte[headerLength];
        try {
            // A stream shorter than 64 bytes is not an error here. Fewer bytes are read and the
            // rest of the header array stays zero, so the format checks below simply fail.
            readHeader(stream, header);
            // Rewinds to byte 0 so the chosen reader parses the header again itself. Reading
            // exactly 64 bytes stays within the mark limit.
            stream.reset();
        } catch (Exception e) {
            throw new MetafileException("Internal error.", e);
        }

        // EMF header: record type 1 and the " EMF" signature at offset 40
        if (ByteReader.readInt(header, 0) == 1 && ByteReader.readInt(header, 40) == 1179469088) {
            try {
                // The buffered wrapper is handed on instead of the caller's stream because it
                // holds the rewound header bytes. Any constructor failure becomes a
                // MetafileException.
                return new EmfMetafile(stream);
            } catch (Exception e) {
                throw new MetafileException("Error reading EMF metafile.", e);
            }
        }
        // Reached only when the EMF test fails, so a header matching both tests is read as EMF. A
        // first 16-bit value of 1 to 8 or -12841 selects the WMF reader.
        short t = ByteReader.readShort(header, 0);
        if ((t > 0 && t <= 8) || t == -12841) {
            try {
                return new Metafile3(stream);
            } catch (Exception e) {
                throw new MetafileException("Error reading WMF metafile.", e);
            }
        }
        throw new MetafileException("Unknown format.");
    }

    /**
     * Reads max possible number of bytes
     */
    private static int readHeader(InputStream is, byte[] bytes) throws IOException {
        return readBytes(is, bytes, 0, bytes.length);
    }

    /**
     * Reads max possible number of bytes
     */
    private static int readBytes(InputStream is, byte[] bytes, int readed, int len) throws IOException {
        int all = 0;
        int res = 1;
        // Stops when len reaches 0 or a read returns no bytes. End of stream (-1) counts as 0 so
        // the totals never shrink; asking for 64 bytes from a 40-byte stream returns 40.
        for (; len > 0 && res > 0; len -= res) {
            res = is.read(bytes, readed, len);
            if (res < 0) {
                res = 0;
            }
            all += res;
            readed += res;
        }
        return all;
    }

    /**
     * Whether the metafile is correct
     */
    public abstract boolean isValid();

    /**
     * <p>Gets a value indicating the type of the Metafile.</p>
     *
     * @return A value that indicates the type of the Metafile.
     **/
    public abstract int getType();

    /**
     * <p>Gets the horizontal resolution, in dots per inch, of the metafile.</p>
     *
     * @return The horizontal resolution, in dots per inch, of this Metafile.
     **/
    public abstract float getDpiX();

    /**
     * <p>Gets the vertical resolution, in dots per inch, of the metafile.</p>
     *
     * @return The vertical resolution, in dots per inch, of this Metafile.
     **/
    public abstract float getDpiY();


    public float getX() {
        return bounds.x;
    }

    public float getY() {
        return bounds.y;
    }

    /**
     * The cast truncates toward zero, so a width of 99.9 gives 99.
     */
    public int getWidth() {
        return (int) bounds.width;
    }

    public int getHeight() {
        return (int) bounds.height;
    }

    public abstract Rectangle2 getContext();

    public Rectangle2D.Float getBounds() {
        return bounds;
    }

    /**
     * <p>Returns an enumerator that iterates through the metafile.</p>
     *
     * @param context The encapsulated Graphics object of the bitmap on which the Metafile will be
     *                played back.
     * @return An IEnumerator for the Metafile.
     **/
    public abstract Iterator<MetafileRecord> enumerateRecords(GraphicsContext context);

    /**
     * <p>Plays the records of this metafile.</p>
     *
     * @param context The encapsulated Graphics object to draw to.
     **/
    public abstract void playAll(GraphicsContext context);

    public abstract void insertRecord(int pos, MetafileRecord mr, GraphicsContext g2d);

    /**
     * Constructs TextRun objects from Metafile records and fills up records array.
     *
     * @param g2d GraphicsContext for text measuring.
     */
    public abstract void parseRecords(GraphicsContext g2d) throws MetafileException;

    public abstract Iterator<MetafileRecord> iterateRecords();

    public abstract void addRecord(MetafileRecord record);

    /**
     * A MetafileException from a record is fatal: output is flushed and playback aborts with the
     * record number attached. Any other exception is only reported, so the caller can go on with
     * the next record.
     */
    protected void playRecord(MetafileRecord record, GraphicsRenderer graphics, ErrorHandler errorHandler, int recordCount) {
        try {
            record.play(graphics, this, recordCount);
        } catch (MetafileException e) {
            graphics.flush();
            throw new InvalidOperationException("Error playing metafile", new MetafileException("Error rendering record number " + record.getRecordNumber(), e));
        } catch (Exception e) {
            errorHandler.report(e);
        }
    }

    public RenderedImage toImage() {
        Rectangle2D.Float bounds = getBounds();
        ColorValue srcRect = new ColorValue(getX(), getY(), getWidth(), getHeight());
        // Bounds map onto an image at the origin, and the three points are its top-left, top-right
        // and bottom-left corners. Bounds (10, 20, 200, 100) put the point (10, 20) at (0, 0).
        PointF2[] destPoints = {new PointF2(0, 0), new PointF2((float) bounds.getWidth(), 0), new PointF2(0, (float) bounds.getHeight())};
        ViewportTransform viewportTransform = new ViewportTransform(srcRect, destPoints);

        return renderImage(Math.round(bounds.width),
                Math.round(bounds.height),
                null,
                viewportTransform.getMatrix());

    }

    private RenderedImage renderImage(int width, int height, RenderingHints additionalHints, AffineTransform transform) {
        final RenderingHints finalHints = new RenderingHints(new HashMap());
        if (renderingHints != null) {
            finalHints.add(renderingHints);
        }
        if (additionalHints != null) {
            finalHints.add(additionalHints);
        }
        // only a fully opaque background allows an image without alpha
        Color backColor = background;
        // Only a background with alpha 255 selects format 139273. A null or partly transparent
        // background keeps 2498570 so transparency survives.
        int nativePixelFormat = backColor != null && backColor.getAlpha() >= 0xff ? 139273 : 2498570;
        Bitmap2 nativeImage = new Bitmap2(width, height, nativePixelFormat);
        int metaType = getType();
        // Types 4 and 5 are cast to EmfMetafile, so no other subclass may report them.
        if (metaType == 4 || metaType == 5) {
            EmfMetafile emf = ((EmfMetafile) this);
            nativeImage.readPixel(emf.getPixelWidth(), emf.getPixelHeight());
        }
        BufferedImage nativeBuf = nativeImage.getBufferedImage();

        GraphicsContext resultBmpGraphicsContext = GraphicsContext.wrap(nativeImage);
        Graphics2D g2d = resultBmpGraphicsContext.getGraphics2D();
        // Instance hints are added first and additional hints second, so on a shared key the
        // additional hint wins. The two hints set next override both.
        g2d.addRenderingHints(finalHints);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
        try {
            Composite saveComposite = g2d.getComposite();
            // Clear erases whatever the bitmap holds, one pixel past every edge. For 100 x 50 the
            // cleared rectangle starts at (-1, -1) with size 102 x 52.
            g2d.setComposite(AlphaComposite.Clear);
            // clear an area one pixel larger than the image on each side
            g2d.fillRect(-1, -1, width + 2, height + 2);
            // A background with alpha 0 is treated like null and leaves the image transparent.
            if (backColor != null && backColor.getAlpha() > 0) {
                // we have a background
                g2d.setComposite(AlphaComposite.SrcOver);
                g2d.setPaint(backColor);
                g2d.fillRect(-1, -1, width + 2, height + 2);
            }
            // The saved composite is restored so records are drawn with it rather than with Clear
            // or SrcOver.
            g2d.setComposite(saveComposite);
            playTransformed(resultBmpGraphicsContext, transform);
        } catch (MetafileException ex) {
            // A failed playback yields null instead of an exception, so toImage and renderScaled
            // can return null.
            return null;
        }
        // The result reuses the raster of the drawn bitmap and only attaches pixel format, bit
        // depth and dpi as image properties.
        BufferedImage buf = copyWithPixelFormat(nativeBuf, nativePixelFormat);
        return buf;
    }

    /**
     * Plays the Metafile object at a specified point.
     *
     * @param context   The encapsulated Graphics object of the bitmap on which the Metafile will be
     *                  played back.
     * @param transform Matrix transformation to apply on this metafile.
     **/
    public abstract void playTransformed(GraphicsContext context, AffineTransform transform) throws MetafileException;


    private BufferedImage copyWithPixelFormat(BufferedImage nativeBuf, int nativePixelFormat) {
        Hashtable<String, Object> props = new Hashtable();
        props.put("pixelFormat", nativePixelFormat);
        props.put("bitspPixel", nativeBuf.getColorModel().getPixelSize());
        props.put("dpiX", getDpiX());
        props.put("dpiY", getDpiY());
        BufferedImage res = new BufferedImage(nativeBuf.getColorModel(), nativeBuf.getRaster(), nativeBuf.isAlphaPremultiplied(), props);
        return res;
    }

    /**
     * Retrieves the pixel format stored in the properties of a specified image.
     *
     * @param bitmap buffered image.
     * @return The pixel format of image, or -1 if the image has none.
     */
    public static int getImagePixelFormat(BufferedImage bitmap) {
        Object pixelFormat = bitmap.getProperty("pixelFormat");
        // The cast expects an Integer, as copyWithPixelFormat stores it. An image without the
        // property gives -1.
        if (pixelFormat != Image.UndefinedProperty) return (Integer) pixelFormat;
        return -1;
    }

    /**
     * Renders scaled metafile.
     *
     * @param width           of result image
     * @param height          of result image
     * @param additionalHints hints to apply
     * @return BufferedImage prepared image
     */
    public RenderedImage renderScaled(int width, int height, RenderingHints additionalHints) {
        // if one of sides 0 then set it by proportion
        if (width == 0 && height == 0)
            throw new IllegalArgumentException("width and height cannot be zero both");
        // A zero side follows the aspect ratio of the bounds. Bounds 200 x 100 with width 0 and
        // height 50 give width 100.
        if (width == 0)
            width = Math.round(height * ((float) getWidth() / getHeight()));
        if (height == 0)
            height = Math.round(width * ((float) getHeight() / getWidth()));

        // translate is concatenated after the scale, so points are shifted first and scaled
        // second. With x = 10, bounds width 200 and target width 100, x 10 maps to 0 and x 210 to
        // 100.
        AffineTransform transform = AffineTransform.getScaleInstance((double) width / getWidth(), (double) height / getHeight());
        transform.translate(-getX(), -getY());
        return renderImage(width, height, additionalHints, transform);
    }

    /**
     * Sets hints which would be used on rendering of this metafile;
     * null for none
     */
    public void setRenderingHints(RenderingHints value) {
        renderingHints = value;
    }

    /**
     * Returns used rendering hints
     */
    public RenderingHints getRenderingHints() {
        return renderingHints;
    }

    /**
     * Retrieves a list of processed records.
     *
     * @return list of processed records.
     */
    public TextRun[] getRecords() throws MetafileException {
        ensureParsed();
        // Only the array is copied; the TextRun objects are shared with this metafile.
        return records.clone();
    }

    /**
     * Gets the names of records in corresponding order to Records list.
     *
     * @return Array of records names.
     */
    public String[] getRecordNames() throws MetafileException {
        ensureParsed();
        String[] rstrs = new String[records.length];
        for (int i = 0; i < records.length; i++)
            rstrs[i] = records[i].getText();
        return rstrs;
    }

    private void ensureParsed() throws MetafileException {
        // Parsing runs only while records is null. A fresh GdiGraphics2D serves for text
        // measuring, so no caller context is needed.
        if (records != null) return;
        GdiGraphics2D fixedGraphics = new GdiGraphics2D();
        GraphicsContext context = GraphicsContext.wrapTemporary(fixedGraphics);
        parseRecords(context);
    }

    /**
     * Returns index of record from Records to render first, counting from 0,
     * or 0 if not set
     */
    public int getLowerLimit() {
        return lowerLimit;
    }

    /**
     * Sets index of record from Records to render first, counting from 0;
     * negative values become 0;
     * if it is higher than upper limit, the upper limit
     * value becomes the same value
     */
    public void setLowerLimit(int value) {
        // Keeps lowerLimit <= upperLimit by raising the upper limit. With upper 5, setting lower 8
        // leaves both at 8.
        if (value < 0) value = 0;
        lowerLimit = value;
        if (value > upperLimit) upperLimit = value;
    }

    /**
     * Returns index of record from Records till to render, counting from 0,
     * or 10000000 if not set
     */
    public int getUpperLimit() {
        return upperLimit;
    }

    /**
     * Sets index of record from Records till to render, counting from 0;
     * values below 1 become 1;
     * if it is lower than lower limit, the lower limit
     * value becomes the same value
     */
    public void setUpperLimit(int value) {
        // Keeps lowerLimit <= upperLimit by lowering the lower limit. With lower 7, setting upper
        // 3 leaves both at 3.
        if (value < 1) value = 1;
        upperLimit = value;
        if (value < lowerLimit) lowerLimit = value;
    }

    /**
     * Value of metafile's background color to erase before rendering it;
     * null for a transparent background
     */
    public Color getBackground() {
        return background;
    }

    /**
     * Sets value of metafile's background color to erase before rendering it;
     * null for a transparent background
     */
    public void setBackground(Color value) {
        background = value;
    }

    /**
     * Represents the the pixel format of the image
     */
    public void setPixelFormat(int value) {
        pixelFormat = value;
    }


    /**
     * Represents the the pixel format of the image
     */
    public int getPixelFormat() {
        return pixelFormat;
    }

    /**
     * Returns list of metafile objects.
     */
    public abstract Countable[] getItems();

    /**
     * Returns list of metafile images, building it on first use
     */
    public ImageEntry[] getCachedItems() {
        synchronized (this) {
            // Built at most once under the lock. The returned clone keeps callers from replacing
            // slots of the cached array.
            if (cachedItems == null) buildCachedItems();
        }
        return cachedItems.clone();
    }

    protected abstract void buildCachedItems();

    protected void addItem(ArrayList cachedItems, BmpImage item) {
        // Entries without image data are skipped.
        if (item == null || item.getData() == null) return;
        cachedItems.add(new ImageEntry(item.getData(), item.getImage()));
    }

    @Override
    public Object clone() {
        Metafile2 clone = null;
        try {
            clone = (Metafile2) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        // The hints object is cloned so changes made through one instance's getRenderingHints do
        // not reach the other. Records, cached items and bounds stay shared.
        if (renderingHints != null)
            clone.renderingHints = (RenderingHints) clone.renderingHints.clone();
        return clone;
    }

    /**
     * Reads all bytes from the stream.
     *
     * @param is InputStream to read from.
     * @return Array of bytes from the stream.
     */
    private static byte[] readAll(InputStream is) throws IOException {

        final int defBufSz = 8 * 1024;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(defBufSz);
        final byte[] buffer = new byte[defBufSz];
        int amount;
        // Reads in 8 KiB chunks until end of stream and leaves the stream open.
        while(-1 != (amount = is.read(buffer)))
            baos.write(buffer, 0, amount);
        return baos.toByteArray();
    }

    /**
     * Reads the whole file through a memory mapping.
     */
    private static byte[] readMapped(FileInputStream is) throws IOException {
        FileChannel fc = is.getChannel();
        int sz = (int) fc.size();
        MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0L, sz);
        byte[] data = new byte[sz];
        while (bb.hasRemaining()) {
            bb.get(data, 0, Math.min(bb.remaining(), sz));
        }
        return data;
    }

    /**
     * Reads the whole file through a direct buffer.
     */
    private static byte[] readChannel(FileInputStream is) throws IOException {
        FileChannel chan = is.getChannel();
        int bufSize = (int) chan.size();
        ByteBuffer buf = ByteBuffer.allocateDirect(bufSize);
        byte[] arr = new byte[(int) chan.size()];
        int read;
        while ((read = chan.read(buf)) != -1) {
            if (read == 0)
                continue;
            buf.position(0);
            buf.limit(read);
            while (buf.hasRemaining())
                buf.get(arr, 0, Math.min(buf.remaining(), bufSize));
            buf.clear();
        }
        return arr;
    }

    /**
     * Reads the whole file into an array while summing its bytes.
     */
    private static byte[] readAndSum(FileInputStream is) throws IOException {
        FileChannel chan = is.getChannel();
        byte[] arr = new byte[(int) chan.size()];
        ByteBuffer buf = ByteBuffer.wrap(arr);
        long sum = 0L;
        int read;
        while ((read = chan.read(buf)) != -1) {
            for (int i = 0; i < read; i++)
                sum += (long) arr[i];
            buf.clear();
        }
        return arr;
    }
}
