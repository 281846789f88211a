package com.belvovio.viewer.internal.drawing.records3;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.SeekableStream;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.c.a.cd.g.imaging2.EmfRenderer;
import com.belvovio.viewer.internal.metafile.draw.base.OperationBase;
import com.belvovio.viewer.internal.pathing.GeometryConverter;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.BaseRasterizer;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.NullRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PageSetupRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ScaledRegion;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TimedRecord;
import com.belvovio.viewer.internal.c.a.cd.g.render4.RecordLengths;
import com.belvovio.viewer.internal.c.a.cd.g.render4.WmfImage;
import com.belvovio.viewer.internal.rendering.page.PageRenderer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.drawing.units.UnitConverter;
import com.belvovio.viewer.internal.core.api.imaging.errors.ImageFormatException;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Extends {@link OperationBase} with WMF reader state: the header read, the
 * record iteration and the end-of-stream check.
 */
public class MetafileReader extends OperationBase
{

    /**
     * The WMF reader.
     */
    private final WmfReader reader;

    /**
     * Set once the end-of-metafile record has been reached.
     */
    private boolean ended;

    /**
     * Header of the previously read record.
     */
    private TimedRecord previousHeader;

    /**
     * Stream position saved by {@link #beginRecordScan()} and {@link #readAllRecords(WmfImage)}.
     */
    private long savedPosition;

    /**
     * Creates a new reader over the given stream.
     *
     * @param stream the backing seekable stream.
     */
    public MetafileReader(OutputSink stream)
    {
        super(stream);
        this.reader = new WmfReader(stream);
    }

    /**
     * Returns whether the end-of-metafile record has been reached.
     *
     * @return whether the end-of-metafile record has been reached.
     */
    public boolean isEnded()
    {
        return this.ended;
    }

    /**
     * Reads the WMF image header (the {@link PageSetupRecord}), resetting the stream and rendering the image to measure its bounds when the header declares a zero size.
     *
     * @return the WMF image the reader is bound to.
     * @throws ImageFormatException if the metafile header cannot be read.
     */
    public BaseRasterizer readHeader()
    {
        WmfImage image = new WmfImage();
        image.setStream(this.reader.getStream());
        PageSetupRecord store = image.getStore();
        if (!this.reader.readMetaFile(store, false))
        {
            throw new ImageFormatException("Read header error");
        }

        if (store.getWidth9() == 0 || store.getHeight10() == 0)
        {
            long position = this.reader.getPosition();
            this.reader.reset();

            PageRenderer renderer = new PageRenderer(image, new EmfRenderer(image.getStore()));

            Rectangle2 bounds = renderer.renderBounds();
            if (renderer.isSkipClipped())
            {
                bounds.copyTo(GeometryConverter.toRectGeometry(renderer.getCanvas().getWindow().getOrigin()));
            }
            if (renderer.isSkipHidden())
            {
                bounds.fromRectangleF(GeometryConverter.toSizeO(renderer.getCanvas().getWindow().getExtent()));
            }

            if (bounds.getWidth() < 0)
            {
                bounds.offset(bounds.getWidth() + 1, 0);
                bounds.setWidth(-bounds.getWidth());
            }
            if (bounds.getHeight() < 0)
            {
                bounds.offset(0, bounds.getHeight() + 1);
                bounds.setHeight(-bounds.getHeight());
            }

            ScaledRegion dimensions = store.getDimensions();
            dimensions.setResolution(UnitConverter.fromDpi(96f));
            dimensions.setBounds(bounds);
            dimensions.setSize(new Size2(
                bounds.getWidth(), bounds.getHeight()));

            this.reader.getStream().setPosition(position);
        }

        return image;

    }

    /**
     * Reads all records up to the end-of-metafile record into the image's
     * record collection, then restores the stream position.
     *
     * @param image image receiving the records.
     */
    public void readAllRecords(WmfImage image)
    {
        SeekableStream stream = this.reader.getStream();
        synchronized (stream.getSyncRoot())
        {
            this.savedPosition = stream.getPosition();
            BaseRecord record = null;
            this.reader.reset();
            this.previousHeader = null;
            while (!TypeHelper.is(record, NullRecord.class))
            {
                record = this.readNextRecord();
                image.getRecords().addItem(record);
            }
            stream.setPosition(this.savedPosition);
        }
    }

    /**
     * Resets the WMF reader and saves the stream position so that the caller can start iterating records via {@link #readNextRecord()}.
     */
    public void beginRecordScan()
    {
        this.reader.reset();
        this.ended = false;
        this.previousHeader = null;
        this.savedPosition = this.reader.getStream().getPosition();
    }

    /**
     * Restores the stream position saved by {@link #beginRecordScan()}.
     */
    public void resetPosition()
    {
        this.reader.getStream().setPosition(this.savedPosition);
    }

    /**
     * Advances to the next record and retrieves the appropriate handler from {@link RecordHandlerFactory}.
     *
     * @return the next record, or {@code null} once the previous record header had kind 0
     */
    public BaseRecord readNextRecord()
    {
        if ((this.previousHeader != null) && (this.previousHeader.getKind() == 0))
        {
            this.ended = true;
            return null;
        }
        this.reader.setLastRecordOffset(this.reader.getPosition());

        TimedRecord header = this.reader.readMetaHeader();

        // Subclass the record based on the function
        BaseRecord record = RecordLengths.createRecord(header);

        // Hand loading and initialization off to the factory.
        RecordHandlerFactory.createHandler(record).read(record, this.reader, header);

        // Skip rest bytes if any remain.
        int skip = (int) (RecordLengthUtil.byteLength(header) - (this.reader.getPosition() - this.reader.getLastRecordOffset()));
        if (skip != 0)
        {
            this.reader.getStream().seek(skip, 1);
        }
        this.previousHeader = header;
        return record;
    }

    @Override
    public void close()
    {
        this.reader.getStream().dispose();
    }
}
