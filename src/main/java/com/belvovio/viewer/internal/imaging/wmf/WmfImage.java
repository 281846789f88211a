/*
 * Wraps an ImageHeader that holds the page size and page info, and keeps the WMF records in the
 * inherited record collection. The records are read lazily: cacheData reads them once from the
 * data stream, and getLayerNames, cropUnchecked and getText do this first. Cropping changes the
 * header's page info and inserts an origin record and an extent record after the last
 * coordinate-setup record. Rendering passes the records to SheetPageRenderer, either on an
 * EmfCanvas or by page. Saving writes all records through RecordWriter, and with archive options
 * set the output goes through a temporary file.
 */
package com.belvovio.viewer.internal.imaging.wmf;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.ResizeSettings;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.io.stream2.FileStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.bundled.graphics.imaging.fileformats.metafiles.DrawingResource;
import com.belvovio.viewer.internal.bundled.graphics.imaging.fileformats.metafiles.MetafileImage;
import com.belvovio.viewer.internal.bundled.graphics.imaging.fileformats.metafiles.RecordCollection;
import com.belvovio.viewer.internal.bundled.graphics.imaging.fileformats.wmf.records.AllocatorFactory;
import com.belvovio.viewer.internal.bundled.graphics.imaging.fileformats.wmf.records.FourShortPayloadRecord;
import com.belvovio.viewer.internal.bundled.graphics.imaging.fileformats.wmf.records.FourShortRecord;
import com.belvovio.viewer.internal.bundled.graphics.imaging.fileformats.wmf.records.MapModeRecord;
import com.belvovio.viewer.internal.bundled.graphics.imaging.fileformats.wmf.records.PairOperands;
import com.belvovio.viewer.internal.bundled.graphics.imaging.fileformats.wmf.records.RecordType0;
import com.belvovio.viewer.internal.bundled.graphics.imaging.fileformats.wmf.records.RecordType523;
import com.belvovio.viewer.internal.bundled.graphics.imaging.fileformats.wmf.records.RecordType524;
import com.belvovio.viewer.internal.bundled.graphics.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.bundled.graphics.imaging.fileformats.wmf.records.payloads.ArchiveException;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.bundled.engine.imaging.internal.rendering.EmfCanvas;
import com.belvovio.viewer.internal.io5.FileUtil;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.bundled.graphics.imaging.internal.headers.ImageHeader;
import com.belvovio.viewer.internal.imaging.internal.header.PageInfo;
import com.belvovio.viewer.internal.c.a.i.internal.pathrender.PathIndexer;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.drawing4.GraphicsBuilder;
import com.belvovio.viewer.internal.pagerender.SheetPageRenderer;
import com.belvovio.viewer.internal.binarywriter.RecordWriter;
import com.belvovio.viewer.internal.binarywriter.WmfImageReader;
import com.belvovio.viewer.internal.c.a.i.internal.archive2.StreamUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.bundled.graphics.imaging.options.Bounds;
import com.belvovio.viewer.internal.bundled.graphics.imaging.options.ByteRecord;

import java.util.ArrayList;
import java.util.List;

public class WmfImage extends MetafileImage {
    /**
     * Shared by every size, bounds and crop operation; wrap stores the given header object itself
     * in place of the default one.
     */
    private ImageHeader rasterImage;
    /**
     * Guards cacheData so the stream is read at most once per instance; it is set only after
     * readRecords returns, so a failed read leaves it false and the next call tries again.
     */
    private boolean dataLoaded;

    public WmfImage() {
        this.rasterImage = new ImageHeader();
    }

    public WmfImage(int width, int height) {
        this.rasterImage = new ImageHeader(width, height);
    }

    public static WmfImage wrap(ImageHeader rasterImage) {
        WmfImage image = new WmfImage();
        image.rasterImage = rasterImage;
        return image;
    }

    @Override
    public boolean isCached() {
        // Based on the record count rather than dataLoaded, so an image filled through addRecord
        // counts as cached and its stream is never read.
        return getRecords().size() > 0;
    }

    @Override
    public int getBitsPerPixel() {
        throw new NotImplementedException();
    }

    @Override
    public int getWidth() {
        return rasterImage.getPageWidth();
    }

    @Override
    public int getHeight() {
        return rasterImage.getPageHeight();
    }

