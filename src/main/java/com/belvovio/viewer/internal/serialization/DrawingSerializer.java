/*
 * Writes drawing elements to a binary stream and reads them back, tagging each with a presence
 * flag and a type name that picks one of four structured layouts or an opaque length-prefixed
 * fallback. Each structured layout begins with an AttributeTable2 header of reserved offset/end
 * slots. The write helpers record where each named section (Attributes, Clip, Pen, Brush,
 * Hyperlink) starts and ends, and writeTable fills in the header afterwards. The read helpers load
 * the header first, then read fields in exactly the write order, seeking past section bodies to
 * their recorded end positions and handing section offsets to the rebuilt list objects through
 * updateProperty. Any change to a writer's field order must be mirrored in its reader.
 */
package com.belvovio.viewer.internal.serialization;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.tree.NodeSerializer;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.CompositeElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.PropertyMap;
import com.belvovio.viewer.internal.c.a.cd.g.path.TaggedElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextStyleKey;
import com.belvovio.viewer.internal.c.a.cd.support.serializers.SerializableMarker;
import com.belvovio.viewer.internal.c.a.cd.support.serializers.StreamedList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.core.engine.document.model.reflection.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.cache.SubStream;
import com.belvovio.viewer.internal.io.cache.ValueDispatch;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.core.engine.document.system.Delegate;
import com.belvovio.viewer.internal.c.a.cd.g.shapes8.AttributeShapeList;
import com.belvovio.viewer.internal.c.a.cd.g.shapes8.ClippedShapeList;
import com.belvovio.viewer.internal.c.a.cd.g.shapes8.HyperlinkShapeList;
import com.belvovio.viewer.internal.c.a.cd.g.shapes8.PenBrushShapeList;
import com.belvovio.viewer.internal.geometry.bounds.TransformedBounds;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.SerializerRegistry;

import java.util.Iterator;

public class DrawingSerializer implements ObjectSerializer {
    /**
     * Shared by writeValue and readFallback to encode and decode elements that none of the four
     * structured layouts handle.
     */
    private final NodeSerializer valueSerializer = new NodeSerializer();

    @Override
    public final void serialize(Object obj, BinaryWriter writer) {
        writer.writeBoolean(obj != null);
        if (obj == null) return;

        TypeDescriptor type = DelegateUtils.getTypeInfo(obj);

        // For marker-tagged objects the type name written is that of the base type rather than the
        // object's own type.
        if (TypeHelper.isInstanceOf(obj, SerializableMarker.class))
            type = type.getBaseType();

        writer.writeString(type.getDescription());

        // Checks run in this order, so an object matching several types takes the first branch;
        // anything else must be an Element2 and goes to the length-prefixed fallback.
        if (TypeHelper.isInstanceOf(obj, PageSize2.class))
            writeContainer((PageSize2) obj, writer);
        else if (TypeHelper.isInstanceOf(obj, CanvasGroup.class))
            writeHyperlinkShape((CanvasGroup) obj, writer);
        else if (TypeHelper.isInstanceOf(obj, TaggedElement.class))
            writeObjectRecord((TaggedElement) obj, writer);
        else if (TypeHelper.isInstanceOf(obj, GraphicsPath.class))
            writePenShape((GraphicsPath) obj, writer);
        else
            writeValue((Element2) obj, writer);
    }

    @Override
    public final Object deserialize(InputStreamReader2 reader) {
        if (!reader.readBoolean())
            return null;

        // Types are compared by identity against the four structured types; every other name,
        // including those the writer sent down the fallback, is read as a length-prefixed body.
        TypeDescriptor type = TypeDescriptor.getTypeByName(reader.readString());
        if (type == TypeHelper.typeOf(PageSize2.class))
            return readContainer(reader);

        if (type == TypeHelper.typeOf(CanvasGroup.class))
            return readHyperlinkShape(reader);

        if (type == TypeHelper.typeOf(TaggedElement.class))
            return readObjectRecord(reader);

        if (type == TypeHelper.typeOf(GraphicsPath.class))
            return readPenShape(reader);

        return readFallback(reader);
    }

