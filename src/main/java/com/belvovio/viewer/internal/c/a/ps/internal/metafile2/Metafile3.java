/*
 * Holds a metafile as a list of WMF records with an optional placeable header and a standard
 * header. It loads them from a stream, a file or a record array, writes them back out, and builds
 * new metafiles from a bitmap or a template. A Backend chosen from the headers present answers the
 * size, resolution and playback calls. With no placeable header but an embedded metafile, the
 * calls go to that embedded metafile; otherwise the records are played here through a RecordPlayer
 * built from the device extents and resolution. Bounds are worked out lazily and recomputed when
 * the resolution, device extents or frame change. Step-by-step playback shares renderer and
 * recordIterator, so enumerateRecords must come first, then insertRecord for each record, then
 * playAll.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.metafile2;

import com.belvovio.viewer.internal.shaded.lib.ps.internal.bitmaprecords.BitBltRecord;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.bitmaprecords.BitmapRecord;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.bitmaprecords.DibBitBltRecord;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.bitmaprecords.DibStretchBltRecord;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.bitmaprecords.DibToDeviceRecord;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.bitmaprecords.StretchBltRecord;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.brushes.PatternBrushRecord;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.bytes.ByteConverter2;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.canvas.BoundsCanvas;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.canvas.RecordingCanvas;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.content.RecordContent;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.content.RecordCursor;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.content.RecordIterator;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.device.DeviceDefaults;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.emf.ClosePathRecord;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.errors.MetafileException;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.escape.EscapeRecord;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.geometry.Matrix;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsContext;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.imaging.BitmapItem;
import com.belvovio.viewer.internal.bitmap6.BmpImage;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.imaging.Countable;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.imaging.ItemCollection3;
import com.belvovio.viewer.internal.components.graphics.ps.internal.reader.WmfReader;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.render.RecordPlayer;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.settings.RenderFlags;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.shapes.IntRect;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.state.StateProvider;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.wmfbase.FileInfo;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.wmfbase.FrameHeader;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.wmfbase.TerminatorRecord;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.wmfobjects.ObjectRecord;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.wmfobjects.WmfRecord;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.wmfrecords.CreateObjectRecord;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.wmfrecords.SetViewportOrigin;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.wmfrecords.SetWindowExtRecord;
import com.belvovio.viewer.internal.shaded.lib.ps.platform.io.ImageSource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderContext;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Extractor and renderer for Windows metafile (.WMF), Enhanced metafile (.EMF) and
 * Microsoft Placeable Metafile files.
 */
public final class Metafile3 extends Metafile2
{
    /**
     * Metafile records.
     */
    private RecordContent content;

    /**
     * Metafile bounds in file units.
     */
    private Rectangle bounds10;

    /**
     * Rectangle enclosing all drawn elements of the metafile.
     */
    private Rectangle contentBounds = null;

    /**
     * File units per inch, set by computeBounds from the placeable header dpi, the mapping mode or
     * horizontalDpi, and used to convert between bounds10 and the pixel bounds.
     */
    private float unitsPerInch;

    /**
     * Device pixels per inch, 96 after resetDefaults. It converts file units to pixels and sets
     * the player's unit scale.
     */
    private float horizontalDpi;

    /**
     * Used only for the player's physical height in createRecorder; computeBounds converts with
     * horizontalDpi alone.
     */
    private float verticalDpi;

    /**
     * Device rectangle in pixels: the screen size after resetDefaults, or the placeable header's
     * own bounds object once computeBounds sees that header. fitBoundsToDevice can change its x
     * and y in place.
     */
    private Rectangle deviceExtents;

    /**
     * Player and cursor kept between enumerateRecords and insertRecord calls on the EMF backend;
     * playAll disposes the player.
     */
    private RecordPlayer renderer;
    private RecordCursor recordIterator;
    private AffineTransform pendingTransform;
    private Backend backend;

    /**
     * Bytes of the template resource, cached by loadTemplate after the first successful read and
     * null until then.
     */
    private static byte[] templateBytes = null;


    private Metafile3()
    {
        // Gives 96 dpi and screen-sized device extents before any reading, so computeBounds and
        // createRecorder have values to start from.
        resetDefaults();
    }

    /**
     * Reads a metafile.
     *
     * @param stream The stream to read from.
     */
    public Metafile3(InputStream stream) throws MetafileException
    {
        this();
        // Bounds are not computed here; the first call that needs them computes them through
        // ensureBounds.
        readAll(stream);
    }

    /**
     * Reads a metafile with the name specified by the input string parameter.
     *
     * @param fileName the name of the disk file
     */
    public Metafile3(String fileName) throws MetafileException, FileNotFoundException
    {
        this();
        FileInputStream stream = null;

        try
        {
            try
            {
                stream = new FileInputStream(fileName);
                readAll(stream);
            }
            finally
            {
                if (stream != null)
                {
                    stream.close();
                }
            }
        }
        catch (IOException e1)
        {
            // A missing file reaches the caller as FileNotFoundException; any other IO error,
            // including one from close, is wrapped in a MetafileException.
            if (e1 instanceof FileNotFoundException)
            {
                throw (FileNotFoundException) e1;
            }
            else
            {
                throw new MetafileException("IO error occured during metafile reading", e1);
            }
        }
    }


