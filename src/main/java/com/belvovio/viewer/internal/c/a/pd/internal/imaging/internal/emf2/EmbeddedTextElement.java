/*
 * Holds a metafile read as WMF-style records, measures its bounds, and plays it or writes it back
 * out. Loading parses a stream with WmfReader into a RecordBatch, and initBackend then picks a
 * Backend. MetafileDelegate forwards geometry and playback to the batch's EMF metafile when there
 * is no graphics state; DefaultBackend plays the records itself through playRecordAt, using a
 * RenderState built from deviceBounds and the resolutions. Bounds are kept both in logical units
 * (bounds, scaled by unitsPerInch) and in pixels (floatBounds), are rebuilt lazily, and fall back
 * to a measuring playback when no header supplies them. Step-wise playback must run beginPlayback,
 * then playRecord for each record, then endPlayback, because the first call stores the state and
 * cursor the others use.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmaprecords.BitmapBrushRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmaprecords.BitmapFillRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmaprecords.BitmapPatternRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmaprecords.BitmapPointRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmaprecords.BitmapRectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmaprecords.BitmapViewRecord;
import com.belvovio.viewer.internal.imaging.internal.bmp.DibImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.DrawRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.RenderedBitmap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.StrokeStyleAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.canvas.GlyphTrackingGraphics;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.canvas.MetafileCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.defaults.DefaultValues;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfrecords.DimensionRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fillrecords.FillRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ops.EllipseOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ops.LineOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ops.SetLineWidthOp;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pathrecords.PathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.ObjectCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordBatch;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RecordIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.settings.RenderFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.TextSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p694.WmfReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.wmfobjects.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.wmfobjects.ObjectTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.wmfobjects.SaveStateRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.wmfrecords.IndexedRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.wmfrecords.RecordBase;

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
 * Most public geometry and playback calls go to the backend chosen by initBackend, so their
 * results depend on whether the batch carries a graphics state, an EMF metafile, both or neither.
 */
public final class EmbeddedTextElement extends MetafileBase {    
    /**
     * Bounds in logical units, where unitsPerInch units make one inch; null until updateBounds
     * runs, and ensureBounds rebuilds it whenever it or floatBounds is null.
     */
    private Rectangle bounds;
    /**
     * Logical units per inch; the ratio between bounds and floatBounds is horizontalResolution
     * divided by this value.
     */
    private float unitsPerInch;
    /**
     * Dots per inch used to turn logical units into pixels; initDefaults sets it to 96, and the
     * record-array constructor takes it from the header.
     */
    private float horizontalResolution;
    /**
     * Used only for the vertical extent in createRenderState; updateBounds converts both axes with
     * horizontalResolution.
     */
    private float verticalResolution;
    private RecordBatch batch;
    /**
     * Pixel bounds measured by DefaultBackend.getBounds through a full playback;
     * computeBoundsFromRecords and reset set it to null, so the next getBounds measures again.
     */
    private Rectangle cachedBounds = null;
    /**
     * renderState and cursor are set by DefaultBackend.beginPlayback and read by playRecord, so
     * one instance supports only one step-wise playback at a time.
     */
    private RenderState renderState;
    private ObjectCursor cursor;
    /**
     * When non-null, endPlayback applies it to the renderer as the final transform.
     */
    private AffineTransform transform;
    /**
     * Device area in pixels, taken from the default page size or from setDeviceSize;
     * computeBoundsFromRecords may shift its origin in place, and createRenderState clones it for
     * the clip and view rectangles.
     */
    private Rectangle deviceBounds;
    private Backend backend;
    /**
     * Bytes of the bundled template resource, read once by loadTemplate and shared by every
     * instance because the field is static.
     */
    private static byte[] template = null;
    /**
     * The stream and file constructors chain here so that the 96 dpi defaults and deviceBounds
     * exist before load runs.
     */
    private EmbeddedTextElement() {
        initDefaults();
    }

    /**
     * Reads all records from the stream; bounds are not computed here but on first use through
     * ensureBounds.
     */
    public EmbeddedTextElement(InputStream inputStream) throws ImageException2 {
        this();
        this.load(inputStream);
    }

    /**
     * The file is closed in the finally block even when load throws; any IOException raised while
     * opening or closing is rethrown as ImageException2, except FileNotFoundException.
     */
    public EmbeddedTextElement(String fileName) throws ImageException2, FileNotFoundException {
        this();
        FileInputStream fs = null;
        try {
            try {
                fs = new FileInputStream(fileName);
                this.load(fs);
            }
            finally {
                if (fs != null) {
                    fs.close();
                }
            }
        }
        catch (IOException e) {
            // FileNotFoundException is itself an IOException, so it has to be singled out before
            // the generic wrap to keep its declared type.
            if (e instanceof FileNotFoundException) {
                throw (FileNotFoundException)e;
            }
            throw new ImageException2("IO error occured during metafile reading", e);
        }
    }

    /**
     * Builds an instance from parts already in memory; unlike the stream constructors, it computes
     * bounds at once and uses the header's dpi on both axes.
     */
    public EmbeddedTextElement(GraphicsState mfHeader, ObjectTable header, RecordBase[] records) {
        this.batch = new RecordBatch(records, header, mfHeader);
        this.horizontalResolution = this.verticalResolution = mfHeader.dpi;
        // The backend must exist before updateBounds, because updateBounds can reach getBounds,
        // which is forwarded to the backend.
        this.initBackend();
        this.updateBounds();
    }

