/*
 * Serialises a document of records to a random-access stream as little-endian 16- and 32-bit
 * fields. writeContainer picks the cached or the streamed path. Either path calls beginDocument to
 * write the header, then writeRecord for each record, then patchHeader to rewrite the total size,
 * the object count and the largest record size. writeRecord and patchHeader both seek back to fill
 * in values that are only known later, so beginDocument must come first and patchHeader last. The
 * streamed path can also append records that createRecords builds from a text layout returned by
 * WatermarkRasterizer.layoutWatermark.
 */
package com.belvovio.viewer.internal.drawing.records3;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.core.formats.imaging.RandomAccessStream;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageList;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.CountRecord;
import com.belvovio.viewer.internal.core.formats.imaging.impl.objects.FontObject;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.LocationRecord;
import com.belvovio.viewer.internal.imaging.pixels.WatermarkRasterizer;
import com.belvovio.viewer.internal.wmf.records.RecordHandler;
import com.belvovio.viewer.internal.c.a.cd.g.records5.AlternateMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.FlagRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.FlagRecord2;
import com.belvovio.viewer.internal.core.formats.imaging.impl.records5.FontRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.LinkMarker;
import com.belvovio.viewer.internal.c.a.cd.g.records5.MixedValue;
import com.belvovio.viewer.internal.c.a.cd.g.records5.NullRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.OffsetValue;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PageSetupRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PropertiesRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.RegionHolder;
import com.belvovio.viewer.internal.core.formats.imaging.impl.records5.ResamplerFactory;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TextBlock;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TextMarker;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TransformRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ValueRecord;
import com.belvovio.viewer.internal.c.a.cd.g.render3.PathLayers;
import com.belvovio.viewer.internal.c.a.cd.g.render4.RecordLengths;
import com.belvovio.viewer.internal.c.a.cd.g.render4.WmfImage;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class RecordWriter {
    private final RandomAccessStream stream;
    /**
     * Set by beginDocument; patchHeader reads it to find the header field offsets, so it must be
     * set before patchHeader runs.
     */
    private PageSetupRecord document;
    /**
     * Largest record size seen so far, in 16-bit words; beginDocument resets it and writeRecord
     * raises it.
     */
    private long maxRecordSize;

    public RecordWriter(RandomAccessStream stream) {
        this.stream = stream;
    }

    public RandomAccessStream getStream() {
        return this.stream;
    }

    public void writeShort(short value) {
        // Little-endian, low byte first: 0x1234 is written as 34 12.
        byte[] data = new byte[2];
        data[0] = (byte) value;
        data[1] = (byte) (value >> 8);
        this.stream.write(data, 0, 2);
    }

    /**
     * Only the low 16 bits are kept, so 70000 (0x11170) is written as 70 11 and reads back as
     * 4464.
     */
    public void writeUnsignedShort(int value) {
        byte[] data = new byte[2];
        data[0] = (byte) value;
        data[1] = (byte) (value >> 8);
        this.stream.write(data, 0, 2);
    }

    public void writeInt(int value) {
        // Low byte first, so 0x01020304 becomes 04 03 02 01.
        byte[] data = new byte[4];
        data[0] = (byte) value;
        data[1] = (byte) (value >> 8);
        data[2] = (byte) (value >> 16);
        data[3] = (byte) (value >> 24);
        this.stream.write(data, 0, data.length);
    }

    public void writeInts(int[] items) {
        for (int val : items) {
            writeInt(val);
        }
    }

    public void writeShorts(short[] items) {
        // The whole array is packed into one buffer, two little-endian bytes per value, so the
        // stream gets a single write.
        byte[] data = new byte[items.length * 2];
        int i = 0;
        for (int j = 0; j < items.length; j++) {
            data[i++] = (byte) items[j];
            data[i++] = (byte) (items[j] >> 8);
        }
        this.stream.write(data, 0, data.length);
    }

    public void writeRectangle(Rectangle2 rect) {
        // Each coordinate is cut to 16 bits and written in x, y, right, bottom order.
        writeShorts(new short[]{
                (short) rect.getX(),
                (short) rect.getY(),
                (short) rect.getRight(),
                (short) rect.getBottom()
        });
    }

    public void writeUnsignedInt(long value) {
        // Only the low 32 bits of the long are written, which lets values up to 0xFFFFFFFF pass
        // without sign problems.
        byte[] data = new byte[4];
        data[0] = (byte) value;
        data[1] = (byte) (value >> 8);
        data[2] = (byte) (value >> 16);
        data[3] = (byte) (value >> 24);
        this.stream.write(data, 0, data.length);
    }

    public void writeByte(byte value) {
        this.stream.write(new byte[] { value }, 0, 1);
    }

    public void writeBytes(byte[] bytes) {
        this.stream.write(bytes, 0, bytes.length);
    }

    public void writePointReversed(Point2 value) {
        // Y comes before X here, unlike writePoint.
        writeShort((short) value.getY());
        writeShort((short) value.getX());
    }

    public void writePoint(Point2 value) {
        writeShort((short) value.getX());
        writeShort((short) value.getY());
    }

    public void writePoints(Point2[] points) {
        // X and Y of every point are interleaved into one short array, so all coordinates go out
        // in a single writeShorts call.
        short[] sp = new short[points.length * 2];
        int i = 0;
        for (int j = 0; j < points.length; j++) {
            sp[i++] = (short) points[j].getX();
            sp[i++] = (short) points[j].getY();
        }
        writeShorts(sp);
    }

    public void writeRectangleReversed(Rectangle2 r) {
        // Same fields as writeRectangle in the opposite order: bottom, right, y, x.
        writeShorts(new short[]{
                (short) r.getBottom(),
                (short) r.getRight(),
                (short) r.getY(),
                (short) r.getX()
        });
    }

    public void writeInt24(int value) {
        // Unlike the other writers, the low 24 bits go most significant byte first, then a zero
        // byte: 0x123456 becomes 12 34 56 00; bits above 24 are dropped.
        byte[] data = new byte[4];
        data[0] = (byte) (value >> 16);
        data[1] = (byte) (value >> 8);
        data[2] = (byte) value;
        data[3] = 0;
        writeBytes(data);
    }

    public void writeInt24WithByte(int value, byte third) {
        // Same byte order as writeInt24, but the caller supplies the fourth byte instead of zero.
        byte[] data = new byte[4];
        data[0] = (byte) (value >> 16);
        data[1] = (byte) (value >> 8);
        data[2] = (byte) value;
        data[3] = third;
        writeBytes(data);
    }

    public void writePaddedString(String value, byte filler) {
        int codePage = 1250;
        // The encoder comes from ValueFactory for the fixed code page above, not from the default
        // encoding.
        byte[] bytes = ValueFactory.fromInt(codePage).getBytes(value);
        this.stream.write(bytes, 0, bytes.length);
        // Keeps the output at an even length: "abc" encodes to 3 bytes, so one filler byte makes
        // it 4.
        if ((bytes.length % 2) != 0) {
            this.stream.writeByte(filler);
        }
    }

    public void writeNullTerminatedString(String value) {
        // Uses the default encoding and adds one zero byte with no even-length padding, unlike
        // writePaddedString.
        byte[] bytes = Charsets.getDefaultEncoding().getBytes(value);
        this.stream.write(bytes, 0, bytes.length);
        this.stream.writeByte((byte) 0);
    }

    public void writeHeader(PageSetupRecord doc) {
        if (doc.hasPlaceableHeader()) {
            // The checksum is recomputed and stored back on the header before anything is written,
            // so the value written below matches the current fields.
            doc.getPlaceableHeader().setChecksum((int) doc.getPlaceableHeader().computeChecksum());
            // Placeable metafile key
            writeUnsignedInt(0x9AC6CDD7L);
            writeUnsignedShort(doc.getPlaceableHeader().getHandle());
            writeRectangle(doc.getPlaceableHeader().getBoundingBox());
            writeUnsignedShort(doc.getPlaceableHeader().getInch());
            writeInt(doc.getPlaceableHeader().getReserved());
            writeShort(doc.getPlaceableHeader().getChecksum());
        }
        // The size, object count and largest record written here are only initial values;
        // patchHeader rewrites them once all records are out.
        writeShort(doc.getType());
        writeUnsignedShort(doc.getHeaderSize());
        writeUnsignedShort(doc.getVersion());
        writeUnsignedInt(doc.getSize());
        writeUnsignedShort(doc.getNumberOfObjects());
        writeUnsignedInt(doc.getMaxRecord());
        writeUnsignedShort(doc.getNumberOfMembers());
    }

    public void beginDocument(PageSetupRecord doc) {
        this.document = doc;
        writeHeader(doc);
        // Reset after the header so that only records written later count toward the largest size.
        this.maxRecordSize = 0;
    }

    public void writeRecord(RecordHandler handler, BaseRecord record) {
        // Start position of the record, kept so the size field can be filled in after the body is
        // written.
        long start = this.stream.getPosition();
        // Size placeholder, patched once the record body is written
        writeUnsignedInt(0);
        // Function code, so every record begins with a 6-byte header: 4 bytes of size and 2 of
        // function.
        writeUnsignedShort(RecordLengths.getRecordFunction(record));
        // The handler writes the body through this writer, so its bytes land straight after the
        // function code.
        handler.write(record, this);

        long size = this.stream.getPosition() - start;
        // Odd lengths get one zero byte, so each record ends on a 16-bit boundary: a 5-byte body
        // gives 11 bytes, padded to 12.
        if ((size % 2) != 0) {
            this.stream.writeByte((byte) 0);
            size += 1;
        }

        // The size is stored in 16-bit words, header included: 12 bytes become 6.
        size /= 2;
        this.maxRecordSize = size > this.maxRecordSize ? size : this.maxRecordSize;

        // Seeks back to the placeholder, writes the size, then returns to the end so the next
        // record is appended after this one.
        this.stream.setPosition(start);
        writeUnsignedInt(size);
        this.stream.setPosition(this.stream.getLength());
    }

    void patchHeader(int maxColor) {
        // The stream length at this point is the total size of the output, header included.
        long length = this.stream.getLength();
        // Offset of the size field, after the placeable header when present
        this.stream.setPosition(this.document.hasPlaceableHeader() ? 28 : 6);
        // Total size in words, without the placeable header's 11 words: a 1000-byte stream with
        // that header gives 500 - 11 = 489.
        writeUnsignedInt((length / 2) - (this.document.hasPlaceableHeader() ? 11 : 0));
        // The object count is replaced only when maxColor is non-zero and larger than the count
        // already written.
        if (maxColor != 0 && maxColor > this.document.getNumberOfObjects()) {
            writeUnsignedShort(maxColor);
        } else {
            // Otherwise the stream skips the 2-byte count field from the current position, keeping
            // the value from writeHeader.
            this.stream.seek(2, 1);
        }

        // The largest record size is the field right after the object count.
        writeUnsignedInt(this.maxRecordSize);
    }

    public void writeContainer(WmfImage container) {
        // Cached images write their in-memory pages. Other images read records from a shared data
        // stream, so the write holds that container's sync root for the whole pass.
        if (container.isCached()) {
            writeCachedContainer(container);
        } else {
            synchronized (container.getDataStreamContainer().getSyncRoot()) {
                writeStreamedContainer(container);
            }
        }
    }

    void writeCachedContainer(WmfImage container) {
        int maxColor = 0;
        PageList pages = container.getPages();
        // Appends a NullRecord to the container's own pages when the list is empty or does not
        // already end with one, so the output always ends with that record.
        if (pages.size() == 0 || !(pages.get_Item(pages.size() - 1) instanceof NullRecord)) {
            container.addPage(new NullRecord());
        }

        // The header is written from the store before any record.
        beginDocument(container.getStore());

        Object[] records = null;
        if (records == null) {
            int count = pages.size();
            for (int i = 0; i < count; i++) {
                BaseRecord record = (BaseRecord) pages.get_Item(i);
                writeRecord(RecordHandlerFactory.createHandler(record), record);
            }

            // The layer count becomes the object-count value that patchHeader may write.
            maxColor = PathLayers.countLayers(container.getPages());
        } else {
            PathLayers.LayerState layerState = new PathLayers.LayerState();
            int count = pages.size() - 1;
            for (int i = 0; i < count; i++) {
                BaseRecord record = (BaseRecord) pages.get_Item(i);
                PathLayers.assignLayer(record, layerState);
                writeRecord(RecordHandlerFactory.createHandler(record), record);
            }

            int depth = -1;
            for (Object item : records) {
                BaseRecord record = (BaseRecord) item;
                PathLayers.assignLayer(record, layerState);
                if (record instanceof ValueRecord) {
                    depth = ((ValueRecord) record).getValue();
                } else if (record instanceof AlternateMeasure) {
                    ((AlternateMeasure) record).setObjectIndex(depth);
                }

                writeRecord(RecordHandlerFactory.createHandler(record), record);
            }

            maxColor = PathLayers.countLayersInArray(records);
        }

        patchHeader(maxColor);
    }

    void writeStreamedContainer(WmfImage container) {
        // Both branches set this before patchHeader is called.
        int maxColor = -1;
        beginDocument(container.getStore());
        // Reads records from the container's data stream. beginRecordScan must run before isEnded
        // and readNextRecord are used.
        MetafileReader reader = new MetafileReader(container.getDataStreamContainer().getStream());
        reader.beginRecordScan();

        // Null when no layout was produced, in which case only the records read from the stream
        // are written.
        BaseRecord[] records = createRecords(container);
        if (records == null) {
            maxColor = 0;
            // Null results from the reader are skipped. The count is the largest ValueRecord value
            // plus one, so with no ValueRecord it ends at 1.
            while (!reader.isEnded()) {
                BaseRecord record = reader.readNextRecord();
                if (record != null) {
                    writeRecord(RecordHandlerFactory.createHandler(record), record);
                    ValueRecord vr = TypeHelper.asType(record, ValueRecord.class);
                    if (vr != null) {
                        if (vr.getValue() > maxColor) {
                            maxColor = vr.getValue();
                        }
                    }
                }
            }

            maxColor++;
        } else {
            PathLayers.LayerState layerState = new PathLayers.LayerState();
            while (!reader.isEnded()) {
                BaseRecord record = reader.readNextRecord();
                // The stream's own NullRecord is dropped here, because the generated records end
                // with one and it must come last.
                if ((record != null) && !(record instanceof NullRecord)) {
                    PathLayers.assignLayer(record, layerState);
                    writeRecord(RecordHandlerFactory.createHandler(record), record);
                }
            }

            // Starts at -1. Each ValueRecord sets depth, and any AlternateMeasure after it is
            // re-pointed to that value; one that comes before any ValueRecord gets -1.
            int depth = -1;
            for (BaseRecord record : records) {
                PathLayers.assignLayer(record, layerState);
                if (record instanceof ValueRecord) {
                    depth = ((ValueRecord) record).getValue();
                } else if (record instanceof AlternateMeasure) {
                    ((AlternateMeasure) record).setObjectIndex(depth);
                }

                writeRecord(RecordHandlerFactory.createHandler(record), record);
            }

            maxColor = PathLayers.countLayersInArray(records);
        }

        // The reader position is reset so the data stream can be read again later.
        reader.resetPosition();
        patchHeader(maxColor);
    }

    private static BaseRecord[] createRecords(WmfImage container) {
        String[] parts = null;
        int xResult = 0;
        int yResult = 0;
        TextMeasure metrics = null;
        FloatDimension maxFontSize = new FloatDimension();
        FloatPoint[] points = null;
        Color2 textColor = null;
        Color2 outlineColor = null;
        // Single-element arrays act as output parameters. layoutWatermark fills slot 0 of each,
        // and the lines after the call copy the values back.
        String[][] partsRef = { parts };
        int[] xResultRef = { 0 };
        int[] yResultRef = { 0 };
        TextMeasure[] metricsRef = { metrics };
        FloatDimension[] maxFontSizeRef = { maxFontSize };
        FloatPoint[][] pointsRef = { points };
        Color2[] textColorRef = { textColor };
        Color2[] outlineColorRef = { outlineColor };
        boolean result = WatermarkRasterizer.layoutWatermark(
                new FloatDimension(container.getWidth(), container.getHeight()),
                container, new Color2(container.getBackgroundColor().toArgb()),
                partsRef,
                xResultRef,
                yResultRef,
                metricsRef,
                maxFontSizeRef,
                pointsRef,
                textColorRef,
                outlineColorRef
        );
        parts = partsRef[0];
        xResult = xResultRef[0];
        yResult = yResultRef[0];
        metrics = metricsRef[0];
        // The font size is copied into the local object rather than replacing the reference.
        maxFontSizeRef[0].copyTo(maxFontSize);
        points = pointsRef[0];
        textColor = textColorRef[0];
        outlineColor = outlineColorRef[0];

        // A failed layout returns null at the end, and the caller then writes only the streamed
        // records.
        if (result) {
            ItemList<BaseRecord> records = new ItemList<>();
            FlagRecord2 clipRecord = new FlagRecord2();
            clipRecord.setFlags((short) 8);
            records.add(clipRecord);
            records.add(new LinkMarker());

            TextMarker textMarker = new TextMarker();
            textMarker.setPoint(new Point2(container.getStore().getExtentWidth(), container.getStore().getExtentHeight()));
            records.add(textMarker);

            OffsetValue offsetValue = new OffsetValue();
            offsetValue.setColor(outlineColor.getColorValue());
            records.addItem(offsetValue);

            MixedValue mixedValue = new MixedValue();
            mixedValue.setMode((short) 2);
            records.addItem(mixedValue);

            PropertiesRecord propsRecord = new PropertiesRecord();
            // Object slots 0, 1 and 2 are each defined and then followed by an AlternateMeasure
            // with the same index. The streamed writer may re-point those indexes using
            // ValueRecord values.
            propsRecord.setObjectIndex(0);
            propsRecord.setProperties(new LocationRecord());
            propsRecord.getProperties().setColor(textColor.getColorValue());
            propsRecord.getProperties().setStyle(0);
            propsRecord.getProperties().setWidth(new Point2(0, 0));
            records.addItem(propsRecord);

            AlternateMeasure measureText = new AlternateMeasure();
            measureText.setObjectIndex(0);
            records.addItem(measureText);

            TransformRecord transformRecord = new TransformRecord();
            transformRecord.setObjectIndex(1);
            transformRecord.setTransform(new CountRecord());
            transformRecord.getTransform().setColor(outlineColor.getColorValue());
            transformRecord.getTransform().setStyle(0);
            records.addItem(transformRecord);

            AlternateMeasure measureOutline = new AlternateMeasure();
            measureOutline.setObjectIndex(1);
            records.addItem(measureOutline);

            FontRecord fontRecord = new FontRecord();
            fontRecord.setObjectIndex(2);
            fontRecord.setFont(new FontObject());
            fontRecord.getFont().setFaceName(metrics.getName());
            fontRecord.getFont().setHeight(TypeHelper.castToInt(maxFontSize.getHeight()));
            records.addItem(fontRecord);

            AlternateMeasure measureFont = new AlternateMeasure();
            measureFont.setObjectIndex(2);
            records.addItem(measureFont);

            RegionHolder region = new RegionHolder();
            // Adding 0.5 before the int cast rounds non-negative sums: xResult 100 with size 12.4
            // gives 112.9, which becomes 112.
            region.setBounds(new Rectangle2(0, 0,
                    (int) (xResult + metrics.getSize() + 0.5f),
                    (int) (yResult + metrics.getSize() + 0.5f)
            ));
            records.addItem(region);

            ResamplerFactory resamplerFactory = new ResamplerFactory();
            resamplerFactory.setValue(24);
            records.add(resamplerFactory);

            FlagRecord flagRecord = new FlagRecord();
            flagRecord.setColor(textColor.getColorValue());
            records.addItem(flagRecord);

            // One text record per layout part, at the matching point. points must hold at least as
            // many entries as parts, each coordinate converted to int.
            for (int i = 0; i < parts.length; i++) {
                TextBlock textRecord = new TextBlock();
                textRecord.setText(parts[i]);
                textRecord.setPosition(new Point2(
                        TypeHelper.castToInt(points[i].getX()),
                        TypeHelper.castToInt(points[i].getY())));
                records.addItem(textRecord);
            }

            // Ends the generated sequence, which is why the streamed path drops the stream's own
            // NullRecord.
            records.addItem(new NullRecord());
            return (BaseRecord[]) records.toArray(new BaseRecord[0]);
        }

        return null;
    }
}
