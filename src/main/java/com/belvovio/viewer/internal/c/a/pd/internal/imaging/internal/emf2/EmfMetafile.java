package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmaps.BitmapFile;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitmaps.PatternRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks.DataBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.blocks.HeaderNode;
import com.belvovio.viewer.internal.imaging.internal.bmp.DibImage;
import com.belvovio.viewer.internal.imaging.internal.bmp.GlyphRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.RasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.RenderResult;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.StrokeStyle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf3.EmfEofRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf3.EmfHeaderRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.defaults.DefaultValues;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.GlyphTrackingGraphics;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.MetafileFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile4.EmfReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.options.FrameOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.playback.RecordIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.playback.RecordList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.playback.RecordSequence;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.plus.ShapeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.EmfRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691.EmfRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.PlaybackContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes3.DibBrushRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes3.DualPathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes3.FillPathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes3.PathBatch;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes3.PolyPathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes3.SinglePathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes3.StrokePathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.state.ArcSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.state.OriginRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.state.SizedRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderContext;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * EMF file renderer.
 */
public final class EmfMetafile extends GraphicsState {
    /**
     * EMF records.
     */
    private RecordList recordList;
    /**
     * renderer and recordIterator are set by beginPlayback and used by playRecord and endPlayback,
     * so beginPlayback must run first, and only one such playback runs per instance at a time.
     */
    private EmfRenderContext renderer;
    private RecordIterator recordIterator;

    /**
     * Template EMF.
     */
    private static byte[] templateBytes = null;

    /**
     * Constructor to inhibit direct instantiation
     */
    private EmfMetafile() {
        super();
    }

    public EmfMetafile(InputStream stream) throws ImageException2 {
        this();
        load(stream);
    }

    public EmfMetafile(String streamName) throws ImageException2, FileNotFoundException {
        this(new FileInputStream(streamName));
    }

    /**
     * Creates metafile containing EMF records.
     *
     * @param records EMF records
     */
    public EmfMetafile(EmfRecord[] records) {
        recordList = new RecordList(records);
        // Same conversion as in load, but width and height here are neither made absolute nor
        // rounded up.
        double widthScale = (double) getHeader().device.getWidth() / getHeader().millimeters.getWidth();
        double heightScale = (double) getHeader().device.getHeight() / getHeader().millimeters.getHeight();
        frame = new java.awt.geom.Rectangle2D.Float(
                (float) (getHeader().frame.getX() / 100.0 * widthScale),
                (float) (getHeader().frame.getY() / 100.0 * heightScale),
                (float) (getHeader().frame.getWidth() / 100.0 * widthScale),
                (float) (getHeader().frame.getHeight() / 100.0 * heightScale));
        // The records are drawn once onto tracking graphics to measure what they actually cover. A
        // rendering error is ignored, so the bounds reflect only what was drawn before it.
        GlyphTrackingGraphics trackingGraphics = new GlyphTrackingGraphics();
        try {
            draw(Renderer.fromNewGraphics(trackingGraphics));
        } catch (ImageException2 e) {
            // do nothing
        }
        java.awt.geom.Rectangle2D bounds = trackingGraphics.getTrackedBounds();
        // When nothing was drawn, the bounds collapse to an empty rectangle at the header frame's
        // raw origin.
        if (bounds == null) {
            bounds = new java.awt.geom.Rectangle2D.Float(
                    getHeader().frame.x, getHeader().frame.y, 0, 0);
        }
        // Floor and ceil make the integer rectangle cover fractional edges, e.g. x from 1.3 to 5.2
        // gives left 1, right 6, width 5.
        int left = (int) Math.floor(bounds.getX());
        int top = (int) Math.floor(bounds.getY());
        int right = (int) Math.ceil(bounds.getX() + bounds.getWidth());
        int bottom = (int) Math.ceil(bounds.getY() + bounds.getHeight());
        getHeader().bounds = new java.awt.Rectangle(left, top, right - left, bottom - top);

    }