    /**
     * Initializes a WMF-backed metafile from records.
     *
     * @param header  Initial Placeable header.
     * @param info    Metafile information.
     * @param records Array of WMF records.
     */
    public Metafile3(FrameHeader header, FileInfo info, WmfRecord[] records)
    {
        // This constructor skips resetDefaults, so the dpi comes only from the header, and
        // deviceExtents gets a value when computeBounds takes it from the placeable header.
        content = new RecordContent(records, info, header);
        horizontalDpi = verticalDpi = header.dpi;
        selectBackend();
        computeBounds();
    }

    /**
     * Fails with MetafileException when the reader finds no standard header. Records are added in
     * file order, and the backend is chosen only after finishLoading has run.
     */
    private void readAll(InputStream stream) throws MetafileException
    {
        WmfReader reader = new WmfReader();
        reader.read(stream);

        if (reader.getHeader() == null)
        {
            throw new MetafileException("Not WMF metafile");
        }

        content = new RecordContent(reader.getHeader(), reader.getPlaceableHeader());
        WmfRecord record = null;

        // A record of type 0 is still added before the loop stops, so the terminating record stays
        // in the list and writeRecords writes it back.
        do
        {
            if ((record = reader.readRecord()) != null)
            {
                content.addRecord(record);
            }
        }
        while (record != null && record.getType() != 0);

        content.finishLoading();
        selectBackend();
    }

    /**
     * Must run again whenever the headers may change, as clear does. With both headers, or with
     * neither, the EMF backend is used.
     */
    private void selectBackend()
    {
        if (isWmfOnly())
        {
            backend = new WmfDelegate(content.getEmbeddedMetafile());
        }
        else
        {
            backend = new EmfDelegate();
        }
    }

    /**
     * Both cached rectangles are checked, so clearing either one forces a full recomputation on
     * the next access.
     */
    private void ensureBounds()
    {
        if (bounds10 == null || bounds == null)
        {
            computeBounds();
        }
    }

    /**
     * Tries the sources in order: placeable header, then mapping record, then measured content.
     * Example: mapping mode 6 gives 1440 units per inch, so a mapping width of 2880 becomes
     * bounds10 width 2880 and a pixel width of 2880 / 1440 × 96 = 192.
     */
    private void computeBounds()
    {
        // Units default to pixels, so when no header or mapping sets them the conversion factor
        // stays 1.
        unitsPerInch = horizontalDpi;
        bounds10 = null;
        bounds = null;

        if (hasPlaceableHeader())
        {
            bounds10 = getPlaceableHeader().bounds;
            unitsPerInch = getPlaceableHeader().dpi;
            // The device extents become the same object as the header bounds, so device and
            // metafile share one rectangle.
            deviceExtents = bounds10;
        }
        else if (content.getMapping() != null)
        {
            // Logical units per inch for the mapping mode
            switch (content.getMapping().getMapMode())
            {
                case 2:
                    unitsPerInch = 254.0F;
                    break;
                case 3:
                case 8:
                case 7:
                    unitsPerInch = 2540.0F;
                    break;
                case 4:
                    unitsPerInch = 100.0F;
                    break;
                case 5:
                    unitsPerInch = 1000.0F;
                    break;
                case 6:
                    unitsPerInch = 1440.0F;
                    break;
                default:  // Device units
                    unitsPerInch = horizontalDpi;
                    break;
            }
            // Negative mapping sizes are made positive, so a flipped extent gives the same bounds
            // as an upright one.
            bounds10 = new Rectangle(0, 0,
                    Math.abs(content.getMapping().getWidth()),
                    Math.abs(content.getMapping().getHeight()));
        }


        if (bounds10 == null)
        {
            // Reached only without a placeable header or mapping; it sets bounds10 to null only
            // when the measured width or height is zero.
            fitBoundsToDevice();
        }

        if (bounds10 == null)
        {
            // fitBoundsToDevice cleared contentBounds, so on the EMF backend this getContext call
            // measures the drawing again.
            Rectangle recordBounds = new Rectangle(getContext().getX(),
                    getContext().getY(),
                    getContext().getWidth(),
                    getContext().getHeight());

            bounds = new Rectangle2D.Float(recordBounds.x, recordBounds.y, recordBounds.width, recordBounds.height);

            // Here unitsPerInch still equals horizontalDpi, so the rounding gives back the pixel
            // values unchanged.
            bounds10 = new Rectangle(
                    Math.round(bounds.x / horizontalDpi * unitsPerInch),
                    Math.round(bounds.y / horizontalDpi * unitsPerInch),
                    Math.round(bounds.width / horizontalDpi * unitsPerInch),
                    Math.round(bounds.height / horizontalDpi * unitsPerInch));
        }
        else
        {
            // Example: bounds10 of 0, 0, 2540, 1270 at 254 units per inch and 96 dpi gives pixel
            // bounds of 0, 0, 960, 480.
            bounds = new Rectangle2D.Float(
                    bounds10.x / unitsPerInch * horizontalDpi,
                    bounds10.y / unitsPerInch * horizontalDpi,
                    bounds10.width / unitsPerInch * horizontalDpi,
                    bounds10.height / unitsPerInch * horizontalDpi);
        }
    }

