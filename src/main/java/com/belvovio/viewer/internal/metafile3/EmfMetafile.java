/*
 * Loads an EMF stream into a RecordStore and renders it through MetafileRenderer. The constructor
 * reads the header, caps record size from its fileSize, and reads records until an
 * EmfPaletteRecord or the end of the stream. It then derives the inherited bounds from the header
 * frame. render() plays every record in one pass. Alternatively, createRecordIterator,
 * renderRecord and disposeRenderer, called in that order, share the renderState and recordIterator
 * fields. The resolution, type and frame-size queries read the header or the store's path style
 * record.
 */
package com.belvovio.viewer.internal.metafile3;

import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.graphics.GraphicsHelper;
import com.belvovio.viewer.internal.core.imaging.shared.engine.emf.EmfReader;
import com.belvovio.viewer.internal.c.a.s.c.renderer.MetafileRenderer;
import com.belvovio.viewer.internal.c.a.s.c.renderer.Renderer;
import com.belvovio.viewer.internal.drawing.style2.TextRun;
import com.belvovio.viewer.internal.c.a.s.c.recordstore.RecordCursor;
import com.belvovio.viewer.internal.c.a.s.c.ia.RecordIterator;
import com.belvovio.viewer.internal.c.a.s.c.recordstore.RecordStore;
import com.belvovio.viewer.internal.c.a.s.c.shapes.ShapeRecord;
import com.belvovio.viewer.internal.c.a.s.c.styles.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.records3.PathStyleRecord;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.metafile.records7.EmfHeaderRecord;
import com.belvovio.viewer.internal.metafile.records7.EmfPaletteRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.EmfRecord;
import com.belvovio.viewer.internal.drawing9.Rectangle2;
import com.belvovio.viewer.internal.c.a.s.c.drawing.RenderTarget;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Contains methods and attributes that set the characteristics of an EMF metafile.
 *
 */
public final class EmfMetafile extends Metafile2
{
	private static byte[] cachedBytes = null;
	
    /**
     * Holds the header and records read by parseStream; every accessor depends on it.
     */
    private RecordStore parser;

    /**
     * Renderer made by createRecordIterator and used by renderRecord; null before that and after
     * disposeRenderer.
     */
    private MetafileRenderer renderState;

    /**
     * Cursor over the store, paired with renderState and handed to each record played by
     * renderRecord.
     */
    private RecordCursor recordIterator;

    private EmfMetafile() {
    }

    /**
     * Initializes a new instance of the EmfMetafile class from the specified stream.
     *
     * @param stream Stream containing metafile data.
     * @throws ViewerException
     */
    public EmfMetafile(InputStream stream) throws ViewerException {
        this();

        // The stream is parsed eagerly, so a missing or unreadable header fails here with
        // ViewerException.
        parseStream(stream);
    }

    private void parseStream(InputStream stream) throws ViewerException {
        final EmfReader reader = new EmfReader();
        reader.setStream(stream);

        final EmfHeaderRecord header;
        try {
            // The first record must be the header. A reader error, a non-header record
            // (ClassCastException) or a null (NullPointerException on fileSize) all end in "EMF
            // header not found.".
            header = (EmfHeaderRecord) reader.readRecord();
            if (header.fileSize > 0) {
                reader.setMaxRecordSize(header.fileSize);
            } else {
                // A fileSize of 0 or less falls back to a cap of 16777216 (2^24).
                reader.setMaxRecordSize(16777216);
            }

        } catch (final Exception ex) {
            throw new ViewerException("EMF header not found.");
        }

        parser = new RecordStore(header);
        EmfRecord record;
        // The palette record is itself added before the loop ends, so nothing after it is read; a
        // null record ends the loop earlier.
        do {
            record = reader.readRecord();
            if (record == null) {
                break;
            }
            parser.addRecord(record);
        } while (!(record instanceof EmfPaletteRecord));

        // Called once, after the last addRecord and before the bounds are computed.
        parser.finish();

        final double widthInInches = header.deviceSize.getWidth() / header.millimeterSize.getWidth();
        final double heightInInches = header.deviceSize.getHeight() / header.millimeterSize.getHeight();

        // Frame values are divided by 100 and multiplied by the device-to-millimetre ratio. Width
        // and height use the absolute frame size plus 0.5, rounded up. For example, a frame width
        // of 2000 with ratio 3.78 gives ceil(75.6 + 0.5) = 77.
        this.bounds = new Rectangle2D.Float(
            (float)(header.frame.getX() / 100.0 * widthInInches),
            (float)(header.frame.getY() / 100.0 * heightInInches),
            (float)Math.ceil(Math.abs(header.frame.getWidth()) / 100.0 * widthInInches + 0.5),
            (float)Math.ceil(Math.abs(header.frame.getHeight()) / 100.0 * heightInInches + 0.5));
    }