    public int getBitDepth() {
        checkTypeAccess(WmfImage.class, LicenseGuard.callerMethodName());
        // Returns the page info's scale numerator rather than a value from the records.
        return rasterImage.getPageInfo().getScaleNumerator();
    }

    public void setBitDepth(int value) {
        rasterImage.getPageInfo().setScaleNumerator(value);
        checkTypeAccess(WmfImage.class, LicenseGuard.callerMethodName());
    }

    @Override
    public long getFileFormat() {
        return 32768L;
    }

    public final Rectangle2 getBounds() {
        checkMethodAccess(LicenseGuard.callerMethodName());
        return rasterImage.getPageInfo().getBounds();
    }

    public ImageHeader getRasterImage() {
        return this.rasterImage;
    }

    @Override
    public void cacheData() {
        verifyNotDisposed();
        if (!dataLoaded) {
            // The finally block resets the reader position even when readRecords throws, and
            // dataLoaded stays false in that case.
            WmfImageReader reader = new WmfImageReader(getDataStreamContainer().getStream());
            try {
                reader.readRecords(this);
            } finally {
                reader.resetPosition();
            }

            dataLoaded = true;
        }
    }

    @Override
    public void resize(int width, int height, int maxProcessingTime) {
        // Only the page width and height in the header change; records are not rescaled and
        // maxProcessingTime is not read.
        ImageHeader rasterImage = this.rasterImage;
        rasterImage.setPageWidth(width);
        rasterImage.setPageHeight(height);
        checkMethodAccess(LicenseGuard.callerMethodName());
    }

    @Override
    public void resize(int newWidth, int newHeight, ResizeSettings resizeSettings) {
        // Delegates with a time limit of zero; the resize settings are not passed on.
        resize(newWidth, newHeight, 0);
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        throw new NotImplementedException();
    }

    @Override
    public void setPalette(Palette palette, boolean updateColors) {
        throw new NotImplementedException();
    }

    @Override
    public String[] getLayerNames() {
        if (!isCached()) {
            cacheData();
        }

        RecordCollection items = getRecords();
        // Keeps first-seen order; contains skips layer names already added, so each name appears
        // once and the result is empty when no PairOperands record exists.
        List list = new ArrayList(items.size());

        for (DrawingResource item : (Iterable<DrawingResource>) items) {
            if (TypeHelper.isInstance(item, PairOperands.class)) {
                String layerName = ((PairOperands) item).getLayer().getLayerName();
                if (!list.contains(layerName)) {
                    list.add(layerName);
                }
            }
        }

        checkMethodAccess(LicenseGuard.callerMethodName());
        return (String[]) list.toArray(new String[0]);
    }

    @Override
    public ExportOptions getDefaultOptions(Object[] args) {
        // Custom options are built only for exactly three arguments (a Color2, a width and a
        // height); any other count, or any argument that fails its cast or conversion, falls back
        // to the base defaults.
        if (args.length != 3) {
            return super.getDefaultOptions(args);
        }

        Color2 color = new Color2();
        try {
            ((Color2) TypeHelper.cast(args[0], Color2.class)).copyTo(color);
        } catch (RuntimeException e) {
            return super.getDefaultOptions(args);
        }

        int width, height;
        try {
            width = Convert2.toInt(args[1]);
        } catch (RuntimeException e) {
            return super.getDefaultOptions(args);
        }

        try {
            height = Convert2.toInt(args[2]);
        } catch (RuntimeException e) {
            return super.getDefaultOptions(args);
        }

        ByteRecord emfRasterizationOptions = new ByteRecord();
        emfRasterizationOptions.setBackgroundColor(color);
        emfRasterizationOptions.setPageWidth(width);
        emfRasterizationOptions.setPageHeight(height);
        return emfRasterizationOptions;
    }

    @Override
    public void crop(Rectangle2 rect) {
        verifyNotDisposed();

        Size2 v = getSize();
        // The rectangle must lie inside (0, 0, width, height); for a 100x50 image, (10, 10, 95,
        // 20) is rejected because 10 + 95 = 105 > 100.
        boolean flag = new RectangleF2(PointF2.getEmpty(), Size2.copyOf(v)).containsRect(RectangleF2.fromRect(rect));
        if (!flag) {
            throw new ArgumentOutOfRangeException("rectangle", "The rectangle must be within the image bounds.");
        }

        cropUnchecked(rect);
    }