    /**
     * Starts from the drawn content bounds, or from 1×1 if measuring failed. When no extent record
     * fits outside the device, any overflow is clipped to the device size, and the device origin
     * is set back from zero by half the overflow. Example: a width of 1200 on a 1000-wide device
     * sets x to -100 and the width to 1000.
     */
    private void fitBoundsToDevice()
    {
        // On the EMF backend this replays the records into a BoundsCanvas; createRecorder skips
        // ensureBounds for that canvas, so this does not call back into computeBounds.
        IntRect bounds2 = getContext();

        bounds10 = (bounds2 == null)
                ? new Rectangle(0, 0, 1, 1)
                : new Rectangle(bounds2.getX(), bounds2.getY(), bounds2.getWidth(), bounds2.getHeight());

        // Clearing the cache forces the next getContext call to measure again.
        contentBounds = null;
        Dimension dimension = null;

        // Each matching record overwrites dimension, so the last extent record in the list
        // decides.
        for (@SuppressWarnings("rawtypes") Iterator iter = recordIterator(); iter.hasNext(); )
        {
            MetafileRecord rec = (MetafileRecord) iter.next();

            if (rec.getType() == 0x020C)
            {
                dimension = ((SetWindowExtRecord) rec).getExtent();
            }
            else if (rec.getType() == 0x0009)
            {
                dimension = ((ClosePathRecord) rec).getExtent();
            }

        }

        if (dimension == null || (dimension.width <= deviceExtents.width && dimension.height <= deviceExtents.height))
        {
            if (bounds10.width > deviceExtents.width)
            {
                deviceExtents.x = (int) (-(bounds10.width - deviceExtents.width) / 2.0F);
                bounds10.width = deviceExtents.width;
            }

            if (bounds10.height > deviceExtents.height)
            {
                deviceExtents.y = (int) (-(bounds10.height - deviceExtents.height) / 2.0F);
                bounds10.height = deviceExtents.height;
            }
        }

        // A zero-sized result leaves bounds10 null, which sends computeBounds to its pixel-based
        // fallback.
        if (bounds10.width == 0 || bounds10.height == 0)
            bounds10 = null;
    }

    private void resetDefaults()
    {
        verticalDpi = 96.0F;
        horizontalDpi = 96.0F;
        Dimension devExtents = DeviceDefaults.getScreenSize();
        // A new Rectangle is built, so the in-place changes that fitBoundsToDevice makes never
        // reach the returned Dimension.
        deviceExtents = new Rectangle(devExtents);
    }

    public FileInfo ensureParsed()
    {
        // May return null; writeRecords checks for this before sizing or writing the standard
        // header.
        return content.getInfo();
    }

    private FrameHeader getPlaceableHeader()
    {
        return content.getPlaceableHeader();
    }

    public boolean hasPlaceableHeader()
    {
        return getPlaceableHeader() != null;
    }

    public boolean hasWmfHeader()
    {
        return content.getEmbeddedMetafile() != null;
    }

    public boolean isWmfBacked()
    {
        return backend instanceof WmfDelegate;
    }

    /**
     * True when neither header is present; EmfDelegate then reports 72 dpi if
     * RenderFlags.useFixedEmfDpi is set.
     */
    public boolean isEmfOnly()
    {
        return !hasPlaceableHeader() && !hasWmfHeader();
    }

    private boolean isWmfOnly()
    {
        return !hasPlaceableHeader() && hasWmfHeader();
    }

    public boolean isPlaceableOnly()
    {
        return hasPlaceableHeader() && !hasWmfHeader();
    }

    @SuppressWarnings("unused")
    private boolean hasPlaceableAndWmf()
    {
        return hasPlaceableHeader() && hasWmfHeader();
    }

    @Override
    public boolean isSupported()
    {
        return true;
    }

    @Override
    public int getFormatType()
    {
        // Gives 2 when a placeable header is present and 1 otherwise.
        return hasPlaceableHeader() ? 2 : 1;
    }

    @Override
    public float getDpiX()
    {
        // This accessor and those after it forward to the backend chosen by selectBackend, so
        // their results follow the headers present when it last ran.
        return backend.dpiX();
    }

    @Override
    public float getDpiY()
    {
        return backend.dpiY();
    }

    @Override
    public float getX()
    {
        return backend.minX();
    }

    @Override
    public float getY()
    {
        return backend.minY();
    }

    @Override
    public int getWidth48()
    {
        return backend.width();
    }

    @Override
    public int getHeight43()
    {
        return backend.height();
    }

    @Override
    public IntRect getContext()
    {
        return backend.context();
    }

    @Override
    public Rectangle2D.Float getBounds36()
    {
        return backend.floatBounds();
    }

    @Override
    public Iterator<MetafileRecord> enumerateRecords(GraphicsContext graphics)
    {
        return backend.iterate(graphics);
    }

    @Override
    public void playAll(GraphicsContext graphics)
    {
        // On the EMF backend this ends step-by-step playback by disposing the player created by
        // enumerateRecords.
        backend.emitHeader(graphics);
    }


    @Override
    public void insertRecord(int index, MetafileRecord record, GraphicsContext graphics)
    {
        // On the EMF backend the record is played with the player and cursor from the last
        // enumerateRecords call; the WMF backend also passes the index on.
        backend.playRecord(index, record, graphics);

    }