    /**
     * Reads records until the reader returns null or a record of type 0. A type-0 record is still
     * added, since the loop condition is checked only after continue.
     */
    private void load(InputStream inputStream) throws ImageException2 {
        WmfReader reader = new WmfReader();
        reader.open(inputStream);
        // A null metafile header means the reader did not recognise the stream, and nothing else
        // is read.
        if (reader.getMetafileHeader() == null) {
            throw new ImageException2("Not WMF metafile");
        }
        // The placeable header is passed on even when it is null; updateBounds checks for it
        // before using it.
        this.batch = new RecordBatch(reader.getMetafileHeader(), reader.getPlaceableHeader());
        RecordBase rec = null;
        do {
            rec = reader.readRecord();
            if (rec != null) {
                this.batch.addLoadedRecord(rec);
                continue;
            }
            break;
        } while (rec != null && rec.getType() != 0);
        // The batch is finished before the backend is chosen, because isEmfOnly inspects what the
        // batch ended up holding.
        this.batch.finish();
        this.initBackend();
    }

    /**
     * MetafileDelegate is used only when there is an EMF metafile and no graphics state; both,
     * neither or WMF-only all get DefaultBackend.
     */
    private void initBackend() {
        if (this.isEmfOnly()) {            
            this.backend = new MetafileDelegate(this.batch.getEmfMetafile());
        } else {
            this.backend = new DefaultBackend();
        }
    }

    /**
     * updateBounds always sets both fields unless it throws, so this rebuild runs at most once
     * between invalidations.
     */
    private void ensureBounds() {
        if (this.bounds == null || this.floatBounds == null) {
            this.updateBounds();
        }
    }

    /**
     * Chooses the source of bounds in priority order: graphics-state bounds with its dpi, then the
     * placeable header's size with a unit code mapped to units per inch, then bounds measured from
     * the records. floatBounds is then derived from the result. Example: unit code 6 maps to 1440,
     * so a header 2880 wide at 96 dpi gives a floatBounds width of 2880 / 1440 * 96 = 192.
     */
    private void updateBounds() {
        // This default makes one logical unit equal one pixel unless a header below says
        // otherwise.
        this.unitsPerInch = this.horizontalResolution;
        // Both fields are cleared first so that each branch below starts from nothing; floatBounds
        // is inherited from the base class.
        this.bounds = null;
        this.floatBounds = null;        
        if (this.hasGraphicsState()) {
            this.bounds = this.getGraphicsState().bounds;
            this.unitsPerInch = this.getGraphicsState().dpi;
            // deviceBounds now refers to the same Rectangle object as bounds, not a copy.
            this.deviceBounds = this.bounds;
        }
        else if (this.batch.getPlaceableHeader() != null) {
            // Unit codes 3, 7 and 8 share 2540; any code not listed keeps units equal to pixels.
            switch (this.batch.getPlaceableHeader().getUnits()) {
                case 2: {
                    this.unitsPerInch = 254.0f;
                    break;
                }
                case 4: {
                    this.unitsPerInch = 100.0f;
                    break;
                }
                case 5: {
                    this.unitsPerInch = 1000.0f;
                    break;
                }
                case 3:
                case 7:
                case 8: {
                    this.unitsPerInch = 2540.0f;
                    break;
                }
                case 6: {
                    this.unitsPerInch = 1440.0f;
                    break;
                }
                default: {
                    this.unitsPerInch = this.horizontalResolution;
                    break;
                }
            }
            // Absolute values are taken because the header width and height can be negative; the
            // origin is always set to 0,0.
            this.bounds = new Rectangle(0, 0, Math.abs(this.batch.getPlaceableHeader().getWidth()), Math.abs(this.batch.getPlaceableHeader().getHeight()));
        }
        // Reached when there is neither a header nor graphics-state bounds; the call may leave
        // bounds null if the result has zero width or height.
        if (this.bounds == null) {
            this.computeBoundsFromRecords();
        }
        // In this case the measured pixel bounds are used as floatBounds, and logical bounds are
        // derived from them. Example: a pixel width of 96 at 96 dpi with 1440 units per inch gives
        // round(96 / 96 * 1440) = 1440.
        if (this.bounds == null) {
            Rectangle rect = new Rectangle(this.getBounds().getX(), this.getBounds().getY(), this.getBounds().getWidth(), this.getBounds().getHeight());
            this.floatBounds = new Rectangle2D.Float((float)rect.x, (float)rect.y, (float)rect.width, (float)rect.height);
            this.bounds = new Rectangle(Math.round(this.floatBounds.x / this.horizontalResolution * this.unitsPerInch), Math.round(this.floatBounds.y / this.horizontalResolution * this.unitsPerInch), Math.round(this.floatBounds.width / this.horizontalResolution * this.unitsPerInch), Math.round(this.floatBounds.height / this.horizontalResolution * this.unitsPerInch));
        } else {
            // Converts logical units to pixels. Example: a width of 2540 at 2540 units per inch
            // and 96 dpi gives 96.
            this.floatBounds = new Rectangle2D.Float(this.bounds.x / this.unitsPerInch * this.horizontalResolution, this.bounds.y / this.unitsPerInch * this.horizontalResolution, this.bounds.width / this.unitsPerInch * this.horizontalResolution, this.bounds.height / this.unitsPerInch * this.horizontalResolution);
        }
    }

