/*
 * Builds and describes an enhanced metafile held as a list of records. The sized constructor seeds
 * four records: a header, two comment records carrying embedded plus records, and a record of type
 * 14. It calls updateOffsets after each addition, so every record's offset and the header's record
 * count and byte total stay consistent, and createGraphics refuses once more records exist. The
 * getters read sizes and resolutions from the header. replay recomputes offsets before passing the
 * whole object to an EmfWriter, toView renders through a vector renderer, and toString joins each
 * record's text.
 */
package com.belvovio.viewer.internal.metafile4;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.brush.GraphicsVersion;
import com.belvovio.viewer.internal.core.lib.imaging.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.c.metafilewriters.EmfWriter;
import com.belvovio.viewer.internal.core.imaging.system.drawing.recordstore.PageResources;
import com.belvovio.viewer.internal.c.a.s.c.render.model.Graphics2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.core.lib.imaging.formats.emfplusrecords.ContextPolicies;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.StateFlagsRecord;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.metafile6.EmfRecorder;
import com.belvovio.viewer.internal.c.a.s.c.records4.LongPointRecord;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.metafile.records8.Buffer2;
import com.belvovio.viewer.internal.metafile.records8.CommentRecord;
import com.belvovio.viewer.internal.core.lib.imaging.formats.emfrecords.MetafileData;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.EmfHeader;
import com.belvovio.viewer.internal.render5.RenderSettings;
import com.belvovio.viewer.internal.render5.VectorMetafileRenderer;

import java.util.Iterator;

/**
 * Enhanced Metafile
 */
public class EmfMetafile extends MetafileAttributes {
    /**
     * Header record data. The dimension getters return Integer.MIN_VALUE while it or its header is
     * null.
     */
    private MetafileData metafile;
    /**
     * Page resources whose first document decides the value getPageCount returns.
     */
    private PageResources graphicsContext;

    /**
     * Initializes a new instance of the {@link EmfMetafile} class.
     *
     * @param width  The width.
     * @param height The height.
     */
    public EmfMetafile(int width, int height) {
        super(width, height);

        // A header record of type 1 and 88 bytes; its record count and byte total are provisional
        // until updateOffsets recomputes them.
        this.metafile = new MetafileData(this);
        metafile.setType(1);
        metafile.setSize(88);
        metafile.setHeader(new EmfHeader());
        metafile.getEmfHeader().setBounds(new Rect2());
        metafile.getEmfHeader().setRecordSignature(0x464D4520);
        metafile.getEmfHeader().setVersion(0x00010000);
        metafile.getEmfHeader().setBytes(88);
        metafile.getEmfHeader().setRecords(1);
        metafile.getEmfHeader().setHandles(1);
        metafile.getEmfHeader().setReserved(0);
        metafile.getEmfHeader().setNDescription(0);
        metafile.getEmfHeader().setOffDescription(0);
        metafile.getEmfHeader().setNPalEntries(0);
        // A fixed device size of 1600 by 900 is stored and the millimetre size is derived from it;
        // the frame below is computed from that ratio.
        metafile.getEmfHeader().setDevice(new LongPointRecord(1600L, 900L));

        metafile.getEmfHeader().setMillimeters(GeometryHelper.toMillimeters(metafile.getEmfHeader().getDevice()));

        // Frame extents in hundredths of a millimetre: 100 × mm × pixels / device pixels, rounded
        // half-even and reduced by 35. If the millimetre width were 400, a width of 800 would give
        // 100 × 400 × 800 / 1600 - 35 = 19965.
        metafile.getEmfHeader().setFrame(new Rect2(0, 0,
                TypeUtil.toInt(MathUtils.roundHalfEven(100f * (metafile.getEmfHeader().getMillimeters().getCx() & 0xffffffffL) * width / (metafile.getEmfHeader().getDevice().getCx() & 0xffffffffL) - 35), 14),
                TypeUtil.toInt(MathUtils.roundHalfEven(100f * (metafile.getEmfHeader().getMillimeters().getCy() & 0xffffffffL) * height / (metafile.getEmfHeader().getDevice().getCy() & 0xffffffffL)), 14) - 35));

        getRecords().add(metafile);

        // Recomputes now, so the header's count and byte total include the record just added.
        updateOffsets();

        CommentRecord comment = new CommentRecord();
        // The 44-byte comment's 32-byte payload holds one 28-byte plus header with 16 data bytes.
        // These sizes are set by hand and must agree with the records' actual contents.
        comment.setSize(44);
        comment.setDataLength(32);
        comment.setCommentIdentifier(0x2B464D45);
        ContextPolicies plusHeader = new ContextPolicies();
        plusHeader.setFlags((short) 0);
        plusHeader.setSize(28);
        plusHeader.setDataSize(16);
        plusHeader.setFlagA(false);
        plusHeader.setFlagB(true);
        plusHeader.setCount(1);
        // The embedded header declares 96 by 96 dots per inch.
        plusHeader.setDpiX(96);
        plusHeader.setDpiY(96);
        plusHeader.setVersionInfo(new GraphicsVersion());
        comment.setEmfPlusRecords(new RecordHeader[]{plusHeader});
        getRecords().add(comment);

        updateOffsets();

        CommentRecord comment2 = new CommentRecord();
        // The second comment is 28 bytes and carries a single 12-byte state flags record.
        comment2.setSize(28);
        comment2.setDataLength(16);
        comment2.setCommentIdentifier(0x2B464D45);
        StateFlagsRecord flags = new StateFlagsRecord();
        flags.setFlags((short) 0);
        flags.setSize(12);
        comment2.setEmfPlusRecords(new RecordHeader[]{flags});
        getRecords().add(comment2);

        updateOffsets();

        Buffer2 r2 = new Buffer2(this);
        // The last of the four seeded records: type 14, 20 bytes.
        r2.setType(14);
        r2.setSize(20);
        r2.setStartTime(0);
        r2.setDataOffset(0);
        r2.setStepSize(20);
        getRecords().add(r2);

        updateOffsets();
    }