    @Override
    public void parseRecords(GraphicsContext graphics) throws MetafileException
    {
        // Full playback with no extra transform.
        playTransformed(graphics, null);
    }

    @Override
    public void playTransformed(GraphicsContext graphics, AffineTransform transform) throws MetafileException
    {
        backend.replayTo(graphics, transform);
    }

    @Override
    public Iterator<MetafileRecord> recordIterator()
    {
        // Each call gets a new iterator over the current record list.
        return content.createIterator();
    }


    /**
     * Appends a record to the metafile.
     *
     * @param record the record to be added at end of the list
     */
    @Override
    public void addRecord(MetafileRecord record)
    {
        content.appendRecord(record);
    }

    /**
     * Gets the bounds of the metafile content in the file units.
     *
     * @return The image bounds
     */
    public Rectangle getBounds37()
    {
        // Returns a clone, so callers cannot change the cached bounds10.
        return (Rectangle) getCachedBounds().clone();
    }

    private Rectangle getCachedBounds()
    {
        ensureBounds();
        return bounds10;
    }

    private Rectangle2D.Float getFloatBounds()
    {
        ensureBounds();
        return bounds;
    }

    public float getHorizontalDpi()
    {
        return horizontalDpi;
    }

    public float getUnitsPerInch()
    {
        // unitsPerInch is only set by computeBounds, so the bounds are made sure of first.
        ensureBounds();
        return unitsPerInch;
    }

    /**
     * Creates a new empty WMF metafile with the specified width and height.
     *
     * @param width  Metafile width in pixels
     * @param height Metafile height in pixels
     * @return A new empty WMF metafile
     */
    public static Metafile3 createBlank(int width, int height)
    {
        // Builds a placeable header of the given size at 96 dpi and a record list that ends with a
        // terminator, the same shape readAll leaves after loading.
        final FrameHeader header = new FrameHeader();
        header.bounds = new Rectangle(0, 0, width, height);
        header.dpi = 96;

        FileInfo info = new FileInfo();
        info.setType((short) 1);
        info.setVersion((short) 0x0300);

        final CreateObjectRecord createRecord = new CreateObjectRecord((short) 8);
        final SetViewportOrigin origin = new SetViewportOrigin(0, 0);
        final SetWindowExtRecord extent = new SetWindowExtRecord(width, height);
        final TerminatorRecord terminator = new TerminatorRecord();

        return new Metafile3(
                header, info,
                new WmfRecord[]{
                        createRecord, origin, extent, terminator
                });
    }


    public void save(OutputStream stream) throws IOException
    {
        writeRecords(stream);
    }

    public void save(ImageSource source) throws IOException
    {
        writeRecords(source.toOutputStream());
    }

    public void save(File file) throws IOException
    {
        // The stream is closed in finally, so a failed write does not leave the file open.
        FileOutputStream stream = null;

        try
        {
            stream = new FileOutputStream(file);
            writeRecords(stream);
        }
        finally
        {
            if (stream != null)
            {
                stream.close();
            }
        }
    }

    public void save(String fileName) throws IOException
    {
        FileOutputStream stream = null;

        try
        {
            stream = new FileOutputStream(fileName);
            writeRecords(stream);
        }
        finally
        {
            if (stream != null)
            {
                stream.close();
            }
        }
    }

    /**
     * Makes a sizing pass, stores the totals into the header info, then writes the placeable
     * header, standard header and records in that order through one reused buffer. An
     * AssertionError is thrown when a header or record writes a byte count different from its
     * reported size.
     */
    private void writeRecords(OutputStream stream) throws IOException
    {
        int maxHeader = 0;
        int maxRecord = 0;
        int totalSize = 0;
        int placeableSize = 0;

        if (hasPlaceableHeader())
        {
            int a1 = getPlaceableHeader().getSize();
            totalSize += a1;
            maxHeader = a1 > maxHeader ? a1 : maxHeader;
            placeableSize += a1;
        }

        if (ensureParsed() != null)
        {
            int a1 = ensureParsed().getSize();
            totalSize += a1;
            maxHeader = a1 > maxHeader ? a1 : maxHeader;
        }

        int maxObjectIndex = 0;

        for (MetafileRecord record : content.getRecords())
        {
            // Records of type 301 or 496 carry an object index, and the count is the highest index
            // plus one. Example: indexes 0 and 3 give 4.
            if (record.getType() == 301 || record.getType() == 496)
            {
                maxObjectIndex = Math.max(((ObjectRecord) record).getObjectIndex() + 1, maxObjectIndex);
            }

            // Each record is counted at its aligned size, the same amount written for it below, so
            // the totals match the bytes written.
            int recordSize = ByteConverter2.alignedSize(record.getSize());
            totalSize += recordSize;
            maxRecord = recordSize > maxRecord ? recordSize : maxRecord;
        }

        // Header sizes are stored in 16-bit words; the placeable header is not counted
        content.getInfo().setObjectCount((short) maxObjectIndex);
        // These values go into the header info before it is written below, so the written header
        // matches the current record list. Example: 64 bytes in all with a 22-byte placeable
        // header gives (64 − 22 + 1) / 2 = 21 words.
        content.getInfo().setFileSizeWords((totalSize - placeableSize + 1) / 2);
        content.getInfo().setMaxRecordWords(maxRecord / 2);

        // Streams of any other type are wrapped in a buffer. The wrapper is never closed here,
        // only flushed in finally, so closing stays with the caller.
        if (!(stream instanceof FileOutputStream) && !(stream instanceof ByteArrayOutputStream) &&
                !(stream instanceof BufferedOutputStream))
        {
            stream = new BufferedOutputStream(stream);
        }

        try
        {
            // One buffer sized for the largest header or record is reused for every write.
            byte[] buffer = new byte[Math.max(maxHeader, maxRecord)];

            if (hasPlaceableHeader())
            {
                int a1 = getPlaceableHeader().getSize();
                int b1 = getPlaceableHeader().write(buffer, 0);

                if (a1 != b1)
                {
                    throw new AssertionError("Internal error writing WmfPlaceableHeader");
                }
                else
                {
                    stream.write(buffer, 0, b1);
                }
            }

            if (ensureParsed() != null)
            {
                int a1 = ensureParsed().getSize();
                int b1 = ensureParsed().write(buffer, 0);

                if (a1 != b1)
                {
                    throw new AssertionError("Internal error writing WmfHeader");
                }
                else
                {
                    stream.write(buffer, 0, b1);
                }
            }

            for (MetafileRecord record : content.getRecords())
            {
                // Each record gets a six-byte prefix: its size in 16-bit words rounded up, at
                // offset 0, and its type at offset 4, with the body from offset 6. Example: a size
                // of 13 is stored as 7.
                int size = record.getSize(), type = (short) (record.getType());
                ByteConverter2.writeInt32(buffer, 0, (size + 1) / 2);
                ByteConverter2.writeInt16(buffer, 4, (short) type);

                int a1 = record.write(buffer, 6);
                if (size != a1)
                {
                    throw new AssertionError("Internal error writing WMF record (" + record.getType() + ")");
                }
                else
                {
                    a1 = ByteConverter2.alignedSize(a1);
                    stream.write(buffer, 0, a1);
                }
            }
        }
        finally
        {
            // Flushing in finally pushes buffered bytes out even when a write throws.
            stream.flush();
        }
    }