    /**
     * Starts from the measured pixel bounds, or 1x1 when measuring fails. It scans every record
     * for a size, and the last record of type 524 or 9 wins. Then it clamps the bounds to the
     * device area. Zero width or height leaves bounds null, which sends updateBounds to its pixel
     * fallback.
     */
    private void computeBoundsFromRecords() {
        // For DefaultBackend this plays every record once into a GlyphTrackingGraphics; the result
        // is cached in cachedBounds.
        Rectangle2 glyphBounds = this.getBounds();
        this.bounds = glyphBounds == null ? new Rectangle(0, 0, 1, 1) : new Rectangle(glyphBounds.getX(), glyphBounds.getY(), glyphBounds.getWidth(), glyphBounds.getHeight());
        // The cache is cleared right after use, so a later getBounds measures again with the
        // current state.
        this.cachedBounds = null;
        Dimension size = null;
        Iterator<TextHandler> iter = this.getRecords();
        while (iter.hasNext()) {
            TextHandler rec = iter.next();
            // Type 524 records are read as EllipseOp, type 9 records as DimensionRecord, and every
            // other type is skipped.
            if (rec.getType() == 524) {
                size = ((EllipseOp)rec).getDimension();
                continue;
            }
            if (rec.getType() != 9) continue;
            size = ((DimensionRecord)rec).getDimension();
        }
        // Shrink oversized bounds to the device area, shifting the device origin to keep them centred
        if (size == null || size.width <= this.deviceBounds.width && size.height <= this.deviceBounds.height) {
            // For example, bounds 1000 wide on an 800-wide device set the device x to -100 and
            // clamp the width to 800. deviceBounds is changed in place, so the clip and view
            // rectangles built later see the shift.
            if (this.bounds.width > this.deviceBounds.width) {
                // The int cast truncates toward zero: bounds 1001 wide on an 800-wide device give
                // -(201 / 2.0) = -100.5, which becomes -100.
                this.deviceBounds.x = (int)(-(this.bounds.width - this.deviceBounds.width) / 2.0f);
                this.bounds.width = this.deviceBounds.width;
            }
            if (this.bounds.height > this.deviceBounds.height) {
                // Same centring for the vertical axis, with deviceBounds.y and height.
                this.deviceBounds.y = (int)(-(this.bounds.height - this.deviceBounds.height) / 2.0f);
                this.bounds.height = this.deviceBounds.height;
            }
        }
        // Null is used instead of an empty rectangle so that updateBounds falls back to the
        // measured pixel bounds.
        if (this.bounds.width == 0 || this.bounds.height == 0) {
            this.bounds = null;
        }
    }

    /**
     * reset and setFrame call this again, so any dpi set through setResolution goes back to 96 and
     * any device size goes back to the page size.
     */
    private void initDefaults() {
        this.verticalResolution = this.horizontalResolution = 96.0f;
        Dimension size = DefaultValues.getPageSize();
        this.deviceBounds = new Rectangle(size);
    }

    public ObjectTable getObjectTable() {
        return this.batch.getObjectTable();
    }

    private GraphicsState getGraphicsState() {
        return this.batch.getGraphicsState();
    }

    public boolean hasGraphicsState() {
        return this.getGraphicsState() != null;
    }

    public boolean hasEmfMetafile() {
        return this.batch.getEmfMetafile() != null;
    }

    public boolean isEmfBacked() {
        return this.backend instanceof MetafileDelegate;
    }

    /**
     * True when there is neither a graphics state nor an EMF metafile; DefaultBackend then reports
     * 72 for width and height if RenderFlags.useFixedResolution is set.
     */
    public boolean isBlank() {
        return !this.hasGraphicsState() && !this.hasEmfMetafile();
    }

    /**
     * Exactly the condition under which initBackend picks MetafileDelegate.
     */
    private boolean isEmfOnly() {
        return !this.hasGraphicsState() && this.hasEmfMetafile();
    }

    public boolean isWmfOnly() {
        return this.hasGraphicsState() && !this.hasEmfMetafile();
    }

    private boolean hasBoth() {
        return this.hasGraphicsState() && this.hasEmfMetafile();
    }

    @Override
    public boolean isValid() {
        // Returns true whatever the loaded content is.
        return true;
    }

    @Override
    public int getFormat() {
        // Returns 2 when a graphics state is present and 1 otherwise.
        return this.hasGraphicsState() ? 2 : 1;
    }

    @Override
    public float getWidth() {
        // With DefaultBackend this returns units per inch, or 72, rather than an extent; see
        // DefaultBackend.getWidth.
        return this.backend.getWidth();
    }

    @Override
    public float getHeight() {
        return this.backend.getHeight();
    }

    @Override
    public float getMinX() {
        return this.backend.getMinX();
    }

    @Override
    public float getMinY() {
        return this.backend.getMinY();
    }

    @Override
    public int getPixelWidth() {
        return this.backend.getPixelWidth();
    }

    @Override
    public int getPixelHeight() {
        return this.backend.getPixelHeight();
    }

    /**
     * With DefaultBackend these are pixel bounds measured by playback, and the value is null when
     * that playback fails.
     */
    @Override
    public Rectangle2 getBounds() {
        return this.backend.getBounds();
    }

    @Override
    public Rectangle2D.Float getFloatBounds() {
        return this.backend.getFloatBounds();
    }

    @Override
    public Iterator<TextHandler> beginPlayback(Renderer renderer) {
        return this.backend.beginPlayback(renderer);
    }

    @Override
    public void endPlayback(Renderer renderer) {
        this.backend.endPlayback(renderer);
    }