    private void load(InputStream stream) throws ImageException2 {
        EmfReader reader = new EmfReader();
        reader.setStream(stream);

        EmfHeaderRecord header;
        try {
            header = (EmfHeaderRecord) reader.readRecord();
            // A positive byte count from the header caps the size of every later record; zero or
            // negative falls back to 1 << 24 = 16,777,216 bytes.
            if (header.bytes > 0) {
                reader.setMaxRecordSize(header.bytes);
            } else {
                reader.setMaxRecordSize(1 << 24);
            }
        } catch (Exception e) {
            // Any failure reading the first record, including one that is not a header record, is
            // reported as a missing header.
            throw new ImageException2("EMF header not found.");
        }
        recordList = new RecordList(header);

        EmfRecord record;
        // Reading stops at end of data or just after the EOF record, which is kept in the list;
        // nothing after it is read.
        while ((record = reader.readRecord()) != null) {
            recordList.add(record);
            if (record instanceof EmfEofRecord) {
                break;
            }
        }
        // finish() runs only after every record has been added.
        recordList.finish();

        // Device pixels per millimetre; the header frame is in 0.01 mm, hence the division by 100.
        // For example, device 1280 over 333 mm is about 3.844 px/mm, and a frame width of 10000
        // gives 384.38 + 0.5, rounded up to 385.
        double widthScale = (double) header.device.getWidth() / header.millimeters.getWidth();
        double heightScale = (double) header.device.getHeight() / header.millimeters.getHeight();
        frame = new java.awt.geom.Rectangle2D.Float(
                (float) (header.frame.getX() / 100.0 * widthScale),
                (float) (header.frame.getY() / 100.0 * heightScale),
                (float) Math.ceil(Math.abs(header.frame.getWidth()) / 100.0 * widthScale + 0.5),
                (float) Math.ceil(Math.abs(header.frame.getHeight()) / 100.0 * heightScale + 0.5));
    }

    public EmfHeaderRecord getHeader() {
        return recordList.getHeader();
    }

    /**
     * Gets the metafile version, taken from the first EMF+ header block if present, otherwise from the header
     * record.
     *
     * @return the metafile version
     */
    public int getPageSize() {
        for (TextHandler recItem : recordList.getItems()) {
            if (!(recItem instanceof ShapeRecord)) {
                continue;
            }
            ShapeRecord r = (ShapeRecord) recItem;
            if (r.isVisible() && r.getBlocks() != null && !r.getBlocks().isEmpty()) {
                DataBlock2 block = (DataBlock2) r.getBlocks().get(0);
                if (block instanceof HeaderNode) {
                    HeaderNode header = (HeaderNode) block;
                    // The major version goes in the bits from 12 up and the minor is added below,
                    // e.g. major 1, minor 2 gives 4096 + 2 = 4098.
                    return (header.getVersion().getMajor() << 12) + header.getVersion().getMinor();
                }
            }
            // If that first ShapeRecord is invisible or has no header block first, the header
            // record's version is returned.
            break; // Only the first such record is examined.
        }

        return getHeader().version;
    }

    /**
     * Gets the width value of the EMF+ header, or the horizontal resolution when there is no EMF+ header.
     *
     * @return the width value
     */
    public float getFrameWidth() {
        HeaderNode block = recordList.getHeaderNode();
        if (block != null) {
            return block.getWidthMm();
        }

        return getResolutionX();
    }

    /**
     * Gets the height value of the EMF+ header, or the vertical resolution when there is no EMF+ header.
     *
     * @return the height value
     */
    public float getFrameHeight() {
        HeaderNode block = recordList.getHeaderNode();
        if (block != null) {
            return block.getHeightMm();
        }

        return getResolutionY();
    }

    /**
     * Gets this metafile's compression state.
     *
     * @return this metafile's compression state
     */
    @Override
    public boolean isCompressed() {
        return false;
    }

    /**
     * Gets the image type.
     *
     * @return the image type
     */
    @Override
    public int getImageType() {
        HeaderNode block = recordList.getHeaderNode();
        if (block != null) {
            // getNormalizeTransform relies on 3 meaning that no header node exists.
            return block.isExtended() ? 5 : 4;
        }

        return 3;
    }

