/*
 * Writes a metafile document record by record. When a watermark is prepared, it splices a
 * generated block of text-drawing records in before the document's closing records. write picks
 * the cached path, which walks the in-memory collection, or the uncached path, which rereads the
 * data stream through a RecordReader. Both paths reset state in prepareHeader and write the
 * existing records. They then renumber the generated object indices with remapIndices so they
 * follow the highest index used by existing ClipRecord2 records. Finally they write the block and
 * any held-back HeaderBox, and patch the header through updateHeader.
 */
package com.belvovio.viewer.internal.emfplus.writer;

import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.DisposableIterator;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.RecordCollection;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.embedded.elements.Element2;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.embedded.elements.WrappedElement;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.objects.Comparison;
import com.belvovio.viewer.internal.metafile.records6.FontDescriptor;
import com.belvovio.viewer.internal.metafile.records6.PenRecord;
import com.belvovio.viewer.internal.metafile.records6.SegmentRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.Box;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.ClipRecord2;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.ColorConvertingConverter;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.CompressedRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.ExtendedTransformRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.FieldFormatter;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.FillIndex;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.FontRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.FontSourceBase;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.ForeignData;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.HeaderBox;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.HeaderRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.HyperlinkField;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.LayoutContext2;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.ListBox;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.MapModeRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.PropertyBlock;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.PropertyBox;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.RegionRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.SeriesNameField;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.ShapeRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.TextRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.emf.model.records.TransformRecord2;
import com.belvovio.viewer.internal.collections.hashing.IntIntDictionary;
import com.belvovio.viewer.internal.c.a.i.internal.convert.EmfPlusFontConverter;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.geometry.RenderState;
import com.belvovio.viewer.internal.c.a.i.internal.records3.TextRecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.recordio.RecordHandler;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.recordio.RecordHandlerRegistry;
import com.belvovio.viewer.internal.drawing3.internal.rasterization.EvaluationWatermarkBase;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class MetafileRecordWriter extends RecordWriter<Box> {

    public MetafileRecordWriter(OffsetStream stream) {
        super(stream);
    }

    /**
     * Chooses the path by whether the document's records are held in memory. Both paths end with
     * the header's size, count and handle fields rewritten.
     */
    public void write(DisposableIterator doc) {
        if (doc.isCached()) {
            writeCached(doc);
        } else {
            writeUncached(doc);
        }
    }

    /**
     * Writes the 8-byte prefix, type then size, each as a 32-bit integer. getPayloadSize and
     * writeHeader account for these same 8 bytes.
     */
    @Override
    protected void writeTypeAndSize(BinaryWriter bw, Box record) {
        bw.writeInt32(record.getType());
        bw.writeInt32(record.getSize());
    }

    /**
     * The stored size is the payload size plus the 8-byte prefix, so a 12-byte payload gives a
     * size of 20.
     */
    @Override
    protected void writeHeader(Box record, int size) {
        record.setSize(size + 8);
    }

    @Override
    public int getPayloadSize() {
        return 8;
    }

    /**
     * Returns null when prepareWatermark reports no text to draw. Otherwise it returns the
     * watermark records in write order, with the pen, brush and font objects numbered 0, 1 and 2
     * locally so that remapIndices can move them past the document's own indices.
     */
    private static Box[] buildRecords(DisposableIterator doc) {
        int[] width = new int[]{0};
        int[] height = new int[]{0};
        RenderState state = new RenderState();

        Rectangle2 bounds = doc.getHeader().getHeaderInfo().getBounds();

        // One-element arrays receive the values filled in by the watermark preparation.
        String[][] lines = new String[][]{null};
        TextFont[] font = new TextFont[]{null};
        // size[0] starts as state. Whatever it holds after preparation is copied back into state,
        // whose height later sets the font height.
        RenderState[] size = new RenderState[]{state};
        FloatPoint[][] margins = new FloatPoint[][]{null};
        Color2[] color = new Color2[]{null};
        Color2[] argb = new Color2[]{null};

        boolean writeText = EvaluationWatermarkBase.prepareWatermark(
            new RenderState(bounds.getWidth(), bounds.getHeight()),
            doc,
            new Color2(doc.getBackgroundColor().toArgb()),
            lines,
            width,
            height,
            font,
            size,
            margins,
            color,
            argb
        );

        // Copy the returned size into state.
        size[0].copyTo(state);

        if (writeText) {
            ObjectList list = new ObjectList();
            list.addItem(new ForeignData());

            MapModeRecord mapMode = new MapModeRecord();
            mapMode.setMapMode(8);
            list.addItem(mapMode);

            HyperlinkField link = new HyperlinkField();
            link.setExtent(new Size2(1, 1));
            list.addItem(link);

            SeriesNameField field = new SeriesNameField();
            field.setExtent(new Size2(1, 1));
            list.addItem(field);

            LayoutContext2 lc = new LayoutContext2();
            lc.setTransform(new Matrix2());
            list.addItem(lc);

            CompressedRecord comp = new CompressedRecord();
            comp.setData(null);
            comp.setMode(5);
            list.addItem(comp);

            ClipRecord2 clip1 = new ClipRecord2();
            // This index is negative, so remapIndices leaves it as it is; only non-negative
            // indices are renumbered.
            clip1.setObjectIndex(-2147483641);
            list.addItem(clip1);

            TransformRecord2 m1 = new TransformRecord2();
            m1.setColor(argb[0].toArgb());
            list.addItem(m1);

            PropertyBlock block = new PropertyBlock();
            block.setMode(1);
            list.addItem(block);

            // Each object record is followed by a ClipRecord2 naming its local index. remapIndices
            // depends on this order, because it can only rewrite a reference after the object it
            // names has been mapped.
            ListBox lb1 = new ListBox();
            lb1.setIndex(0);
            lb1.setPen(new PenRecord());
            lb1.getPen().setColor(color[0].toArgb());
            lb1.getPen().setStyle(0);
            lb1.getPen().setWidth(new Point2(0, 0));
            list.addItem(lb1);

            ClipRecord2 clip2 = new ClipRecord2();
            clip2.setObjectIndex(0);
            list.addItem(clip2);

            PropertyBox pb = new PropertyBox();
            pb.setIndex(1);
            pb.setBrush(new SegmentRecord());
            pb.getBrush().setColor(argb[0].toArgb());
            pb.getBrush().setStyle(0);
            list.addItem(pb);

            ClipRecord2 clip3 = new ClipRecord2();
            clip3.setObjectIndex(1);
            list.addItem(clip3);

            FontDescriptor font2 = new FontDescriptor();
            font2.setFaceName(font[0].getName());
            // The height comes from state, which holds the size copied back after watermark
            // preparation.
            font2.setHeight(TypeHelper.toInt(state.getHeight()));
            ShapeRecord shape = new ShapeRecord();
            shape.setIndex(2);
            shape.setFont(font2);
            list.addItem(shape);

            ClipRecord2 clip4 = new ClipRecord2();
            clip4.setObjectIndex(2);
            list.addItem(clip4);

            FontSourceBase fsb = new FontSourceBase();
            fsb.setColor(color[0].toArgb());
            list.addItem(fsb);

            FillIndex list2 = new FillIndex();
            list2.setFlags(13);
            list.add(list2);

            TextFont font3 = EmfPlusFontConverter.convertFont(font2);
            RegionRecord rr = new RegionRecord();
            // Width and height are padded by the font descent and rounded by adding 0.5 before the
            // int cast. Width 120 and descent 3.4 give (int) 123.9, which is 123.
            rr.setBounds(new Rectangle2(
                bounds.getX(),
                bounds.getY(),
                (int) (width[0] + font3.getDescent() + 0.5f),
                (int) (height[0] + font3.getDescent() + 0.5f)
            ));

            list.add(rr);

            FieldFormatter format = new FieldFormatter();
            format.setMode(24);
            list.add(format);

            // lines[0] and margins[0] are read at the same index, so margins[0] needs at least one
            // entry per line. Each text record is placed at the bounds origin offset by its
            // margin, and sized by measuring the line with font3.
            for (int i = 0; i < lines[0].length; i++) {
                RenderState line = font3.measureSize(lines[0][i]);
                Rectangle2 rect = new Rectangle2(
                    TypeHelper.toInt(bounds.getX() + margins[0][i].getX()),
                    TypeHelper.toInt(bounds.getY() + margins[0][i].getY()),
                    TypeHelper.toInt(line.getWidth()),
                    TypeHelper.toInt(line.getHeight())
                );
                ExtendedTransformRecord m = new ExtendedTransformRecord();
                m.setBounds(rect);
                Comparison list3 = new Comparison();
                m.setTextObject(list3);

                list3.setString(lines[0][i]);
                list3.setCharCount(lines[0][i].length());
                // The reference point is the same point as the rectangle's top-left corner.
                list3.setReference(new Point2(
                    TypeHelper.toInt(bounds.getX() + margins[0][i].getX()),
                    TypeHelper.toInt(bounds.getY() + margins[0][i].getY()))
                );
                m.setGraphicsMode(2);
                m.setScaleX(1.0f);
                m.setScaleY(1.0f);

                list.addItem(m);
            }

            list.add(new FontRecord());

            return (Box[]) list.toArray(new Box[0]);
        }

        return null;
    }

    /**
     * Gives each record of type 82, 38 or 39 that has a non-negative index the current value of
     * globalCounter[0], then advances the counter. It rewrites each later ClipRecord2 with a
     * non-negative index to the mapped value. Example: starting at 5, local indices 0, 1 and 2
     * become 5, 6 and 7, and the counter ends at 8.
     */
    private static void remapIndices(Box[] array, int[] globalCounter) {
        IntIntDictionary i2i = new IntIntDictionary();

        for (Box b : array) {
            if (TypeHelper.isInstance(b, ColorConvertingConverter.class)) {
                switch (b.getType()) {
                    case 82:
                        ShapeRecord shape = TypeHelper.cast(b, ShapeRecord.class);
                        int bi = shape.getIndex();
                        if (bi >= 0) {
                            i2i.put(bi, globalCounter[0]);
                            shape.setIndex(globalCounter[0]);
                            globalCounter[0]++;
                        }
                        break;
                    case 38:
                        ListBox lb = TypeHelper.cast(b, ListBox.class);
                        int li = lb.getIndex();
                        if (li >= 0) {
                            i2i.put(li, globalCounter[0]);
                            lb.setIndex(globalCounter[0]);
                            globalCounter[0]++;
                        }
                        break;
                    case 39:
                        PropertyBox pb = TypeHelper.cast(b, PropertyBox.class);
                        int pi = pb.getIndex();
                        if (pi >= 0) {
                            i2i.put(pi, globalCounter[0]);
                            pb.setIndex(globalCounter[0]);
                            globalCounter[0]++;
                        }
                        break;
                }
            } else if (TypeHelper.isInstance(b, ClipRecord2.class)) {
                ClipRecord2 clip = TypeHelper.cast(b, ClipRecord2.class);
                int i = clip.getObjectIndex();
                if (i >= 0) {
                    clip.setObjectIndex(i2i.get(i));
                }
            }
        }
    }

    // Resets the writer state; a header without handles gets a handle count of 1.
    private void prepareHeader(HeaderRecord head) {
        writeState.value = 0;
        if (head.getHeaderInfo().getHandleCount() == 0) {
            head.getHeaderInfo().setHandleCount((short) 1);
        }
    }

    /**
     * When placeNop is false, a 20-byte TextRecord is written at the current end and counted.
     * Callers pass true when nothing was written or when a TextRecord already ends the output.
     */
    private void updateHeader(DisposableIterator doc, boolean placeNop, int count, int indexOffset) {
        if (!placeNop) {
            TextRecord nop = new TextRecord();
            nop.setSize(20);
            writeTypeAndSize(outputWriter, nop);
            new TextRecordHandler().write(nop, outputWriter, null);
            count++;
        }

        // pos is the end of the output. It is both the total byte size written at offset 48 and
        // the place where writing must resume.
        long pos = context.getPosition();
        // Header fields at offset 48: total size, record count and handle count.
        context.seek(48, 0);
        outputWriter.writeUInt32(pos & 0xffffffffL);
        outputWriter.writeUInt32(count & 0xffffffffL);
        // The handle count also covers the objects added by the watermark records.
        outputWriter.writeInt32(doc.getHeader().getHeaderInfo().getHandleCount() + indexOffset);

        // Restores the end position so later writes append instead of overwriting the header
        // fields.
        context.setPosition(pos);
    }

    /**
     * Works from the in-memory record collection, which must hold at least one record because its
     * last entry is inspected.
     */
    private void writeCached(DisposableIterator doc) {
        int recordCount = 0;
        prepareHeader(doc.getHeader());

        Box[] array = buildRecords(doc);
        RecordCollection l = doc.getRecords();

        int size = l.size();
        boolean textDraw = TypeHelper.isInstance(l.get(size - 1), TextRecord.class);

        // With watermark records present, a trailing TextRecord is left out. Since textDraw is
        // cleared after the block is written, updateHeader then appends a fresh TextRecord after
        // the watermark.
        if (array != null && textDraw) {
            size--;
        }

        HeaderBox last = null;
        Object elementObj = l.get(size - 1);

        // A HeaderBox whose last element is a WrappedElement is held back from the main loop and
        // written after the watermark block.
        if (array != null && TypeHelper.isInstance(elementObj, HeaderBox.class)) {
            HeaderBox header = (HeaderBox) elementObj;
            Element2[] elements = header.getElements();

            if (elements.length > 0
                && elements[elements.length - 1] instanceof WrappedElement) {
                size--;
                last = header;
            }
        }

        // Write the existing records, counting the ones written.
        for (int i = 0; i < size; i++) {
            Box obj = (Box) l.get(i);
            if (writeRecord(RecordHandlerRegistry.getHandler(obj.getType()), obj)) {
                recordCount++;
            }
        }

        int indexOffset = 0;

        // The first free object index is one past the largest positive ClipRecord2 index anywhere
        // in the collection, including records left out above. Index 0 is ignored, so with no
        // positive index the counter starts at 0. Example: a largest index of 4 starts the counter
        // at 5.
        if (array != null) {
            int i = -1;
            for (Object obj : l) {
                if (TypeHelper.isInstance(obj, ClipRecord2.class)) {
                    ClipRecord2 clip = TypeHelper.cast(obj, ClipRecord2.class);
                    int index = clip.getObjectIndex();
                    if (index > 0) {
                        i = Math.max(i, index);
                    }
                }
            }
            i++;
            int[] globalCounter = new int[]{i};
            remapIndices(array, globalCounter);
            // indexOffset is how many objects the block adds (3 for the records buildRecords
            // makes), and updateHeader adds it to the handle count.
            indexOffset = globalCounter[0] - i;

            for (Box box : array) {
                if (writeRecord(RecordHandlerRegistry.getHandler(box.getType()), box)) {
                    recordCount++;
                }
            }

            // Counting the block keeps size above 0 whenever generated records exist, so the empty
            // check in updateHeader does not hold.
            size += array.length;
            textDraw = false;
        }

        if (last != null && writeRecord(RecordHandlerRegistry.getHandler(last.getType()), last)) {
            recordCount++;
        }
        updateHeader(doc, size == 0 || recordCount == 0 || textDraw, recordCount, indexOffset);

    }

    /**
     * Rereads the records straight from the data stream, holding its sync root because the stream
     * is seeked and read here.
     */
    private void writeUncached(DisposableIterator doc) {
        synchronized (doc.getDataStreamContainer().getSyncRoot()) {
            prepareHeader(doc.getHeader());

            OffsetStream ds = doc.getDataStreamContainer();
            // Positions the stream just after the header record, where the reader starts.
            ds.seek(doc.getHeader().getSize(), 0);

            // Write header.
            RecordHandler handler = RecordHandlerRegistry.getHandler(doc.getHeader().getType());
            // Unlike the other records, the header counts toward recordCount whatever writeRecord
            // returns.
            writeRecord(handler, doc.getHeader());

            // Build the watermark records.
            Box[] array = buildRecords(doc);

            // Set when the stream contains a TextRecord.
            boolean textDraw = false;

            // Read the remaining records and write them out.
            RecordReader r = new RecordReader(doc.getDataStreamContainer());
            r.startParsing(doc.getHeader());
            int recordCount = 1; // Count header record.
            // i tracks the largest positive ClipRecord2 index among records actually written, so
            // records after a break point are not seen.
            int i = -1;
            HeaderBox last = null;

            // nextRecord returns null for records that failed or were not kept, so only isFinished
            // ends the loop.
            while (!r.isFinished()) {
                Box obj;
                if ((obj = r.nextRecord()) != null) {
                    if (obj instanceof TextRecord) {
                        if (array != null) {
                            // Stop reading when watermark records were built.
                            break;
                        }
                        textDraw = true;
                    }

                    if (array != null
                        && obj instanceof HeaderBox) {
                        HeaderBox header = (HeaderBox) obj;
                        Element2[] elements = header.getElements();

                        if (elements.length > 0
                            && elements[elements.length - 1] instanceof WrappedElement) {

                            // Written after the watermark records.
                            last = header;

                            // Stop parsing further.
                            break;
                        }
                    }

                    if (writeRecord(RecordHandlerRegistry.getHandler(obj.getType()), obj)) {
                        recordCount++;
                        if (obj instanceof ClipRecord2) {
                            int index = ((ClipRecord2) obj).getObjectIndex();
                            if (index > 0) {
                                i = Math.max(i, index);
                            }
                        }
                    }
                }
            }
            // reset lets the reader be started again. The error flag survives reset and marks the
            // document when a container record failed.
            r.reset();
            doc.setHasErrors(r.hasError());

            // rawCount adds the generated records without regard to writeRecord's result and
            // serves only the empty check in updateHeader.
            int rawCount = recordCount;
            int indexOffset = 0;
            if (array != null) {
                i++;
                int[] globalCounter = new int[]{i};
                remapIndices(array, globalCounter);
                indexOffset = globalCounter[0] - i;

                for (Box box : array) {
                    if (writeRecord(RecordHandlerRegistry.getHandler(box.getType()), box)) {
                        recordCount++;
                    }
                }

                rawCount += array.length;
                textDraw = false;
            }

            if (last != null && writeRecord(RecordHandlerRegistry.getHandler(last.getType()), last)) {
                recordCount++;
            }

            updateHeader(doc, (rawCount == 0 || recordCount == 0 || textDraw), recordCount, indexOffset);
        }
    }
}