    /**
     * Gets metafile header.
     *
     * @return The emf header.
     */
    public EmfHeaderRecord getHeader() {
        return parser.getHeader();
    }

    /**
     * Checks only the first ShapeRecord. If it is vector and its first child is a PathStyleRecord,
     * the result is indexHigh shifted left by 12 plus indexLow; for example, 2 and 5 give 2*4096+5
     * = 8197.
     */
    public int getFillColor() {
        for (final MetafileRecord record : parser.getRecordList()) {

            if (record instanceof ShapeRecord) {
                final ShapeRecord polygonRecord = (ShapeRecord) record;
                if (polygonRecord.isVector()) {
                    if ((polygonRecord.getChildRecords() != null) && !polygonRecord.getChildRecords().isEmpty()) {
                        final RecordBase child = polygonRecord.getChildRecords().get(0);
                        if (child instanceof PathStyleRecord) {
                            final PathStyleRecord pathStyle = (PathStyleRecord) child;
                            return (pathStyle.getPath().getIndexHigh() << 12) + pathStyle.getPath().getIndexLow();
                        }
                    }
                }
                // Only the first shape record is inspected
                break;
            }
        }

        // Reached when there is no ShapeRecord, or when the first one fails any of the checks.
        return getHeader().version;
    }

    /**
     * Uses the store's path style length when one exists, otherwise the horizontal DPI.
     */
    public float getFrameWidth() {
        final PathStyleRecord pathStyle = parser.getPathStyle();
        if (pathStyle != null) {
            return pathStyle.getLength();
        }
        return getDpiX();
    }

    /**
     * Uses the store's path style offset when one exists, otherwise the vertical DPI.
     */
    public float getFrameHeight() {
        final PathStyleRecord pathStyle = parser.getPathStyle();
        if (pathStyle != null) {
            return pathStyle.getOffset();
        }
        return getDpiY();
    }

    @Override
    public boolean isVector() {
        return false;
    }

    /**
     * Gets type of the metafile.
     *
     * @return The metafile type.
     */
    @Override
    public int getType() {
        // Returns 5 for a visible path style, 4 for a hidden one, and 3 when none exists.
        // computeScaleTransform always scales for type 3.
        final PathStyleRecord pathStyle = parser.getPathStyle();
        if (pathStyle != null) {
            return pathStyle.isVisible() ? 5 : 4;
        }
        return 3;
    }

    /**
     * Gets horizontal resolution of the specified metafile.
     *
     * @return The horizontal resolution.
     */
    @Override
    public float getDpiX() {
        // The device-to-millimetre ratio times 25.4; for example, 1920 pixels over 508 mm gives
        // 96.
        return (float)(getHeader().deviceSize.getWidth() / getHeader().millimeterSize.getWidth() * 25.4f);
    }

    /**
     * Gets vertical resolution of the specified metafile.
     *
     * @return The vertical resolution.
     */
    @Override
    public float getDpiY() {
        return (float)(getHeader().deviceSize.getHeight() / getHeader().millimeterSize.getHeight() * 25.4f);
    }

    /**
     * Gets bounds of the specified metafile.
     *
     * @return The simple bounds.
     */
    public Rectangle2 getSimpleBounds() {
        // Builds a new Rectangle2, so callers can change the result without touching the header's
        // bounds.
        return new Rectangle2(getHeader().bounds.x, getHeader().bounds.y, getHeader().bounds.width, getHeader().bounds.height);
    }