    @Override
    public void cropUnchecked(Rectangle2 rect) {
        verifyNotDisposed();

        PageInfo pageInfo = rasterImage.getPageInfo();
        RectangleF2 boundsExact = pageInfo.getBoundsF();

        // Negative offsets are clamped to zero, but the width and height are kept, so the
        // rectangle is shifted and not shrunk.
        int dx = Math.max(rect.getX(), 0);
        int dy = Math.max(rect.getY(), 0);
        RectangleF2 effectiveRect = new RectangleF2(boundsExact.getX() + dx, boundsExact.getY() + dy, rect.getWidth(), rect.getHeight());
        // When the header is not verified, the offset is dropped and the rectangle keeps only its
        // size, placed at the origin.
        effectiveRect = rasterImage.isVerified() ? effectiveRect : new RectangleF2(PointF2.getEmpty(), effectiveRect.getSize());
        pageInfo.setRect(pageInfo.alignRect(effectiveRect));
        // The stored size is in scaled units, while the rectangle set above stays in the header's
        // own bounds coordinates.
        pageInfo.setSize(new Size2(pageInfo.toScaledUnits(rect.getWidth()), pageInfo.toScaledUnits(rect.getHeight())));

        if (!isCached()) {
            cacheData();
        }

        // A value of -1 means no setup record was found, so the new records are inserted at index
        // 0.
        int position = -1;
        float originalWidth = 0.0F;
        float originalHeight = 0.0F;

        RecordCollection items = getRecords();
        int i = 0;

        // Find the last coordinate-setup record and the largest extent among RecordType524 records.
        for (Object item : items) {
            if (TypeHelper.isInstance(item, RecordType524.class) ||
                    TypeHelper.isInstance(item, RecordType523.class) ||
                    TypeHelper.isInstance(item, MapModeRecord.class) ||
                    TypeHelper.isInstance(item, FourShortRecord.class)) {
                // Exact type comparison: only RecordType524 records themselves count toward the
                // extent, while the isInstance tests above also count subclasses.
                if (TypeNames.typeOf(item) == TypeHelper.typeHandle(RecordType524.class)) {
                    PointF2 pt = Point2.toPointF(((RecordType524) item).getPoint());

                    if (originalWidth < pt.getX()) {
                        originalWidth = pt.getX();
                    }

                    if (originalHeight < pt.getY()) {
                        originalHeight = pt.getY();
                    }
                }

                position = i;
            }
            ++i;
        }

        // With no RecordType524 extent, the bounds size is used, which makes the scale exactly 1.
        if (originalWidth == 0.0F) {
            originalWidth = boundsExact.getWidth();
        }

        if (originalHeight == 0.0F) {
            originalHeight = boundsExact.getHeight();
        }

        // Maps crop pixels to record units; for example, an extent of 2000 over a bounds width of
        // 1000 gives scaleX 2, so rect x 15 gives an origin x of 30, and with scaleX 0.5 and x 5,
        // 2.5 rounds to even, giving 2.
        float scaleX = originalWidth / boundsExact.getWidth();
        float scaleY = originalHeight / boundsExact.getHeight();

        // Insert the new origin and extent records right after the last setup record.
        int i2 = position + 1;
        MapModeRecord mapMode = new MapModeRecord();
        mapMode.setOrigin(new Point2(TypeHelper.toInt(MathHelper.RoundToEven(rect.getX() * scaleX)), TypeHelper.toInt(MathHelper.RoundToEven(rect.getY() * scaleY))));
        // The post-increment places the extent record directly after this origin record, so both
        // follow the last existing setup record in this order.
        items.insertItem(i2++, mapMode);

        FourShortPayloadRecord extent = new FourShortPayloadRecord();
        // The (short) cast keeps only the low 16 bits, so a crop width or height above 32767 wraps
        // around.
        extent.setWidthUnits((short) rect.getWidth());
        extent.setWidthPixels(TypeHelper.toShortValue(boundsExact.getWidth()));
        extent.setHeightUnits((short) rect.getHeight());
        extent.setHeightPixels(TypeHelper.toShortValue(boundsExact.getHeight()));
        items.insertItem(i2, extent);

        checkMethodAccess(LicenseGuard.callerMethodName());
    }

    public int addRecord(WmfRecord record) {
        // The offset is measured over the records already present, before the new record is
        // appended.
        if (TypeHelper.isInstance(record, RecordType0.class)) {
            rasterImage.setOffset((measureRecords(getRecords())));
        }

        checkMethodAccess(LicenseGuard.callerMethodName());
        return getRecords().addItem(record);
    }

