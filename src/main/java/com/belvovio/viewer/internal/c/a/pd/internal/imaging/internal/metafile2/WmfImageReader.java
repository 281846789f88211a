/*
 * Reads a WMF metafile through an ImageStreamReader wrapped around the given stream. readImage
 * reads the header into a new WmfImage. If the header gives no width or height, it rewinds,
 * measures the render bounds with a MetafileRasterizer and stores them in the placeable header.
 * readNextRecord reads one record per call: it takes the declared size, creates a Block from the
 * registry, lets a handler fill it and skips anything unread. A zero-size record makes the
 * following call return null. savedPosition, lastRecord and endReached are shared between calls,
 * so savePosition is meant to run before a sequence of readNextRecord calls and restorePosition
 * after it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.emf.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fixedpoint.FixedPointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.MetafileRasterizer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.readers.BaseImageReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering2.ObjectTypeRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderer.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.wmfimage.PlaceableHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.wmfmodel.WmfImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.EndBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.wmf2.WmfImage;

public class WmfImageReader extends BaseImageReader {
    private final ImageStreamReader recordStream;
    private long savedPosition;
    /**
     * Set only by readNextRecord when it finds a zero-size previous record; savePosition clears
     * it.
     */
    private boolean endReached; // End of image data reached
    /**
     * Context of the most recently read record, used to detect the zero-size terminator; null
     * means no record has been read since the last reset.
     */
    private ReadContext lastRecord;

    /**
     * Initializes a new instance of the {@link WmfImageReader} class.
     *
     * @param stream The image stream.
     */
    public WmfImageReader(Stream2 stream) {
        super(stream);
        recordStream = new ImageStreamReader(stream);
    }

    public boolean isEndReached() {
        return endReached;
    }

    public void setEndReached(boolean endReached) {
        this.endReached = endReached;
    }

    @Override
    public RasterImage2 readImage() {
        final WmfImage image = new WmfImage();
        image.setStream(recordStream.getReader());

        final WmfImageData wmfImage = image.getImageData();
        // False here is the recovery flag, the same value readHeader(options) derives from the
        // data recovery mode.
        if (!recordStream.readHeader(image.getImageData(), false)) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageLoadException2("Read header error");
        }

        //if size not detected from header before - we run internal pre-rasterization to get it
        if (wmfImage.getWidth() == 0 || wmfImage.getHeight() == 0) {
            //passing stream position after header read operation to restore later
            final long streamPosition = recordStream.getPosition();
            // The position just after the header is kept before this reset so the reader can be
            // returned there once measuring is done.
            recordStream.reset();

            //running internal rasterization
            final MetafileRasterizer preRasterizer =
                    new MetafileRasterizer(image, new ImageRenderer(image.getImageData()));
            final Rectangle2 imageRenderBounds = preRasterizer.renderBounds();

            // In strict mode the measured bounds take their location from the rasterizer's render
            // state rather than the computed bounds.
            if (preRasterizer.isStrictMode()) {
                imageRenderBounds.setLocation(GeometryConverter.toPoint(preRasterizer.getSource()
                        .getRenderState().getRenderLocation()));
            }
            if (preRasterizer.isVisibleOnly()) {
                imageRenderBounds.setSize(GeometryConverter.toSize(preRasterizer.getSource()
                        .getRenderState().getRenderSize()));
            }

            //processing negative bounds
            if (imageRenderBounds.getWidth() < 0) {
                // Negative width is flipped in place; x 10 with width -5 moves to x 6 with width
                // 5, covering the same columns.
                imageRenderBounds.offset(imageRenderBounds.getWidth() + 1, 0);
                imageRenderBounds.setWidth(-imageRenderBounds.getWidth());
            }
            // Height is normalised the same way as width.
            if (imageRenderBounds.getHeight() < 0) {
                imageRenderBounds.offset(0, imageRenderBounds.getHeight() + 1);
                imageRenderBounds.setHeight(-imageRenderBounds.getHeight());
            }

            final PlaceableHeader wmfHeader = wmfImage.getPlaceableHeader();
            // Measured bounds are stored with logical units set to 96, converted to fixed point.
            wmfHeader.setLogicalUnits(FixedPointConverter.toFixed(96.0f));
            wmfHeader.setBoundingBox(imageRenderBounds);
            wmfHeader.setSize(new Size2(imageRenderBounds.getWidth(), imageRenderBounds.getHeight()));
            // This returns the reader to just after the header, so later record reading starts
            // where the header ended.
            recordStream.getReader().setPosition(streamPosition);
        }
        return image;
    }

    /**
     * Reads every record from the start into the image and then puts the stream back where it was.
     */
    public void readRecords(WmfImage image) {
        OffsetStream reader = recordStream.getReader();
        // The lock on the reader's sync root is held for the whole walk, so other code locking the
        // same object cannot move the position between records.
        synchronized (reader.getSyncRoot()) {
            savedPosition = reader.getPosition();
            Block record = null;
            recordStream.reset();
            lastRecord = null;
            // The check runs before each read, so an EndBlock is added to the image before the
            // loop ends.
            while (!TypeHelper.isInstanceOf(record, EndBlock.class)) {
                record = readNextRecord();
                // A null record, after a zero-size record, also ends the walk.
                if (record == null) {
                    break;
                }
                image.getRecords().addItem(record);
            }

            // The caller's position is restored, so reading all records leaves the stream
            // unchanged.
            reader.setPosition(savedPosition);
        }
    }

    /**
     * The reset happens before the position is recorded, so savedPosition is the position after
     * the reset.
     */
    public void savePosition() {
        recordStream.reset();
        endReached = false;
        lastRecord = null;
        savedPosition = recordStream.getReader().getPosition();
    }

    public void restorePosition() {
        recordStream.getReader().setPosition(savedPosition);
    }

    /**
     * Reads the next record.
     *
     * @return A record of an appropriate type or
     * null if the end of the image file is reached.
     */
    public Block readNextRecord() {
        // a previous record of zero size marks the end of the records
        if (lastRecord != null && lastRecord.getSize() == 0) {
            // endReached is set only here, on the call that follows a zero-size record.
            endReached = true;
            return null;
        }

        // The anchor marks the record start, so position minus anchor gives the bytes consumed
        // within this record.
        recordStream.setAnchor(recordStream.getPosition());
        ReadContext context = recordStream.readSize();
        Block record = ObjectTypeRegistry.createObject(context);
        // The registry picks the Block type from the size context, and a matching handler reads
        // its fields.
        HandlerFactory.createHandler(record).read(record, recordStream, context);

        // skip whatever part of the record the handler did not consume
        int skipped = (int) (StreamPosition.getRecordEnd(context) - (this.recordStream.getPosition() - recordStream.getAnchor()));
        // With a record end of 20 and 14 bytes consumed, the reader seeks 6 bytes ahead; a
        // negative value moves back when a handler overran the record.
        if (skipped != 0) {
            recordStream.getReader().seek(skipped, 1);
        }

        // Kept so the next call can tell whether this record had zero size.
        lastRecord = context;
        return record;
    }

    /**
     * Reads only the image&apos;s header.
     *
     * @param options The data options.
     *                If set to null, default options are used.
     * @return true if the image&apos;s header was read successfully.
     */
    @Override
    public boolean readHeader(ImageDataOptions options) {
        boolean recoverData = false;
        if (options != null) {
            // Recovery is enabled only when the data recovery mode equals 0; with null options it
            // stays off.
            recoverData = options.getDataRecoveryMode() == 0;
        }

        // Null is passed for the image data, unlike readImage, which passes the WmfImageData it
        // fills.
        return recordStream.readHeader(null, recoverData);
    }

    public void disposeStream() {
        recordStream.getReader().dispose();
    }
}
