/*
 * Holds a Windows Metafile as a ClippedRecordList of records plus optional placeable and standard
 * headers. It can be read from a stream or file, built from headers and records, or wrapped around
 * a bitmap through a bundled template. Every size, dpi, bounds and playback query goes through a
 * MetafileAccessor picked by createRenderer. One accessor forwards to an embedded EmfMetafile when
 * only that header exists; the other replays the records itself. Layout (frame rectangle, float
 * bounds, target dpi) is computed lazily by ensureLayout and recomputed by the dpi and device
 * setters. Record-by-record playback shares renderState and renderIterator, so enumerateRecords
 * must come before playRecord, and play releases that state.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile2;

import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords.SizeRecord;
import com.belvovio.viewer.internal.c.a.i.internal.headers.WmfHeader;
import com.belvovio.viewer.internal.c.a.i.internal.headers.PlaceableHeader;
import com.belvovio.viewer.internal.c.a.i.internal.headers.ClearState;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.BmpImage;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.Countable;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.EncodedImage;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.RenderedImageWrapper;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.metafileRecords.ViewportOriginRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafileRecords.ShortIndexRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafileRecords.ViewportExtentRecord;
import com.belvovio.viewer.internal.c.a.i.internal.emfplus.ClippedRecordList;
import com.belvovio.viewer.internal.c.a.i.internal.emfplus.ClippedRecordIterator;
import com.belvovio.viewer.internal.c.a.i.internal.recordlists.RecordIterator;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.wmf.WmfReader;
import com.belvovio.viewer.internal.c.a.i.internal.records.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.ShortRecord;
import com.belvovio.viewer.internal.c.a.i.internal.records9.AnchoredRecord;
import com.belvovio.viewer.internal.c.a.i.internal.records9.BoundedRecord;
import com.belvovio.viewer.internal.c.a.i.internal.records9.DoubleRectRecord;
import com.belvovio.viewer.internal.c.a.i.internal.records9.FlaggedRecord;
import com.belvovio.viewer.internal.c.a.i.internal.records9.RectPairRecord;
import com.belvovio.viewer.internal.c.a.i.internal.records9.ShortRectPairRecord;
import com.belvovio.viewer.internal.c.a.i.internal.escape2.EscapeRecord;
import com.belvovio.viewer.internal.c.a.i.internal.graphicobjects.DrawRecord;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.paint2.PaintProvider;
import com.belvovio.viewer.internal.c.a.i.internal.device.MetafileDevice;
import com.belvovio.viewer.internal.c.a.i.internal.device.BoundsRecorder;
import com.belvovio.viewer.internal.c.a.i.internal.fonts.FontMath;
import com.belvovio.viewer.internal.c.a.i.internal.config.Settings;
import com.belvovio.viewer.internal.c.a.i.internal.matrix.TransformMatrix;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.Bounds;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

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
 * Represents Windows Metafile format
 */
public final class WmfMetafile extends Metafile2 {
    /**
     * Bytes of the bundled template resource, read once by getTemplateBytes and reused by every
     * later fromTemplate call.
     */
    private static byte[] templateBytes = null;

    /**
     * Shared by the stream and file constructors; it starts at 96 dpi with the device rectangle
     * sized by FontMath.getDeviceSize, and layout stays unset until first needed.
     */
    private WmfMetafile() {
        resetDevice();
    }

    /**
     * Instantiates metafile from input stream
     * (in raw binary format)
     * 
     * @param stream Stream containing WMF-encoded data. 
     * @throws FormatException2 
     */
    public WmfMetafile(InputStream stream) throws FormatException2 {
        this();
        // Layout is not computed here; the first size or dpi query triggers it through
        // ensureLayout.
        readAll(stream);
    }
    