    /**
     * Gets the horizontal resolution in dots per inch.
     *
     * @return the horizontal resolution
     */
    @Override
    public float getResolutionX() {
        // Pixels per millimetre times 25.4 gives dots per inch, e.g. 1280 / 333 × 25.4 ≈ 97.6. A
        // zero millimetre size gives an infinite or NaN value rather than an exception, because
        // the division is in double.
        return (float) (getHeader().device.getWidth() / getHeader().millimeters.getWidth() * 25.4f);
    }

    /**
     * Gets the vertical resolution in dots per inch.
     *
     * @return the vertical resolution
     */
    @Override
    public float getResolutionY() {
        return (float) (getHeader().device.getHeight() / getHeader().millimeters.getHeight() * 25.4f);

    }

    /**
     * Gets the image's bounds.
     *
     * @return the image's bounds
     */
    @Override
    public Rectangle2 getImageBounds() {
        return new Rectangle2(getHeader().bounds.x, getHeader().bounds.y, getHeader().bounds.width, getHeader().bounds.height);
    }

    /**
     * Scales the frame's pixel size to getPixelWidth/getPixelHeight, e.g. a 385 px wide frame with
     * a pixel width of 770 gives a scale of 2. This applies when there is no header node (image
     * type 3) or both resolutions are below the defaults; otherwise the transform is identity.
     */
    private AffineTransform getNormalizeTransform() {
        // Whether the image contains EMF+ records
        boolean isWmfPlus = getImageType() != 3;
        // Resolution below the default minimum in both directions
        boolean isSmallTxtEmf = getResolutionY() < DefaultValues.getMinHeight() && getResolutionX() < DefaultValues.getMinWidth();
        AffineTransform affineTransform;
        if (!isWmfPlus || isSmallTxtEmf) {
            // Normalize taking into account metafile frame size
            EmfHeaderRecord header = getHeader();
            double widthScale = (double) header.device.getWidth() / header.millimeters.getWidth();
            double heightScale = (double) header.device.getHeight() / header.millimeters.getHeight();
            float leftA = (float) (header.frame.getWidth() / 100.0 * widthScale);
            float topA = (float) (header.frame.getHeight() / 100.0 * heightScale);
            double m = getPixelWidth() / leftA;
            double w = getPixelHeight() / topA;
            affineTransform = AffineTransform.getScaleInstance(m, w);
        } else {
            affineTransform = new AffineTransform();
        }
        return affineTransform;
    }

    /**
     * preConcatenate mutates the caller's transform, so its mapping runs first and normalization
     * second; with null, normalization alone is used.
     */
    private EmfRenderContext createRenderer(Renderer graphics, AffineTransform affineTransform) {
        AffineTransform transform = getNormalizeTransform();
        if (affineTransform == null) {
            affineTransform = transform;
        } else {
            affineTransform.preConcatenate(transform);
        }

        return new EmfRenderContext(graphics, Matrix2.fromTransform(affineTransform));
    }

    @Override
    public Iterator<TextHandler> beginPlayback(Renderer graphics) {
        renderer = createRenderer(graphics, null);
        recordIterator = (RecordIterator) recordList.iterator();
        return recordIterator;
    }

    @Override
    public void endPlayback(Renderer graphics) {
        renderer.updateResources();
    }

    @Override
    public void playRecord(int recordIndex, TextHandler emfRecord, Renderer graphics) {
        // The record index and graphics passed in are ignored; records are always rendered with
        // index 0 against the renderer chosen in beginPlayback.
        renderRecord(emfRecord, renderer, recordIterator, 0);
    }

    /**
     * Draws the raster image in its original size to the specified coordinates.
     *
     * @param graphics the graphics surface
     */

    @Override
    public void draw(Renderer graphics) throws ImageException2 {
        play(graphics, null);
    }