    public void setDeviceExtents(Dimension dimension)
    {
        if (dimension == null)
        {
            throw new IllegalArgumentException("Null isn't allowed");
        }

        if (dimension.width <= 0 || dimension.height <= 0)
        {
            throw new IllegalArgumentException("Device extents must be positive");
        }

        // With a placeable header the call has no effect, because computeBounds then takes the
        // device extents from that header.
        if (!hasPlaceableHeader())
        {
            deviceExtents = new Rectangle(0, 0, dimension.width, dimension.height);
            computeBounds();
        }
    }

    public void setDpi(float dpi)
    {
        if (dpi <= 0 || Float.isNaN(dpi) || Float.isInfinite(dpi))
        {
            throw new IllegalArgumentException("dpi must be positive value");
        }

        // Ignored when a placeable header exists, since computeBounds then takes units per inch
        // from the header; otherwise the bounds are recomputed at the new dpi.
        if (!hasPlaceableHeader())
        {
            verticalDpi = horizontalDpi = dpi;
            computeBounds();
        }
    }

    public void setVerticalDpi(float dpi)
    {
        if (dpi <= 0 || Float.isNaN(dpi) || Float.isInfinite(dpi))
        {
            throw new IllegalArgumentException("dpi must be positive value");
        }

        if (!hasPlaceableHeader())
        {
            verticalDpi = dpi;
            // computeBounds runs again even though it reads only horizontalDpi; the vertical value
            // matters in createRecorder.
            computeBounds();
        }
    }

    public void clear()
    {
        // Clearing the content comes before selectBackend, so the backend follows the headers left
        // after clearing. Nulling bounds10 makes ensureBounds recompute on the next access.
        content.clear();
        resetDefaults();
        bounds10 = null;
        contentBounds = null;
        selectBackend();
    }

    /**
     * Resizes the metafile to the given size at dpi.
     *
     * @param rectangle New metafile size.
     * @param dpi       New resolution
     */
    public void setFrame(Rectangle rectangle, short dpi)
    {
        // resetDefaults runs first, so a new frame also drops any custom dpi or device extents set
        // earlier.
        resetDefaults();
        content.setFrame(rectangle, dpi);
        computeBounds();
    }