    private AffineTransform computeScaleTransform() {
        // Scaling applies for type 3, or when both DPIs are below GraphicsHelper's unit sizes.
        final boolean needScale =
            (getType() == 3 || (getDpiY() < GraphicsHelper.getUnitHeight()) && (getDpiX() < GraphicsHelper.getUnitWidth()));

        if (needScale) {
            final EmfHeaderRecord header = getHeader();
            final double widthInInches = header.deviceSize.getWidth() / header.millimeterSize.getWidth();
            final double heightInInches = header.deviceSize.getHeight() / header.millimeterSize.getHeight();

            // Unlike the bounds, this keeps the sign and skips the +0.5 and ceil. The scale
            // therefore maps the unpadded frame onto getBoundsWidth/getBoundsHeight; for example,
            // 75.6 to 77 gives about 1.019.
            final float width = (float)(header.frame.getWidth() / 100.0 * widthInInches);
            final float height = (float)(header.frame.getHeight() / 100.0 * heightInInches);

            return AffineTransform.getScaleInstance(getBoundsWidth() / width, getBoundsHeight() / height);
        }

        return new AffineTransform();
    }

    private MetafileRenderer createRenderer(RenderTarget graphics, AffineTransform transform) {
        final AffineTransform scale = computeScaleTransform();
        if (transform == null) {
            transform = scale;
        } else {
            // preConcatenate applies the scale after the caller's transform, and it mutates the
            // caller's AffineTransform object.
            transform.preConcatenate(scale);
        }
        return new MetafileRenderer(graphics, TransformMatrix.wrap(transform));
    }

    /**
     * Creates a renderer for the target and returns an iterator over metafile records.
     *
     * @param graphics Target renderer.
     * @return Metafile record iterator.
     */
    @Override
    public Iterator<MetafileRecord> createRecordIterator(RenderTarget graphics) {
        // The renderer and cursor stored here are used by renderRecord; disposeRenderer must
        // follow to flush and clear them.
        renderState = createRenderer(graphics, null);
        // The store's iterator must be a RecordCursor, or this cast throws ClassCastException.
        recordIterator = (RecordCursor) parser.getIterator();
        return recordIterator;
    }

    /**
     * Flushes and releases the renderer created by createRecordIterator.
     *
     * @param graphics Target renderer.
     */
    @Override
    public void disposeRenderer(RenderTarget graphics) {
        // createRecordIterator must have run first; otherwise renderState is null and this throws
        // NullPointerException.
        renderState.flushTarget();
        renderState = null;
        recordIterator = null;
    }

    @Override
    public void renderRecord(int recordNumber, MetafileRecord record, RenderTarget graphics) {
        // recordNumber and graphics are ignored; the record plays on the stored renderer and
        // cursor with record number 0.
        playRecordSafely(record, renderState, recordIterator, 0);
    }

    /**
     * Renders the metafile to the specified target using the given transformation matrix.
     *
     * @param graphics Target renderer.
     * @param transform The transformation matrix.
     * @throws ViewerException
     */
    @Override
    public void render(RenderTarget graphics, AffineTransform transform) throws ViewerException {
        // Unlike the stepwise path, no computeScaleTransform scale is added here; the caller's
        // transform is used as given.
        final Renderer renderer = new MetafileRenderer(graphics, TransformMatrix.wrap(transform));

        final RecordIterator iterator = parser.getIterator();
        int recordNumber = 0;
        try {
            while (iterator.hasNext()) {
                // The post-increment runs before the call. After a failure, recordNumber is one
                // past the failing index, so the message gives a 1-based position.
                playRecordSafely(iterator.next(), renderer, iterator, recordNumber++);
            }

        } catch (final ViewerException ex) {
            // Only ViewerException is wrapped; any other exception propagates unchanged after the
            // finally block has flushed.
            throw new ViewerException("Error playing metafile", new ViewerException("Error rendering record number " + recordNumber, ex));
        } finally {
            // Flushing runs on both success and failure, so partial output still reaches the
            // target.
            renderer.flushTarget();
        }

        // The text runs are copied into penTable only after a pass with no exception. When
        // textRuns is null, penTable keeps its earlier value.
        if (renderer.textRuns != null) {
            final int size = renderer.textRuns.size();
            this.penTable = new TextRun[size];
            for (int i = 0; i < size; i++) {
                this.penTable[i] = renderer.textRuns.get(i);
            }
        }
    }

    /**
     * Enumerates through every record in the collection.
     *
     * @return An iterator over the records.
     */
    public Iterator<MetafileRecord> getRecords() {
        return parser.getIterator();
    }

    /**
     * Not supported. Always throws.
     *
     * @param record The record to add.
     */
    @Override
    public void addRecord(MetafileRecord record) {
        throw new NotSupportedException2();
    }
}
