/*
 * Parses a container record whose header holds sized values: the byte length used for children and
 * for the final skip, an entry count, the offsets of two parallel tables, and a closed marker. One
 * table gives each entry's data offset and the other its numeric ID. Entries are visited in table
 * order, and each ID case reads fields into the List2. Some cases create nested children through
 * the context converter and HandlerRegistry, which in turn calls handle recursively. Afterwards,
 * bounds are applied, a clip ID goes to the last child, the record is filed in the root page table
 * under the context page width, and the stream is moved to the end of the record.
 */
package com.belvovio.viewer.internal.imaging.internal.metafile.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.MetafileReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile.ParseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.registry.HandlerRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ClippableObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.List2;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ObjectGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PathObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

import java.util.SortedMap;

/**
 * Represents handler for the shape record with nested child records.
 */
public class ShapeRecordHandler extends RecordHandler {
    /**
     * Processes polygon record
     *
     * @param reader  Metafile reader
     * @param context Parsing context
     * @param data    Object context of current record
     * @param size    Size of current record
     */
    @Override
    protected void process(MetafileReader reader, ParseContext context, ObjectContext data, int size) {
        // Only List2 contexts are handled; anything else returns without reading.
        List2 polygon = TypeHelper.as(data, List2.class);

        if (polygon == null) {
            return;
        }

        Stream2 stream = reader.getStream();
        // This position is the base for every table offset, entry offset and the final seek.
        long position = stream.getPosition();
        long length = stream.getLength();

        if (position >= length) {
            return;
        }

        // The size is clamped to the bytes left in the stream. For example, position 900, length
        // 1000 and size 300 give a size of 100.
        if (size > length || length - size < position) {
            size = (int) (length - position);
        }

        // Header values are read in fixed order with the context color depth. startOffset later
        // serves as the child record size and as the final skip.
        int startOffset = reader.readSizedValue(context.getColorDepth());
        int pointsCount = reader.readSizedValue(context.getColorDepth());
        int firstOffset = reader.readSizedValue(context.getColorDepth());

        // Both table offsets must fall inside the clamped size, or the record is left without
        // further reads.
        if (firstOffset >= size) {
            return;
        }

        int SecondOffset = reader.readSizedValue(context.getColorDepth());
        if (SecondOffset >= size) {
            return;
        }

        // Caps the count at 4 bytes per offset-table entry; for example, size 100 with firstOffset
        // 20 allows at most 20 entries.
        if (pointsCount > (size - firstOffset) / 4) {
            pointsCount = (size - firstOffset) / 4;
        }

        int closed = reader.readSizedValue(context.getColorDepth());
        // Only the marker value 38 sets closed. The same marker is also passed as the record ID
        // for case 30 children.
        if (closed == 38) {
            polygon.setClosed(true);
        }

        // offsets[i] and pointIndexes[i] pair up: the data of entry i starts at position +
        // offsets[i].
        int[] offsets = new int[pointsCount];
        int[] pointIndexes = new int[pointsCount];

        int i = 0;

        stream.seek(position + firstOffset, 0);
        for (; i < pointsCount; i++) {
            offsets[i] = reader.readSizedValue(context.getColorDepth());
        }

        int index1Start = 0;
        stream.seek(position + SecondOffset, 0);
        // The ID table is stored from the last slot backwards, so with a count of 3 and values A,
        // B, C read in order, pointIndexes becomes [C, B, A].
        for (index1Start = pointsCount; index1Start > 0; ) {
            index1Start -= 1;
            pointIndexes[index1Start] = reader.readSizedValue(context.getColorDepth());
        }

        int left = 0;
        int right = 0;
        int bottom = 0;
        short clipId = 0;
        short top = 0;
        // object holds the most recent child. When that child is an ObjectGroup, later children
        // nest under it; otherwise they attach to polygon, including after a null child.
        ObjectContext object = polygon;
        for (i = 0; i < pointIndexes.length; i++) {
            // Each entry seeks to its own absolute offset, so a case never relies on where the
            // previous case stopped reading.
            stream.seek(position + offsets[i], 0);
            ObjectGroup prevObject = (object instanceof ObjectGroup) ? (ObjectGroup) object : polygon;
            switch (pointIndexes[i]) {
                case 10: {
                    // Below version 400, IDs 10 and 20 are only logged, so right and left stay 0.
                    if (context.getVersion() < 400) {
                        Logger2.log("WaldoFill");
                        break;
                    }
                    right = reader.readInt();
                    break;
                }
                case 20: {
                    if (context.getVersion() < 400) {
                        Logger2.log("WaldoFill");
                        break;
                    }
                    left = reader.readInt();
                    break;
                }
                case 30: {
                    object = processChild(reader, context, prevObject, startOffset, closed);
                    break;
                }
                case 100: {
                    if (context.getVersion() < 400) {
                        // readPoints is reached only below version 400.
                        readPoints(reader, context, polygon);
                    }
                    break;
                }
                case 200: {
                    bottom = reader.readSizedValue(context.getColorDepth());
                    break;
                }
                case 3500: {
                    // The page width set here becomes the page table key used after the loop.
                    context.setPageWidth(reader.readShort());
                    break;
                }
                // The line width is a short in thousandths, so 1500 gives 1.5. From version 1300,
                // a pen style is read first, and a value above 0x6A also yields top from 97 bytes
                // further on.
                case 8000: {
                    if (context.getVersion() < 1300) {
                        stream.seek(10, 1);
                        polygon.setLineWidth(reader.readShort() / 1000.0);
                        break;
                    }
                    stream.seek(4, 1);
                    int penStyle = reader.readInt();
                    stream.seek(6, 1);
                    polygon.setLineWidth(reader.readShort() / 1000.0);
                    if (penStyle > 0x0000006A) {
                        stream.seek(97, 1);
                        top = reader.readShort();
                    }
                    break;
                }
                case 8005: {
                    if (context.isIgnoreLayers()) {
                        break;
                    }
                    // The stored clip ID is the read value plus 1, so a read value of -1 gives 0,
                    // which means no clip below. The ID is also queued, and once the queue is at
                    // least as long as the page table, the page width is cleared so this record is
                    // not filed.
                    clipId = (short) (reader.readInt() + 1);
                    ItemList<Short> items = context.getRootNode().getPendingItems();
                    items.addItem(clipId);
                    int pageCount = context.getRootNode().getPageTable().size();
                    if (items.size() >= pageCount) {
                        context.setPageWidth((short) 0);
                    }
                    break;
                }
                case 8500:
                case 19201:
                case 40050: {
                    if (context.isIgnoreLayers()) {
                        break;
                    }
                    // These three IDs clear the page width, which keeps this record out of the
                    // page table unless a later entry sets it again.
                    context.setPageWidth((short) 0);
                    break;
                }
                case 11000: {
                    object = processChild(reader, context, prevObject, startOffset, 11000);
                    break;
                }
                case 19130: {
                    polygon.setWidth(reader.readLength(context.getColorDepth()));
                    polygon.setHeight(reader.readLength(context.getColorDepth()));
                    break;
                }
                default:
                    break;
            }
        }

        // setBounds skips the update when left, right and bottom are all 0, whatever top holds.
        setBounds(left, top, right, bottom, (List2) data);

        if (!context.isIgnoreLayers()) {
            // The clip ID is applied only to the last child, and only when that child is a
            // ClippableObject.
            if (clipId != 0 && object instanceof ClippableObject) {
                ((ClippableObject) object).setClipId(clipId);
            }
            short pageWidth = context.getPageWidth();
            if (pageWidth != 0) {
                SortedMap<Short, List2> pageTable = context.getRootNode().getPageTable();
                // An existing page container gets this record at index 0, ahead of earlier ones.
                // Otherwise a new container is created. Either way, the record is then marked
                // filled.
                if (pageTable.containsKey(pageWidth)) {
                    pageTable.get(pageWidth).getChildren().insertItem(0, data);
                } else {
                    List2 containerObject = new List2();
                    containerObject.getChildren().addItem(data);
                    pageTable.put(pageWidth, containerObject);
                }
                polygon.setFilled(true);
            }
        }
        // Whatever the entries read, the stream ends at position + startOffset for the caller.
        stream.seek(position + startOffset, 0);
    }