    /**
     * Renders to an image.
     */
    public RenderedImage render(RenderContext context)
    {
        // The image is sized to the transformed bounds. The added translation moves the bounds
        // origin to the image's top-left corner, and the result carries that origin. Any
        // MetafileException makes the method return null.
        AffineTransform transform = context.getTransform();
        Shape clipBounds = null;
        Rectangle imageBounds;

        if (transform == null)
        {
            if (clipBounds != null)
            {
                imageBounds = clipBounds.getBounds();
            }
            else
            {
                imageBounds = getBounds36().getBounds();
            }
        }
        else
        {
            if (clipBounds == null)
            {
                clipBounds = getBounds36();
            }

            imageBounds = transform.createTransformedShape(clipBounds).getBounds();
        }

        Bitmap2 image = new Bitmap2(
                imageBounds.width,
                imageBounds.height,
                2498570);

        GraphicsContext imageContext = GraphicsContext.fromImage(image);

        Graphics2D g2 = imageContext.getGraphics();
        // Hints are merged into a fresh map: the inherited renderingHints first, then those of the
        // context, so on a shared key the context's value wins.
        RenderingHints hints = new RenderingHints(new HashMap<RenderingHints.Key, Object>());

        if (renderingHints != null)
        {
            hints.add(renderingHints);
        }

        RenderingHints renderHints = context.getRenderingHints();

        if (renderHints != null)
        {
            hints.add(renderHints);
        }

        g2.addRenderingHints(hints);

        // The result carries the image's position in the transformed space, so callers can place
        // it back where the bounds lie.
        ItemCollection3 result = new ItemCollection3(image.getImage(), imageBounds.x, imageBounds.y, renderHints);

        try
        {
            if (transform == null)
            {
                // Example: bounds at (10, 20) with no transform give a shift of (−10, −20), so the
                // bounds corner draws at pixel (0, 0). preConcatenate applies the shift after the
                // context's transform.
                transform = AffineTransform.getTranslateInstance(-imageBounds.x, -imageBounds.y);
            }
            else
            {
                transform.preConcatenate(AffineTransform.getTranslateInstance(-imageBounds.x, -imageBounds.y));
            }

            Color bg = background;

            // A background is painted only when it is set and not fully transparent, and it is
            // painted before playback so the records draw over it.
            if (bg != null && bg.getAlpha() > 0)
            {
                g2.setPaint(bg);
                g2.fill(bounds);
            }

            playTransformed(imageContext, transform);
            return result;
        }
        catch (MetafileException ex)
        {
            return null;
        }
    }

    /**
     * Creates a metafile from a standard image (bitmap).
     *
     * @param image The bitmap image for metafile content.
     * @return The metafile created from the image.
     */
    public static Metafile3 fromImage(BufferedImage image) throws MetafileException
    {
        int[] nativeHdl = new int[1];
        BmpImage bmp = new BmpImage(image, false, nativeHdl);

        // The image's own area serves as both the source and the destination rectangle. 3907 is
        // the only mode fromRecorder accepts.
        Rectangle rect = new Rectangle((int)image.getMinX(), (int)image.getMinY(), image.getWidth(), image.getHeight());
        return fromRecorder(bmp, rect, rect, 3907);
    }

    /**
     * Creates a metafile from a standard image data.
     *
     * @param bytes The bitmap image bytes for metafile content.
     * @return The metafile created from the image.
     */
    public static Metafile3 fromBytes(byte[] bytes) throws MetafileException
    {
        int[] nativeHdl = new int[1];
        BmpImage bmp = new BmpImage(bytes, nativeHdl);

        Rectangle rect = new Rectangle((int)bmp.getImage().getMinX(), (int)bmp.getImage().getMinY(), bmp.getImage().getWidth(), bmp.getImage().getHeight());
        return fromRecorder(bmp, rect, rect, 3907);
    }

    /**
     * Loads the template as a metafile, sets its frame to the bitmap size at 96 dpi, then replaces
     * all records with one BitmapRecord and a terminator before recomputing bounds. A
     * MetafileException from the template, or an unknown mode, is turned into an AssertionError.
     */
    private static Metafile3 fromRecorder(BmpImage bmp, Rectangle srcRect, Rectangle destRect, int mode)
    {
        try
        {
            Metafile3 result = new Metafile3(new ByteArrayInputStream(loadTemplate()));

            FrameHeader header = new FrameHeader();
            ArrayList<WmfRecord> records = new ArrayList<WmfRecord>();
            header.bounds = new Rectangle(0,0,
                    bmp.getImage().getWidth(),
                    bmp.getImage().getHeight());
            header.dpi = 96;

            result.content.setFrame(header.bounds, header.dpi);
            // computeBounds below recomputes these pixel bounds from the new frame and records.
            result.bounds = new Rectangle2D.Float(header.bounds.x, header.bounds.y, header.bounds.width, header.bounds.height);

            int i = 0;

            switch (mode)
            {
                case 3907:
                    BitmapRecord dibRecord = new BitmapRecord(bmp, srcRect, destRect);
                    records.add(dibRecord);
                    records.add(new TerminatorRecord());
                    result.content.setRecords(records);
                    result.computeBounds();
                    break;
                default:
                    throw new AssertionError("com.aspose.metafiles internal error.");
            }

            return result;
        }
        catch (MetafileException ex)
        {
            throw new AssertionError("Error reading template EMF");
        }
    }

    private static byte[] loadTemplate()
    {
        // The resource is read to end of stream once and cached. An IOException leaves the cache
        // null and returns null, so the next call tries again.
        if (templateBytes == null)
        {
            try
            {
                InputStream templateStream = EmfMetafile.class
                        .getResourceAsStream("/com/belvovio/viewer/internal/c/a/i/internal/template.wmf");
                ByteArrayOutputStream resultStream = new ByteArrayOutputStream();

                int bytesRead = 0;
                byte[] buffer = new byte[4096];

                while ((bytesRead = templateStream.read(buffer, 0, buffer.length)) >= 0)
                {
                    resultStream.write(buffer, 0, bytesRead);
                }

                templateBytes = resultStream.toByteArray();
            }
            catch (IOException e)
            {
            }
        }

        return templateBytes;
    }