    private void writeContainer(PageSize2 container, BinaryWriter writer) {
        // The index is written before the table header, so readContainer must read it before
        // opening the table.
        writer.writeInt(container.getIndex());

        final AttributeTable2 table = AttributeTable2.openFromWriter(writer, "Attributes");

        writeAttributeArray(container, writer, table);

        ValueDispatch.writeValue(container.getSize().copy(), TypeHelper.typeOf(FloatDimension.class), writer);

        table.writeTable();
    }

    private void writeHyperlinkShape(CanvasGroup shape, BinaryWriter writer) {
        OutputSink os = writer.getBaseStream();

        // Three 16-byte slots are reserved before any body data; the names and their order must
        // match readHyperlinkShape, because a slot's index fixes its place in the header.
        AttributeTable2 table = AttributeTable2.openFromWriter(writer, "Attributes", "Clip", "Hyperlink");

        writeClipped(shape, writer, table);

        // The offset is the stream position before the value, and the stored "length" is the
        // position after it, so it is an absolute end position that the reader seeks to.
        table.setAttributeOffset("Hyperlink", os.getPosition());
        ValueDispatch.writeValue(shape.getRenderTransform(), TypeHelper.typeOf(TextStyleKey.class), writer);
        table.setAttributeLength("Hyperlink", os.getPosition());

        table.writeTable();
    }

    private void writeObjectRecord(TaggedElement objectRecord, BinaryWriter writer) {
        AttributeTable2 table = AttributeTable2.openFromWriter(writer, "Attributes");

        writeAttributeArray(objectRecord, writer, table);

        ValueDispatch.writeValue(objectRecord.getTag(), TypeHelper.typeOf(Object.class), writer);

        table.writeTable();
    }

    private void writePenShape(GraphicsPath shape, BinaryWriter writer) {
        OutputSink os = writer.getBaseStream();

        // Slots are reserved in the order Attributes, Clip, Pen, Brush, Hyperlink, and
        // readPenShape opens the table with the same names in the same order.
        AttributeTable2 table = AttributeTable2.openFromWriter(writer, "Attributes", "Clip", "Pen", "Brush",
                "Hyperlink");

        writeClipped(shape, writer, table);

        table.setAttributeOffset("Pen", os.getPosition());
        ValueDispatch.writeValue(shape.getPen(), TypeHelper.typeOf(Pen.class), writer);
        table.setAttributeLength("Pen", os.getPosition());

        table.setAttributeOffset("Brush", os.getPosition());
        ValueDispatch.writeValue(shape.getBrush(), TypeHelper.typeOf(Brush2.class), writer);
        table.setAttributeLength("Brush", os.getPosition());

        // The fill mode has no slot of its own; it sits between the Brush and Hyperlink bodies and
        // is read right after seeking to the Brush end.
        writer.writeInt(shape.getFillMode());

        table.setAttributeOffset("Hyperlink", os.getPosition());
        ValueDispatch.writeValue(shape.getTag(), TypeHelper.typeOf(TextStyleKey.class), writer);
        table.setAttributeLength("Hyperlink", os.getPosition());

        table.writeTable();
    }

    private void writeAttributeArray(CompositeElement obj, BinaryWriter writer, AttributeTable2 table) {
        int count = obj.getChildCount();
        // Children are copied into an array so they can be written as one StreamedList; a count of
        // zero writes an empty list.
        Element2[] array = new Element2[count];
        for (int i = 0; i < count; i++)
            array[i] = obj.getChild(i);

        StreamedList.write(Element2.class, new ItemList(array), writer);

        writeAttributes(obj, writer, table);
    }