    /**
     * Create a new instance of the EmfMetafile class.
     */
    public EmfMetafile() {

    }

    /**
     * Initialize graphics instance associated with this metafile
     *
     * @return The EMF graphics instance
     */
    @Override
    public Graphics2 createGraphics() {
        // The sized constructor leaves exactly four records, so a larger list means content was
        // already recorded.
        if (getRecords().size() > 4) {
            throw new ArgumentException2("Unable to create graphics from a not empty metafile");
        }
        return new EmfRecorder(this);
    }

    /**
     * Get metafile header rectangle.
     *
     * @return The metafile header rectangle.
     */
    @Override
    public IntRect getHeader() {
        return metafile.getEmfHeader().getBounds().toRectangle();
    }

    /**
     * Gets the horizontal metafile device dimension.
     *
     * @return The horizontal metafile device dimension.
     */
    @Override
    public int getDeviceWidth() {
        int value = Integer.MIN_VALUE;
        if (getMetafile() != null && getMetafile().getEmfHeader() != null) {
            // Device width is taken from the left edge of the normalized bounds and device height
            // from the top edge; the physical sizes use the bounds' width and height.
            value = getMetafile().getEmfHeader().getNormalizedBounds().getLeft();
        }

        return value;
    }

    /**
     * Gets the vertical metafile device dimension.
     *
     * @return The vertical metafile device dimension.
     */
    @Override
    public int getDeviceHeight() {
        int value = Integer.MIN_VALUE;
        if (getMetafile() != null && getMetafile().getEmfHeader() != null) {
            value = getMetafile().getEmfHeader().getNormalizedBounds().getTop();
        }

        return value;
    }

    /**
     * Gets the horizontal metafile physical dimension.
     *
     * @return The horizontal metafile physical dimension.
     */
    @Override
    public int getPhysicalWidth() {
        int value = Integer.MIN_VALUE;
        if (getMetafile() != null && getMetafile().getEmfHeader() != null) {
            value = getMetafile().getEmfHeader().getNormalizedBounds().getWidth();
        }

        return value;
    }