    /**
     * Returns the items held by escape records with function 15.
     */
    @Override
    public Countable[] getItems()
    {
        ArrayList<Countable> result = new ArrayList<Countable>();
        int index = 0;

        for (MetafileRecord record : content.getRecords())
        {
            if (record instanceof EscapeRecord)
            {
                if (((EscapeRecord) record).getFunction() == 15)
                {
                    result.add(new Countable((EscapeRecord) record));
                }
            }
        }

        // Comes out as an empty array when no record matches, and in record order otherwise.
        Countable[] bitmaps = new Countable[result.size()];
        result.toArray(bitmaps);
        return bitmaps;
    }

    /**
     * Collects the bitmap of each bitmap-bearing record in list order into cachedItems through
     * addItem. The instanceof tests are tried in the order shown, and only the first match runs
     * for a record.
     */
    @Override
    protected void buildCachedItems()
    {
        ArrayList<BitmapItem> bitmaps = new ArrayList<BitmapItem>();

        for (MetafileRecord record : content.getRecords())
        {
            if (record instanceof BitBltRecord)
                addItem(bitmaps, ((BitBltRecord)record).getBitmap());
            else if (record instanceof PatternBrushRecord)
                addItem(bitmaps, ((PatternBrushRecord)record).getBitmap());
            else if (record instanceof DibBitBltRecord)
                addItem(bitmaps, ((DibBitBltRecord)record).getBitmap());
            else if (record instanceof DibStretchBltRecord)
                addItem(bitmaps, ((DibStretchBltRecord)record).getBitmap());
            else if (record instanceof StretchBltRecord)
                addItem(bitmaps, ((StretchBltRecord)record).getBitmap());
            else if (record instanceof DibToDeviceRecord)
                addItem(bitmaps, ((DibToDeviceRecord)record).getBitmap());
            else if (record instanceof BitmapRecord)
                addItem(bitmaps, ((BitmapRecord)record).getBitmap());
        }

        cachedItems = new BitmapItem[bitmaps.size()];
        bitmaps.toArray(cachedItems);
    }

    /**
     * Creates a canvas that can be used to create a new metafile from the ground up.
     *
     * @param bounds Metafile bounds
     * @return The created canvas.
     */
    public static RecordingCanvas createCanvas(Rectangle bounds, int dpi)
    {
        return createCanvas(bounds, dpi, null, null);
    }

    /**
     * Creates a canvas that can be used to create a new metafile from the ground up.
     *
     * @param bounds        Metafile bounds.
     * @param dpi           Metafile resolution.
     * @param stringCharset Charset used for strings.
     * @return The created canvas.
     */
    public static RecordingCanvas createCanvas(Rectangle bounds, int dpi, Charset stringCharset,
                                               StateProvider stateProvider)
    {
        // Keeps dpi within 16 bits. Values above 32767 turn negative as a short but keep the same
        // 16 bits.
        if (dpi <= 0 || dpi >= 65536)
        {
            throw new IllegalArgumentException("Dpi must be greater than 0 and less than 65536");
        }

        return new RecordingCanvas(bounds, (short) dpi, stringCharset, stateProvider);
    }

    /**
     * The operations the public methods forward. EmfDelegate plays this object's own records;
     * WmfDelegate passes every call to the embedded metafile.
     */
    private interface Backend
    {
        float dpiX();

        float dpiY();

        int width();

        int height();

        float minX();

        float minY();

        IntRect context();

        Rectangle2D.Float floatBounds();

        Iterator<MetafileRecord> iterate(GraphicsContext graphics);

        void emitHeader(GraphicsContext graphics);

        void playRecord(int index, MetafileRecord record, GraphicsContext graphics);

        void replayTo(GraphicsContext graphics, AffineTransform transform) throws MetafileException;
    }

    private class EmfDelegate implements Backend
    {
        @Override
        public float dpiX()
        {
            // 72 dpi only with the flag set and neither header present; otherwise the units per
            // inch from computeBounds, which also makes sure the bounds exist.
            return RenderFlags.useFixedEmfDpi && isEmfOnly() ? 72.0F : getUnitsPerInch();
        }

        @Override
        public float dpiY()
        {
            return RenderFlags.useFixedEmfDpi && isEmfOnly() ? 72.0F : getUnitsPerInch();
        }

        @Override
        public int width()
        {
            // Width and height come from bounds10, so they are in file units, not pixels.
            return (int) getCachedBounds().getWidth();
        }

        @Override
        public int height()
        {
            return (int) getCachedBounds().getHeight();
        }

        @Override
        public float minX()
        {
            // The minimum is cut to a whole number even though a float is returned.
            return (int) getCachedBounds().getMinX();
        }

        @Override
        public float minY()
        {
            return (int) getCachedBounds().getMinY();
        }

        /**
         * Measures the drawn area once by replaying the records into a BoundsCanvas and caches it
         * in contentBounds. Values round half up, so 10.6 gives 11. A drawing with no extent gives
         * a 1×1 rectangle, and a playback error gives null.
         */
        @Override
        public IntRect context()
        {
            try
            {
                if (contentBounds == null)
                {
                    BoundsCanvas imageBounds = new BoundsCanvas();
                    replayTo(GraphicsContext.fromCanvas(imageBounds), (AffineTransform) null);
                    Rectangle2D rect = imageBounds.getDrawnBounds();

                    if (rect == null)
                    {
                        rect = new Rectangle2D.Float(0, 0, 1, 1);
                    }

                    contentBounds = new Rectangle(
                            (int) (rect.getX() + .5),
                            (int) (rect.getY() + .5),
                            (int) (rect.getWidth() + .5),
                            (int) (rect.getHeight() + .5)
                    );
                }

                return new IntRect(contentBounds.x, contentBounds.y, contentBounds.width, contentBounds.height);
            }
            catch (MetafileException ex)
            {
                return null;
            }
        }