    /**
     * Draws the raster image in its original size to the specified affineTransform.
     *
     * @param graphics the graphics surface
     */
    @Override
    public void play(Renderer graphics, AffineTransform affineTransform) throws ImageException2 {
        // The given transform is used directly here, without the normalization that beginPlayback
        // adds through createRenderer.
        PlaybackContext renderer = new EmfRenderContext(graphics, Matrix2.fromTransform(affineTransform));
        RecordSequence recordIterator = recordList.iterator();
        int recordIndex = 0;

        try {
            boolean hasNext = recordIterator.hasNext();
            while (hasNext) {
                // recordIndex is post-incremented before renderRecord runs, so a failure on the
                // first record is reported as record number 1.
                renderRecord(recordIterator.next(), renderer, recordIterator, recordIndex++);
                hasNext = recordIterator.hasNext();
            }
        } catch (ImageException2 e) {
            throw new ImageException2("Error playing metafile", new ImageException2("Error rendering record number " + recordIndex, e));
        } finally {
            // Resources are updated even when a record fails, before the wrapped exception leaves
            // this method.
            renderer.updateResources();
        }

        // Glyphs are replaced only when the context collected any; otherwise the previous glyphs
        // array stays as it was.
        if (renderer.glyphRecords != null) {
            int size = renderer.glyphRecords.size();
            glyphs = new GlyphRecord[size];
            for (int i = 0; i < size; i++) {
                glyphs[i] = renderer.glyphRecords.get(i);
            }
        }

    }

    /**
     * Gets an enumeration of metafile records.
     *
     * @return an enumeration of metafile records
     */
    @Override
    public Iterator<TextHandler> getRecords() {
        return recordList.iterator();
    }

    /**
     * Adds an individual metafile record to the end of the list of records contained in this object.
     *
     * @param record an individual metafile record
     */
    @Override
    public void addRecord(TextHandler record) {
        // Records cannot be appended; this always throws.
        throw new NotImplementedException();
    }

    public void save(OutputStream stream) throws IOException {
        writeRecords(stream);
    }

    /**
     * Save metafile to the specified stream.
     */
    public void save(Stream2 stream) throws IOException {
        writeRecords(stream.toOutputStream());
    }

