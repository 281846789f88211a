/*
 * Writes and reads graphic elements as a null flag, a type-name string, then a type-specific body.
 * Page, HyperlinkGroup, ValueGroup and Path get hand-laid bodies that open with a PositionTable
 * header of reserved (start, end) longs, one pair per named section. The writer fills in the
 * sections, records their stream offsets, then seeks back to patch the header. The reader loads
 * that header first, passes each section's start offset and type to the collection's visit method,
 * reads only the inline fields, and seeks past each recorded section end. Any other element is
 * written by GenericSerializer behind a patched end-position long, so the reader can bound it and
 * skip it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serializers;

import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.GenericSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.binaryio.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.binaryio.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.content.PageContent;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.Brush;
import com.belvovio.viewer.internal.drawing.graphics.Matrix2D;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.Pen;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.ElementList;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.GraphicElement;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.Hyperlink;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.HyperlinkGroup;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.Page;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.Path;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.StringDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.elements.ValueGroup;
import com.belvovio.viewer.internal.shaded.library.ps.internal.deserialized.AttributeCollection;
import com.belvovio.viewer.internal.shaded.library.ps.internal.deserialized.IndexedCollection;
import com.belvovio.viewer.internal.shaded.library.ps.internal.deserialized.ShapeCollection;
import com.belvovio.viewer.internal.shaded.library.ps.internal.deserialized.StyleCollection;
import com.belvovio.viewer.internal.c.a.ps.internal.paths.TransformedPath;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.serializers.FieldVisitor;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.serializers.SerializedList;
import com.belvovio.viewer.internal.c.a.ps.internal.streaming.LimitedStream;
import com.belvovio.viewer.internal.c.a.ps.internal.streaming.ValueSerialization;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.platform.AsyncCallback;
import com.belvovio.viewer.internal.c.a.ps.platform.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.platform.TypedBase;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.Dictionary;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.ElementSequence;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.platform.io.Stream;

import java.util.Iterator;

public class GraphicElementSerializer implements ObjectSerializer {
    /**
     * Used by writeElement and readElement for every element that has no dedicated layout.
     */
    private final GenericSerializer genericSerializer = new GenericSerializer();

    @Override
    public final void write(Object obj, DataWriter dataWriter) {
        dataWriter.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }

        ClrType objType = ObjectUtil.getClrType(obj);
        // A FieldVisitor is recorded under its value type, so the reader dispatches on that type
        // rather than on the wrapper's own type.
        if (TypeHelper.isInstance(obj, FieldVisitor.class)) {
            objType = objType.getValueType();
        }

        // The type name comes before the body so that read can choose the matching reader.
        dataWriter.writeString(objType.toDisplayString());
        // The checks run in this order, so an object that is an instance of more than one of these
        // types takes the first matching branch.
        if (TypeHelper.isInstance(obj, Page.class)) {
            writePage((Page) obj, dataWriter);
        } else if (TypeHelper.isInstance(obj, HyperlinkGroup.class)) {
            writeHyperlinkGroup((HyperlinkGroup) obj, dataWriter);
        } else if (TypeHelper.isInstance(obj, ValueGroup.class)) {
            writeValueGroup((ValueGroup) obj, dataWriter);
        } else if (TypeHelper.isInstance(obj, Path.class)) {
            writePath((Path) obj, dataWriter);
        } else {
            writeElement((GraphicElement) obj, dataWriter);
        }
    }

    @Override
    public final Object read(DataReader dataReader) {
        if (!dataReader.readBoolean()) {
            return null;
        }
        String typeStr = dataReader.readString();
        // The resolved type is compared by identity with the four known types, and any other name
        // falls through to readElement.
        ClrType objType = ClrType.getType(typeStr);
        if (objType == TypeHelper.typeOf(Page.class)) {
            return readPage(dataReader);
        } else if (objType == TypeHelper.typeOf(HyperlinkGroup.class)) {
            return readHyperlinkGroup(dataReader);
        } else if (objType == TypeHelper.typeOf(ValueGroup.class)) {
            return readValueGroup(dataReader);
        } else if (objType == TypeHelper.typeOf(Path.class)) {
            return readPath(dataReader);
        } else {
            return readElement(dataReader);
        }
    }

    /**
     * Layout is the rotation int, one 16-byte slot for Attributes, the child list, the named flag,
     * the name, the attributes, then the page content; readPage consumes them in the same order.
     */
    private void writePage(final Page page, DataWriter dataWriter) {
        dataWriter.writeInt(page.getRotation());

        PositionTable positionTable = PositionTable.writeTo(dataWriter, "Attributes");
        writeElementList(page, dataWriter, positionTable);
        // Page content is written inline with no slot, so readPage reads it directly after seeking
        // past Attributes.
        ValueSerialization.writeValue(page.getSize().getContent(), TypeHelper.typeOf(PageContent.class), dataWriter);

        // This call must follow every setStart/setEnd, because it seeks back to the reserved slot,
        // stores the real offsets, and then returns to the end of the page.
        positionTable.writeEntries();
    }

    private void writeHyperlinkGroup(final HyperlinkGroup element, DataWriter dataWriter) {
        Stream stream = dataWriter.getStream();
        // Three slots (48 bytes) are reserved in this order, and each name's position in the list
        // fixes its slot, so readHyperlinkGroup must list the names in the same order.
        PositionTable table = PositionTable.writeTo(dataWriter, "Attributes", "Clip", "Hyperlink");
        writeTransformedPath(element, dataWriter, table);

        // Start and end are stream positions taken around the value, so the reader can jump over
        // it using getEnd.
        table.setStart("Hyperlink", stream.getPosition());
        ValueSerialization.writeValue(element.getHyperlink(), TypeHelper.typeOf(Hyperlink.class), dataWriter);
        table.setEnd("Hyperlink", stream.getPosition());

        table.writeEntries();
    }

    private void writeValueGroup(final ValueGroup element, DataWriter dataWriter) {
        PositionTable table = PositionTable.writeTo(dataWriter, "Attributes");
        writeElementList(element, dataWriter, table);
        ValueSerialization.writeValue(element.getValue(), TypeHelper.typeOf(Object.class), dataWriter);

        table.writeEntries();
    }

    private void writePath(Path path, DataWriter dataWriter) {
        Stream stream = dataWriter.getStream();
        // There are five slots here. With baseOffset 200, Pen is index 2, so its slot sits at 200
        // + 2*16 = 232.
        PositionTable table = PositionTable.writeTo(dataWriter, "Attributes", "Clip", "Pen", "Brush", "Hyperlink");
        writeTransformedPath(path, dataWriter, table);

        table.setStart("Pen", stream.getPosition());
        ValueSerialization.writeValue(path.getPen(), TypeHelper.typeOf(Pen.class), dataWriter);
        table.setEnd("Pen", stream.getPosition());

        table.setStart("Brush", stream.getPosition());
        ValueSerialization.writeValue(path.getBrush(), TypeHelper.typeOf(Brush.class), dataWriter);
        table.setEnd("Brush", stream.getPosition());

        // Fill mode sits between Brush and Hyperlink with no slot of its own, and readPath reads
        // it right after seeking to Brush's end.
        dataWriter.writeInt(path.getFillMode());

        table.setStart("Hyperlink", stream.getPosition());
        ValueSerialization.writeValue(path.getHyperlink(), TypeHelper.typeOf(Hyperlink.class), dataWriter);
        table.setEnd("Hyperlink", stream.getPosition());

        table.writeEntries();
    }

    /**
     * This is the shared body of HyperlinkGroup and Path: the children and element base, then the
     * matrix inline, then the clip path bracketed by the Clip slot. The casts require node to also
     * be an ElementList, and through it a GraphicElement.
     */
    private void writeTransformedPath(TransformedPath node, DataWriter dataWriter, PositionTable table) {
        writeElementList((ElementList) node, dataWriter, table);
        ValueSerialization.writeValue(node.getMatrix(), TypeHelper.typeOf(Matrix2D.class), dataWriter);
        table.setStart("Clip", dataWriter.getStream().getPosition());
        ValueSerialization.writeValue(node.getNode(), TypeHelper.typeOf(Path.class), dataWriter);
        table.setEnd("Clip", dataWriter.getStream().getPosition());
    }

    private void writeElementList(ElementList element, DataWriter dataWriter, PositionTable table) {
        // Children are copied out by index into an array and written as a list, so a count of zero
        // gives an empty list. The element base follows, matching the reader, which takes the
        // children before the base.
        GraphicElement[] children = new GraphicElement[element.getCount()];

        for (int i = 0; i < children.length; i++) {
            children[i] = element.getItem(i);
        }

        SerializedList.fromList(GraphicElement.class, new EntryIterable(children), dataWriter);

        writeElementBase((GraphicElement) element, dataWriter, table);
    }

    private void writeElementBase(GraphicElement element, DataWriter dataWriter, PositionTable table) {
        ObjectSerializer stringSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(String.class));

        // The named flag and the name are inline. Only the attributes dictionary is bracketed,
        // because readElementBase skips it by seeking to the Attributes end.
        dataWriter.writeBoolean(element.isNamed());
        stringSerializer.write(element.getName(), dataWriter);
        table.setStart("Attributes", dataWriter.getStream().getPosition());
        ValueSerialization.writeValue(element.getAttributes(), TypeHelper.typeOf(StringDictionary.class), dataWriter);
        table.setEnd("Attributes", dataWriter.getStream().getPosition());
    }

    /**
     * Reserves a long, writes the body with GenericSerializer, then seeks back to store the
     * absolute end position and returns there. For example, with the long reserved at 100 and the
     * body ending at 150, the value 150 is stored at 100 and writing resumes at 150.
     */
    private void writeElement(GraphicElement item, DataWriter dataWriter) {
        Stream stream = dataWriter.getStream();
        final long lengthPos = stream.getPosition();
        // placeholder for the end position, patched once the element is written
        dataWriter.writeLong(0);
        genericSerializer.write(dataWriter.getStream(), item);
        final long endPos = stream.getPosition();
        stream.setPosition(lengthPos);
        dataWriter.writeLong(endPos);
        stream.setPosition(endPos);
    }

    /**
     * Mirrors writePage. The callback lets the collection push a new Attributes start back into
     * the header through writeStart.
     */
    private Page readPage(DataReader dataReader) {
        int rotation = dataReader.readInt();
        // The names must match writePage's writeTo call in order, since each one's index locates
        // its 16-byte slot.
        final PositionTable table = PositionTable.readFrom(dataReader, "Attributes");
        ElementSequence children = SerializedList.fromStream(GraphicElement.class, dataReader);
        IndexedCollection collection = new IndexedCollection(dataReader, children, new PositionCallback() {
            @Override
            public void onPosition(String s, long l) {
                table.writeStart(s, l);
            }
        }, rotation);
        // Only the Attributes start offset and the expected type are passed here; the attribute
        // bytes themselves are skipped later by readElementBase.
        collection.visit("Attributes", table.getStart("Attributes"), TypeHelper.typeOf(StringDictionary.class));
        readElementBase(collection, dataReader, table);
        // Page content follows the element base inline, in the same position writePage put it.
        collection.addItem(TypeHelper.cast(ValueSerialization.readValue(TypeHelper.typeOf(PageContent.class), dataReader), PageContent.class));
        return collection;
    }

    private HyperlinkGroup readHyperlinkGroup(DataReader dataReader) {
        final PositionTable table = PositionTable.readFrom(dataReader, "Attributes", "Clip", "Hyperlink");
        ElementSequence children = SerializedList.fromStream(GraphicElement.class, dataReader);
        ShapeCollection collection = new ShapeCollection(dataReader, children, new PositionCallback() {
            @Override
            public void onPosition(String s, long l) {
                table.writeStart(s, l);
            }
        });

        collection.visit("Attributes", table.getStart("Attributes"), TypeHelper.typeOf(StringDictionary.class));
        // Each visited section gets the start offset recorded by the writer; the bytes are
        // skipped, not read, by the seeks below.
        collection.visit("Clip", table.getStart("Clip"), TypeHelper.typeOf(Path.class));
        collection.visit("Hyperlink", table.getStart("Hyperlink"), TypeHelper.typeOf(Hyperlink.class));
        readTransformedPath(collection, dataReader, table);
        // Hyperlink was written last, so seeking to its end leaves the stream just past this
        // element.
        dataReader.getStream().setPosition(table.getEnd("Hyperlink"));

        return collection;
    }

    private ValueGroup readValueGroup(DataReader dataReader) {
        final PositionTable table = PositionTable.readFrom(dataReader, "Attributes");
        ElementSequence children = SerializedList.fromStream(GraphicElement.class, dataReader);
        AttributeCollection collection = new AttributeCollection(dataReader, children, new PositionCallback() {
            @Override
            public void onPosition(String s, long l) {
                table.writeStart(s, l);
            }
        });
        collection.visit("Attributes", table.getStart("Attributes"), TypeHelper.typeOf(StringDictionary.class));
        readElementBase(collection, dataReader, table);
        // The value is read inline right after the element base, in the order writeValueGroup
        // wrote it.
        collection.addItem(ValueSerialization.readValue(TypeHelper.typeOf(Object.class), dataReader));

        return collection;
    }

    private Path readPath(DataReader dataReader) {
        final PositionTable table = PositionTable.readFrom(dataReader, "Attributes", "Clip", "Pen", "Brush", "Hyperlink");
        ElementSequence children = SerializedList.fromStream(GraphicElement.class, dataReader);
        StyleCollection collection = new StyleCollection(dataReader, children, new PositionCallback() {
            @Override
            public void onPosition(String s, long l) {
                table.writeStart(s, l);
            }
        });

        collection.visit("Attributes", table.getStart("Attributes"), TypeHelper.typeOf(StringDictionary.class));
        collection.visit("Clip", table.getStart("Clip"), TypeHelper.typeOf(Path.class));
        collection.visit("Pen", table.getStart("Pen"), TypeHelper.typeOf(Pen.class));
        collection.visit("Brush", table.getStart("Brush"), TypeHelper.typeOf(Brush.class));
        collection.visit("Hyperlink", table.getStart("Hyperlink"), TypeHelper.typeOf(Hyperlink.class));
        readTransformedPath(collection, dataReader, table);
        // Pen and Brush are skipped in order, which leaves the reader at the fill-mode int written
        // between Brush and Hyperlink.
        dataReader.getStream().setPosition(table.getEnd("Pen"));
        dataReader.getStream().setPosition(table.getEnd("Brush"));
        collection.setFillMode(dataReader.readInt());
        dataReader.getStream().setPosition(table.getEnd("Hyperlink"));

        return collection;
    }

    /**
     * Reads the base inline, then the matrix, then skips the clip path by seeking to its recorded
     * end, following the write order of writeTransformedPath.
     */
    private void readTransformedPath(TransformedPath node, DataReader dataReader, PositionTable table) {
        readElementBase((GraphicElement) node, dataReader, table);
        node.setMatrix((Matrix2D) ValueSerialization.readValue(TypeHelper.typeOf(Matrix2D.class), dataReader));
        dataReader.getStream().setPosition(table.getEnd("Clip"));
    }

    private void readElementBase(GraphicElement element, DataReader dataReader, PositionTable table) {
        ObjectSerializer stringSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(String.class));

        // The named flag and the name are read inline; the seek then jumps over the attributes
        // bytes to their recorded end.
        element.setNamed(dataReader.readBoolean());
        element.setName((String) stringSerializer.read(dataReader));
        dataReader.getStream().setPosition(table.getEnd("Attributes"));
    }

    private GraphicElement readElement(DataReader dataReader) {
        Stream stream = dataReader.getStream();
        // The stored value is an absolute end position. With 8-byte longs, reading 150 at 100
        // leaves the position at 108, so the length is 42.
        final long endPos = dataReader.readLong();
        long length = endPos - stream.getPosition();
        // GenericSerializer sees only a stream wrapped with that length, not the outer stream.
        LimitedStream wrapper = new LimitedStream(stream, length);
        try {
            return genericSerializer.read(wrapper);
        } finally {
            // Runs whether the read consumes fewer bytes or throws, so the outer stream always
            // lands after the element.
            stream.setPosition(endPos);
        }
    }

    /**
     * Receives a section name and a stream position, and the anonymous subclasses here forward
     * both to PositionTable.writeStart. begin runs onPosition inside an AsyncOperation started
     * through AsyncHelper, and end completes it through AsyncHelper.end.
     */
    public static abstract class PositionCallback extends TypedBase {
        public abstract void onPosition(String elementName, long position);

        public final AsyncResult begin(final String elementName, final long position, AsyncCallback callback, Object state) {
            return AsyncHelper.start(new AsyncOperation(this, callback, state) {
                @Override
                public void run() {
                    PositionCallback.this.onPosition(elementName, position);
                }
            });
        }

        public final void end(AsyncResult asyncResult) {
            AsyncHelper.end(this, asyncResult);
        }
    }

    // Table of (start, end) stream positions per named section, stored as two longs per entry at baseOffset.
    private static class PositionTable {
        /**
         * Keyed by section name; each Entry remembers its slot index within the header.
         */
        private final Dictionary<String, Entry> entries;
        private final DataWriter writer;
        /**
         * The stream position of the first slot; slot i is at baseOffset + i*16.
         */
        private final long baseOffset;

        private PositionTable(DataWriter dataWriter, long offset) {
            entries = new Dictionary<>();
            writer = dataWriter;
            baseOffset = offset;
        }

        public static PositionTable readFrom(DataReader dataReader, String... elementNames) {
            // On read, the writer wraps the reader's stream so that writeStart can rewrite a slot
            // in place. The base offset is taken before the slots are consumed.
            PositionTable table = new PositionTable(new DataWriter(dataReader.getStream()), dataReader.getStream().getPosition());
            for (int i = 0; i < elementNames.length; i++) {
                long start = dataReader.readLong();
                long end = dataReader.readLong();
                Entry entry = new Entry();
                entry.setIndex(i);
                entry.setStart(start);
                entry.setEnd(end);
                table.entries.addItem(elementNames[i], entry);
            }

            return table;
        }

        /**
         * Reserves zeroed slots and leaves the stream just after them. Each entry stays at zero
         * until setStart/setEnd record real positions.
         */
        public static PositionTable writeTo(DataWriter dataWriter, String... elementNames) {
            PositionTable table = new PositionTable(dataWriter, dataWriter.getStream().getPosition());
            for (int i = 0; i < elementNames.length; i++) {
                dataWriter.writeLong(0);
                dataWriter.writeLong(0);
                Entry entry = new Entry();
                entry.setIndex(i);
                table.entries.addItem(elementNames[i], entry);
            }

            return table;
        }

        public final long getStart(String elementName) {
            Entry entry = entries.get_Item(elementName);

            return entry.getStart();
        }

        public final void setStart(String elementName, long value) {
            Entry entry = entries.get_Item(elementName);

            entry.setStart(value);
        }

        public final long getEnd(String elementName) {
            Entry entry = entries.get_Item(elementName);

            return entry.getEnd();
        }

        public final void setEnd(String elementName, long value) {
            Entry entry = entries.get_Item(elementName);

            entry.setEnd(value);
        }

        /**
         * Seeks to each entry's slot, writes its start and then its end, and restores the earlier
         * position. The iterator is disposed if it is Disposable, even when a write throws.
         */
        public final void writeEntries() {
            Stream stream = writer.getStream();
            long pos = stream.getPosition();
            Iterator values = entries.getValues().iterator();
            try {
                while (values.hasNext()) {
                    Entry entry = (Entry) values.next();
                    stream.setPosition(baseOffset + entry.getIndex() * 2 * 8);
                    writer.writeLong(entry.getStart());
                    writer.writeLong(entry.getEnd());
                }
            } finally {
                if (TypeHelper.isOfType(values, Disposable.class)) {
                    ((Disposable) values).dispose();
                }
            }
            stream.setPosition(pos);
        }

        /**
         * Updates the start both in memory and in the stream slot, leaving the end untouched and
         * the stream position as it was.
         */
        public final void writeStart(String elementName, long value) {
            Entry entry = entries.get_Item(elementName);
            entry.setStart(value);

            Stream stream = writer.getStream();
            long pos = stream.getPosition();
            stream.setPosition(baseOffset + entry.getIndex() * 2 * 8);
            writer.writeLong(entry.getStart());

            stream.setPosition(pos);
        }

        /**
         * Index picks the header slot, and start and end are absolute stream positions of the
         * section.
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