        @Override
        public Rectangle2D.Float floatBounds()
        {
            return getFloatBounds();
        }

        @Override
        public Iterator<MetafileRecord> iterate(GraphicsContext graphics)
        {
            // Stores the player and cursor that insertRecord and playAll use later; the content's
            // iterator must be a RecordCursor for the cast to work.
            renderer = createRecorder(graphics, null);
            recordIterator = (RecordCursor) content.createIterator();
            return recordIterator;
        }

        @Override
        public void emitHeader(GraphicsContext graphics)
        {
            if (renderer != null)
                renderer.dispose();

            if (pendingTransform != null)
            {
                graphics.applyTransform(Matrix.fromAffine(pendingTransform));
            }
        }

        @Override
        public void playRecord(int index, MetafileRecord record, GraphicsContext graphics)
        {
            Metafile3.this.playRecord(record, renderer, recordIterator, 0);
        }

        @Override
        public void replayTo(GraphicsContext graphics, AffineTransform transform) throws MetafileException
        {
            // i is incremented before each record plays, so the message numbers records from 1: a
            // failure on the first record reports number 1. The player is disposed in finally,
            // whether or not playback fails.
            RecordPlayer renderer = createRecorder(graphics, Matrix.fromAffine(transform));
            RecordIterator iterator = content.createIterator();
            renderer.setRecords(content.getRecords());
            int i = 0;

            try
            {
                while (iterator.hasNext())
                {
                    MetafileRecord cur = iterator.next();
                    Metafile3.this.playRecord(cur, renderer, iterator, i++);
                }
            }
            catch (MetafileException ex)
            {
                throw new MetafileException("Error playing metafile",
                        new MetafileException("Error rendering record number " + i, ex));
            }
            finally
            {
                renderer.dispose();
            }
        }

        /**
         * Sets the player up from deviceExtents, so those extents must be set. Example: a
         * 960-pixel width at 96 dpi gives a physical width of 250 and an x scale of 3.84, and 1440
         * units per inch at 96 dpi gives a unit scale of 15.
         */
        private RecordPlayer createRecorder(GraphicsContext graphics, Matrix transform)
        {
            RecordPlayer renderer = new RecordPlayer(graphics, transform);

            // Measuring the drawn bounds must not trigger a bounds computation
            if (!(graphics.getGraphics() instanceof BoundsCanvas))
            {
                ensureBounds();
            }

            renderer.getState().mapMode = 8;
            // Window and viewport each get their own clone, so changes to the player state never
            // alter deviceExtents.
            renderer.getState().windowBounds = (Rectangle) deviceExtents.clone();
            renderer.getState().viewportBounds = (Rectangle) deviceExtents.clone();

            renderer.setDeviceMapping(true);
            renderer.setDeviceSize(deviceExtents.getSize());
            renderer.setPhysicalSize(new Dimension(
                    (int) Math.round(deviceExtents.getWidth() * 25 / horizontalDpi),
                    (int) Math.round(deviceExtents.getHeight() * 25 / verticalDpi)
            ));

            renderer.setScaleX(renderer.getDeviceSize().getWidth() / renderer.getPhysicalSize().getWidth());
            renderer.setScaleY(renderer.getDeviceSize().getHeight() / renderer.getPhysicalSize().getHeight());
            renderer.setUnitScale(unitsPerInch / horizontalDpi);
            return renderer;
        }
    }

    /**
     * Forwards every call, with its index and transform unchanged, to the embedded metafile it was
     * built with.
     */
    private class WmfDelegate implements Backend
    {
        private EmfMetafile source;

        public WmfDelegate(EmfMetafile source)
        {
            this.source = source;
        }

        @Override
        public float dpiX()
        {
            return source.getDpiX();
        }

        @Override
        public float dpiY()
        {
            return source.getDpiY();
        }

        @Override
        public int width()
        {
            return source.getWidth48();
        }

        @Override
        public int height()
        {
            return source.getHeight43();
        }

        @Override
        public float minX()
        {
            return source.getX();
        }

        @Override
        public float minY()
        {
            return source.getY();
        }

        @Override
        public IntRect context()
        {
            return source.getContext();
        }

        @Override
        public Rectangle2D.Float floatBounds()
        {
            return source.getBounds36();
        }

        @Override
        public Iterator<MetafileRecord> iterate(GraphicsContext graphics)
        {
            return source.enumerateRecords(graphics);
        }

        @Override
        public void emitHeader(GraphicsContext graphics)
        {
            source.playAll(graphics);
        }

        @Override
        public void playRecord(int index, MetafileRecord record, GraphicsContext graphics)
        {
            source.insertRecord(index, record, graphics);
        }

        @Override
        public void replayTo(GraphicsContext graphics, AffineTransform transform) throws MetafileException
        {
            source.playTransformed(graphics, transform);
        }
    }
}