    private void writeClipped(TransformedBounds obj, BinaryWriter writer, AttributeTable2 table) {
        writeAttributeArray(obj, writer, table);

        // The transform has no slot, so the reader must decode it immediately after skipping the
        // Attributes section and before seeking past Clip.
        ValueDispatch.writeValue(obj.getTransform(), TypeHelper.typeOf(Matrix2.class), writer);

        table.setAttributeOffset("Clip", writer.getBaseStream().getPosition());
        ValueDispatch.writeValue(obj.getContent(), TypeHelper.typeOf(GraphicsPath.class), writer);
        table.setAttributeLength("Clip", writer.getBaseStream().getPosition());
    }

    private void writeAttributes(Element2 obj, BinaryWriter writer, AttributeTable2 table) {
        ObjectSerializer serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(String.class));

        // The visible flag and name come before the Attributes section and are read back inline,
        // while the property map itself is skipped on read using its recorded end.
        writer.writeBoolean(obj.isVisible());
        serializer.serialize(obj.getName(), writer);

        table.setAttributeOffset("Attributes", writer.getBaseStream().getPosition());
        ValueDispatch.writeValue(obj.getProperties(), TypeHelper.typeOf(PropertyMap.class), writer);
        table.setAttributeLength("Attributes", writer.getBaseStream().getPosition());
    }

    private void writeValue(Element2 obj, BinaryWriter writer) {
        OutputSink os = writer.getBaseStream();

        // placeholder for the end position, patched once the value is written
        long startPosition = os.getPosition();
        writer.writeLong(0L);

        valueSerializer.write(writer.getBaseStream(), obj);

        // Example: placeholder at 100, body from 108 to 150; the stream goes back to 100, writes
        // 150, then returns to 150 so later writes follow the body.
        long endPosition = os.getPosition();
        os.setPosition(startPosition);
        writer.writeLong(endPosition);
        os.setPosition(endPosition);
    }

    private PageSize2 readContainer(InputStreamReader2 reader) {
        int index = reader.readInt();

        // The table is opened after the index, mirroring writeContainer, and is final so the sink
        // below can patch header offsets in the same stream.
        final AttributeTable2 table = AttributeTable2.openFromSource(reader, "Attributes");

        IndexedTermList source = StreamedList.read(Element2.class, reader);

        // The sink forwards to patchOffset, which rewrites the named slot's offset both in memory
        // and in the header on the stream.
        ClippedShapeList container = new ClippedShapeList(reader, source, new AttributeSink() {
            @Override
            public void invoke(String sender, long e) {
                table.patchOffset(sender, e);
            }
        }, index);

        // The Attributes body is not decoded here; its offset and type go to the list, and
        // readAttributes later seeks past it.
        container.updateProperty("Attributes", table.getAttributeOffset("Attributes"),
                TypeHelper.typeOf(PropertyMap.class));

        readAttributes(container, reader, table);

        container.setSize(TypeHelper.cast(ValueDispatch.readValue(
                TypeHelper.typeOf(FloatDimension.class), reader), FloatDimension.class));

        return container;
    }

    private CanvasGroup readHyperlinkShape(InputStreamReader2 reader) {
        AttributeTable2 table = AttributeTable2.openFromSource(reader, "Attributes", "Clip", "Hyperlink");

        IndexedTermList source = StreamedList.read(Element2.class, reader);

        HyperlinkShapeList shape = new HyperlinkShapeList(reader, source, new AttributeSink() {
            @Override
            public void invoke(String sender, long e) {
                table.patchOffset(sender, e);
            }
        });

        shape.updateProperty("Attributes", table.getAttributeOffset("Attributes"),
                TypeHelper.typeOf(PropertyMap.class));

        shape.updateProperty("Clip", table.getAttributeOffset("Clip"),
                TypeHelper.typeOf(GraphicsPath.class));

        shape.updateProperty("Hyperlink", table.getAttributeOffset("Hyperlink"),
                TypeHelper.typeOf(TextStyleKey.class));

        readClipped(shape, reader, table);

        // Seeks to the Hyperlink section's end, skipping the body whose offset was registered
        // above, so the stream is left just after this record.
        reader.getStream().setPosition(table.getAttributeLength("Hyperlink"));

        return shape;
    }

    private GraphicsPath readPenShape(InputStreamReader2 reader) {
        AttributeTable2 table = AttributeTable2.openFromSource(reader, "Attributes", "Clip", "Pen", "Brush",
                "Hyperlink");

        IndexedTermList source = StreamedList.read(Element2.class, reader);

        PenBrushShapeList shape = new PenBrushShapeList(reader, source, new AttributeSink() {
            @Override
            public void invoke(String sender, long e) {
                table.patchOffset(sender, e);
            }
        });

        shape.updateProperty("Attributes", table.getAttributeOffset("Attributes"),
                TypeHelper.typeOf(PropertyMap.class));

        shape.updateProperty("Clip", table.getAttributeOffset("Clip"),
                TypeHelper.typeOf(GraphicsPath.class));

        shape.updateProperty("Pen", table.getAttributeOffset("Pen"), TypeHelper.typeOf(Pen.class));

        shape.updateProperty("Brush", table.getAttributeOffset("Brush"), TypeHelper.typeOf(Brush2.class));

        shape.updateProperty("Hyperlink", table.getAttributeOffset("Hyperlink"),
                TypeHelper.typeOf(TextStyleKey.class));

        readClipped(shape, reader, table);

        // Seeking to the Pen end and then to the Brush end skips both bodies; the fill mode int
        // written after the Brush is read from exactly there.
        reader.getStream().setPosition(table.getAttributeLength("Pen"));
        reader.getStream().setPosition(table.getAttributeLength("Brush"));
        shape.setFillMode(reader.readInt());
        reader.getStream().setPosition(table.getAttributeLength("Hyperlink"));

        return shape;
    }

    private TaggedElement readObjectRecord(InputStreamReader2 reader) {
        final AttributeTable2 table = AttributeTable2.openFromSource(reader, "Attributes");

        IndexedTermList source = StreamedList.read(Element2.class, reader);

        AttributeShapeList shape = new AttributeShapeList(reader, source, new AttributeSink() {
            @Override
            public void invoke(String sender, long e) {
                table.patchOffset(sender, e);
            }
        });

        shape.updateProperty("Attributes", table.getAttributeOffset("Attributes"),
                TypeHelper.typeOf(PropertyMap.class));

        readAttributes(shape, reader, table);

        // The tag was written with Object as its declared type, so it is read back with the same
        // type.
        shape.setValue(ValueDispatch.readValue(TypeHelper.typeOf(Object.class), reader));

        return shape;
    }

    private Element2 readFallback(InputStreamReader2 reader) {
        OutputSink os = reader.getStream();

        // The stored long is the absolute end of the body; for example, an end of 150 read when
        // the stream is at 108 gives a 42-byte SubStream.
        long endPosition = reader.readLong();
        long length = endPosition - os.getPosition();
        SubStream substream = new SubStream(os, length);
        try {
            return valueSerializer.read(substream);
        } finally {
            os.setPosition(endPosition);
        }
    }

    private void readClipped(TransformedBounds shape, InputStreamReader2 reader,
                             AttributeTable2 table) {
        readAttributes(shape, reader, table);

        shape.setTransform((Matrix2) ValueDispatch.readValue(TypeHelper.typeOf(Matrix2.class), reader));

        // Skips the Clip body to its recorded end; the transform was read first because it
        // precedes the Clip section.
        reader.getStream().setPosition(table.getAttributeLength("Clip"));
    }

    private void readAttributes(Element2 obj, InputStreamReader2 reader,
                                AttributeTable2 table) {
        ObjectSerializer serializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(String.class));

        obj.setVisible(reader.readBoolean());
        obj.setName((String) serializer.deserialize(reader));

        // Jumps past the property map to its recorded end position.
        reader.getStream().setPosition(table.getAttributeLength("Attributes"));
    }

    /**
     * Callback type handed to the shape lists; each instance in this class forwards the attribute
     * name and offset to AttributeTable2.patchOffset.
     */
    public static abstract class AttributeSink extends Delegate {
        public abstract void invoke(String attribute, long offset);
    }

    /**
     * Header of fixed 16-byte slots, one per named section, each holding an offset and an end
     * position. On write it reserves zeroed slots, and on read it loads them; in both cases it
     * keeps the header's start so slots can be rewritten later.
     */
    private static class AttributeTable2 {
        private final Dictionary2<String, Entry> entries = new Dictionary2<>();
        private final BinaryWriter writer;
        private final long start;

        private AttributeTable2(BinaryWriter writer, long start) {
            this.writer = writer;
            this.start = start;
        }

        public static AttributeTable2 openFromSource(InputStreamReader2 reader, String... attributes) {
            // A writer over the reader's own stream lets patchOffset write back into the same
            // stream the data is read from.
            AttributeTable2 table = new AttributeTable2(
                    new BinaryWriter(reader.getStream()), reader.getStream().getPosition());

            // Each name consumes one offset/end pair in turn, so names must be passed in the same
            // order the writer used.
            for (int i = 0; i < attributes.length; i++) {
                long offset = reader.readLong();
                long length = reader.readLong();

                Entry entry = new Entry();
                entry.setIndex(i);
                entry.setOffset(offset);
                entry.setLength(length);

                table.entries.addItem(attributes[i], entry);
            }

            return table;
        }

        public static AttributeTable2 openFromWriter(BinaryWriter writer, String... attributes) {
            AttributeTable2 table = new AttributeTable2(writer, writer.getBaseStream().getPosition());

            for (int i = 0; i < attributes.length; i++) {
                // Example: with start 200 and three names, 48 zero bytes are reserved and body
                // data begins at 248.
                writer.writeLong(0L);
                writer.writeLong(0L);

                Entry entry = new Entry();
                entry.setIndex(i);

                table.entries.addItem(attributes[i], entry);
            }

            return table;
        }

        public final long getAttributeOffset(String attribute) {
            return entries.get_Item(attribute).getOffset();
        }

        public final void setAttributeOffset(String attribute, long value) {
            entries.get_Item(attribute).setOffset(value);
        }

        public final long getAttributeLength(String attribute) {
            return entries.get_Item(attribute).getLength();
        }

        public final void setAttributeLength(String attribute, long value) {
            entries.get_Item(attribute).setLength(value);
        }

        /**
         * Writes each entry's offset and end into its slot (index 2 with start 200 lands at 232),
         * then restores the position so later writes continue after the body; call it only after
         * all offsets and ends are set.
         */
        public final void writeTable() {
            OutputSink os = writer.getBaseStream();
            long currentPos = os.getPosition();

            Iterator iterator = entries.getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    Entry entry = (Entry) iterator.next();

                    // each entry occupies two longs: offset and length
                    os.setPosition(start + entry.getIndex() * 2 * 8);

                    writer.writeLong(entry.getOffset());
                    writer.writeLong(entry.getLength());
                }
            }
            finally {
                // The iterator is disposed when it implements Disposable, even if writing a slot
                // throws.
                if (TypeHelper.implementsType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            os.setPosition(currentPos);
        }

        public final void patchOffset(String attribute, long offset) {
            Entry entry = entries.get_Item(attribute);
            entry.setOffset(offset);

            OutputSink os = writer.getBaseStream();

            long currentPos = os.getPosition();

            // Only the offset long is rewritten; the end value in the slot is left as it was.
            os.setPosition(start + entry.getIndex() * 2 * 8);
            writer.writeLong(entry.getOffset());

            os.setPosition(currentPos);
        }

        /**
         * Slot index plus offset and end position for one named section; the index fixes where in
         * the header the pair lives.
         */
        private static class Entry {
            private int index;
            private long offset;
            private long length;

            public final int getIndex() {
                return this.index;
            }

            public final void setIndex(int value) {
                this.index = value;
            }

            public final long getOffset() {
                return this.offset;
            }

            public final void setOffset(long value) {
                this.offset = value;
            }

            public final long getLength() {
                return this.length;
            }

            public final void setLength(long value) {
                this.length = value;
            }
        }
    }
}