    /**
     * Save metafile to the specified file.
     */
    public void save(File file) throws IOException {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            writeRecords(stream);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Save metafile to the specified file.
     */
    public void save(String dataSource) throws IOException {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(dataSource);
            writeRecords(stream);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Two passes over the records: the first sets the header's byte total and record count before
     * anything is written, so the header record, which is itself in the list and is counted, goes
     * out with the final values.
     */
    protected void writeRecords(OutputStream stream) throws IOException {
        int maxLength = 0;
        int totalLength = 0;
        int numRecords = 0;
        for (TextHandler record : recordList.getItems()) {
            // Each record is counted at its aligned size, the same length the second pass writes
            // for it.
            int length = ByteConverter2.alignSize(record.getSize());
            if (length > maxLength) {
                maxLength = length;
            }
            totalLength += length;
            numRecords++;
        }
        recordList.getHeader().bytes = totalLength;
        recordList.getHeader().records = numRecords;

        // A single buffer sized for the largest aligned record is reused for every record.
        byte[] buffer = new byte[maxLength + 4];
        for (TextHandler record : recordList.getItems()) {
            int size = record.getSize();
            int length = ByteConverter2.alignSize(size);

            int offset = 0;
            // Each record starts with its type, then its aligned length, and the record body is
            // written from offset 8.
            ByteConverter2.writeInt(buffer, offset, record.getType());
            offset += 4;
            ByteConverter2.writeInt(buffer, offset, length);
            offset += 4;
            if (size < length) {
                Arrays.fill(buffer, size, size + 4, (byte) 0);
            }
            int actual = record.write(buffer, offset);
            // The record's own write must produce exactly getSize() bytes, or saving stops with an
            // AssertionError partway through the stream.
            if (actual != size) {
                throw new AssertionError("Internal error: EMF record size does not match actual number of bytes written.");
            }

            stream.write(buffer, 0, length);
        }
    }

    /**
     * Renders metafile down to RenderedImage data.
     *
     * @param renderContext Context supplying the transform to apply onto the metafile before rendering and
     *                      additional rendering hints; either may be {@code null}.
     * @return Rendered image, or {@code null} if the metafile could not be rendered.
     */
    public RenderedImage render(RenderContext renderContext) {
        // renderContext itself is dereferenced, so it must not be null; only its transform and
        // hints may be.
        java.awt.geom.AffineTransform affineTransform = renderContext.getTransform();
        java.awt.Shape clipShape = null;
        java.awt.Rectangle clipRect;
        if (affineTransform == null) {
            // No transform; the clipping rectangle comes from the frame.
            if (clipShape != null) {
                clipRect = clipShape.getBounds();
            } else {
                // Without a transform, the bitmap is sized to the frame's integer bounds; with
                // one, it is sized to the bounds of the transformed frame, e.g. a 385 × 300 frame
                // scaled by 2 needs 770 × 600.
                clipRect = frame.getBounds();
            }
        } else {
            // Transform provided; the clipping rectangle is the transformed frame.
            if (clipShape == null) {
                clipShape = frame;
            }
            java.awt.Shape transformedShape = affineTransform.createTransformedShape(clipShape);
            clipRect = transformedShape.getBounds();
        }

        // Bitmap2 and graphics to use while rendering
        Bitmap2 bitmap = new Bitmap2(clipRect.width, clipRect.height, 2498570);
        Renderer renderer = Renderer.wrap(bitmap);
        Graphics2D g = renderer.getGraphics2D();

        // Apply rendering hints/options
        java.awt.RenderingHints iFinalRenderHint = new java.awt.RenderingHints(new java.util.HashMap());
        // Default hints are added first so that hints from the context replace any with the same
        // key.
        if (defaultHints != null) {
            iFinalRenderHint.add(defaultHints);
        }
        java.awt.RenderingHints iRenderHint = renderContext.getRenderingHints();
        if (iRenderHint != null) {
            iFinalRenderHint.add(iRenderHint);
        }
        g.addRenderingHints(iFinalRenderHint);

        // Result image.
        RenderResult result = new RenderResult(bitmap.getSupportedFormats(), clipRect.x, clipRect.y, iRenderHint);

        try {
            // Translate so that the clipping rectangle starts at the origin.
            if (affineTransform == null) {
                affineTransform = java.awt.geom.AffineTransform.getTranslateInstance(-clipRect.x, -clipRect.y);
            } else {
                // The translation runs after the caller's transform, so the clip rectangle's
                // corner lands at the bitmap's origin, e.g. clipRect.x of -10 shifts drawing right
                // by 10.
                affineTransform.preConcatenate(java.awt.geom.AffineTransform.getTranslateInstance(-clipRect.x, -clipRect.y));
            }

            // Draw the metafile into the bitmap
            java.awt.Color bkColor = background;
            // The background is filled only when it is not fully transparent. The fill uses the
            // frame as is, without the transform that play uses.
            if (bkColor != null && bkColor.getAlpha() > 0) {
                g.setPaint(bkColor);
                g.fill(frame);
            }
            play(renderer, affineTransform);
            // result was created before drawing and is returned after play fills the bitmap; any
            // ImageException2 yields null instead.
            return result;
        } catch (ImageException2 e) {
            // Metafile not rendered.
            return null;
        }
    }

    /**
     * Creates a new metafile container from image data.
     *
     * @param image Image data in {@link BufferedImage} format.
     * @return A metafile that has been created from the supplied image data.
     */
    public static EmfMetafile fromImage(BufferedImage image) throws ImageException2 {
        int[] bitsPerPixel_Greyscale = new int[1];
        DibImage dib = new DibImage(image, false, bitsPerPixel_Greyscale);
        Rectangle frame = new Rectangle(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight());

        // 114 is passed when the image has alpha and 81 otherwise.
        return createFromTemplate(dib, frame, frame, dib.getImage().getColorModel().hasAlpha()
                ? 114 :
                81);
    }

    public static EmfMetafile fromBytes(byte[] bytes) throws ImageException2 {
        int[] bitsPerPixel_Greyscale = new int[1];
        DibImage dib = new DibImage(bytes, bitsPerPixel_Greyscale);
        Rectangle frame = new Rectangle(dib.getImage().getMinX(), dib.getImage().getMinY(), dib.getImage().getWidth(), dib.getImage().getHeight());
        return createFromTemplate(dib, frame, frame, dib.getImage().getColorModel().hasAlpha()
                ? 114 :
                81);
    }

    private static EmfMetafile createFromTemplate(DibImage dib, Rectangle bounds, Rectangle clip, int clipMode) {
        EmfMetafile image = null;
        try {
            image = new EmfMetafile(new ByteArrayInputStream(loadTemplate()));
            ArrayList records = new ArrayList<>();

            int numberOfInjectedRecords = 0;
            EmfHeaderRecord header = image.getHeader();
            header.device = new Dimension(1280, 1024);
            header.millimeters = new Dimension(333, 266);
            double widthScale = (double) header.device.getWidth() / header.millimeters.getWidth();
            double heightScale = (double) header.device.getHeight() / header.millimeters.getHeight();
            // The frame is stored in 0.01 mm from the image's pixel size, e.g. a 640 px width with
            // 1280 px over 333 mm gives 640 × 333 / 1280 × 100 = 16650.
            header.frame = new Rectangle(0, 0, (int) Math.round(dib.getImage().getWidth() * 100 / widthScale), (int) Math.round(dib.getImage().getHeight() * 100 / heightScale));
            image.frame = new Rectangle2D.Float((float) (header.frame.getX() / 100.0 * widthScale), (float) (header.frame.getY() / 100.0 * heightScale), (float) (header.frame.getWidth() / 100.0 * widthScale), (float) (header.frame.getHeight() / 100.0 * heightScale));

            // Template records are copied up to the first ShapeRecord, then the ArcSegment2 and
            // the image record are inserted.
            for (TextHandler record : image.recordList.getItems()) {
                if (record instanceof ShapeRecord) {
                    break;
                }

                records.add(record);
            }
            int prefixCount = records.size();

            ++numberOfInjectedRecords;
            records.add(new ArcSegment2());

            // 81 adds a PathBatch and 114 a DibBrushRecord; any other value ends in an
            // AssertionError.
            switch (clipMode) {
                case 81:
                    records.add(new PathBatch(dib, bounds, clip));
                    break;
                case 114:
                    records.add(new DibBrushRecord(dib, bounds, clip, (byte) -1));
                    break;
                default:
                    throw new AssertionError("com.aspose.metafiles internal error.");
            }

            // Add actual EMR records
            for (TextHandler record : image.recordList.getItems()) {
                // Origin records are reset to (0, 0) and sized records take the image's pixel
                // size.
                if (record instanceof OriginRecord) {
                    ((OriginRecord) record).setOrigin(new Point(0, 0));
                } else if (record instanceof SizedRecord) {
                    ((SizedRecord) record).setSize(new Dimension(dib.getImage().getWidth(), dib.getImage().getHeight()));
                }

                if (prefixCount-- > 0) {
                    continue;
                }
                records.add(record);
            }

            // Create metafile
            image = new EmfMetafile((EmfRecord[]) records.toArray(new EmfRecord[records.size()]));
        } catch (ImageException2 e) {
            // A template that cannot be read as EMF becomes an AssertionError, not an
            // ImageException2.
            throw new AssertionError("Error reading template EMF");
        }
        return image;
    }

    /**
     * Creates frame object required to instantiate metafile graphics. Values of {@code resolutionX} and {@code
     * resolutionY} parameters must be greater than 0.
     *
     * @param bounds      Bounds of the metafile in logical units of {@code resolutionX} and {@code resolutionY}.
     * @param pixelSize   Size of metafile in pixels.
     * @param resolutionX Horizontal resolution, in dpi, to consider when converting logical length
     *                    units to metafile units.
     * @param resolutionY Vertical resolution, in dpi, to consider when converting logical length units
     *                    to metafile units.
     * @return Frame defined by the specified parameters.
     */
    public static MetafileFrame createFrame(Rectangle bounds, Dimension pixelSize, float resolutionX, float resolutionY) {
        return createFrame(bounds, pixelSize, resolutionX, resolutionY, null);
    }

    /**
     * Creates frame object required to instantiate metafile graphics. Values of {@code resolutionX} and {@code
     * resolutionY} parameters must be greater than 0.
     *
     * @param bounds       Bounds of the metafile in logical units of {@code resolutionX} and {@code resolutionY}.
     * @param pixelSize    Size of metafile in pixels.
     * @param resolutionX  Horizontal resolution, in dpi, to consider when converting logical length
     *                     units to metafile units.
     * @param resolutionY  Vertical resolution, in dpi, to consider when converting logical length units
     *                     to metafile units.
     * @param frameOptions The {@link FrameOptions} object to be used to create this frame.
     * @return Frame defined by the specified parameters.
     */
    public static MetafileFrame createFrame(Rectangle bounds, Dimension pixelSize, float resolutionX,
                                            float resolutionY, FrameOptions frameOptions) {
        // Both resolutions must be positive; zero or negative values throw
        // IllegalArgumentException before any division.
        if (resolutionX <= 0 || resolutionY <= 0) {
            throw new IllegalArgumentException("Both dpiX and dpiY must be greater than 0");
        }

        // Converts logical units to 0.01 mm, e.g. at 96 dpi the scale is about 26.458, so a width
        // of 100 becomes 2646.
        float scaleX = 2540 / resolutionX;
        float scaleY = 2540 / resolutionY;
        // The millimetre size comes from pixels over dpi times 25.4, e.g. 960 px at 96 dpi gives
        // 254 mm.
        return new MetafileFrame(new Rectangle(Math.round(bounds.x * scaleX),
                Math.round(bounds.y * scaleY), Math.round(bounds.width * scaleX), Math.round(bounds.height * scaleY)), pixelSize,
                new Dimension((int) Math.round(pixelSize.width / resolutionX * 25.4), (int) Math.round(pixelSize.height / resolutionY * 25.4)), frameOptions);
    }

    @Override
    public StrokeStyle2[] getImages() {
        // One StrokeStyle2 per ShapeRecord, in record order; with none, the array is empty.
        ArrayList<StrokeStyle2> images = new ArrayList<>();
        for (TextHandler record : recordList.getItems()) {
            if (record instanceof ShapeRecord) {
                StrokeStyle2 image = new StrokeStyle2((ShapeRecord) record);
                images.add(image);
            }
        }
        StrokeStyle2[] imageArray = new StrokeStyle2[images.size()];
        images.toArray(imageArray);
        return imageArray;
    }

    /**
     * Parses all graphics primitives and collects raster images.
     */
    @Override
    protected void collectRasterData() {
        ArrayList<RasterImage> images = new ArrayList<>();
        for (TextHandler recItem : recordList.getItems()) {
            if (recItem instanceof FillPathRecord) {
                addPoints(images, ((FillPathRecord) recItem).getPath());
            } else if (recItem instanceof PathBatch) {
                addPoints(images, ((PathBatch) recItem).getPath());
            } else if (recItem instanceof PatternRecord) {
                addPoints(images, ((PatternRecord) recItem).getPath());
            } else if (recItem instanceof StrokePathRecord) {
                addPoints(images, ((StrokePathRecord) recItem).getPath());
            } else if (recItem instanceof BitmapFile) {
                addPoints(images, ((BitmapFile) recItem).getPath());
            } else if (recItem instanceof PolyPathRecord) {
                addPoints(images, ((PolyPathRecord) recItem).getPath());
            } else if (recItem instanceof DualPathRecord) {
                // For a DualPathRecord only the first path contributes.
                addPoints(images, ((DualPathRecord) recItem).getPathA());
            } else if (recItem instanceof SinglePathRecord) {
                addPoints(images, ((SinglePathRecord) recItem).getPath());
            } else if (recItem instanceof DibBrushRecord) {
                addPoints(images, ((DibBrushRecord) recItem).getPattern());
            }
        }

        // Each call replaces rasterImages; records of any other type add nothing.
        rasterImages = new RasterImage[images.size()];
        images.toArray(rasterImages);
    }

    /**
     * Loads the template EMF bytes once and caches them.
     */
    private static byte[] loadTemplate() {
        // The template is cached in a static field. If reading fails with IOException, the field
        // stays null and the next call tries again.
        if (templateBytes == null) {
            try {
                InputStream input = EmfMetafile.class.getResourceAsStream("/com/belvovio/viewer/internal/c/a/pd/internal/imaging/internal/template.emf");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                // read returns -1 at the end of the stream; a zero-length read just loops again.
                while ((len = input.read(buffer, 0, buffer.length)) >= 0) {
                    bytes.write(buffer, 0, len);
                }
                templateBytes = bytes.toByteArray();
            } catch (IOException e) {
                // Template stays unloaded.
            }
        }
        return templateBytes;
    }
}