    @Override
    public void playRecord(int recordIndex, TextHandler record, Renderer renderer) {
        this.backend.playRecord(recordIndex, record, renderer);
    }

    @Override
    public void draw(Renderer renderer) throws ImageException2 {
        // Plays with no destination transform.
        this.play(renderer, null);
    }

    @Override
    public void play(Renderer renderer, AffineTransform destRect) throws ImageException2 {
        this.backend.play(renderer, destRect);
    }

    @Override
    public Iterator<TextHandler> getRecords() {
        // Each call returns a new iterator from the batch.
        return this.batch.getRecordIterator();
    }

    @Override
    public void addRecord(TextHandler rec) {
        this.batch.addRecord(rec);
    }

    /**
     * A clone is returned, so callers cannot change the cached bounds through it.
     */
    public Rectangle getBoundsCopy() {
        return (Rectangle)this.getBoundsInternal().clone();
    }

    private Rectangle getBoundsInternal() {
        this.ensureBounds();
        return this.bounds;
    }

    private Rectangle2D.Float getFloatBoundsInternal() {
        this.ensureBounds();
        return this.floatBounds;
    }

    public float getHorizontalResolution() {
        return this.horizontalResolution;
    }

    public float getUnitsPerInch() {
        // unitsPerInch is only valid after bounds have been computed, so it is rebuilt first when
        // needed.
        this.ensureBounds();
        return this.unitsPerInch;
    }

    /**
     * Builds an in-memory instance whose graphics state gives bounds of width by height at 96 dpi,
     * so updateBounds uses those bounds directly. Its four records run in a fixed order, ending
     * with SaveStateRecord.
     */
    public static EmbeddedTextElement create(int width, int height) {
        GraphicsState header = new GraphicsState();
        header.bounds = new Rectangle(0, 0, width, height);
        header.dpi = 96;
        ObjectTable objectTable = new ObjectTable();
        objectTable.setType((short)1);
        objectTable.setVersion((short)768);
        SetLineWidthOp setLineWidth = new SetLineWidthOp((short)8);
        LineOp line = new LineOp(0, 0);
        EllipseOp ellipse = new EllipseOp(width, height);
        SaveStateRecord saveState = new SaveStateRecord();
        return new EmbeddedTextElement(header, objectTable, new RecordBase[] { setLineWidth, line, ellipse, saveState });
    }

    /**
     * The stream overloads leave the caller's stream open; writeTo flushes it but does not close
     * it.
     */
    public void save(OutputStream stream) throws IOException {
        this.writeTo(stream);
    }

    public void save(Stream2 stream) throws IOException {
        this.writeTo(stream.toOutputStream());
    }

    /**
     * The file stream is closed in the finally block even when writing fails.
     */
    public void save(File file) throws IOException {
        FileOutputStream fs = null;
        try {
            fs = new FileOutputStream(file);
            this.writeTo(fs);
        }
        finally {
            if (fs != null) {
                fs.close();
            }
        }
    }

    public void save(String fileName) throws IOException {
        FileOutputStream fs = null;
        try {
            fs = new FileOutputStream(fileName);
            this.writeTo(fs);
        }
        finally {
            if (fs != null) {
                fs.close();
            }
        }
    }

    /**
     * Runs two passes. The first sums the byte length of the headers and records to fill the
     * object table's object count, its size in 16-bit words, and its largest record size; the
     * second writes everything through one scratch buffer. The graphics-state length is left out
     * of the size field.
     */
    private void writeTo(OutputStream stream) throws IOException {
        // maxHdrLen and maxRecLen fix the size of the shared scratch buffer; wmfHdrLen is the part
        // subtracted from the total size.
        int maxHdrLen = 0;
        int maxRecLen = 0;
        int totalLen = 0;
        int wmfHdrLen = 0;
        if (this.hasGraphicsState()) {
            int len = this.getGraphicsState().getSize();
            totalLen += len;
            maxHdrLen = len > maxHdrLen ? len : maxHdrLen;
            wmfHdrLen += len;
        }
        if (this.getObjectTable() != null) {
            int len = this.getObjectTable().getSize();
            totalLen += len;
            maxHdrLen = len > maxHdrLen ? len : maxHdrLen;
        }
        int maxObjectIndex = 0;
        for (TextHandler rec2 : this.batch.getRecords()) {
            // Only records of type 301 or 496 carry an object index, and the count is the highest
            // index plus one; indices 0 and 3 give 4.
            if (rec2.getType() == 301 || rec2.getType() == 496) {
                maxObjectIndex = Math.max(((IndexedRecord)rec2).getIndex() + 1, maxObjectIndex);
            }
            // The aligned length is used here so that the total matches the padded bytes the write
            // loop emits.
            int len = ByteConverter2.alignedLength(rec2.getSize());
            totalLen += len;
            maxRecLen = len > maxRecLen ? len : maxRecLen;
        }
        this.batch.getObjectTable().setObjectCount((short)maxObjectIndex);
        // Bytes are turned into words by rounding up: a total of 101 bytes minus a 22-byte
        // graphics state gives (79 + 1) / 2 = 40.
        this.batch.getObjectTable().setSize((totalLen - wmfHdrLen + 1) / 2);
        this.batch.getObjectTable().setMaxRecordSize(maxRecLen / 2);
        // Other stream types are wrapped in a buffer; the finally block flushes it so the bytes
        // reach the caller's stream, and the wrapper is never closed.
        if (!(stream instanceof FileOutputStream) && !(stream instanceof ByteArrayOutputStream) && !(stream instanceof BufferedOutputStream)) {
            stream = new BufferedOutputStream(stream);            
        }
        try {
            // One buffer, sized to the largest header or record, is reused for every write.
            byte[] recData = new byte[Math.max(maxHdrLen, maxRecLen)];
            if (this.hasGraphicsState()) {
                int expectedLen = this.getGraphicsState().getSize();
                int length = this.getGraphicsState().writeTo(recData, 0);
                // The declared size must match the bytes actually produced, because the size
                // fields computed in the first pass are based on it.
                if (expectedLen != length) {
                    throw new AssertionError("Internal error writing WmfPlaceableHeader");
                }
                stream.write(recData, 0, length);
            }
            if (this.getObjectTable() != null) {
                int expectedLen = this.getObjectTable().getSize();
                int length = this.getObjectTable().writeTo(recData, 0);
                if (expectedLen != length) {
                    throw new AssertionError("Internal error writing WmfHeader");
                }
                stream.write(recData, 0, length);
            }
            for (TextHandler rec3 : this.batch.getRecords()) {
                int expectedLen = rec3.getSize();
                short type = (short)rec3.getType();
                // Layout is a 4-byte size in words, a 2-byte type at offset 4, and the record body
                // from offset 6; a size of 13 bytes is written as 7.
                ByteConverter2.writeInt(recData, 0, (expectedLen + 1) / 2);
                ByteConverter2.writeShort(recData, 4, type);
                int length = rec3.write(recData, 6);
                if (expectedLen != length) {
                    throw new AssertionError("Internal error writing WMF record (" + rec3.getType() + ")");
                }
                // Padded to the aligned length, which keeps the output in line with the totals
                // from the first pass.
                length = ByteConverter2.alignedLength(length);
                stream.write(recData, 0, length);
            }
        }
        finally {
            stream.flush();
        }
    }