    /**
     * Instantiates metafile from file
     * (in raw binary format)
     * 
     * @param fileName File Name containing WMF data.
     * @throws FormatException2
     * @throws FileNotFoundException
     */
    public WmfMetafile(String fileName) throws FormatException2, FileNotFoundException {
        this();
        InputStream stream = null;
        
        try {
            try {
                stream = new FileInputStream(fileName);
                readAll(stream);
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        } catch (FileNotFoundException ex) {
            throw ex;
        } catch (IOException ex) {
            throw new FormatException2("IO error occured during metafile reading", ex);
        }
    }


    /**
     * Dereferences the placeable header, whose dpi becomes both the base and the current dpi;
     * unlike the stream constructors, renderer and layout are built at once.
     */
    public WmfMetafile(PlaceableHeader pmfHeader, WmfHeader rawmfh, BaseRecord[] bintRecords) {        
        this.records2 = new ClippedRecordList(bintRecords, rawmfh, pmfHeader);
        defaultDpi = dpi = pmfHeader.dpi;        
        createRenderer();
        computeLayout();
    }

    /**
     * Records together with the placeable header, the standard header and the first clip record
     * that decide renderer choice and layout.
     */
    private ClippedRecordList records2;

    private void readAll(InputStream stream) throws FormatException2 {
        WmfReader reader = new WmfReader();
        
        reader.open(stream);
        // A null trailer from the reader means the stream was not recognised as WMF, and nothing
        // is stored.
        if (reader.getTrailer() == null) {
            throw new FormatException2("Not WMF metafile");
        }

        records2 = new ClippedRecordList(reader.getTrailer(), reader.getPlaceableHeader());

        BaseRecord record = null;

        // Reads until the reader returns null or a record of type 0 arrives; that type-0 record is
        // still added, so it ends the list.
        do {
            record = reader.readRecord();
            if (record != null) {
                records2.addRecord(record);
            }
        } while (record != null && record.getType() != 0);

        // Must run before createRenderer, which checks getFirstClipRecord to pick an accessor.
        records2.findFirstClipRecord();        
        createRenderer();
    }

    private void createRenderer() {
        // With no placeable header but a first clip record, all queries go to that embedded
        // EmfMetafile; every other header combination replays the records here.
        if (hasOnlyHeader()) {
            renderer2 = new ParsedMetafileAdapter(records2.getFirstClipRecord());
        } else {
            renderer2 = new RenderingMetafileAdapter();
        }
    }

    /**
     * Lazy entry point for layout; clearing either bounds field forces a full recompute on the
     * next query.
     */
    private void ensureLayout() {
        if (bounds6 == null || bounds == null) {
            computeLayout();
        }
    }

    /**
     * Sources in priority order are the placeable header, a pending clip rectangle, then measuring
     * the drawing. bounds6 ends in targetDpi units and bounds in defaultDpi units.
     */
    private void computeLayout() {
        targetDpi = defaultDpi;  // Default metafile rendering dpi. May be changed by WMF headers

        bounds6 = null;
        bounds = null;

        if (hasPlaceableHeader()) {
            bounds6 = getPlaceableHeader().bounds;
            targetDpi = getPlaceableHeader().dpi;
            // The device rectangle becomes the same Rectangle object as the frame.
            deviceBounds = bounds6;            
        } else if (records2.getPendingClipRect() != null) {
            // Each unit code maps to a fixed target dpi; case 2 gives 2.54 × 100 = 254, and any
            // unlisted code falls back to defaultDpi.
            switch (records2.getPendingClipRect().getUnits()) {
                case 2:
                    targetDpi = 2.54f * 100.0f;
                    break;
                case 3:
                case 7:
                case 8:
                    targetDpi = 2540.0f;
                    break;
                case 4:
                    targetDpi = 100.0f;
                    break;
                case 5:
                    targetDpi = 1000.0f;
                    break;
                case 6:
                    targetDpi = 1440.0f;
                    break;
                default:
                    targetDpi = defaultDpi;
                    break;
            }

            // Width and height are taken as absolute values, so a clip rectangle stored with width
            // -500 still yields a frame 500 wide, always anchored at 0,0.
            bounds6 = new Rectangle(0, 0, Math.abs(records2.getPendingClipRect().getWidth()), Math.abs(records2.getPendingClipRect().getHeight()));
        }

        // computeBounds may leave bounds6 null when the measured width or height is zero.
        if (bounds6 == null) {
            computeBounds();
        }

        if (bounds6 == null) {
            // computeBounds cleared cachedBounds, so with the rendering accessor getPalette runs a
            // fresh measuring pass here.
            Rectangle tmpRect = new Rectangle(getPalette().getX(), getPalette().getY(), getPalette().getWidth(), getPalette().getHeight());
            bounds = new Rectangle2D.Float(tmpRect.x, tmpRect.y, tmpRect.width, tmpRect.height);

            // Converts measured extents at defaultDpi into targetDpi units: a width of 96 at 96
            // dpi with targetDpi 254 gives round(96 / 96 × 254) = 254.
            bounds6 = new Rectangle(
                    Math.round(bounds.x / defaultDpi * targetDpi),
                    Math.round(bounds.y / defaultDpi * targetDpi),
                    Math.round(bounds.width / defaultDpi * targetDpi),
                    Math.round(bounds.height / defaultDpi * targetDpi));
        } else {
            // Reverse conversion to defaultDpi: a placeable frame 1440 wide at 1440 dpi becomes
            // 1440 / 1440 × 96 = 96.
            bounds = new Rectangle2D.Float(
                    bounds6.x / targetDpi * defaultDpi,
                    bounds6.y / targetDpi * defaultDpi,
                    bounds6.width / targetDpi * defaultDpi,
                    bounds6.height / targetDpi * defaultDpi);
        }
    }

    /**
     * Frame rectangle in targetDpi units, null while layout is pending.
     */
    private Rectangle bounds6;
    /**
     * Dpi of the frame units; it stays 0 until the first computeLayout, which createRenderState
     * relies on.
     */
    private float targetDpi;

    /**
     * Starts from the measured drawing extents, or 1x1 when nothing could be measured. If the last
     * viewport extent or size record found fits the device, or there is none, any overflow is cut
     * back to the device size. The device origin is then set back from zero by half the excess.
     * Example: extents 1200 wide on a 1000 wide device set deviceBounds.x to -100 and leave width
     * 1000.
     */
    private void computeBounds() {
        Rectangle2 drawResult = getPalette();

        if (drawResult == null) {
            bounds6 = new Rectangle(0, 0, 1, 1);
        } else {
            bounds6 = new Rectangle(
                    drawResult.getX(), drawResult.getY(),
                    drawResult.getWidth(), drawResult.getHeight());
        }

        cachedBounds = null;

        Dimension dimension = null;

        // Only the last viewport extent (type 524) or size (type 9) record in the list counts,
        // since each match overwrites dimension.
        Iterator<Codec> e = iterateRecords();
        Codec record;
        while (e.hasNext()) {
            record = e.next();
            if (record.getType() == 524) {
                dimension = ((ViewportExtentRecord) record).getDimension();
            } else if (record.getType() == 9) {
                dimension = ((SizeRecord) record).getDimension();
            }
        }

        if (dimension == null || (dimension.width <= deviceBounds.width && dimension.height <= deviceBounds.height)) {
            if (bounds6.width > deviceBounds.width) {
                // The cast narrows back to int. An excess of 101 gives 50.5, so x becomes -50.
                deviceBounds.x = (int) (-(bounds6.width - deviceBounds.width) / 2f);
                bounds6.width = deviceBounds.width;
            }

            if (bounds6.height > deviceBounds.height) {
                deviceBounds.y = (int) (-(bounds6.height - deviceBounds.height) / 2f);
                bounds6.height = deviceBounds.height;
            }
        }

        // A zero width or height voids the result, so computeLayout falls back to scaling the
        // measured extents.
        if (bounds6.width == 0 || bounds6.height == 0) {
            bounds6 = null;
        }
    }

    private Rectangle deviceBounds;     // In device units
    /**
     * Playback state created by enumerateRecords and used by playRecord until play releases it.
     */
    private Bounds renderState;
    /**
     * Iterator handed out by enumerateRecords; playRecord passes it to playSafely along with
     * renderState.
     */
    private ClippedRecordIterator renderIterator;
    private AffineTransform at;
    /**
     * Chosen by createRenderer; every public size, dpi and playback method below forwards to it.
     */
    private MetafileAccessor renderer2;

    /**
     * Resets both dpi values to 96 and the device rectangle to the full device size at origin 0,0.
     */
    private void resetDevice() {
        dpi = 96;
        defaultDpi = 96;
        Dimension size = FontMath.getDeviceSize();
        deviceBounds = new Rectangle(size);
    }

    /**
     * Replays this metafile's own records both to measure its size and to draw it.
     */
    private class RenderingMetafileAdapter implements MetafileAccessor {

        @Override
        public float getScaleX() {
            // Files with neither header report 72 when Settings.forceDefaultDpi is set; otherwise
            // the layout's targetDpi.
            return (Settings.forceDefaultDpi && hasNoHeader()) ? 72 : getDpi();
        }

        @Override
        public float getScaleY() {
            return (Settings.forceDefaultDpi && hasNoHeader()) ? 72 : getDpi();
        }

        @Override
        public int getPixelWidth() {
            // The frame width is truncated to int.
            return (int) getFrameBounds().getWidth();
        }

        @Override
        public int getPixelHeight() {
            return (int) getFrameBounds().getHeight();
        }

        @Override
        public float getOriginX() {
            return (int) getFrameBounds().getMinX();
        }

        @Override
        public float getOriginY() {
            return (int) getFrameBounds().getMinY();
        }

        @Override
        public Rectangle2 getBoundsRect() {
            // Measures once by replaying every record onto a BoundsRecorder canvas with no
            // transform, then caches; a failed replay returns null and leaves the cache empty.
            try {
                if (cachedBounds == null) {
                    BoundsRecorder dbg = new BoundsRecorder();
                    renderWithTransform(Canvas2.wrapRecorder(dbg), null);
                    Rectangle2D result = dbg.getBounds();
                    if (result == null) {
                        result = new Rectangle2D.Float(0, 0, 1, 1);
                    }
                    // Adding 0.5 before truncating rounds positive values, so 10.4 becomes 10 and
                    // 10.6 becomes 11.
                    cachedBounds = new Rectangle(
                            (int) (result.getX() + 0.5),
                            (int) (result.getY() + 0.5),
                            (int) (result.getWidth() + 0.5),
                            (int) (result.getHeight() + 0.5));
                }
                // A new Rectangle2 is built on each call, so changes made by callers do not reach
                // cachedBounds.
                return new Rectangle2(cachedBounds.x, cachedBounds.y, cachedBounds.width, cachedBounds.height);
            } catch (FormatException2 ex) {
                return null;
            }
        }

        @Override
        public Rectangle2D.Float getBoundingBox() {
            return getFloatBounds();
        }

        @Override
        public Iterator<Codec> iterateRecords(Canvas2 canvas) {
            // Stores state in the outer fields so later playRecord calls can reach it.
            renderState = createRenderState(canvas, null);
            renderIterator = (ClippedRecordIterator) records2.createIterator();
            return renderIterator;
        }

        @Override
        public void restoreState(Canvas2 canvas) {
            // Ends a record-by-record pass started by iterateRecords, releasing its state and
            // putting back the stored transform when one is set.
            if (renderState != null) {
                renderState.release();
            }
            if (at != null) {
                canvas.setTransformCurrent(TransformMatrix.fromTransform(at));
            }
        }

        @Override
        public void playRecord(int id, Codec record, Canvas2 canvas) {
            // The id and canvas arguments are not used; the record plays against the state and
            // iterator from the last iterateRecords call, with record index 0.
            playSafely(record, renderState, renderIterator, 0);
        }

        @Override
        public void renderWithTransform(Canvas2 canvas, AffineTransform at) throws FormatException2 {
            // The state is local here, so a full replay does not touch a record-by-record pass
            // held in the fields.
            Bounds renderState = createRenderState(canvas, TransformMatrix.fromTransform(at));
            RecordIterator itor = records2.createIterator();
            renderState.setRecords(records2.getRecords());
            // rc is incremented as each record is passed on, so when the third record (index 2)
            // fails the message reports record number 3.
            int rc = 0;

            try {
                while (itor.hasNext()) {
                    Codec record = itor.next();
                    playSafely(record, renderState, itor, rc++);
                }
            } catch (FormatException2 e) {
                throw new FormatException2("Error playing metafile",
                        new FormatException2("Error rendering record number " + rc, e));
            } finally {
                // Released on both success and failure.
                renderState.release();
            }
        }

        /**
         * Builds playback state for the device rectangle; its scale and resolution ratio depend on
         * the current layout.
         */
        private Bounds createRenderState(Canvas2 canvas, TransformMatrix xform) {
            Bounds renderState = new Bounds(canvas, xform);

            // Measuring passes from getBoundsRect run while computeLayout has both bounds cleared,
            // so they must not call ensureLayout here or layout would be entered again before it
            // has finished. Only a pass made before any layout (targetDpi still 0) calls it;
            // computeLayout sets targetDpi before it measures.
            if (!(canvas.getGraphics2D() instanceof BoundsRecorder) || targetDpi == 0) {
                ensureLayout();
            }

            renderState.getSettings().mode = 8; // MM_ANISOTROPIC
            // Clones keep playback from changing deviceBounds through the clip and view
            // rectangles.
            renderState.getSettings().clipRect = (Rectangle) deviceBounds.clone();
            renderState.getSettings().viewRect = (Rectangle) deviceBounds.clone();

            renderState.setFlag(true);
            renderState.setSize(deviceBounds.getSize());
            // With both dpi values at 96, a 960 by 480 device gives round(960 × 25 / 96) = 250 by
            // 125.
            renderState.setDeviceSize(new Dimension((int) Math.round(deviceBounds.getWidth() * 25 / defaultDpi), (int) Math.round(deviceBounds.getHeight() * 25 / dpi)));

            // Each axis scale is source size over target size.
            renderState.setScaleX(renderState.getSourceSize().getWidth() / renderState.getTargetSize().getWidth());
            renderState.setScaleY(renderState.getSourceSize().getHeight() / renderState.getTargetSize().getHeight());

            // A 1440 dpi placeable header at the default 96 dpi gives a ratio of 15.
            renderState.setResolutionRatio(targetDpi / defaultDpi);
            return renderState;
        }
    }

    /**
     * Forwards every query and playback call to the embedded EmfMetafile taken from the first clip
     * record.
     */
    private class ParsedMetafileAdapter implements MetafileAccessor {
        private EmfMetafile metafile;

        public ParsedMetafileAdapter(EmfMetafile embf) {
            this.metafile = embf;
        }

        @Override
        public float getScaleX() {
            return metafile.getDpiX();
        }

        @Override
        public float getScaleY() {
            return metafile.getDpiY();
        }

        @Override
        public int getPixelWidth() {
            return metafile.getWidth24();
        }

        @Override
        public int getPixelHeight() {
            return metafile.getHeight22();
        }

        @Override
        public float getOriginX() {
            return metafile.getX();
        }

        @Override
        public float getOriginY() {
            return metafile.getY();
        }

        @Override
        public Rectangle2 getBoundsRect() {
            return metafile.getPalette();
        }

        @Override
        public Rectangle2D.Float getBoundingBox() {
            return metafile.getBounds21();
        }

        @Override
        public Iterator<Codec> iterateRecords(Canvas2 canvas) {
            return metafile.enumerateRecords(canvas);
        }

        @Override
        public void restoreState(Canvas2 canvas) {
            // play here hands the canvas to the embedded metafile's own play.
            metafile.play(canvas);
        }

        @Override
        public void playRecord(int id, Codec record, Canvas2 canvas) {
            metafile.playRecord(id, record, canvas);
        }

        @Override
        public void renderWithTransform(Canvas2 canvas, AffineTransform at) throws FormatException2 {
            metafile.playWithTransform(canvas, at);
        }
    }

    /**
     * Abstraction that createRenderer chooses between, so the public methods never need to check
     * which headers exist.
     */
    private interface MetafileAccessor {
        float getScaleX();

        float getScaleY();

        int getPixelWidth();

        int getPixelHeight();

        float getOriginX();

        float getOriginY();

        Rectangle2 getBoundsRect();

        Rectangle2D.Float getBoundingBox();

        Iterator<Codec> iterateRecords(Canvas2 canvas);

        void restoreState(Canvas2 canvas);

        void playRecord(int id, Codec record, Canvas2 canvas);

        void renderWithTransform(Canvas2 canvas, AffineTransform at) throws FormatException2;

    }

    // END  Rendering

    //BOF  Public methods
    @Override
    public int getType() {
        // 2 when a placeable header exists, otherwise 1.
        return hasPlaceableHeader() ? 2 : 1;
    }

    public boolean isRasterized() {
        // True only when queries are forwarded to an embedded EmfMetafile.
        return renderer2 instanceof ParsedMetafileAdapter;
    }

    @Override
    public float getDpiX() {
        return renderer2.getScaleX();
    }


    @Override
    public float getDpiY() {
        return renderer2.getScaleY();
    }

    @Override
    public int getHeight22() {
        return renderer2.getPixelHeight();
    }

    @Override
    public int getWidth24() {
        return renderer2.getPixelWidth();
    }

    @Override
    public float getX() {
        return renderer2.getOriginX();
    }

    @Override
    public float getY() {
        return renderer2.getOriginY();
    }

    @Override
    public Rectangle2D.Float getBounds21() {
        return renderer2.getBoundingBox();
    }

    @Override
    public Rectangle2 getPalette() {
        return renderer2.getBoundsRect();
    }

    @Override
    public void play(Canvas2 canvas) {
        renderer2.restoreState(canvas);
    }

    @Override
    public void playRecord(int id, Codec record, Canvas2 canvas) {
        renderer2.playRecord(id, record, canvas);
    }

    @Override
    public Iterator<Codec> enumerateRecords(Canvas2 canvas) {
        return renderer2.iterateRecords(canvas);
    }

    @Override
    public void playRecords(Canvas2 canvas) throws FormatException2 {
        playWithTransform(canvas, null);
    }

    @Override
    public void playWithTransform(Canvas2 canvas, AffineTransform aet) throws FormatException2 {
        renderer2.renderWithTransform(canvas, aet);
    }

    @Override
    public Iterator<Codec> iterateRecords() {
        // Iterates the raw record list without creating any playback state.
        return records2.createIterator();
    }

    @Override
    public void addRecord(Codec record) {
        // Inserts before the current last record, so the record that ends the list stays last.
        records2.addBeforeLast(record);
    }    

    public float getDefaultDpi() {
        return defaultDpi;
    }

    public float getDpi() {
        // Forces layout first, because targetDpi is only set there.
        ensureLayout();
        return targetDpi;
    }

    /**
     * Builds a blank metafile with a w by h placeable frame at 96 dpi, a type 1 version 0x300
     * header, and four start-up records played in the order listed.
     */
    public static WmfMetafile createEmpty(int w, int h) {
        PlaceableHeader pmfh = new PlaceableHeader();
        pmfh.bounds = new Rectangle(0, 0, w, h);
        pmfh.dpi = 96;

        WmfHeader rawmfh = new WmfHeader();
        rawmfh.setType((short) 1);
        rawmfh.setVersion((short) 0x300);

        ShortIndexRecord slw = new ShortIndexRecord((short) 8);
        ViewportOriginRecord vow = new ViewportOriginRecord(0, 0);
        ViewportExtentRecord vew = new ViewportExtentRecord(w, h);
        ClearState cr = new ClearState();
        BaseRecord[] initRecords = new BaseRecord[]{slw, vow, vew, cr};

        return new WmfMetafile(pmfh, rawmfh, initRecords);
    }

    /**
     * Saves the metafile to binary WMF format.
     * 
     * @param outputStream
     * @throws IOException
     */
    public void save(OutputStream outputStream) throws IOException {
        // Writes to the given stream without closing it; it is only flushed.
        writeRecords(outputStream);
    }

    public void save(Stream2 stream) throws IOException {
        writeRecords(stream.toOutputStream());
    }

    /**
     * Saves metafile to a file.
     * (in binary WMF format)
     * 
     * @param path
     * @throws IOException
     */
    public void save(File path) throws IOException {
        FileOutputStream dos = null;

        try {
            dos = new FileOutputStream(path);
            // The file is closed even when writing fails.
            writeRecords(dos);
        } finally {
            if (dos != null) {
                dos.close();
            }
        }
    }
    
    /**
     * Saves metafile to a file.
     * (in binary WMF format)
     * 
     * @param fileName Source file name
     * @throws IOException
     */
    public void save(String fileName) throws IOException {
        FileOutputStream dos = null;
        try {
            dos = new FileOutputStream(fileName);
            writeRecords(dos);
        } finally {
            if (dos != null) {
                dos.close();
            }
        }
    }

    /**
     * A first pass totals sizes and the object count into the standard header; a second pass
     * writes headers and records through one reusable buffer.
     */
    private void writeRecords(OutputStream outputStream) throws IOException {
        // Compute the total size, the largest header and record sizes and the number of objects
        int maxRecordSize = 0;
        int recordSize = 0;
        int maxRecordMagnitude = 0;
        int outputSize = 0;
        int placeableSize = 0;

        if (hasPlaceableHeader()) {
            recordSize = getPlaceableHeader().getLength();
            outputSize += recordSize;
            maxRecordSize = recordSize > maxRecordSize ? recordSize : maxRecordSize;
            placeableSize += recordSize;
        }

        // The standard header's length counts toward outputSize, while the placeable header's
        // length is subtracted again when the total is stored.
        if (ensureRecords() != null) {
            recordSize = ensureRecords().getLength();
            outputSize += recordSize;
            maxRecordSize = recordSize > maxRecordSize ? recordSize : maxRecordSize;
        }

        int maxObjects = 0;

        // Padded record sizes are summed, and records of type 301 or 496 raise the object count to
        // their value plus one: values 0, 4 and 2 give 5.
        for (Codec record : records2.getRecords()) {
            if (record.getType() == 301 || record.getType() == 496) {
                maxObjects = Math.max(((ShortRecord) record).getValue() + 1, maxObjects);
            }

            recordSize = BinaryIo.padToEven( record.getRecordSize());
            outputSize += recordSize;
            maxRecordMagnitude = recordSize > maxRecordMagnitude ? recordSize : maxRecordMagnitude;
        }

        ensureRecords().setNumObjects((short) maxObjects);
        // Totals are stored in 16-bit words: a 22-byte placeable header, an 18-byte header and 60
        // bytes of records give (100 - 22 + 1) / 2 = 39.
        ensureRecords().setSize((outputSize - placeableSize + 1) / 2);
        ensureRecords().setMaxRecord(maxRecordMagnitude / 2);

        int inlineSize = 0;

        // Other stream types are wrapped so the many small record writes are buffered; the wrapper
        // is flushed but never closed, so the caller's stream stays open.
        if (!((outputStream instanceof FileOutputStream) || (outputStream instanceof ByteArrayOutputStream) || (outputStream instanceof BufferedOutputStream))) {
            outputStream = new BufferedOutputStream(outputStream);
        }

        try {
            // Sized for the largest header or padded record, since every write reuses it from
            // offset 0.
            byte[] buffer = new byte[Math.max(maxRecordSize, maxRecordMagnitude)];

            if (hasPlaceableHeader()) {
                int record = getPlaceableHeader().getLength();
                int size = getPlaceableHeader().writeTo( buffer, 0);

                // writeTo must produce exactly getLength bytes, or the totals computed above would
                // no longer match the output.
                if (record != size) {
                    throw new AssertionError("Internal error writing WmfPlaceableHeader");
                }

                outputStream.write( buffer, 0, size);
            }

            if (ensureRecords() != null) {
                int record = ensureRecords().getLength();
                int size = ensureRecords().writeTo( buffer, 0);

                if (record != size) {
                    throw new AssertionError("Internal error writing WmfHeader");
                }

                outputStream.write( buffer, 0, size);
            }

            int size;
            int srec;

            int ri;

            for (Codec record : records2.getRecords()) {
                size = record.getRecordSize();
                ri = record.getType();

                // Each record starts with its size in words as a dword at offset 0 and its type as
                // a word at offset 4, with the body from offset 6.
                BinaryIo.writeDword( buffer, 0, (size + 1) / 2);

                BinaryIo.writeWord( buffer, 4, (short) ri);

                srec = record.writeTo( buffer, 6);

                if (size != srec) {
                    throw new AssertionError("Internal error writing WMF record (" + record.getType() + ")");
                }

                // An odd byte count is padded to even, matching the sizes summed in the first
                // pass.
                inlineSize = BinaryIo.padToEven(srec);

                outputStream.write( buffer, 0, inlineSize);
            }

        } finally {
            // Flushes even when writing throws, pushing out anything held in the buffering
            // wrapper.
            outputStream.flush();
        }
    }
    
    /**
     * Comes from the record list; null means the file has no placeable header.
     */
    private PlaceableHeader getPlaceableHeader() {
        return records2.getClipRect();
    }

    public boolean hasPlaceableHeader() {
        return getPlaceableHeader() != null;
    }

    /**
     * Returns the standard header held by the record list, which may be null.
     */
    public WmfHeader ensureRecords() {
        return records2.getClipSettings();
    }

    /**
     * True when the record list holds a first clip record, which createRenderer treats as an
     * embedded EmfMetafile.
     */
    public boolean hasHeader() {
        return records2.getFirstClipRecord() != null;
    }


    public boolean hasNoHeader() {
        return !hasPlaceableHeader() && !hasHeader();
    }

    private boolean hasOnlyHeader() {
        return !hasPlaceableHeader() && hasHeader();
    }

    public boolean hasOnlyPlaceableHeader() {
        return hasPlaceableHeader() && !hasHeader();
    }

    private boolean hasBothHeaders() {
        return hasPlaceableHeader() && hasHeader();
    }

    /**
     * Provides metafile validation before rendering.
     * 
     * @return Returns <em>TRUE</em> if metafile valid.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * A clone, so callers cannot alter the frame held for layout.
     */
    public Rectangle getBoundsCopy() {
        return (Rectangle) getFrameBounds().clone();
    }

    private Rectangle getFrameBounds() {
        ensureLayout();
        return bounds6;
    }

    private Rectangle2D.Float getFloatBounds() {
        ensureLayout();
        return bounds;
    }


    /**
     * Ignored when a placeable header exists, since that header fixes the frame; otherwise the
     * device rectangle is replaced and layout is recomputed.
     */
    public void setDeviceSize(Dimension sizeInPixels) {
        if (sizeInPixels == null) {
            throw new IllegalArgumentException("Null isn't allowed");
        }

        if (sizeInPixels.width <= 0 || sizeInPixels.height <= 0) {
            throw new IllegalArgumentException("Device extents must be positive");
        }

        if (!hasPlaceableHeader()) {
            this.deviceBounds = new Rectangle(0, 0, sizeInPixels.width, sizeInPixels.height);
            computeLayout();
        }
    }


    public void setDpi(float dpix) {
        // NaN fails every comparison, so it needs its own check alongside the infinity check.
        if (dpix <= 0 || Float.isNaN(dpix) || Float.isInfinite(dpix)) {
            throw new IllegalArgumentException("dpi must be positive value");
        }

        if (!hasPlaceableHeader()) {
            // Changes both the current and the base dpi, so conversions between frame and float
            // bounds use the new value; setRenderDpi changes only the current dpi.
            this.dpi = dpix;
            defaultDpi = dpix;
            computeLayout();
        }
    }


    public void setRenderDpi(float dpix) {
        if (dpix <= 0 || Float.isNaN(dpix) || Float.isInfinite(dpix)) {
            throw new IllegalArgumentException("dpi must be positive value");
        }

        if (!hasPlaceableHeader()) {
            this.dpi = dpix;
            computeLayout();
        }
    }


    public void clear() {
        // The float bounds are kept, but ensureLayout still recomputes because bounds6 is now
        // null.
        records2.clearClipRect();
        resetDevice();
        bounds6 = null;
        cachedBounds = null;
        // The renderer is chosen again because the headers may have changed.
        createRenderer();
    }
    

    public void setFrame(Rectangle bounds2d, short units) {
        // The device is reset first, so layout starts again from 96 dpi and the full device size.
        resetDevice();
        records2.setClipRect(bounds2d, units);
        computeLayout();
    }

    /**
     * Converts metafile to RenderedImage
     * 
     * @param rc
     * @return
     */
    public RenderedImage toImage(RenderContext rc) {
        // The image area is the float bounds rounded out to whole pixels, or, with a context
        // transform, the bounds of the transformed float bounds.
        AffineTransform gxf = rc.getTransform();
        Shape clipBounds = null;

        Rectangle imgRect;
        if (gxf == null) {
            if (clipBounds != null) {
                imgRect = clipBounds.getBounds();
            } else {
                Rectangle2D.Float originalRect = getBounds21();
                imgRect = originalRect.getBounds();
            }
        } else {
            if (clipBounds == null) {
                clipBounds = getBounds21();
            }
            clipBounds = gxf.createTransformedShape(clipBounds);
            imgRect = clipBounds.getBounds();
        }

        Bitmap2 tmpImg = new Bitmap2(imgRect.width, imgRect.height, 2498570);
        Canvas2 cc = Canvas2.wrapGraphics(tmpImg);

        Graphics2D g = cc.getGraphics2D();
        // Instance hints go in first and the context's hints second, so a key set in both takes
        // the context's value.
        RenderingHints rx = new RenderingHints(new HashMap());
        if (hints != null) {
            rx.add(hints);
        }

        RenderingHints rchints = rc.getRenderingHints();
        if (rchints != null) {
            rx.add(rchints);
        }

        g.addRenderingHints(rx);

        // The wrapper is created before drawing and reports the image at the image area's origin.
        RenderedImage renderNode = new RenderedImageWrapper(tmpImg.getSupportedFormats(), imgRect.x, imgRect.y, rchints);

        try {
            if (gxf == null) {
                // Moves the image area's corner to pixel 0,0; preConcatenate applies the shift
                // after the context transform, so transformed bounds starting at 10,20 land at
                // 0,0.
                gxf = AffineTransform.getTranslateInstance(-imgRect.x, -imgRect.y);
            } else {
                gxf.preConcatenate(AffineTransform.getTranslateInstance(-imgRect.x, -imgRect.y));
            }

            Color color = background;
            // A missing or fully transparent background is not painted.
            if (color != null && color.getAlpha() > 0) {
                g.setPaint(color);
                g.fill(bounds);
            }

            playWithTransform(cc, gxf);
        } catch (FormatException2 ex) {
            // A playback failure yields null instead of a partly drawn image.
            return null;
        }

        return renderNode;
    }

    /**
     * Converts BufferedImage to WmfMetafile object.
     * 
     * @param image BufferedImage to create WmfMetafile from.
     * @return WmfMetafile object.
     * @throws FormatException2
     */
    public static WmfMetafile fromImage(BufferedImage image) throws FormatException2 {
        int[] errorOut = new int[1];
        BmpImage bmp = new BmpImage(image, false, errorOut);
        // The whole image is both source and destination rectangle, so the bitmap is placed at its
        // own size.
        Rectangle src = new Rectangle(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight());
        return fromTemplate(bmp, src, src, 0xF43);
    }

    /**
     * Converts array of raw binary bytes to WmfMetafile.
     * 
     * @param rawBytes Image bytes.
     * @return WmfMetafile object.
     * @throws FormatException2
     */
    public static WmfMetafile fromBytes(byte[] rawBytes) throws FormatException2 {
        int[] errorOut = new int[1];

        BmpImage bmp = new BmpImage(rawBytes, errorOut);
        Rectangle src = new Rectangle(bmp.getImage().getMinX(), bmp.getImage().getMinY(), bmp.getImage().getWidth(), bmp.getImage().getHeight());
        return fromTemplate(bmp, src, src, 0xF43);
    }

    /**
     * Parses the bundled template, sets a frame the size of the bitmap at 96 dpi, appends a bitmap
     * record and a ClearState, then recomputes layout.
     */
    private static WmfMetafile fromTemplate(BmpImage bmp, Rectangle src, Rectangle dst, int type) {
        WmfMetafile emf;
        try {
            emf = new WmfMetafile(new ByteArrayInputStream(getTemplateBytes()));
            ArrayList recs = new ArrayList<>();

            PlaceableHeader pmfh = new PlaceableHeader();
            pmfh.bounds = new Rectangle(0, 0, bmp.getImage().getWidth(), bmp.getImage().getHeight());
            pmfh.dpi = 96;

            emf.records2.setClipRect(pmfh.bounds, pmfh.dpi);

            emf.bounds = new Rectangle2D.Float(pmfh.bounds.x, pmfh.bounds.y, pmfh.bounds.width, pmfh.bounds.height);

            int numRegisters = 0;

            // 0xF43 is the only type accepted; any other value fails with AssertionError.
            switch (type) {
                case 0xF43:
                    recs.add(new ShortRectPairRecord(bmp, src, dst));
                    recs.add(new ClearState());
                    break;
                default:
                    throw new AssertionError("com.aspose.metafiles internal error.");
            }

            emf.records2.addRecords(recs);
            emf.computeLayout();

            return emf;

        } catch (FormatException2 ex) {
            // A template that cannot be parsed surfaces as AssertionError rather than a checked
            // exception.
            throw new AssertionError("Error reading template EMF");
        }
    }

    /**
     * Reads the resource in 4096-byte chunks until read returns -1 and keeps the bytes for every
     * later call.
     */
    private static byte[] getTemplateBytes() {
        if (templateBytes == null) {
            try {
                InputStream tis = EmfMetafile.class.getResourceAsStream(
                        "/com/belvovio/viewer/internal/c/a/i/internal/template.wmf");
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[0x1000];
                int sz = 0;

                while ((sz = tis.read(buf, 0, buf.length)) >= 0) {
                    bos.write(buf, 0, sz);
                }

                templateBytes = bos.toByteArray();
            } catch (IOException ex) {
            }
        }
        return templateBytes;
    }
    
    @Override
    public Countable[] getPages() {
        ArrayList<Countable> arr = new ArrayList<Countable>();

        int lead = 0;

        // Each escape record with code 15 becomes one page, in record order; a file with none
        // returns an empty array.
        for (Codec record : records2.getRecords()) {
            if (record instanceof EscapeRecord) {
                if (((EscapeRecord) record).getCode() == 15) {
                    arr.add(new Countable((EscapeRecord)record));
                }
            }
        }

        Countable[] result = new Countable[arr.size()];
        arr.toArray(result);
        return result;
    }

    @Override
    protected void loadRecords() {
        ArrayList arr = new ArrayList<>();
        for (Codec record : records2.getRecords()) {
            if (record instanceof AnchoredRecord) {
                addEntry(arr, ((AnchoredRecord) record).getRecords());
            } else if (record instanceof DrawRecord) {
                addEntry(arr, ((DrawRecord) record).getBody());
            } else if (record instanceof BoundedRecord) {
                addEntry(arr, ((BoundedRecord) record).getRecords());
            } else if (record instanceof DoubleRectRecord) {
                addEntry(arr, ((DoubleRectRecord) record).getRecords());
            } else if (record instanceof FlaggedRecord) {
                addEntry(arr, ((FlaggedRecord) record).getRecords());
            } else if (record instanceof RectPairRecord) {
                addEntry(arr, ((RectPairRecord) record).getPayload());
            } else if (record instanceof ShortRectPairRecord) {
                addEntry(arr, ((ShortRectPairRecord) record).getPayload());
            }
        }
        cachedRecords = new EncodedImage[arr.size()];
        arr.toArray(cachedRecords);
    }

    public static MetafileDevice createDevice(Rectangle clipRect, int dpi) {
        // Same as the four-argument form with no charset and no paint provider.
        return createDevice(clipRect, dpi, null, null);
    }

    public static MetafileDevice createDevice(Rectangle clipRect, int dpi, Charset charset, PaintProvider provider) {
        // Accepts dpi values from 1 to 65535 only.
        if (dpi <= 0 || dpi >= 65536) {
            throw new IllegalArgumentException("Dpi must be greater than 0 and less than 65536");
        }

        return new MetafileDevice(clipRect, (short) dpi, charset, provider);
    }


    // METAHEADER params
    private float dpi;
    /**
     * Base resolution of the float bounds; changed only by setDpi, the header-based constructor
     * and resetDevice.
     */
    private float defaultDpi;

    /**
     * Measured drawing extents cached by getBoundsRect; computeBounds and clear reset it so the
     * next query measures again.
     */
    private Rectangle cachedBounds = null;
}
