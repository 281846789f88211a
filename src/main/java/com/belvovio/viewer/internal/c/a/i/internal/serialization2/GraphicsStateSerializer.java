/*
 * Writes graphics nodes to a binary stream and reads them back, choosing a layout by runtime type:
 * page, canvas element, attribute, path, or a length-prefixed fallback for any other node. Each
 * record starts with a presence flag and the type's display name, which readObject uses to pick
 * the matching reader. The typed layouts open with an AttributeTable2 header of start/end offset
 * pairs; writers record positions as each section is written and patch the header with
 * writeEntries at the end. Readers open the same header, pass section start offsets and types to
 * the collection they build, and skip sections by seeking to their end offsets.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization2;

import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.c.a.i.internal.lazy.LazyProxy;
import com.belvovio.viewer.internal.core.common.runtime.internal.serializers.StreamList;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.drawing.paths.Attribute2;
import com.belvovio.viewer.internal.drawing.paths.CanvasElement;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.GroupNode;
import com.belvovio.viewer.internal.drawing.paths.NameValueMap;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.PageNode;
import com.belvovio.viewer.internal.drawing.paths.TextStyle;
import com.belvovio.viewer.internal.drawing5.Brush2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing6.RenderState;
import com.belvovio.viewer.internal.elements.AttributedCollection;
import com.belvovio.viewer.internal.elements.ElementCollection;
import com.belvovio.viewer.internal.elements.GraphicsStateList;
import com.belvovio.viewer.internal.elements.IndexedCollection;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.render.shapes.TransformableNode;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.tree3.NodeLoader;
import com.belvovio.viewer.internal.utility.ObjectDispatcher;
import com.belvovio.viewer.internal.utility.SubStream;

import java.util.Iterator;

public class GraphicsStateSerializer implements Serializer {
    /**
     * Writes and reads the nodes handled by the fallback layout in writeLengthPrefixed and
     * readElement.
     */
    private final NodeLoader elementSerializer = new NodeLoader();
    /**
     * These keys name the sections AttributeTable2 tracks; the order they are passed to
     * openForWrite fixes each key's slot in the header, so each reader must pass the same keys in
     * the same order as its writer.
     */
    private final String attributesKey = "Attributes";
    /**
     * In the canvas layout this key brackets the getTransform section, and in the path layout it
     * brackets the getClip section.
     */
    public static final String HYPERLINK_KEY = "Hyperlink";
    private final String brushKey = "Brush";
    private final String penKey = "Pen";
    private final String clipKey = "Clip";

    @Override
    public final void writeObject(Object graphicsObject, BinaryWriter writer) {
        writer.write(graphicsObject != null);

        if (graphicsObject == null) {
            return;
        }

        RuntimeType type = TypeNames.getType(graphicsObject);

        // For a LazyProxy the superclass's name is written, so the reader resolves the proxied
        // type instead of the proxy class.
        if (TypeHelper.is(graphicsObject, LazyProxy.class)) {
            type = type.getSuperclass();
        }

        writer.writeString(type.getDisplayName());

        // Checks run in this order, so an object matching several types takes the first branch;
        // anything matching none is cast to Node2 and written length-prefixed.
        if (TypeHelper.is(graphicsObject, PageNode.class)) {
            writeGraphicsState((PageNode) graphicsObject, writer);
        } else if (TypeHelper.is(graphicsObject, CanvasElement.class)) {
            writeHyperlinkState((CanvasElement) graphicsObject, writer);
        } else if (TypeHelper.is(graphicsObject, Attribute2.class)) {
            writeSimpleState((Attribute2) graphicsObject, writer);
        } else if (TypeHelper.is(graphicsObject, GraphicsPath.class)) {
            writeShapeState((GraphicsPath) graphicsObject, writer);
        } else {
            writeLengthPrefixed((Node2) graphicsObject, writer);
        }
    }

    @Override
    public final Object readObject(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        RuntimeType runtimeType = RuntimeType.getType(reader.readString());

        // Each branch mirrors a branch of writeObject, and the chosen reader must consume exactly
        // the bytes its matching writer produced; any name not equal to one of the four types
        // falls through to readElement.
        if (runtimeType == TypeHelper.typeOf(PageNode.class)) {
            return readGraphicsState(reader);
        } else if (runtimeType == TypeHelper.typeOf(CanvasElement.class)) {
            return readHyperlinkState(reader);
        } else if (runtimeType == TypeHelper.typeOf(Attribute2.class)) {
            return readSimpleState(reader);
        } else if (runtimeType == TypeHelper.typeOf(GraphicsPath.class)) {
            return readShapeState(reader);
        } else {
            return readElement(reader);
        }
    }

    /**
     * Page layout: the index int, a one-slot header, the child element list with visibility, name
     * and events, then the getSize value serialized as a RenderState.
     */
    private void writeGraphicsState(PageNode graphicsState, BinaryWriter writer) {
        writer.write(graphicsState.getIndex());

        AttributeTable2 table = AttributeTable2.openForWrite(writer, attributesKey);

        writeElementArray(graphicsState, writer, table);

        ObjectDispatcher.serialize(graphicsState.getSize(), TypeHelper.typeOf(RenderState.class), writer);

        // The header is patched only after every section is written, because the events section's
        // end position is known only then.
        table.writeEntries();
    }

    /**
     * Canvas layout: a three-slot header, the shared clipped-state sections, then the transform
     * serialized as TextStyle and bracketed by the hyperlink slot.
     */
    private void writeHyperlinkState(CanvasElement hLinkState, BinaryWriter writer) {
        Stream2 stream = writer.getBaseStream();

        AttributeTable2 table = AttributeTable2.openForWrite(writer, attributesKey, clipKey, HYPERLINK_KEY);

        writeClippedState(hLinkState, writer, table);

        // Bracketing the section with start and end lets readHyperlinkState skip it by seeking
        // straight to the end offset.
        table.setStart(HYPERLINK_KEY, stream.getPosition());

        ObjectDispatcher.serialize(hLinkState.getTransform(), TypeHelper.typeOf(TextStyle.class), writer);

        table.setEnd(HYPERLINK_KEY, stream.getPosition());
        table.writeEntries();
    }

    /**
     * Attribute layout: a one-slot header, the child list with attributes, then getValue
     * serialized with the Object type so the dispatcher picks the value's serializer.
     */
    private void writeSimpleState(Attribute2 simpleState, BinaryWriter writer) {
        AttributeTable2 table = AttributeTable2.openForWrite(writer, attributesKey);

        writeElementArray(simpleState, writer, table);

        ObjectDispatcher.serialize(simpleState.getValue(), TypeHelper.typeOf(Object.class), writer);

        table.writeEntries();
    }

    /**
     * Path layout: a five-slot header, the shared clipped-state sections, the bracketed pen and
     * brush, an unbracketed fill-mode int, then the bracketed clip section.
     */
    private void writeShapeState(GraphicsPath shapeState, BinaryWriter writer) {
        Stream2 stream = writer.getBaseStream();
        AttributeTable2 table = AttributeTable2.openForWrite(writer, attributesKey, clipKey, penKey, brushKey, HYPERLINK_KEY);

        writeClippedState(shapeState, writer, table);

        table.setStart(penKey, stream.getPosition());
        ObjectDispatcher.serialize(shapeState.getPen(), TypeHelper.typeOf(Pen.class), writer);
        table.setEnd(penKey, stream.getPosition());

        table.setStart(brushKey, stream.getPosition());
        ObjectDispatcher.serialize(shapeState.getBrush(), TypeHelper.typeOf(Brush2.class), writer);
        table.setEnd(brushKey, stream.getPosition());

        // The fill mode sits outside any slot, directly after the brush section; readShapeState
        // reaches it by seeking to the brush end offset.
        writer.write(shapeState.getFillMode());

        table.setStart(HYPERLINK_KEY, stream.getPosition());
        ObjectDispatcher.serialize(shapeState.getClip(), TypeHelper.typeOf(TextStyle.class), writer);
        table.setEnd(HYPERLINK_KEY, stream.getPosition());
        table.writeEntries();
    }

    /**
     * Shared by the canvas and path layouts: children and attributes, the matrix, then getPaint
     * serialized as GraphicsPath inside the clip slot; the node must also be a GroupNode for the
     * cast to succeed.
     */
    private void writeClippedState(TransformableNode svgState, BinaryWriter writer, AttributeTable2 table) {
        writeElementArray((GroupNode) svgState, writer, table);

        ObjectDispatcher.serialize(svgState.getMatrix(), TypeHelper.typeOf(Matrix2.class), writer);

        table.setStart(clipKey, writer.getBaseStream().getPosition());
        ObjectDispatcher.serialize(svgState.getPaint(), TypeHelper.typeOf(GraphicsPath.class), writer);
        table.setEnd(clipKey, writer.getBaseStream().getPosition());
    }

    /**
     * Copies the children into an array so StreamList can write them as a Node2 list, then writes
     * the node's own attributes right after the list, which is where readAttributes expects them.
     */
    private void writeElementArray(GroupNode state, BinaryWriter writer, AttributeTable2 table) {
        Node2[] aElements = new Node2[state.getCount()];

        for (int i = 0; i < aElements.length; i++) {
            aElements[i] = state.getItem(i);
        }

        StreamList.create(Node2.class, new ObjectList(aElements), writer, null);

        writeAttributes(state, writer, table);
    }

    /**
     * Visibility and name are written inline, while the events map is bracketed in the attributes
     * slot so readers can skip it and the collection can locate it by its start offset.
     */
    private void writeAttributes(Node2 graphicsState, BinaryWriter writer, final AttributeTable2 table) {
        // The name goes through the serializer registered for String, the same one readAttributes
        // uses to read it back.
        Serializer nameSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(String.class));

        writer.write(graphicsState.isVisible());
        nameSerializer.writeObject(graphicsState.getName(), writer);
        table.setStart(attributesKey, writer.getBaseStream().getPosition());
        ObjectDispatcher.serialize(graphicsState.getEvents(), TypeHelper.typeOf(NameValueMap.class), writer);
        table.setEnd(attributesKey, writer.getBaseStream().getPosition());
    }

    // Reserves a long for the end offset and patches it once the node is written.
    private void writeLengthPrefixed(Node2 nodeToBuffer, BinaryWriter writer) {
        Stream2 stream = writer.getBaseStream();

        long pos = stream.getPosition();
        // Eight placeholder bytes hold the absolute end position; e.g. starting at 100 the node
        // begins at 108, and if it ends at 250 the value 250 is patched in at 100.
        writer.write(0L);
        elementSerializer.write(writer.getBaseStream(), nodeToBuffer);
        long end = stream.getPosition();

        // Seek back to patch the placeholder, then return to the end so later writes follow the
        // node instead of overwriting it.
        stream.setPosition(pos);
        writer.write(end);
        stream.setPosition(end);
    }

    /**
     * Reads in the order writeGraphicsState wrote: index, header, element list, then the inline
     * attributes and finally the render state.
     */
    private PageNode readGraphicsState(BinaryReader reader) {
        int nIndex = reader.readInt();
        final AttributeTable2 table = AttributeTable2.openForRead(reader, attributesKey);
        Collection3 elements = StreamList.open(Node2.class, reader);

        // The callback lets the collection rewrite a key's start offset in the header on the
        // underlying stream.
        IndexedCollection graphicsState = new IndexedCollection(reader, elements, new OffsetWriter() {
            @Override
            public void write(String key, long offset) {
                table.writeStartOffset(key, offset);
            }
        }, nIndex);

        // Only the events section's start offset and type are handed over here; the events bytes
        // themselves are skipped by readAttributes.
        graphicsState.applyToProperty(attributesKey, table.getStart(attributesKey), TypeHelper.typeOf(NameValueMap.class));

        readAttributes(graphicsState, reader, table);

        // The dispatcher result is unboxed to RenderState and added, matching the getSize value
        // written last by writeGraphicsState.
        graphicsState.add(TypeHelper.unbox(ObjectDispatcher.invoke(TypeHelper.typeOf(RenderState.class), reader), RenderState.class));

        return graphicsState;
    }

    /**
     * Reads the canvas layout: header, element list, then the clipped-state sections; the clip and
     * transform sections are passed to the collection by offset, not decoded here.
     */
    private CanvasElement readHyperlinkState(BinaryReader reader) {
        final AttributeTable2 table = AttributeTable2.openForRead(reader, attributesKey, clipKey, HYPERLINK_KEY);
        Collection3 elements = StreamList.open(Node2.class, reader);

        ElementCollection svgState = new ElementCollection(reader, elements, new OffsetWriter() {
            @Override
            public void write(String key, long offset) {
                table.writeStartOffset(key, offset);
            }
        });

        svgState.applyToProperty(attributesKey, table.getStart(attributesKey), TypeHelper.typeOf(NameValueMap.class));
        svgState.applyToProperty(clipKey, table.getStart(clipKey), TypeHelper.typeOf(GraphicsPath.class));
        svgState.applyToProperty(HYPERLINK_KEY, table.getStart(HYPERLINK_KEY), TypeHelper.typeOf(TextStyle.class));

        readClippedState(svgState, reader, table);

        Stream2 stream = reader.getBaseStream();
        // Seeking to the transform section's end leaves the stream just past this record for the
        // next read.
        stream.setPosition(table.getEnd(HYPERLINK_KEY));

        return svgState;
    }

    private Attribute2 readSimpleState(BinaryReader reader) {
        final AttributeTable2 table = AttributeTable2.openForRead(reader, attributesKey);
        Collection3 elements = StreamList.open(Node2.class, reader);
        AttributedCollection simpleState = new AttributedCollection(reader, elements, new OffsetWriter() {
            @Override
            public void write(String key, long offset) {
                table.writeStartOffset(key, offset);
            }
        });

        simpleState.applyToProperty(attributesKey, table.getStart(attributesKey), TypeHelper.typeOf(NameValueMap.class));

        readAttributes(simpleState, reader, table);

        // The value is read with the Object type, matching the dispatch used when writeSimpleState
        // wrote it.
        simpleState.addItem(ObjectDispatcher.invoke(TypeHelper.typeOf(Object.class), reader));

        return simpleState;
    }

    /**
     * Reads the path layout with the same five keys in the same order as writeShapeState, so each
     * slot maps to the right section.
     */
    private GraphicsPath readShapeState(BinaryReader reader) {
        final AttributeTable2 table = AttributeTable2.openForRead(reader, attributesKey, clipKey, penKey, brushKey, HYPERLINK_KEY);
        Collection3 elements = StreamList.open(Node2.class, reader);

        GraphicsStateList shapeState = new GraphicsStateList(reader, elements, new OffsetWriter() {
            @Override
            public void write(String key, long offset) {
                table.writeStartOffset(key, offset);
            }
        });

        shapeState.applyToProperty(attributesKey, table.getStart(attributesKey), TypeHelper.typeOf(NameValueMap.class));
        shapeState.applyToProperty(clipKey, table.getStart(clipKey), TypeHelper.typeOf(GraphicsPath.class));
        shapeState.applyToProperty(penKey, table.getStart(penKey), TypeHelper.typeOf(Pen.class));
        shapeState.applyToProperty(brushKey, table.getStart(brushKey), TypeHelper.typeOf(Brush2.class));
        shapeState.applyToProperty(HYPERLINK_KEY, table.getStart(HYPERLINK_KEY), TypeHelper.typeOf(TextStyle.class));

        readClippedState(shapeState, reader, table);

        Stream2 stream = reader.getBaseStream();
        // Pen and brush are skipped by seeking to each end in turn; only the second seek matters,
        // landing on the fill-mode int that follows the brush section.
        stream.setPosition(table.getEnd(penKey));
        stream.setPosition(table.getEnd(brushKey));
        shapeState.setFillMode(reader.readInt());

        // Skipping the clip section bracketed by the hyperlink slot finishes the record.
        stream.setPosition(table.getEnd(HYPERLINK_KEY));

        return shapeState;
    }

    private Node2 readElement(BinaryReader reader) {
        Stream2 stream = reader.getBaseStream();

        // The stored long is an absolute end position, so the length is measured from the position
        // after reading it; e.g. end 250 read at 100 leaves position 108 and length 142.
        long end = reader.readLong();
        long length = end - stream.getPosition();

        // The substream limits the node reader to this record's bytes.
        SubStream substream = new SubStream(stream, length);

        try {
            return elementSerializer.read(substream);
        } finally {
            // Seeking to the end even if reading throws or stops early leaves the outer stream
            // just past the record.
            stream.setPosition(end);
        }
    }

    /**
     * The caller has already read the element list; this reads attributes and matrix, then jumps
     * past the clip section, whose start offset the caller gave to the collection.
     */
    private void readClippedState(TransformableNode svgState, BinaryReader reader, AttributeTable2 table) {
        readAttributes((Node2) svgState, reader, table);

        svgState.setMatrix((Matrix2) ObjectDispatcher.invoke(TypeHelper.typeOf(Matrix2.class), reader));

        Stream2 stream = reader.getBaseStream();

        stream.setPosition(table.getEnd(clipKey));
    }

    /**
     * Expects the stream just after the element list; reads visibility and name, then seeks to the
     * attributes end, skipping the events map.
     */
    private void readAttributes(Node2 graphicsState, BinaryReader reader, AttributeTable2 table) {
        Serializer nameSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(String.class));

        graphicsState.setVisible(reader.readBoolean());
        graphicsState.setName((String) nameSerializer.readObject(reader));

        Stream2 stream = reader.getBaseStream();
        stream.setPosition(table.getEnd(attributesKey));
    }

    /**
     * Callback the collections use to report a new start offset for a key; every reader here wires
     * it to AttributeTable2.writeStartOffset.
     */
    public interface OffsetWriter {
        void write(String key, long offset);
    }

    // Header of (start, end) offset pairs, one per key, patched after the sections are written.
    private static class AttributeTable2 {
        private final BinaryWriter writer;
        private final Dictionary2<String, Entry> entries = new Dictionary2<String, Entry>();
        /**
         * Position where the header begins; slot i sits at baseOffset plus 16 times i, holding an
         * 8-byte start then an 8-byte end.
         */
        private final long baseOffset;

        private AttributeTable2(BinaryWriter writer, long baseOffset) {
            this.writer = writer;
            this.baseOffset = baseOffset;
        }

        public static AttributeTable2 openForRead(BinaryReader reader, String... aKeys) {
            // A BinaryWriter over the reader's own stream lets writeStartOffset patch the header
            // that was just read; baseOffset is taken before the pairs are consumed.
            AttributeTable2 xattrs = new AttributeTable2(new BinaryWriter(reader.getBaseStream()), reader.getBaseStream().getPosition());
            Entry entry;

            for (int i = 0; i < aKeys.length; i++) {
                // The pair at position i belongs to aKeys[i], so the key order must match the
                // writer's.
                long start = reader.readLong();
                long end = reader.readLong();

                entry = new Entry();
                entry.setIndex(i);
                entry.setStart(start);
                entry.setEnd(end);
                xattrs.entries.addItem(aKeys[i], entry);
            }

            return xattrs;
        }

        public static AttributeTable2 openForWrite(BinaryWriter writer, String... aKeys) {
            AttributeTable2 xattrs = new AttributeTable2(writer, writer.getBaseStream().getPosition());
            Entry entry;

            for (int i = 0; i < aKeys.length; i++) {
                // Two zero longs reserve 16 bytes per key; e.g. three keys opened at position 40
                // occupy bytes 40 to 87, and slot 2 starts at 72.
                writer.write(0L);
                writer.write(0L);

                entry = new Entry();
                entry.setIndex(i);
                xattrs.entries.addItem(aKeys[i], entry);
            }

            return xattrs;
        }

        public final long getStart(String key) {
            return entries.get_Item(key).getStart();
        }

        public final void setStart(String key, long offset) {
            entries.get_Item(key).setStart(offset);
        }

        public final long getEnd(String key) {
            return entries.get_Item(key).getEnd();
        }

        public final void setEnd(String key, long offset) {
            entries.get_Item(key).setEnd(offset);
        }

        /**
         * Seeks to each entry's slot, writes its start and end, then restores the position so
         * writing continues after the record; offsets never set stay zero.
         */
        public final void writeEntries() {
            Stream2 stream = writer.getBaseStream();
            long position = stream.getPosition();

            Iterator iterator = entries.getValues().iterator();
            try {
                while (iterator.hasNext()) {
                    Entry entry = (Entry) iterator.next();
                    stream.setPosition(baseOffset + 16L * entry.getIndex());
                    writer.write(entry.getStart());
                    writer.write(entry.getEnd());
                }
            } finally {
                // The iterator is disposed when it is Disposable, even if a write fails.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            stream.setPosition(position);
        }

        /**
         * Updates only the start half of the key's slot in place and restores the stream position;
         * the end value already in the slot is left unchanged.
         */
        public final void writeStartOffset(String key, long offset) {
            Entry entry = entries.get_Item(key);

            entry.setStart(offset);

            Stream2 stream = writer.getBaseStream();
            long position = stream.getPosition();
            stream.setPosition(baseOffset + 16L * entry.getIndex());
            writer.write(entry.getStart());
            stream.setPosition(position);
        }

        /**
         * Holds a key's slot index with its start and end positions; the index decides where
         * writeEntries and writeStartOffset seek.
         */
        private static class Entry {
            private int index;
            private long start;
            private long end;

            public final int getIndex() {
                return index;
            }

            public final void setIndex(int value) {
                index = value;
            }

            public final long getStart() {
                return start;
            }

            public final void setStart(long value) {
                start = value;
            }

            public final long getEnd() {
                return end;
            }

            public final void setEnd(long value) {
                end = value;
            }
        }
    }
}