    /**
     * Has effect only when there is no graphics state; otherwise the arguments are checked and
     * then ignored. The device rectangle is always placed at the origin.
     */
    public void setDeviceSize(Dimension deviceSize) {
        if (deviceSize == null) {
            throw new IllegalArgumentException("Null isn't allowed");
        }
        if (deviceSize.width <= 0 || deviceSize.height <= 0) {
            throw new IllegalArgumentException("Device extents must be positive");
        }
        if (!this.hasGraphicsState()) {
            this.deviceBounds = new Rectangle(0, 0, deviceSize.width, deviceSize.height);
            this.updateBounds();
        }
    }

    /**
     * Ignored when a graphics state is present, since its dpi is used instead; otherwise both axes
     * change and bounds are recomputed.
     */
    public void setResolution(float dpi) {
        if (dpi <= 0.0f || Float.isNaN(dpi) || Float.isInfinite(dpi)) {
            throw new IllegalArgumentException("dpi must be positive value");
        }
        if (!this.hasGraphicsState()) {
            this.verticalResolution = dpi;
            this.horizontalResolution = dpi;
            this.updateBounds();
        }
    }

    /**
     * Changes only the vertical dpi, which affects the render-state extent but not the bounds
     * conversion.
     */
    public void setVerticalResolution(float resolution) {
        if (resolution <= 0.0f || Float.isNaN(resolution) || Float.isInfinite(resolution)) {
            throw new IllegalArgumentException("dpi must be positive value");
        }
        if (!this.hasGraphicsState()) {
            this.verticalResolution = resolution;
            this.updateBounds();
        }
    }

    /**
     * Clears records and restores defaults. floatBounds is left as is, but ensureBounds rebuilds
     * both fields because bounds is now null; the backend is chosen again for the empty batch.
     */
    public void reset() {
        this.batch.clear();
        this.initDefaults();
        this.bounds = null;
        this.cachedBounds = null;
        this.initBackend();
    }

    /**
     * initDefaults runs first, so a dpi or device size set earlier goes back to the defaults
     * before the new frame is applied.
     */
    public void setFrame(Rectangle inch1000, short dpi) {
        this.initDefaults();
        this.batch.setFrame(inch1000, dpi);
        this.updateBounds();
    }

    /**
     * Sizes the output bitmap to the float bounds, transformed when the context has a transform.
     * Drawing is then shifted by minus the box origin so the area's top-left lands at pixel 0,0;
     * bounds starting at (10, 20) with no transform give a translation of (-10, -20).
     */
    public RenderedImage render(RenderContext renderContext) {
        AffineTransform transform = renderContext.getTransform();
        Shape aoi = null;
        Rectangle bbox = null;
        if (transform == null) {
            if (aoi != null) {
                bbox = aoi.getBounds();
            } else {
                bbox = this.getFloatBounds().getBounds();
            }
        } else {
            if (aoi == null) {
                aoi = this.getFloatBounds();
            }
            bbox = transform.createTransformedShape(aoi).getBounds();
        }
        Bitmap2 buf = new Bitmap2(bbox.width, bbox.height, 2498570);
        Renderer target = Renderer.wrap(buf);
        Graphics2D g2d = target.getGraphics2D();        
        // defaultHints go in first and the context's hints after, so a key present in both takes
        // the context's value.
        RenderingHints rh = new RenderingHints(new HashMap<RenderingHints.Key, Object>());
        if (defaultHints != null) {
            rh.add(defaultHints);
        }
        RenderingHints hints = renderContext.getRenderingHints();
        if (hints != null) {
            rh.add(hints);
        }
        g2d.addRenderingHints(rh);
        RenderedBitmap renderedImage = new RenderedBitmap(buf.getSupportedFormats(), bbox.x, bbox.y, hints);
        try {
            if (transform == null) {
                transform = AffineTransform.getTranslateInstance(-bbox.x, -bbox.y);
            } else {
                transform.preConcatenate(AffineTransform.getTranslateInstance(-bbox.x, -bbox.y));
            }
            // The background is painted over floatBounds only when it is set and not fully
            // transparent.
            Color bkg = this.background;
            if (bkg != null && bkg.getAlpha() > 0) {
                g2d.setPaint(bkg);
                g2d.fill(this.floatBounds);
            }
            this.play(target, transform);
        }
        catch (ImageException2 ex) {            
            return null;
        }
        return renderedImage;
    }
    
