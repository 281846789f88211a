/*
 * Writes and reads graphics tree nodes in a binary layout that opens with a presence flag and a
 * type-name header. write dispatches to a dedicated layout for Page2, CanvasShape, ValueElement or
 * GraphicsPath2. Any other ContentNode falls back to an opaque block that PathBatch writes behind
 * an end-position prefix. Each dedicated layout starts with an AttributeOffsetTable of zeroed
 * slots, which are filled in as named parts are written and then flushed back. On read, the same
 * table is loaded, the rebuilt collection is given each named part's recorded offset, and the
 * reader skips those parts by seeking to their recorded end positions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.persistence.LengthLimitedStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.persistence.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.storage.PathBatch;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serializers.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serializers.SerializerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ObjectCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ObjectCollectionFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.elements.ElementCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.containers.GraphicsStateCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.elements.HyperlinkCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.elements.ValueCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paths3.PathShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CompositeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextStyleKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ValueElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.EffectCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;

import java.util.Iterator;

public class GraphicsObjectSerializer implements Serializer {
    /**
     * Writes and reads the opaque node bytes for any ContentNode that none of the four dedicated
     * layouts handles.
     */
    private final PathBatch helper = new PathBatch();
    /**
     * These are the names of the offset-table slots. The order in which a layout passes them to
     * create fixes each slot's index, so the write and read sides of one layout must list the same
     * names in the same order.
     */
    private final String attributesKey = "Attributes";
    private final String hyperlinkKey = "Hyperlink";
    private final String brushKey = "Brush";
    private final String penKey = "Pen";
    private final String clipKey = "Clip";

    @Override
    public final void write(Object value, BinaryWriter binWriter) {
        binWriter.writeBoolean(value != null);
        if (value == null) {
            return;
        }
        TypeDescriptor typeDescriptor = ObjectUtils.getTypeDescriptor(value);
        // For ObjectCollection instances the header names the supertype instead of the runtime
        // class, so that supertype name is what the reader sees.
        if (TypeHelper.isInstance(value, ObjectCollection.class)) {
            typeDescriptor = typeDescriptor.getSuperType();
        }
        binWriter.writeString(typeDescriptor.describe());

        // Branches are tried in this order and the first instanceof match picks the layout.
        // Anything else is cast to ContentNode and written raw, so a value of any other type
        // throws ClassCastException at that cast.
        if (TypeHelper.isInstance(value, Page2.class)) {
            writeGraphics((Page2) value, binWriter);
            return;
        }
        if (TypeHelper.isInstance(value, CanvasShape.class)) {
            writeHyperlinked((CanvasShape) value, binWriter);
            return;
        }
        if (TypeHelper.isInstance(value, ValueElement.class)) {
            writeBrushed((ValueElement) value, binWriter);
            return;
        }
        if (TypeHelper.isInstance(value, GraphicsPath2.class)) {
            writePenned((GraphicsPath2) value, binWriter);
            return;
        }

        writeAtOffset((ContentNode) value, binWriter);
    }

    @Override
    public final Object read(BinaryReader binReader) {
        if (!binReader.readBoolean()) {
            return null;
        }

        // The decoded descriptor is compared by identity with exactly these four types. Every
        // other name goes to readRaw, which expects the end-position prefix written by
        // writeAtOffset.
        TypeDescriptor typeDescriptor = TypeDescriptor.getType(binReader.readString());
        if (typeDescriptor == TypeHelper.getTypeOf(Page2.class)) {
            return readGraphics(binReader);
        }
        if (typeDescriptor == TypeHelper.getTypeOf(CanvasShape.class)) {
            return readHyperlinked(binReader);
        }
        if (typeDescriptor == TypeHelper.getTypeOf(ValueElement.class)) {
            return readBrushed(binReader);
        }
        if (typeDescriptor == TypeHelper.getTypeOf(GraphicsPath2.class)) {
            return readPenned(binReader);
        }

        return readRaw(binReader);
    }

    private void writeGraphics(Page2 graphics, BinaryWriter binWriter) {
        // The page index comes before the offset table, and readGraphics reads it back before
        // loading the table.
        binWriter.writeInt32(graphics.getIndex());

        // This layout has a single slot, and writeContent fills it inside writeClipList.
        AttributeOffsetTable offsetTable = AttributeOffsetTable.create(binWriter, attributesKey);
        writeClipList(graphics, binWriter, offsetTable);
        // The location is written last, after the attributes part, as a FloatSize.
        ObjectHelper.writeValue(graphics.getLocation().copy(), TypeHelper.getTypeOf(FloatSize.class), binWriter);

        // Patches the recorded values into the 16 placeholder bytes that were written right after
        // the index.
        offsetTable.flush();
    }

    private void writeHyperlinked(CanvasShape hyperlinked, BinaryWriter binWriter) {
        Stream2 stream = binWriter.getBaseStream();
        // Three slots reserve 48 zero bytes. The attributes and clip slots are filled during
        // writeClipped, and the hyperlink slot is filled below.
        AttributeOffsetTable offsetTable = AttributeOffsetTable.create(binWriter, attributesKey, clipKey, hyperlinkKey);

        writeClipped(hyperlinked, binWriter, offsetTable);

        // The second slot value is the stream position after the part, not a byte count. Readers
        // seek straight to it to skip the part.
        offsetTable.setOffset(hyperlinkKey, stream.getPosition());
        ObjectHelper.writeValue(hyperlinked.getRenderTransform(), TypeHelper.getTypeOf(TextStyleKey.class), binWriter);
        offsetTable.setSize(hyperlinkKey, stream.getPosition());

        offsetTable.flush();
    }

    private void writeBrushed(ValueElement brushed, BinaryWriter binWriter) {
        AttributeOffsetTable offsetTable = AttributeOffsetTable.create(binWriter, attributesKey);

        writeClipList(brushed, binWriter, offsetTable);
        ObjectHelper.writeValue(brushed.getValue(), TypeHelper.getTypeOf(Object.class), binWriter);

        offsetTable.flush();
    }

    private void writePenned(GraphicsPath2 penned, BinaryWriter binWriter) {
        Stream2 stream = binWriter.getBaseStream();
        // Five slots reserve 80 zero bytes before any content is written.
        AttributeOffsetTable offsetTable = AttributeOffsetTable.create(binWriter, attributesKey, clipKey, penKey, brushKey, hyperlinkKey);
        writeClipped(penned, binWriter, offsetTable);

        offsetTable.setOffset(penKey, stream.getPosition());
        ObjectHelper.writeValue(penned.getPen(), TypeHelper.getTypeOf(Pen.class), binWriter);
        offsetTable.setSize(penKey, stream.getPosition());

        offsetTable.setOffset(brushKey, stream.getPosition());
        ObjectHelper.writeValue(penned.getBrush(), TypeHelper.getTypeOf(Brush2.class), binWriter);
        offsetTable.setSize(brushKey, stream.getPosition());

        // The fill mode sits between the brush and hyperlink parts and has no slot of its own.
        // readPenned reads it right after seeking past the brush.
        binWriter.writeInt32(penned.getFillMode());

        offsetTable.setOffset(hyperlinkKey, stream.getPosition());
        ObjectHelper.writeValue(penned.getHyperlinkTransform(), TypeHelper.getTypeOf(TextStyleKey.class), binWriter);
        offsetTable.setSize(hyperlinkKey, stream.getPosition());

        offsetTable.flush();
    }

    /**
     * Children are copied into an array in index order and written as a ContentNode collection
     * before the node's own fields. This matches the read side, where readItems comes before
     * readContent. A node with no children writes an empty collection.
     */
    private void writeClipList(CompositeElement clipList, BinaryWriter binWriter, AttributeOffsetTable offsetTable) {
        int count = clipList.getChildCount();

        ContentNode[] items = new ContentNode[count];
        for (int i = 0; i < count; i++) {
            items[i] = clipList.getChild(i);
        }
        ObjectCollectionFactory.writeItems(ContentNode.class, new ItemList(items), binWriter);
        writeContent(clipList, binWriter, offsetTable);
    }

    private void writeClipped(PathShape clipped, BinaryWriter binWriter, AttributeOffsetTable offsetTable) {
        Stream2 base = binWriter.getBaseStream();
        writeClipList(clipped, binWriter, offsetTable);
        // The transform is written inline between the content and the clip part. readClipped reads
        // it back directly and then skips the clip part.
        ObjectHelper.writeValue(clipped.getTransform(), TypeHelper.getTypeOf(Matrix2.class), binWriter);

        offsetTable.setOffset(clipKey, base.getPosition());
        // The container is written through the GraphicsPath2 type, and its start and end are
        // recorded in the clip slot.
        ObjectHelper.writeValue(clipped.getContainer(), TypeHelper.getTypeOf(GraphicsPath2.class), binWriter);
        offsetTable.setSize(clipKey, base.getPosition());
    }

    private void writeContent(ContentNode contentNode, BinaryWriter binWriter, AttributeOffsetTable offsetTable) {
        // The name goes through the serializer registered for String rather than writeString, so
        // readContent must read it back with that same serializer.
        Serializer serializer = SerializerFactory.getSerializer(TypeHelper.getTypeOf(String.class));

        binWriter.writeBoolean(contentNode.isVisible());
        serializer.write(contentNode.getName(), binWriter);

        // The properties dictionary is the attributes part. Its start and end positions are
        // recorded so the reader can jump over it.
        offsetTable.setOffset(attributesKey, binWriter.getBaseStream().getPosition());
        ObjectHelper.writeValue(contentNode.getProperties(), TypeHelper.getTypeOf(StringDictionary.class), binWriter);
        offsetTable.setSize(attributesKey, binWriter.getBaseStream().getPosition());
    }

    private void writeAtOffset(ContentNode contentNode, BinaryWriter binWriter) {
        Stream2 stream = binWriter.getBaseStream();

        // placeholder for the end offset, patched once the node has been written
        long rightOffset = stream.getPosition();
        binWriter.writeInt64(0);

        // The prefix ends up holding the absolute end position, not a length. For example, a
        // prefix at 100 with node bytes from 108 to 158 stores 158.
        helper.writeNode(binWriter.getBaseStream(), contentNode);

        long endOffset = stream.getPosition();
        stream.setPosition(rightOffset);

        binWriter.writeInt64(endOffset);
        // Returning to the end lets the next value follow the node instead of overwriting it.
        stream.setPosition(endOffset);
    }

    private void readContent(ContentNode contentNode, BinaryReader binReader, AttributeOffsetTable offsetTable) {
        Serializer serializer = SerializerFactory.getSerializer(TypeHelper.getTypeOf(String.class));
        // Reads visibility and then name, in the order writeContent wrote them. It then jumps to
        // the recorded end of the attributes without parsing the dictionary here.
        contentNode.setVisible(binReader.readBoolean());
        contentNode.setName((String) serializer.read(binReader));

        binReader.getBaseStream().setPosition(offsetTable.getSize(attributesKey));
    }

    private void readClipped(PathShape clipped, BinaryReader binReader, AttributeOffsetTable offsetTable) {
        readContent(clipped, binReader, offsetTable);
        // The transform is read inline. The clip container after it is skipped by seeking to its
        // recorded end.
        clipped.setTransform((Matrix2) ObjectHelper.readValue(TypeHelper.getTypeOf(Matrix2.class), binReader));

        binReader.getBaseStream().setPosition(offsetTable.getSize(clipKey));
    }

    private Page2 readGraphics(BinaryReader binReader) {
        // Mirrors writeGraphics: the index comes first, then the one-slot table, then the child
        // items.
        int index = binReader.readInt32();
        AttributeOffsetTable offsetTable = AttributeOffsetTable.create(binReader, attributesKey);

        EffectCollection nodes = ObjectCollectionFactory.readItems(ContentNode.class, binReader);
        // The sink lets the collection call back with a slot name and a value. writeValue stores
        // that value as the entry's offset and overwrites the slot's offset field in the stream.
        ElementCollection graphics = new ElementCollection(binReader, nodes, new NamedOffsetSink() {
            @Override
            public void accept(String argument0, long argument1) {
                offsetTable.writeValue(argument0, argument1);
            }
        }, index);

        // The collection is given the attributes part by name, recorded offset and type.
        // readContent then moves the stream past those bytes.
        graphics.writeNamedItem(attributesKey, offsetTable.getOffset(attributesKey), TypeHelper.getTypeOf(StringDictionary.class));
        readContent(graphics, binReader, offsetTable);
        graphics.setLocation(TypeHelper.castTo(ObjectHelper.readValue(TypeHelper.getTypeOf(FloatSize.class), binReader), FloatSize.class));

        return graphics;
    }

    private CanvasShape readHyperlinked(BinaryReader binReader) {
        AttributeOffsetTable offsetTable = AttributeOffsetTable.create(binReader, attributesKey, clipKey, hyperlinkKey);
        EffectCollection nodes = ObjectCollectionFactory.readItems(ContentNode.class, binReader);
        HyperlinkCollection hyperlinked = new HyperlinkCollection(binReader, nodes, new NamedOffsetSink() {
            @Override
            public void accept(String argument0, long argument1) {
                offsetTable.writeValue(argument0, argument1);
            }
        });

        hyperlinked.writeNamedItem(attributesKey, offsetTable.getOffset(attributesKey), TypeHelper.getTypeOf(StringDictionary.class));
        // Every named part is handed over with its recorded offset and type before readClipped
        // moves past the inline fields.
        hyperlinked.writeNamedItem(clipKey, offsetTable.getOffset(clipKey), TypeHelper.getTypeOf(GraphicsPath2.class));
        hyperlinked.writeNamedItem(hyperlinkKey, offsetTable.getOffset(hyperlinkKey), TypeHelper.getTypeOf(TextStyleKey.class));
        readClipped(hyperlinked, binReader, offsetTable);
        // Skips the render transform that writeHyperlinked placed after the clip part.
        binReader.getBaseStream().setPosition(offsetTable.getSize(hyperlinkKey));

        return hyperlinked;
    }

    private ValueElement readBrushed(BinaryReader binReader) {
        AttributeOffsetTable offsetTable = AttributeOffsetTable.create(binReader, attributesKey);
        EffectCollection nodes = ObjectCollectionFactory.readItems(ContentNode.class, binReader);
        ValueCollection brushed = new ValueCollection(binReader, nodes, new NamedOffsetSink() {
            @Override
            public void accept(String argument0, long argument1) {
                offsetTable.writeValue(argument0, argument1);
            }
        });

        brushed.writeNamedItem(attributesKey, offsetTable.getOffset(attributesKey), TypeHelper.getTypeOf(StringDictionary.class));
        readContent(brushed, binReader, offsetTable);
        // Unlike the other layouts, the value here is read inline as Object, right after the
        // attributes part, mirroring writeBrushed.
        brushed.setValue(ObjectHelper.readValue(TypeHelper.getTypeOf(Object.class), binReader));

        return brushed;
    }

    private GraphicsPath2 readPenned(BinaryReader binReader) {
        AttributeOffsetTable offsetTable = AttributeOffsetTable.create(binReader, attributesKey, clipKey, penKey, brushKey, hyperlinkKey);
        EffectCollection nodes = ObjectCollectionFactory.readItems(ContentNode.class, binReader);
        GraphicsStateCollection penned = new GraphicsStateCollection(binReader, nodes, new NamedOffsetSink() {
            @Override
            public void accept(String argument0, long argument1) {
                offsetTable.writeValue(argument0, argument1);
            }
        });

        penned.writeNamedItem(attributesKey, offsetTable.getOffset(attributesKey), TypeHelper.getTypeOf(StringDictionary.class));
        penned.writeNamedItem(clipKey, offsetTable.getOffset(clipKey), TypeHelper.getTypeOf(GraphicsPath2.class));
        penned.writeNamedItem(penKey, offsetTable.getOffset(penKey), TypeHelper.getTypeOf(Pen.class));
        penned.writeNamedItem(brushKey, offsetTable.getOffset(brushKey), TypeHelper.getTypeOf(Brush2.class));
        penned.writeNamedItem(hyperlinkKey, offsetTable.getOffset(hyperlinkKey), TypeHelper.getTypeOf(TextStyleKey.class));
        readClipped(penned, binReader, offsetTable);
        // Neither the pen nor the brush is parsed. Seeking to their recorded end positions leaves
        // the stream at the fill mode int that writePenned wrote right after the brush.
        binReader.getBaseStream().setPosition(offsetTable.getSize(penKey));
        binReader.getBaseStream().setPosition(offsetTable.getSize(brushKey));
        penned.setFillMode(binReader.readInt32());
        // Moves past the hyperlink transform to the end of the layout.
        binReader.getBaseStream().setPosition(offsetTable.getSize(hyperlinkKey));

        return penned;
    }

    private ContentNode readRaw(BinaryReader binReader) {
        Stream2 stream = binReader.getBaseStream();
        // The stored end is absolute, so subtracting the position after the prefix gives the
        // node's byte count. In the earlier example, 158 minus 108 gives 50.
        long end = binReader.readInt64();
        long length = end - stream.getPosition();
        // Bounds helper.readNode to exactly those bytes of the underlying stream.
        LengthLimitedStream buffer = new LengthLimitedStream(stream, length);

        try {
            return helper.readNode(buffer);
        } finally {
            // Seeking to end in finally leaves the stream just after the node, even if readNode
            // consumed fewer bytes or threw.
            stream.setPosition(end);
        }
    }

    /**
     * Named slots stored as consecutive pairs of int64 values starting at baseOffset, 16 bytes per
     * slot, in the order the names were given. A table created from a writer reserves zeroed slots
     * and patches them in flush. A table created from a reader loads the slots and can patch
     * single offsets through writeValue.
     */
    private static class AttributeOffsetTable {
        /**
         * Keyed by slot name. Each entry remembers its index, from which its byte position in the
         * table is computed.
         */
        private final Dictionary2<String, OffsetEntry> entries = new Dictionary2<String, OffsetEntry>();
        private final BinaryWriter stream;
        private final long baseOffset;

        private AttributeOffsetTable(BinaryWriter stream, long baseOffset) {
            this.stream = stream;
            this.baseOffset = baseOffset;
        }

        public static AttributeOffsetTable create(BinaryReader binReader, String... entryNames) {
            // baseOffset is taken before the slots are read, so it points at the first slot. The
            // table wraps a BinaryWriter over the same base stream, which lets writeValue
            // overwrite slots in place while reading.
            AttributeOffsetTable table = new AttributeOffsetTable(new BinaryWriter(binReader.getBaseStream()), binReader.getBaseStream().getPosition());
            for (int i = 0; i < entryNames.length; i++) {
                long position = binReader.readInt64();
                long length = binReader.readInt64();

                OffsetEntry entry = new OffsetEntry();
                entry.setIndex(i);
                entry.setPosition(position);
                entry.setLength(length);
                table.entries.addItem(entryNames[i], entry);
            }

            return table;
        }

        public static AttributeOffsetTable create(BinaryWriter binWriter, String... entryNames) {
            AttributeOffsetTable table = new AttributeOffsetTable(binWriter, binWriter.getBaseStream().getPosition());
            for (int i = 0; i < entryNames.length; i++) {
                // Each name reserves 16 zero bytes, which flush later overwrites with the real
                // values.
                binWriter.writeInt64(0);
                binWriter.writeInt64(0);

                OffsetEntry entry = new OffsetEntry();
                entry.setIndex(i);
                table.entries.addItem(entryNames[i], entry);
            }

            return table;
        }

        public final long getOffset(String name) {
            return entries.get_Item(name).getPosition();
        }

        public final void setOffset(String name, long value) {
            entries.get_Item(name).setPosition(value);
        }

        public final long getSize(String name) {
            return entries.get_Item(name).getLength();
        }

        public final void setSize(String name, long value) {
            entries.get_Item(name).setLength(value);
        }

        public final void flush() {
            Stream2 base = stream.getBaseStream();
            // The current position is saved and restored so that writing continues after the
            // content, not inside the table.
            long right = base.getPosition();

            Iterator iterator = entries.getValues().iterator();

            try {
                while (iterator.hasNext()) {
                    OffsetEntry entry = (OffsetEntry) iterator.next();
                    // A slot's address is baseOffset plus 16 times its index. For example, base
                    // 200 and index 2 give 232.
                    base.setPosition(baseOffset + entry.getIndex() * 2L * 8); // 2 elements * 8 bytes
                    stream.writeInt64(entry.getPosition());
                    stream.writeInt64(entry.getLength());
                }
            } finally {
                // The iterator is disposed only when it implements Disposable.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            base.setPosition(right);
        }

        /**
         * Unlike flush, this rewrites only the entry's offset field and leaves the second value in
         * the stream unchanged. The stream position is restored afterwards.
         */
        public final void writeValue(String name, long value) {
            OffsetEntry entry = entries.get_Item(name);
            entry.setPosition(value);

            Stream2 base = stream.getBaseStream();
            long position = base.getPosition();
            base.setPosition(baseOffset + entry.getIndex() * 2L * 8);
            stream.writeInt64(entry.getPosition());
            base.setPosition(position);
        }

        /**
         * Holds one slot's data. index fixes where the slot lies in the table, position holds the
         * part's start, and length holds the second stored value, which the layouts above set to
         * the part's end position.
         */
        private static class OffsetEntry {

            public final int getIndex() {
                return index;
            }

            public final void setIndex(int value) {
                index = value;
            }

            private int index;

            public final long getPosition() {
                return position;
            }

            public final void setPosition(long value) {
                position = value;
            }

            private long position;

            public final long getLength() {
                return length;
            }

            public final void setLength(long value) {
                length = value;
            }

            private long length;
        }
    }

    /**
     * Callback through which the collections built in the read methods report a slot name and
     * offset. Each read method forwards it to its own table's writeValue.
     */
    public interface NamedOffsetSink {
        void accept(String name, long value);
    }
}
