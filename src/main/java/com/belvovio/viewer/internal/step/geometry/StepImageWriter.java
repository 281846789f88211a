/*
 * Serializes an STP image into ISO-10303-21 text. A header section is written from the image's
 * header entries, followed by a data section where each representation item becomes a numbered
 * entity instance. The writer keeps a map from item to assigned id, a running id counter and a
 * line-length counter used for wrapping. Each item builds its attributes through toSyntax(this),
 * and getReference turns an item into either an id reference or a nested record. With inlineItems
 * false, dependencies are written first so that references point to ids already assigned.
 * writeToStream encodes the built text and writes it to a sink.
 */
package com.belvovio.viewer.internal.step.geometry;

import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.StpImage;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepItemTypeExtensions;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.fileformats.stp.items.StepRepresentationItem;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.thirdparty.vendor.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.syntax.node.ArrayNode;
import com.belvovio.viewer.internal.syntax.node.DictionaryEntryNode;
import com.belvovio.viewer.internal.syntax.node.NameNode;
import com.belvovio.viewer.internal.syntax.node.NamedGroupNode;
import com.belvovio.viewer.internal.syntax.node.ObjectIdNode;
import com.belvovio.viewer.internal.syntax.node.SyntaxNode;
import com.belvovio.viewer.internal.syntax.node.WrappedNode;
import com.belvovio.viewer.internal.formula.token.EntityInstanceToken;
import com.belvovio.viewer.internal.formula.token.EqualsToken;
import com.belvovio.viewer.internal.formula.token.SemicolonToken;
import com.belvovio.viewer.internal.formula.token.Token;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.io.InputStream;
import java.util.Iterator;

/**
 * This class provides methods for serializing representation items to STEP file format.
 */
public class StepImageWriter {
    private StpImage image;
    /**
     * Cleared while the header is written and set again for the data section.
     */
    private boolean wrapLines = true;
    /**
     * Number of characters appended since the last newLine; appendText compares it against the
     * 80-character limit.
     */
    private int lineLength;
    private boolean inlineItems;
    /**
     * An item present here has already been written, and its value is its entity id. The map is
     * used both to skip rewriting an item and to resolve references to it.
     */
    private Dictionary2<StepRepresentationItem, Integer> itemIds;
    /**
     * Last id handed out; it starts at 0, so the first item written is #1.
     */
    private int lastItemId;


    public StepImageWriter(StpImage image, boolean inlineItems) {
        this.image = image;
        this.itemIds = new Dictionary2<StepRepresentationItem, Integer>();
        this.inlineItems = inlineItems;
    }

