/*
 * Writes a metafile to an OffsetStream as little-endian 16- and 32-bit fields. beginDocument
 * writes the header and stores it, so it must be called before writeDrawing, whose closing
 * writeTrailer reads that stored header. writeDrawing writes the raster bounds and then each
 * record through writeObject, which goes back and fills in each record's size in 16-bit words.
 * writeTrailer then seeks into the header to fill in the total word count, an optional index value
 * and the largest record size. When prepareWatermark reports a watermark, createShapes builds
 * extra records that are written after the image's own records and replace their closing
 * RecordType0.
 */
package com.belvovio.viewer.internal.binarywriter;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.metafile.RecordList;
import com.belvovio.viewer.internal.metafile.records6.FontDescriptor;
import com.belvovio.viewer.internal.metafile.records6.PenRecord;
import com.belvovio.viewer.internal.metafile.records6.SegmentRecord;
import com.belvovio.viewer.internal.imaging.wmf.WmfImage;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.wmf.records.BrushObjectRecord;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.wmf.records.FloatValueRecord;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.wmf.records.FontObjectRecord;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.wmf.records.IndexedRecord;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.wmf.records.LineStyleObject;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.wmf.records.MapModeRecord;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.wmf.records.ObjectRefRecord;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.wmf.records.PenObjectRecord;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.wmf.records.RecordType0;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.wmf.records.RecordType2610;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.wmf.records.RecordType258;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.wmf.records.RecordType523;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.wmf.records.RecordType524;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.wmf.records.SingleIntOffsetRecord;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.wmf.records.TextColorRecord;
import com.belvovio.viewer.internal.core.api.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.core.api.imaging.internal.drawing.RenderState;
import com.belvovio.viewer.internal.core.api.imaging.internal.encoding.Encodings;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.pathrender.PathIndexer;
import com.belvovio.viewer.internal.core.api.imaging.internal.recordtypes.TypeRegistry;
import com.belvovio.viewer.internal.core.api.imaging.internal.text.Encoding;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.rasterization.EvaluationWatermarkBase;
import com.belvovio.viewer.internal.wmf.records2.RecordHandler;
import com.belvovio.viewer.internal.core.api.imaging.internal.wmfheader.WmfHeader;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class RecordWriter {
    private final OffsetStream stream;
    /**
     * Set by beginDocument and read by writeTrailer, whose isVerified check picks the header
     * layout being patched.
     */
    private WmfHeader header;
    /**
     * Largest record size in 16-bit words written since beginDocument reset it; writeTrailer
     * stores it in the header.
     */
    private long maxLength;

    public RecordWriter(OffsetStream stream) {
        this.stream = stream;
    }

    public OffsetStream getStream() {
        return this.stream;
    }

    /**
     * Low byte first, so 0x1234 is written as 0x34, 0x12.
     */
    public void writeShort(short value) {
        byte[] four = new byte[2];
        four[0] = (byte) value;
        four[1] = (byte) (value >> 8);
        this.stream.write(four, 0, four.length);
    }

    /**
     * Only the low 16 bits of the int are kept, so 0x12345 is written as 0x45, 0x23.
     */
    public void writeShort(int value) {
        byte[] four = new byte[2];
        four[0] = (byte) value;
        four[1] = (byte) (value >> 8);

        this.stream.write(four, 0, four.length);
    }

    public void writeInt(int value) {
        byte[] four = new byte[4];
        four[0] = (byte) value;
        four[1] = (byte) (value >> 8);
        four[2] = (byte) (value >> 16);
        four[3] = (byte) (value >> 24);

        this.stream.write(four, 0, four.length);
    }

    /**
     * Writes each element as four little-endian bytes through writeInt, one stream write per
     * element.
     */
    public void writeInts(int[] value) {
        for (int v : value) {
            this.writeInt(v);
        }
    }

    /**
     * Packs every value into one buffer so the whole array goes to the stream in a single write;
     * an empty array writes zero bytes.
     */
    public void writeShorts(short[] value) {
        int offset = 0;
        byte[] buffer = new byte[value.length * 2];
        for (short v : value) {
            buffer[offset++] = (byte) v;
            buffer[offset++] = (byte) (v >> 8);
        }

        this.stream.write(buffer, 0, buffer.length);
    }

    /**
     * Fields are written in the order x, y, right, bottom, each cast to short, so 70000 becomes
     * 4464 (70000 - 65536).
     */
    public void writeRect(Rectangle2 value) {
        this.writeShorts(new short[]{
                (short) value.getX(),
                (short) value.getY(),
                (short) value.getRight(),
                (short) value.getBottom()
        });
    }

    /**
     * Takes a long so that values above Integer.MAX_VALUE, such as the placeable key, can be
     * passed; only the low 32 bits reach the stream.
     */
    public void writeInt(long value) {
        byte[] four = new byte[4];
        four[0] = (byte) value;
        four[1] = (byte) (value >> 8);
        four[2] = (byte) (value >> 16);
        four[3] = (byte) (value >> 24);

        this.stream.write(four, 0, four.length);
    }

    public void writeByte(byte value) {
        this.stream.write(new byte[] { value }, 0, 1);
    }

    public void writeBytes(byte[] value) {
        this.stream.write(value, 0, value.length);
    }

    /**
     * Y is written before X, which is the reverse of writePoint.
     */
    public void writePointYx(Point2 value) {
        this.writeShort((short) value.getY());
        this.writeShort((short) value.getX());
    }

    public void writePoint(Point2 value) {
        this.writeShort((short) value.getX());
        this.writeShort((short) value.getY());
    }

    /**
     * Interleaves x and y of each point into one short array and writes it in a single call; each
     * coordinate is truncated to 16 bits.
     */
    public void writePoints(Point2[] value) {
        int offset = 0;
        short[] buffer = new short[value.length * 2];
        for (Point2 p : value) {
            buffer[offset++] = (short) p.getX();
            buffer[offset++] = (short) p.getY();
        }

        this.writeShorts(buffer);
    }

    /**
     * Same four values as writeRect in the reverse order: bottom, right, y, x.
     */
    public void writeRectReversed(Rectangle2 value) {
        this.writeShorts(new short[]{
                (short) value.getBottom(),
                (short) value.getRight(),
                (short) value.getY(),
                (short) value.getX()
        });
    }

    /**
     * Bits 16-23 are written first and the fourth byte is always 0, so 0x00112233 becomes 11 22 33
     * 00.
     */
    public void writeRgbColor(int value) {
        byte[] color = new byte[4];
        color[0] = (byte) (value >> 16);
        color[1] = (byte) (value >> 8);
        color[2] = (byte) value;
        color[3] = (byte) 0;
        this.writeBytes(color);
    }

    /**
     * Same byte order as writeRgbColor, with the caller's alpha as the fourth byte instead of 0.
     */
    public void writeColor(int value, byte alpha) {
        byte[] color = new byte[4];
        color[0] = (byte) (value >> 16);
        color[1] = (byte) (value >> 8);
        color[2] = (byte) value;
        color[3] = alpha;
        this.writeBytes(color);
    }

    /**
     * Encodes with the 1250 code page and adds one pad byte when the byte count is odd, keeping
     * the stream 16-bit aligned; "abc" gives three bytes plus the pad.
     */
    public void writePaddedString(String value, byte pad) {
        byte[] bytes = Encodings.getEncoding(1250).getBytes(value);
        this.stream.write(bytes, 0, bytes.length);
        if (bytes.length % 2 != 0) {
            this.stream.writeByte(pad);
        }
    }

    /**
     * Same layout as writePaddedString, but the alignment byte is always 0 and the encoding comes
     * from Encoding rather than Encodings.
     */
    public void writeAnsiString(String value) {
        byte[] bytes = Encoding.getEncoding(1250).getBytes(value);
        this.stream.write(bytes, 0, bytes.length);
        if (bytes.length % 2 != 0) {
            this.stream.writeByte((byte) 0);
        }
    }

    /**
     * Writes the Unicode bytes followed by one zero byte.
     */
    public void writeUnicodeString(String value) {
        byte[] bytes = Encoding.getUnicode().getBytes(value);
        this.stream.write(bytes, 0, bytes.length);
        this.stream.writeByte((byte) 0);
    }

    /**
     * When the header is verified, a placeable prefix is written ahead of the seven 16-bit
     * standard header fields; the page info offset is first set from the page height.
     */
    public void writeDocumentInfo(WmfHeader value) {
        if (value.isVerified()) {
            value.getPageInfo().setOffset((int) value.getPageInfo().getPageHeight());
            // placeable metafile key
            this.writeInt(2596720087L);
            this.writeShort(value.getPageInfo().getVersion());
            this.writeShort(value.getPageInfo().getLength());
            this.writeShort(value.getPageInfo().getBitCount());
            this.writeInt(value.getPageInfo().getTypeCode());
            this.writeShort(value.getPageInfo().getChecksum());
        }

        this.writeShort(value.getVersion());
        this.writeShort(value.getBitCount());
        this.writeShort(value.getTypeCode());
        this.writeShort(value.getLength());
        this.writeShort(value.getOffset());
        this.writeShort(value.getPosition());
        this.writeShort(value.getStatus());
    }

    /**
     * Must come first for every document: it stores the header that writeTrailer needs and resets
     * the running maximum record size.
     */
    public void beginDocument(WmfHeader header) {
        this.header = header;
        this.writeDocumentInfo(header);
        this.maxLength = 0;
    }

    /**
     * Reserves a four-byte size field, writes the type id, lets the handler write the body, pads
     * to an even length and then goes back to fill in the size. Example: a 5-byte body gives 4 + 2
     * + 5 = 11 bytes, padded to 12, stored as 6 words. The size counts its own field and the type
     * id.
     */
    public void writeObject(RecordHandler handler, WmfRecord obj) {
        long start = this.stream.getPosition();
        this.writeInt(0L);
        this.writeShort(TypeRegistry.getTypeId(obj));
        handler.write(obj, this);
        long currentPosition = this.stream.getPosition() - start;
        if (currentPosition % 2 != 0) {
            this.stream.writeByte((byte) 0);
            currentPosition++;
        }

        // record size is stored in 16-bit words
        currentPosition /= 2;
        this.maxLength = Math.max(currentPosition, this.maxLength);

        // Goes back to fill in the size and then returns to the stream end, which only resumes
        // correctly if the record was being appended at the end.
        this.stream.setPosition(start);
        this.writeInt(currentPosition);
        this.stream.setPosition(this.stream.getLength());
    }

    /**
     * Patches header fields in place, at byte 28 for a verified header and byte 6 otherwise, and
     * then writes maxLength.
     */
    void writeTrailer(int offset) {
        long length = this.stream.getLength();
        this.stream.setPosition(this.header.isVerified() ? 28L : 6L);
        // Total length in words, less 11 when verified; for example, a verified 100-byte stream
        // gives 50 - 11 = 39.
        this.writeInt((length / 2) - (this.header.isVerified() ? 11 : 0));
        // The index is written only if it is non-zero and larger than the header's own offset;
        // otherwise the existing field is left and the stream is moved on with seek.
        if (offset != 0 && offset > this.header.getOffset()) {
            this.writeShort(offset);
        }
        else {
            this.stream.seek(2L, 1);
        }

        this.writeInt(this.maxLength);
    }

    /**
     * A cached image writes from its record list; otherwise records are read from the shared data
     * stream while holding its sync root, so other users of that stream can't move it during the
     * read.
     */
    public void writeDrawing(WmfImage image) {
        if (image.isCached()) {
            this.writeCachedDrawing(image);
        }
        else {
            synchronized (image.getDataStreamContainer().getSyncRoot()) {
                this.writeUncachedDrawing(image);
            }
        }
    }

    /**
     * Writes the image's record list, followed by any watermark records; the list is first made to
     * end with a RecordType0.
     */
    void writeCachedDrawing(WmfImage image) {
        RecordList records = image.getRecords();

        if (records.isEmpty() || !(records.get(records.size() - 1) instanceof RecordType0)) {
            // Appends to the image's own list, so the image is changed; afterwards the last record
            // is a RecordType0 in both branches below.
            image.addRecord(new RecordType0());
        }

        this.writeRectReversed(image.getRasterImage());

        WmfRecord[] shapes = createShapes(image);

        int lastIndex;

        if (shapes == null) {
            for (WmfRecord record : (Iterable<WmfRecord>) records) {
                this.writeObject(ConverterFactory.createConverter(record), record);
            }

            // With no watermark, the trailer index comes from PathIndexer over every record in the
            // list.
            lastIndex = PathIndexer.maxIndex(image.getRecords());
        }
        else {
            PathIndexer.IndexState indexState = new PathIndexer.IndexState();

            // the closing record is written after the shapes
            int footer = records.size() - 1;
            // Stops before the final RecordType0 so that the terminator added by createShapes
            // closes the output instead.
            for (int i = 0; i < footer; i++) {
                WmfRecord record = (WmfRecord) records.get(i);
                PathIndexer.updateState(record, indexState);
                this.writeObject(ConverterFactory.createConverter(record), record);
            }

            // Holds the index of the most recent IndexedRecord; a SingleIntOffsetRecord that comes
            // before any IndexedRecord gets -1.
            int index = -1;

            for (WmfRecord record : shapes) {
                PathIndexer.updateState(record, indexState);
                // Each SingleIntOffsetRecord is retargeted to the last IndexedRecord index seen,
                // so its target follows the object written just before it.
                if (record instanceof IndexedRecord) {
                    index = ((IndexedRecord) record).getIndex();
                }
                else if (record instanceof SingleIntOffsetRecord) {
                    ((SingleIntOffsetRecord) record).setTarget(index);
                }

                this.writeObject(ConverterFactory.createConverter(record), record);
            }

            lastIndex = PathIndexer.maxIndexOf(shapes);
        }

        this.writeTrailer(lastIndex);
    }

    /**
     * Reads records one at a time from the image's data stream and restores the stream position
     * afterwards.
     */
    void writeUncachedDrawing(WmfImage image) {
        this.writeRectReversed(image.getRasterImage());

        WmfImageReader streamReader = new WmfImageReader(image.getDataStreamContainer().getStream());
        // Marks the stream position here so that resetPosition below can restore it after reading
        // every record.
        streamReader.markPosition();

        WmfRecord[] shapes = createShapes(image);

        int lastIndex;

        if (shapes == null) {
            // Starts at 0, so a stream with no indexed records still ends with lastIndex 1.
            int lastIndexed = 0;
            // write all records and track the highest object index
            while (!streamReader.isEndOfRecords()) {
                WmfRecord record = streamReader.readNextRecord();
                if (record != null) {
                    this.writeObject(ConverterFactory.createConverter(record), record);

                    IndexedRecord indexed = TypeHelper.as(record, IndexedRecord.class);

                    if (indexed != null && indexed.getIndex() > lastIndexed) {
                        lastIndexed = indexed.getIndex();
                    }
                }
            }

            // One past the highest index; for indices 0, 3 and 2, lastIndex is 4.
            lastIndex = lastIndexed + 1;
        }
        else {
            PathIndexer.IndexState indexState = new PathIndexer.IndexState();

            while (!streamReader.isEndOfRecords()) {
                WmfRecord record = streamReader.readNextRecord();
                // Drops every RecordType0 from the stream, not only the last, because the
                // watermark records end with their own terminator; null reads are skipped in both
                // branches.
                if (record != null && !(record instanceof RecordType0)) {
                    PathIndexer.updateState(record, indexState);
                    this.writeObject(ConverterFactory.createConverter(record), record);
                }
            }

            // Same retargeting as in writeCachedDrawing: each SingleIntOffsetRecord takes the
            // index of the nearest preceding IndexedRecord.
            int index = -1;
            for (WmfRecord record : shapes) {
                PathIndexer.updateState(record, indexState);
                if (record instanceof IndexedRecord) {
                    index = ((IndexedRecord) record).getIndex();
                }
                else if (record instanceof SingleIntOffsetRecord) {
                    ((SingleIntOffsetRecord) record).setTarget(index);
                }

                this.writeObject(ConverterFactory.createConverter(record), record);
            }

            lastIndex = PathIndexer.maxIndexOf(shapes);
        }

        // Restores the position marked before reading, so the shared stream can be read again from
        // the same point.
        streamReader.resetPosition();

        this.writeTrailer(lastIndex);
    }

    /**
     * Returns null when prepareWatermark declines; otherwise it returns a complete record run that
     * ends with a RecordType0.
     */
    private static WmfRecord[] createShapes(WmfImage image) {
        RenderState textSize = new RenderState();

        // out parameters filled by prepareWatermark
        String[][] text = { null };
        int[] width = { 0 };
        int[] height = { 0 };
        TextFont[] font = { null };
        RenderState[] p = { textSize };
        FloatPoint[][] points = { null };
        Color2[] pen = { null };
        Color2[] brush = { null };

        // prepare drawing records
        boolean drawWatermark = EvaluationWatermarkBase.prepareWatermark(
                new RenderState(image.getWidth(), image.getHeight()),
                image,
                new Color2(image.getBackgroundColor().toArgb()),
                text,
                width,
                height,
                font,
                p,
                points,
                pen,
                brush);

        String[] txt = text[0];
        int textWidth = width[0];
        int textHeight = height[0];
        TextFont textFont = font[0];
        // Copies back whatever state prepareWatermark left in p[0], which may be a different
        // object from textSize, so the font height below uses it.
        p[0].copyTo(textSize);
        FloatPoint[] positions = points[0];
        Color2 penColor = pen[0];
        Color2 brushColor = brush[0];

        if (drawWatermark) {
            // create drawing records
            ObjectList<WmfRecord> records = new ObjectList<WmfRecord>();

            MapModeRecord mode = new MapModeRecord();
            mode.setMapMode((short) 8);
            records.add(mode);

            records.add(new RecordType523());

            // The bounds record is sized from the raster image's width and height, not from the
            // image's own width and height used for the render state.
            RecordType524 bounds = new RecordType524();
            bounds.setSize(new Point2(image.getRasterImage().getWidth(), image.getRasterImage().getHeight()));
            records.add(bounds);

            FloatValueRecord bcolor = new FloatValueRecord();
            bcolor.setColor(brushColor.toArgb());
            records.addItem(bcolor);

            RecordType258 fill = new RecordType258();
            fill.setValue((short)1);
            records.addItem(fill);

            // Object indices 0, 1 and 2 for pen, brush and font match the targets of the
            // SingleIntOffsetRecord that follows each of them.
            PenObjectRecord penObj = new PenObjectRecord();
            penObj.setIndex(0);
            penObj.setPen(new PenRecord());
            // The pen color is stored in the segment's length field, as the brush color is below.
            penObj.getSegment().setLength(penColor.toArgb());
            penObj.getSegment().setFlags(0);
            penObj.getSegment().setOrigin(new Point2(0,0));
            records.addItem(penObj);

            SingleIntOffsetRecord penTarget = new SingleIntOffsetRecord();
            penTarget.setTarget(0);
            records.addItem(penTarget);

            BrushObjectRecord brush0 = new BrushObjectRecord();
            brush0.setIndex(1);
            brush0.setSegment(new SegmentRecord());
            brush0.getSegment().setLength(brushColor.toArgb());
            brush0.getSegment().setOffset(0);
            records.addItem(brush0);

            SingleIntOffsetRecord brushTarget = new SingleIntOffsetRecord();
            brushTarget.setTarget(1);
            records.addItem(brushTarget);

            FontObjectRecord fontObj = new FontObjectRecord();
            fontObj.setIndex(2);
            fontObj.setFont(new FontDescriptor());
            fontObj.getFont().setFaceName(textFont.getName());
            fontObj.getFont().setHeight(TypeHelper.toInt(textSize.getHeight()));
            records.addItem(fontObj);

            SingleIntOffsetRecord fontTarget = new SingleIntOffsetRecord();
            fontTarget.setTarget(2);
            records.addItem(fontTarget);

            ObjectRefRecord ref = new ObjectRefRecord();
            // Adding 0.5 before the int cast rounds each non-negative sum of text size and font
            // descent to the nearest integer.
            ref.setBounds(new Rectangle2(
                    0,
                    0,
                    (int)(textWidth + textFont.getDescent() + 0.5f),
                    (int)(textHeight + textFont.getDescent() + 0.5f)));
            records.addItem(ref);

            LineStyleObject ets = new LineStyleObject();
            ets.setTextAlign(24);
            records.add(ets);

            TextColorRecord textColor = new TextColorRecord();
            textColor.setColor(penColor.toArgb());
            records.addItem(textColor);


            // Writes one text record per line, placed at the point with the same index, so
            // positions needs at least as many entries as txt.
            for (int i = 0; i < txt.length; i++) {
                RecordType2610 item = new RecordType2610();
                item.setText(txt[i]);
                item.setPosition(new Point2(TypeHelper.toInt(positions[i].getX()), TypeHelper.toInt(positions[i].getY())));
                records.addItem(item);
            }

            // Ends the run with a RecordType0, which stands in for the terminator the writers left
            // out of the image's own records.
            records.addItem(new RecordType0());

            return records.toArray(new WmfRecord[0]);
        }

        return null;
    }
}