    /**
     * Builds a PathObject holding one Matrix2 from a, b, c, d and a translation. From version 300
     * on, the data sits at an offset read after a 10-byte skip, and the translations are ints in
     * thousandths. Below 300, the base X and Y come from readLength, plus fixed-point corrections
     * divided by 1000.
     */
    private static void readPoints(MetafileReader reader, ParseContext context, List2 polygon) {
        if (context.getVersion() >= 400) {
            return;
        }

        PathObject path = new PathObject();

        double pointY;
        double pointX;

        double a;
        double b;
        double c;
        double d;

        if (context.getVersion() >= 300) {
            long position = reader.getStream().getPosition();
            reader.getStream().seek(10, 1);
            int offset = reader.readSizedValue(context.getColorDepth());
            reader.getStream().seek(position + offset, 0);

            a = reader.readFixed();
            b = reader.readFixed();
            pointX = (reader.readInt() / 1000.0);

            c = (reader.readFixed());
            d = reader.readFixed();
            pointY = (reader.readInt() / 1000.0);
        } else {
            pointX = (reader.readLength(context.getColorDepth()));
            pointY = (reader.readLength(context.getColorDepth()));
            a = reader.readFixed();
            b = reader.readFixed();
            pointX += reader.readFixed() / 1000.0;
            c = (reader.readFixed());
            d = reader.readFixed();
            pointY += (reader.readFixed() / 1000.0);
        }

        path.setItems(new ItemList<Matrix2>());

        // All six values are narrowed to float for the matrix, in the order a, b, c, d, x, y.
        path.getItems().addItem(new Matrix2((float) a, (float) b, (float) c, (float) d, (float) pointX, (float) pointY));
        polygon.setPath(path);
    }

    private static void setBounds(int left, int top, int right, int bottom, List2 polygon) {

        if (left == 0 && right == 0 && bottom == 0) {
            return;
        }

        polygon.setLeft(left);
        polygon.setTop(top);
        polygon.setRight(right);
        polygon.setBottom(bottom);
    }

    /**
     * Asks the converter for a new object for recordId. The child takes the parent's document, and
     * if a handler exists it is run with size as the record limit and the child is added to
     * parent. The child is returned even when no handler is found, and null is returned when the
     * converter gives none.
     */
    private static ObjectContext processChild(MetafileReader reader, ParseContext context, ObjectGroup parent, int size, final int recordId) {
        ObjectContext child = context.getConverter().get(recordId);

        if (child != null) {

            child.setDocument(parent.getDocument());
            RecordHandler handler = HandlerRegistry.findHandler(child);
            if (handler != null) {
                handler.handle(reader, context, child, size);
                parent.addChild(child);
            }
        }
        return child;
    }
}