    public final String getText() {
        StringBuilder textBuilder = new StringBuilder(255);

        // Safe to call on every invocation because cacheData returns at once after the first
        // successful read.
        cacheData();
        for (WmfRecord item : (Iterable<WmfRecord>) getRecords()) {
            if (TypeHelper.isInstance(item, AllocatorFactory.class)) {
                // Only records with function code 37 contribute; their texts are joined in record
                // order with no separator.
                if (((AllocatorFactory) item).getFunction() == 37) {
                    ArchiveException textRecord = (ArchiveException) TypeHelper.castTo(((AllocatorFactory) item).getPayload(), ArchiveException.class);
                    // castTo gives null for a payload of another type, and such records are
                    // skipped.
                    if (textRecord != null) {
                        textBuilder.append(textRecord.getText());
                    }
                }
            }
        }

        checkMethodAccess(LicenseGuard.callerMethodName());
        return textBuilder.toString();
    }

    @Override
    public GraphicsBuilder createCanvas(Bounds rasterizationOptions) {
        ByteRecord wmfo = (ByteRecord) TypeHelper.castTo(rasterizationOptions, ByteRecord.class);
        // Zero flags are used when the options are not a ByteRecord.
        int renderFlags = 0;
        if (wmfo != null) {
            renderFlags = wmfo.getRenderFlags();
        }

        GraphicsBuilder canvas = new EmfCanvas(rasterImage, rasterizationOptions);
        // The canvas is filled with the rendered records before it is returned.
        SheetPageRenderer.renderInto((canvas.getState()), this, renderFlags);
        return canvas;
    }

    @Override
    public PageNode renderPage(ExportOptions options, int pageNumber, Rectangle2 bounds) {
        SheetPageRenderer ppr = new SheetPageRenderer(this, pageNumber);
        // Renders that share one data stream lock on its sync root; without a container, the image
        // itself is the lock.
        Object objForLocking = getDataStreamContainer() == null ? this : getDataStreamContainer().getSyncRoot();
        ByteRecord emfro;
        if (options == null) {
            // With no export options, default options sized to the whole image are used.
            emfro = new ByteRecord();
            emfro.setPageSize(Size2.copyOf(getSize()).getValue());
        } else {
            emfro = (ByteRecord) TypeHelper.castTo(options.getVectorRasterizationOptions(), ByteRecord.class);
        }

        PageNode page;
        synchronized (objForLocking) {
            page = ppr.renderPage(emfro, bounds);
        }
        return page;
    }

    @Override
    protected synchronized void saveData(Stream2 stream) {
        Stream2 dataStream = stream;
        String fileName = StringHelper.EMPTY;
        // With archive options set, the image is written to a temporary file first and then packed into the target stream.
        boolean tempFileNeeded = archiveOptions != null;
        try {
            if (tempFileNeeded) {
                // The temporary file gets a generated name in the system temp directory; the same
                // path is deleted in the final cleanup.
                fileName = FontUtils.combine(FontUtils.getTempDirectory(), FontUtils.getTempFileName());
                dataStream = new FileStream2(fileName, 2);
            }

            OffsetStream emfStream = new OffsetStream(dataStream);
            try {
                new RecordWriter(emfStream).writeDrawing(this);
            } finally {
                // Closed in finally, so the record data is written out before the temporary file
                // is rewound and copied.
                emfStream.close();
            }

            if (tempFileNeeded) {
                // Rewinding is needed because the write left the position at the end; without it
                // the entry would be empty.
                dataStream.setPosition(0L);
                // The whole temporary file is copied into the target stream as a single entry
                // named image.wmf.
                StreamUtils.writeEntry(dataStream, stream, "image.wmf");
            }
        } finally {
            try {
                // dataStream differs from stream only when a temporary file was created, so the
                // caller's stream is never disposed here.
                if (dataStream != stream) {
                    StreamUtils.releaseStream(dataStream);
                    dataStream.dispose();
                    FileUtil.deleteFile(fileName);
                }
            } catch (Throwable ignored) {
                // Cleanup failures are deliberately ignored.
            }
        }

    }

    /**
     * Assigns indices to all records first, then returns the largest index, which addRecord stores
     * as the header offset.
     */
    static int measureRecords(RecordCollection records) {
        PathIndexer.assignIndices(records);
        return PathIndexer.maxIndex(records);
    }
}