    /**
     * The image rectangle serves as both destination and clip for the single bitmap record built
     * by fromTemplate.
     */
    public static EmbeddedTextElement fromImage(BufferedImage image) throws ImageException2 {
        int[] colors = new int[1];
        DibImage dib = new DibImage(image, false, colors);
        Rectangle boundsRect = new Rectangle(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight());
        return EmbeddedTextElement.fromTemplate(dib, boundsRect, boundsRect, 3907);
    }

    /**
     * Same as fromImage, but decodes the image from bytes first and takes its rectangle from the
     * decoded image.
     */
    public static EmbeddedTextElement fromBytes(byte[] imageData) throws ImageException2 {
        int[] colors = new int[1];
        DibImage dib = new DibImage(imageData, colors);
        Rectangle boundsRect = new Rectangle(dib.getImage().getMinX(), dib.getImage().getMinY(), dib.getImage().getWidth(), dib.getImage().getHeight());
        return EmbeddedTextElement.fromTemplate(dib, boundsRect, boundsRect, 3907);
    }

    /**
     * Loads the bundled template through the stream constructor, then gives it a 96 dpi frame of
     * the image size and replaces its records with one BitmapViewRecord followed by a
     * SaveStateRecord. Only shapeId 3907 is handled; any other value, or a failure reading the
     * template, ends in AssertionError.
     */
    private static EmbeddedTextElement fromTemplate(DibImage dib, Rectangle destRect, Rectangle clipRect, int shapeId) {
        try {
            EmbeddedTextElement graphics = new EmbeddedTextElement(new ByteArrayInputStream(EmbeddedTextElement.loadTemplate()));
            ArrayList<TextHandler> records = new ArrayList<TextHandler>();
            GraphicsState wmfHeader = new GraphicsState();
            wmfHeader.bounds = new Rectangle(0, 0, dib.getImage().getWidth(), dib.getImage().getHeight());
            wmfHeader.dpi = 96;
            // floatBounds is preset to the pixel frame, then updateBounds recomputes both bounds
            // from the new records.
            graphics.batch.setFrame(wmfHeader.bounds, wmfHeader.dpi);
            graphics.floatBounds = new Rectangle2D.Float(wmfHeader.bounds.x, wmfHeader.bounds.y, wmfHeader.bounds.width, wmfHeader.bounds.height);
            switch (shapeId) {
                case 3907: {
                    records.add(new BitmapViewRecord(dib, destRect, clipRect));
                    records.add(new SaveStateRecord());
                    graphics.batch.setRecords(records);
                    graphics.updateBounds();
                    break;
                }
                default: {
                    throw new AssertionError("com.aspose.metafiles internal error.");
                }
            }
            return graphics;
        }
        catch (ImageException2 e) {
            throw new AssertionError("Error reading template EMF");
        }
    }       
    