    /**
     * The vertical metafile physical dimension.
     *
     * @return The vertical metafile physical dimension.
     */
    @Override
    public int getPhysicalHeight() {
        int value = Integer.MIN_VALUE;
        if (getMetafile() != null && getMetafile().getEmfHeader() != null) {
            value = getMetafile().getEmfHeader().getNormalizedBounds().getHeight();
        }

        return value;
    }

    /**
     * Gets the horizontal resolution, in dots per inch.
     *
     * @return The horizontal resolution, in dots per inch.
     */
    @Override
    public float getHorizontalResolution() {
        // Dots per inch = 25.4 × device pixels / millimetres, both read as unsigned 32-bit. For
        // example, 1600 pixels over 400 mm gives 101.6.
        return 25.4F * (metafile.getEmfHeader().getDevice().getCx() & 0xffffffffL)
                / (metafile.getEmfHeader().getMillimeters().getCx() & 0xffffffffL);
    }

    /**
     * Gets the vertical resolution, in dots per inch.
     *
     * @return The vertical resolution, in dots per inch.
     */
    @Override
    public float getVerticalResolution() {
        return 25.4F * (metafile.getEmfHeader().getDevice().getCy() & 0xffffffffL)
                / (metafile.getEmfHeader().getMillimeters().getCy() & 0xffffffffL);
    }

    /**
     * Returns 3 without a graphics context document, otherwise 5 for multi-page and 4 for single-page content.
     */
    @Override
    public int getPageCount() {
        if (getGraphicsContext() == null || getGraphicsContext().getFirstDocument() == null) {
            return 3;
        }
        if (getGraphicsContext().getFirstDocument().isMultiPage()) {
            return 5;
        }
        return 4;
    }

    public final MetafileData getMetafile() {
        return metafile;
    }

    public final void setMetafile(MetafileData value) {
        metafile = value;
    }

    public final PageResources getGraphicsContext() {
        return graphicsContext;
    }

    public final void setGraphicsContext(PageResources value) {
        graphicsContext = value;
    }

    @Override
    public void replay(AsyncStream target) {
        // Offsets are recomputed first, so the writer sees current offsets and totals even if
        // records were added without an update.
        updateOffsets();
        new EmfWriter(target).write(this);
    }

    /**
     * Update the offsets for the inner records
     */
    public final void updateOffsets() {
        int current = 0;
        // The record count is the whole list size, header included.
        getMetafile().getEmfHeader().setRecords(getRecords().size() & 0xffffffffL);
        for (int i = 0; i < getRecords().size(); i++) {
            DocumentObject record = (DocumentObject) getRecords().itemAt(i);
            // Each offset is the sum of the sizes before it: the seeded sizes 88, 44, 28 and 20
            // give offsets 0, 88, 132 and 160, and a byte total of 180.
            record.setOffset(current);
            current += record.getSize();
        }

        getMetafile().getEmfHeader().setBytes(current & 0xffffffffL);
    }

    /**
     * Generate a default bitmap with a vector Metafile.
     *
     * @return The generated bitmap with a vector Metafile.
     */
    @Override
    public RasterBitmap toView() {
        RasterBitmap result;
        // Rendering uses the shared RenderSettings instance.
        result = (new VectorMetafileRenderer(this, RenderSettings.getInstance())).toView();
        return result;
    }

    /**
     * Generates a human-readable string for this metafile
     *
     * @return Human-readable string
     */
    @Override
    public String toString() {
        MutableString builder = new MutableString();
        Iterator it = getRecords().getEnumerator();
        try {
            while (it.hasNext()) {
                builder.appendWithNewline(((DocumentObject) it.next()).toString());
            }
        } finally {
            // The iterator is disposed when it implements Disposable, even if a record's toString
            // throws.
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        return builder.toString();
    }
}