    public final String buildText() {
        StringBuilderWrapper builder = new StringBuilderWrapper();

        // Header lines are written unbroken, whatever their length.
        wrapLines = false;

        // begin ISO-10303-21
        writeLine("ISO-10303-21", builder);

        // begin header
        writeLine("HEADER", builder);
        Iterator entryIterator = image.getHeader().getEntries().iterator();
        try {
            while (entryIterator.hasNext()) {
                writeEntity((DictionaryEntryNode) entryIterator.next(), builder);
            }
        } finally {
            if (TypeHelper.isInstanceOf(entryIterator, Disposable.class)) {
                ((Disposable) entryIterator).dispose();
            }
        }

        // end header
        writeLine("ENDSEC", builder);

        wrapLines = true;

        // begin data
        writeLine("DATA", builder);
        Iterator itemIterator = image.getItems().iterator();
        try {
            while (itemIterator.hasNext()) {
                StepRepresentationItem item = (StepRepresentationItem) itemIterator.next();
                // Skips items already written, whether as a dependency of an earlier item or as a
                // repeat in the list.
                if (!itemIds.containsKey(item)) {
                    writeItem(item, builder);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(itemIterator, Disposable.class)) {
                ((Disposable) itemIterator).dispose();
            }
        }

        // end data
        writeLine("ENDSEC", builder);

        // end ISO-10303-21
        writeLine(StpImage.END_MARKER, builder);
        return builder.toString();
    }

    /**
     * Writes entire image to text
     */
    public final String buildTextFor(boolean translateCoordinates) {
        return buildText();
    }

    /**
     * Writes entire image to input stream
     */
    public final void writeFromStream(InputStream stream) {
        writeToStream(OutputSink.wrap(stream), false);
    }

    /**
     * Writes entire image to input stream
     */
    public final void writeToStream(OutputSink stream, boolean translateCoordinates) {
        String result = buildTextFor(translateCoordinates);
        // Converts the text to bytes using the encoding from Charsets.getEncoding and writes the
        // whole array to the sink.
        byte[] data = Charsets.getEncoding().encode(Strings.toCharArray(result));
        stream.write(data, 0, data.length);
    }

    /**
     * Writes single entity to text line
     */
    private void writeEntity(DictionaryEntryNode entry, StringBuilderWrapper builder) {
        appendText(entry.getName(), builder);
        writeAttributes(ItemList.fromJava(entry.getBody().toElements()), builder);
        writeValue(SemicolonToken.getInstance(), builder);
        newLine(builder);
    }

    /**
     * Writes a depth-first closure: unwritten dependencies are written recursively before the item
     * itself, so every id the item references is already defined above it.
     */
    private int writeItem(StepRepresentationItem item, StringBuilderWrapper builder) {
        // iterate through item dependencies and write them to stream
        if (!inlineItems) {
            Iterator iterator = item.getDependencies().iterator();
            try {
                while (iterator.hasNext()) {
                    StepRepresentationItem dependency = (StepRepresentationItem) iterator.next();
                    if (!itemIds.containsKey(dependency)) {
                        writeItem(dependency, builder);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // add item id and write it to the stream
        int itemId = ++lastItemId;
        SyntaxNode record = createEntityRecord(item, itemId);
        writeValue(new EntityInstanceToken(itemId, -1, -1), builder);
        writeValue(EqualsToken.getInstance(), builder);
        writeAttributes(ItemList.fromJava(record.toElements()), builder);
        writeValue(SemicolonToken.getInstance(), builder);
        newLine(builder);
        return itemId;
    }

    final void writeAttributes(ItemList<Token> attributes, StringBuilderWrapper builder) {
        Iterator iterator = attributes.iterator();
        try {
            while (iterator.hasNext()) {
                writeValue((Token) iterator.next(), builder);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void writeValue(Token value, StringBuilderWrapper builder) {
        appendText(value.toString(), builder);
    }

    private void writeLine(String text, StringBuilderWrapper builder) {
        appendText(text, builder);
        writeValue(SemicolonToken.getInstance(), builder);
        newLine(builder);
    }

    private void appendText(String text, StringBuilderWrapper builder) {
        // Breaks the line before text that would push it past 80 characters; the text itself is
        // never split. Example: lineLength 75 with a 10-character token gives 85, so a newline
        // comes first and the line counter becomes 10.
        if (wrapLines && lineLength + text.length() > 80) {
            newLine(builder);
        }
        builder.append(text);
        lineLength += text.length();
    }

    private void newLine(StringBuilderWrapper builder) {
        // Writes a CRLF line ending and resets the counter that wrapping depends on.
        builder.append("\r\n");
        lineLength = 0;
    }

    private SyntaxNode createEntityRecord(StepRepresentationItem item, int itemId) {
        SyntaxNode entityRecord;
        if (!itemIds.containsKey(item)) {
            // toSyntax runs before the item is put in itemIds.
            ArrayNode attributeGroup = new ArrayNode(-1, -1, ItemList.fromJava(item.toSyntax(this)));
            entityRecord = new NamedGroupNode(StepItemTypeExtensions.getItemTypeString(item.getItemType()), attributeGroup);
            itemIds.addItem(item, itemId);
        } else {
            entityRecord = getReference(item);
        }
        return entityRecord;
    }

    /**
     * In inline mode it returns a full nested record built from toSyntax instead of an id.
     * Otherwise it returns the id node stored for the item, and null if the item is null or the
     * lookup throws a RuntimeException.
     */
    public final SyntaxNode getReference(StepRepresentationItem item) {
        if (inlineItems) {
            ArrayNode attributeGroup = new ArrayNode(-1, -1, ItemList.fromJava(item.toSyntax(this)));
            return new NamedGroupNode(StepItemTypeExtensions.getItemTypeString(item.getItemType()), attributeGroup);
        }

        if (item != null) {
            try {
                return new ObjectIdNode(itemIds.get_Item(item));
            } catch (RuntimeException e) {
                return null;
            }
        }

        return null;
    }

    public final SyntaxNode getReferenceOrNull(StepRepresentationItem item) {
        // A null item becomes an empty WrappedNode rather than null; a non-null item goes through
        // getReference.
        return item == null ? new WrappedNode() : getReference(item);
    }

    public static NameNode toStepBoolean(boolean value) {
        // STEP booleans are written as the enumeration names T and F.
        String computedValue = value ? "T" : "F";
        return new NameNode(computedValue);
    }

    public static ChunkIterable<String> toStepStringList(String value) {
        // Splits a string into chunks of at most 256 characters.
        return StepImageWriter.splitIntoChunks(value, 256);
    }

    static ChunkIterable<String> splitIntoChunks(String value, int chunkSize) {
        ItemList<String> chunks = new ItemList<String>();
        if (value != null) {
            // Example: a 600-character value with chunkSize 256 gives chunks of 256, 256 and 88
            // characters. A zero-length value gives no chunks.
            for (int position = 0; position < value.length(); position += chunkSize) {
                int length = MathOps.min(chunkSize, value.length() - position);
                chunks.addItem(Strings.substring(value, position, length));
            }
        } else {
            // A null value yields a single empty-string chunk, so callers always get at least one
            // entry for null.
            chunks.addItem(Strings.EMPTY);
        }

        return chunks;
    }
}