    /**
     * Reads the resource in 4 KB chunks on first use. On IOException the cache stays null, so the
     * next call tries to read it again.
     */
    private static byte[] loadTemplate() {
        if (EmbeddedTextElement.template == null) {
            try {                
                InputStream is = EmfMetafile.class.getResourceAsStream("/com/belvovio/viewer/internal/c/a/pd/internal/imaging/internal/template.wmf");
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] data = new byte[4096];
                while (true) {
                    int totalBytes;
                    // read returns a negative count only at end of stream; a count of 0 writes
                    // nothing and the loop continues.
                    if ((totalBytes = is.read(data, 0, data.length)) < 0) {
                        break;
                    }
                    os.write(data, 0, totalBytes);
                }
                template = os.toByteArray();
            }
            catch (IOException ioe) {}
        }
        return EmbeddedTextElement.template;
    }     
    
    /**
     * Collects, in record order, every FillRecord whose mode is 15 and wraps each one in a
     * StrokeStyleAdapter.
     */
    @Override
    public StrokeStyleAdapter[] getStrokeStyles() {
        ArrayList<StrokeStyleAdapter> result = new ArrayList<StrokeStyleAdapter>();
        int i = 0;
        for (TextHandler rec : this.batch.getRecords()) {
            if (!(rec instanceof FillRecord) || ((FillRecord)rec).getMode() != 15) continue;
            result.add(new StrokeStyleAdapter((FillRecord)rec));
        }
        StrokeStyleAdapter[] value = new StrokeStyleAdapter[result.size()];
        result.toArray(value);
        return value;
    }

    /**
     * Walks the records in order and passes the bitmap or path of each bitmap-bearing or path
     * record to addDrawRecords; other records are skipped. The result replaces the inherited
     * drawRecords array.
     */
    @Override
    protected void collectDrawRecords() {
        ArrayList<DrawRecord> result = new ArrayList<DrawRecord>();
        for (TextHandler rec : this.batch.getRecords()) {
            if (rec instanceof BitmapPatternRecord) {
                this.addDrawRecords(result, ((BitmapPatternRecord)rec).getBitmap());
                continue;
            }
            if (rec instanceof PathRecord) {
                this.addDrawRecords(result, ((PathRecord)rec).getPath());
                continue;
            }
            if (rec instanceof BitmapFillRecord) {
                this.addDrawRecords(result, ((BitmapFillRecord)rec).getBitmap());
                continue;
            }
            if (rec instanceof BitmapBrushRecord) {
                this.addDrawRecords(result, ((BitmapBrushRecord)rec).getBitmap());
                continue;
            }
            if (rec instanceof BitmapPointRecord) {
                this.addDrawRecords(result, ((BitmapPointRecord)rec).getBitmap());
                continue;
            }
            if (rec instanceof BitmapRectRecord) {
                this.addDrawRecords(result, ((BitmapRectRecord)rec).getBitmap());
                continue;
            }
            if (!(rec instanceof BitmapViewRecord)) continue;
            this.addDrawRecords(result, ((BitmapViewRecord)rec).getBitmap());
        }
        this.drawRecords = new DrawRecord[result.size()];
        result.toArray(this.drawRecords);
    }

    /**
     * Uses null charset and text settings.
     */
    public static MetafileCanvas createCanvas(Rectangle bounds, int dpi) {
        return EmbeddedTextElement.createCanvas(bounds, dpi, null, null);
    }

    public static MetafileCanvas createCanvas(Rectangle bounds, int dpi, Charset charset, TextSettings textSettings) {
        // Accepts dpi values from 1 to 65535 before the short cast.
        if (dpi <= 0 || dpi >= 65536) {
            throw new IllegalArgumentException("Dpi must be greater than 0 and less than 65536");
        }
        return new MetafileCanvas(bounds, (short)dpi, charset, textSettings);
    }

    /**
     * Covers the operations whose behaviour depends on the metafile's content; initBackend picks
     * one of the two implementations below.
     */
    private interface Backend {
        public float getWidth();

        public float getHeight();

        public int getPixelWidth();

        public int getPixelHeight();

        public float getMinX();

        public float getMinY();

        public Rectangle2 getBounds();

        public Rectangle2D.Float getFloatBounds();

        public Iterator<TextHandler> beginPlayback(Renderer renderer);

        public void endPlayback(Renderer renderer);

        public void playRecord(int recordIndex, TextHandler record, Renderer renderer);

        public void play(Renderer renderer, AffineTransform destRect) throws ImageException2;
    }

    /**
     * Plays the batch's own records and reads geometry from the outer instance's bounds fields.
     */
    private class DefaultBackend implements Backend {
        @Override
        public float getWidth() {
            // Returns units per inch, not a size; 72 is used only when the fixed-resolution flag
            // is set and the instance is blank.
            return RenderFlags.useFixedResolution && EmbeddedTextElement.this.isBlank() ? 72.0f : EmbeddedTextElement.this.getUnitsPerInch();
        }

        @Override
        public float getHeight() {
            return RenderFlags.useFixedResolution && EmbeddedTextElement.this.isBlank() ? 72.0f : EmbeddedTextElement.this.getUnitsPerInch();
        }

        @Override
        public int getPixelWidth() {
            // Returns the integer width of the logical bounds, not of floatBounds.
            return (int)EmbeddedTextElement.this.getBoundsInternal().getWidth();
        }

        @Override
        public int getPixelHeight() {
            return (int)EmbeddedTextElement.this.getBoundsInternal().getHeight();
        }

        @Override
        public float getMinX() {
            // The value is truncated to an int and then widened back to float.
            return (int)EmbeddedTextElement.this.getBoundsInternal().getMinX();
        }

        @Override
        public float getMinY() {
            return (int)EmbeddedTextElement.this.getBoundsInternal().getMinY();
        }

        @Override
        public Rectangle2 getBounds() {
            // Measures by playing every record into a GlyphTrackingGraphics and rounds each
            // component half up, so x 2.5 becomes 3 and width 9.4 becomes 9. Nothing tracked gives
            // 0,0,1,1. A playback failure returns null and leaves the cache empty, so the next
            // call tries again.
            try {
                if (EmbeddedTextElement.this.cachedBounds == null) {
                    GlyphTrackingGraphics tracker = new GlyphTrackingGraphics();                    
                    this.play(Renderer.fromNewGraphics(tracker), null);
                    Rectangle2D r = tracker.getBounds();
                    if (r == null) {
                        r = new Rectangle2D.Float(0.0f, 0.0f, 1.0f, 1.0f);
                    }
                    EmbeddedTextElement.this.cachedBounds = new Rectangle((int)(r.getX() + 0.5), (int)(r.getY() + 0.5), (int)(r.getWidth() + 0.5), (int)(r.getHeight() + 0.5));
                }
                return new Rectangle2(EmbeddedTextElement.this.cachedBounds.x, EmbeddedTextElement.this.cachedBounds.y, EmbeddedTextElement.this.cachedBounds.width, EmbeddedTextElement.this.cachedBounds.height);
            }
            catch (ImageException2 e) {
                return null;
            }
        }

        @Override
        public Rectangle2D.Float getFloatBounds() {
            return EmbeddedTextElement.this.getFloatBoundsInternal();
        }

        @Override
        public Iterator<TextHandler> beginPlayback(Renderer renderer) {
            EmbeddedTextElement.this.renderState = this.createRenderState(renderer, null);
            // The cast requires the batch iterator to be an ObjectCursor; the same cursor is later
            // passed to each playRecord call.
            EmbeddedTextElement.this.cursor = (ObjectCursor)EmbeddedTextElement.this.batch.getRecordIterator();
            return EmbeddedTextElement.this.cursor;
        }

        @Override
        public void endPlayback(Renderer renderer) {
            // The state is closed only if beginPlayback ran; the transform is applied only when it
            // is set.
            if (EmbeddedTextElement.this.renderState != null) {
                EmbeddedTextElement.this.renderState.close();
            }
            if (EmbeddedTextElement.this.transform != null) {
                renderer.setTransform(Matrix2.fromAffineTransform(EmbeddedTextElement.this.transform));
            }
        }

        @Override
        public void playRecord(int recordIndex, TextHandler record, Renderer renderer) {
            // Uses the state and cursor stored by beginPlayback and passes 0 as the record number.
            EmbeddedTextElement.this.playRecordAt(record, EmbeddedTextElement.this.renderState, EmbeddedTextElement.this.cursor, 0);
        }

        @Override
        public void play(Renderer renderer, AffineTransform destRect) throws ImageException2 {
            // Each call builds a fresh state. Because recordNum++ is evaluated before the call, a
            // failure in the first record reports record number 1, so the message counts from one.
            RenderState context = this.createRenderState(renderer, Matrix2.fromAffineTransform(destRect));
            RecordIterator recordIterator = EmbeddedTextElement.this.batch.getRecordIterator();
            context.setRecords(EmbeddedTextElement.this.batch.getRecords());
            int recordNum = 0;
            try {
                while (recordIterator.hasNext()) {
                    TextHandler rec = recordIterator.next();
                    EmbeddedTextElement.this.playRecordAt(rec, context, recordIterator, recordNum++);
                }
            }
            catch (ImageException2 ex) {
                throw new ImageException2("Error playing metafile", new ImageException2("Error rendering record number " + recordNum, ex));
            }
            finally {
                // The state is closed in every case, including when a record fails.
                context.close();
            }
        }

        /**
         * Copies deviceBounds into the clip and view rectangles, so record playback never moves
         * the device rectangle itself. The extent is 25 per inch of the device area: 800 pixels at
         * 96 dpi give round(208.33) = 208. The last scale is units per inch over dpi, for example
         * 1440 / 96 = 15.
         */
        private RenderState createRenderState(Renderer target, Matrix2 destRect) {
            RenderState context = new RenderState(target, destRect);            
            // A measuring target skips ensureBounds; otherwise computing bounds would measure by
            // playback, which would compute bounds again.
            if (!(target.getGraphics2D() instanceof GlyphTrackingGraphics)) {
                EmbeddedTextElement.this.ensureBounds();                
            }
            context.getState().mapMode = 8;
            context.getState().clipBounds = (Rectangle)EmbeddedTextElement.this.deviceBounds.clone();
            context.getState().viewBounds = (Rectangle)EmbeddedTextElement.this.deviceBounds.clone();
            context.setFlag(true);
            context.setSize(EmbeddedTextElement.this.deviceBounds.getSize());
            context.setExtent(new Dimension((int)Math.round(EmbeddedTextElement.this.deviceBounds.getWidth() * 25.0 / (double)EmbeddedTextElement.this.horizontalResolution), (int)Math.round(EmbeddedTextElement.this.deviceBounds.getHeight() * 25.0 / (double)EmbeddedTextElement.this.verticalResolution)));
            context.setScaleX(context.getSourceSize().getWidth() / context.getTargetSize().getWidth());
            context.setScale(context.getSourceSize().getHeight() / context.getTargetSize().getHeight());
            context.setScale(EmbeddedTextElement.this.unitsPerInch / EmbeddedTextElement.this.horizontalResolution);
            return context;
        }
    }

    /**
     * Forwards every call to the EMF metafile captured when the backend was chosen.
     */
    private class MetafileDelegate implements Backend {
        private EmfMetafile metafile;

        public MetafileDelegate(EmfMetafile metafile) {
            this.metafile = metafile;
        }

        @Override
        public float getWidth() {
            return this.metafile.getWidth();
        }

        @Override
        public float getHeight() {
            return this.metafile.getHeight();
        }

        @Override
        public int getPixelWidth() {
            return this.metafile.getPixelWidth();
        }

        @Override
        public int getPixelHeight() {
            return this.metafile.getPixelHeight();
        }

        @Override
        public float getMinX() {
            return this.metafile.getMinX();
        }

        @Override
        public float getMinY() {
            return this.metafile.getMinY();
        }

        @Override
        public Rectangle2 getBounds() {
            return this.metafile.getBounds();
        }

        @Override
        public Rectangle2D.Float getFloatBounds() {
            return this.metafile.getFloatBounds();
        }

        @Override
        public Iterator<TextHandler> beginPlayback(Renderer renderer) {
            return this.metafile.beginPlayback(renderer);
        }

        @Override
        public void endPlayback(Renderer renderer) {
            this.metafile.endPlayback(renderer);
        }

        @Override
        public void playRecord(int recordIndex, TextHandler record, Renderer renderer) {
            this.metafile.playRecord(recordIndex, record, renderer);
        }

        @Override
        public void play(Renderer renderer, AffineTransform destRect) throws ImageException2 {
            this.metafile.play(renderer, destRect);
        }
    }
}
