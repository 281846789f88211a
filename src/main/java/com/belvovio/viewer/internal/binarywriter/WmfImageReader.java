/*
 * Loads a metafile image. readImage parses the file header, renders the records once to measure
 * their drawn bounds, and fills in missing page geometry. readRecords, markPosition,
 * readNextRecord and resetPosition walk the records one at a time. Each record is framed by its
 * size prefix and filled by the reader GraphicsState picks for it, then the stream moves to the
 * record's end. Iteration stops after a record with function 0 or when the next record would run
 * past the stream end.
 */
package com.belvovio.viewer.internal.binarywriter;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.api.imaging.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.core.api.imaging.formats.common.DrawingImage;
import com.belvovio.viewer.internal.imaging.wmf.WmfImage;
import com.belvovio.viewer.internal.core.api.imaging.formats.wmf.objects.RecordContext;
import com.belvovio.viewer.internal.core.api.imaging.formats.wmf.objects.RecordType0;
import com.belvovio.viewer.internal.core.api.imaging.formats.wmf.objects.WmfRecord;
import com.belvovio.viewer.internal.bundled.engine.imaging.internal.rendering.EmfCanvas;
import com.belvovio.viewer.internal.drawing4.GeometryConverter;
import com.belvovio.viewer.internal.core.api.imaging.internal.header.ImageHeader;
import com.belvovio.viewer.internal.imaging.internal.header.PageInfo;
import com.belvovio.viewer.internal.core.api.imaging.internal.readers.BasicAllocator;
import com.belvovio.viewer.internal.core.api.imaging.internal.records.RecordFactory;
import com.belvovio.viewer.internal.drawing3.internal.rendering.PageRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.ShapeRenderTarget;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class WmfImageReader extends BasicAllocator {
    private final WmfBinaryReader reader;
    /**
     * Position restored by resetPosition and at the end of readRecords.
     */
    private long savedPosition;
    /**
     * Prefix of the last record returned; a function of 0 here makes the next readNextRecord call
     * report the end.
     */
    private RecordContext lastRecord;
    private boolean endOfRecords;

    public WmfImageReader(Stream2 stream) {
        super(stream);
        this.reader = new WmfBinaryReader(stream);
    }

    public boolean isEndOfRecords() {
        return this.endOfRecords;
    }

    /**
     * The header is validated leniently, and a failure throws ImageFormatException. Handles are
     * reset before the measuring render, and the stream then goes back to just after the header,
     * because rendering advances it.
     */
    @Override
    public DrawingImage readImage() {
        WmfBinaryReader wmfBinaryReader = this.reader;
        WmfImage wmfImage = new WmfImage();
        OffsetStream stream = wmfBinaryReader.getStream();
        wmfImage.setSourceStream(stream);
        ImageHeader headerRecord = wmfImage.getRasterImage();
        if (!wmfBinaryReader.readHeaderRecord(headerRecord, false)) {
            throw new ImageFormatException("Header read error");
        }
        long position = wmfBinaryReader.getPosition();
        wmfBinaryReader.reset();
        // Render once to measure the drawn bounds
        PageRenderer pageRenderer = new PageRenderer(wmfImage, new EmfCanvas(headerRecord, new ShapeRenderTarget()));
        Rectangle2 bounds = pageRenderer.renderToBounds();
        stream.setPosition(position);
        PageInfo pageInfo = headerRecord.getPageInfo();
        // With a fixed top and no placeable header, the window origin becomes the location of both
        // the measured bounds and the page bounds.
        if (pageRenderer.isFixedTop() && !headerRecord.isVerified()) {
            bounds.setLocation(GeometryConverter.toPoint(pageRenderer.getSurface().getDeviceContext().getWindowOrigin()));
            pageInfo.setBounds(new Rectangle2(bounds.getLocation(), pageInfo.getBounds().getSize()));
        }
        // When either page dimension is 0, the measured bounds are used instead, with the window
        // extent as size when the left is fixed. The scale numerator becomes 96, and the flag is
        // set only for map mode 1 without a fixed top.
        if (headerRecord.getPageWidth() == 0 || headerRecord.getPageHeight() == 0) {
            if (pageRenderer.isFixedLeft()) {
                bounds.setSize(GeometryConverter.toSize(pageRenderer.getSurface().getDeviceContext().getWindowExtent()));
            }
            pageInfo.setScaleNumerator(TypeHelper.toInt((double) Math.round(96.0f)));
            pageInfo.setBounds(bounds);
            wmfImage.getRasterImage().getPageInfo().setFlag(pageRenderer.getSurface().getDeviceContext().getMapMode() == 1 && !pageRenderer.isFixedTop());
            pageInfo.setPageSize(new Size2(Math.abs(bounds.getWidth()), Math.abs(bounds.getHeight())));
        }
        return wmfImage;
    }

    public void readRecords(WmfImage wmfImage) {
        OffsetStream offsetStream = this.reader.getStream();
        // Holds the stream's sync root for the whole walk, and restores the saved position before
        // releasing it.
        synchronized (offsetStream.getSyncRoot()) {
            this.savedPosition = offsetStream.getPosition();
            WmfRecord wmfRecord = null;
            this.reader.reset();
            this.lastRecord = null;
            // The RecordType0 record is added before the loop stops, while a null from
            // readNextRecord stops it without adding anything.
            while (!TypeHelper.isInstanceOf(wmfRecord, RecordType0.class)) {
                wmfRecord = readNextRecord();
                if (wmfRecord == null) {
                    break;
                }
                wmfImage.getRecords().addItem(wmfRecord);
            }
            offsetStream.setPosition(this.savedPosition);
        }
    }

    /**
     * Call before a run of readNextRecord calls: it clears the handles and the end state and
     * records where resetPosition will return.
     */
    public void markPosition() {
        this.reader.reset();
        this.endOfRecords = false;
        this.lastRecord = null;
        this.savedPosition = this.reader.getStream().getPosition();
    }

    public void resetPosition() {
        this.reader.getStream().setPosition(this.savedPosition);
    }

    public WmfRecord readNextRecord() {
        if (this.lastRecord != null && this.lastRecord.getFunction() == 0) {
            this.endOfRecords = true;
            return null;
        }
        WmfBinaryReader wmfBinaryReader = this.reader;
        // Base marks this record's start, so hasBytes and the skip below measure from it.
        wmfBinaryReader.setBase(wmfBinaryReader.getPosition());
        RecordContext recordContext = wmfBinaryReader.readRecord();
        long recordSize = PairOperands.getRecordSize(recordContext);
        // A record reaching past the stream end ends iteration instead of throwing.
        if (!wmfBinaryReader.hasBytes(recordSize)) {
            this.endOfRecords = true;
            return null;
        }
        WmfRecord wmfRecord = RecordFactory.createRecord(recordContext);
        GraphicsState.forRecord(wmfRecord).read(wmfRecord, wmfBinaryReader, recordContext);
        // Skip whatever the record reader left unread
        long remaining = recordSize - (wmfBinaryReader.getPosition() - wmfBinaryReader.getBase());
        // A reader that consumed more than the size gives a negative value and seeks back.
        // Example: size 20 with 14 bytes consumed skips 6.
        if (remaining != 0) {
            wmfBinaryReader.getStream().seek(remaining, 1);
        }
        this.lastRecord = recordContext;
        return wmfRecord;
    }

    /**
     * Validation is strict only when options are given and the data-recovery mode is 0; null
     * options validate leniently.
     */
    @Override
    public boolean readHeader(LoadOptions2 loadOptions2) {
        return this.reader.readHeaderRecord(null, (loadOptions2 == null || loadOptions2.getDataRecoveryMode() != 0) ? false : true);
    }

    /**
     * Disposes the OffsetStream that wraps the source stream.
     */
    public void close() {
        this.reader.getStream().dispose();
    }
}
