/*
 * Keeps an entity's text both as one joined string and as an ordered list of chunk parameters, and
 * can fill them from binary data or from a keyed set of shapes. If the compressed flag is set,
 * binary data is decoded as text records; otherwise the binary parser reads it. rebuildTextChunks
 * and setShapes both sort shapes by key, split each shape's name into pieces, decode the pieces
 * and add each one through appendTextChunk. appendTextChunk keeps the list and the joined string
 * in step. writeChunks then writes each chunk under its own group code after removing control
 * characters.
 */
package com.belvovio.viewer.internal.cad.dxf.entities;

import java.util.Iterator;

import com.belvovio.viewer.internal.cad.engine.core.LicenseType;
import com.belvovio.viewer.internal.cad.engine.core.internal.chars.CharFilter;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.cad.dxf2.DxfWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.parsing.BinaryFileParser;
import com.belvovio.viewer.internal.parsing.RecordListParser;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.cad.engine.core.internal.runtime.Types;
import com.belvovio.viewer.internal.cad.engine.core.internal.shapes.Shape;
import com.belvovio.viewer.internal.cad.engine.core.internal.text.Encoding;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.cad.engine.core.system.collections.generic.Dictionary;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.cad.engine.core.system.collections.generic.SortedDictionary;

public abstract class TextEntity extends DwgEntity {

    /**
     * Group code 1 holds the joined text, in which each chunk is followed by a newline.
     */
    private final StringParameter mainText = new StringParameter(1);

    private final ObjectList<StringParameter> textChunks = new ObjectList<>();

    /**
     * When non-null, this is the source that loadShapes and rebuildTextChunks decode; the
     * compressed flag chooses the decoder.
     */
    private byte[] binaryData;

    private boolean compressed;

    /**
     * When the main text holds a set value, rebuildTextChunks runs first and appends any decoded
     * chunks to the list before it is returned.
     */
    public final ObjectList<StringParameter> getTextChunks() {
        if (!mainText.isDefaultUsed()) {
            rebuildTextChunks();
        }

        return textChunks;
    }

    public final String getMainText() {
        if (!mainText.isDefaultUsed()) {
            rebuildTextChunks();
        }

        return mainText.getValueOrDefault();
    }

    public final boolean isCompressed() {
        return compressed;
    }

    public final void setCompressed(boolean value) {
        compressed = value;
    }

    public final byte[] getBinaryData() {
        return binaryData;
    }

    public final void setBinaryData(byte[] value) {
        binaryData = value;
    }

    /**
     * Adds the chunk and extends the joined text with the chunk's value and a newline. For
     * example, after setShapes resets the text to an empty string, chunks "ab" then "cd" leave it
     * as "ab\ncd\n".
     */
    public final void appendTextChunk(StringParameter chunk) {
        textChunks.addItem(chunk);
        mainText.setValue(StringHelper.concat(new String[]{mainText.getValueOrDefault(),
                StringHelper.concat(new String[]{chunk.getValueOrDefault(), "\n"})}));
    }

    /**
     * Returns null when decoding throws a runtime exception or when neither branch applies, so
     * callers must handle null.
     */
    public final IndexedCollection<Shape> loadShapes() {
        IndexedCollection<Shape> result = null;
        try {
            if (binaryData != null) {
                result = decodeShapes();
            } else if (mainText.isDefaultUsed()) {
                result = RecordListParser.parseRecords(mainText.getValueOrDefault());
            }
        } catch (RuntimeException ignored) {
        }

        return result;
    }

    private IndexedCollection<Shape> decodeShapes() {
        return compressed
                ? RecordListParser.parseRecords(Encoding.getEncoding().decode(binaryData))
                : BinaryFileParser.parseBytes(binaryData);
    }

    public final void rebuildTextChunks() {
        if (binaryData == null) {
            return;
        }

        SortedDictionary dict = new SortedDictionary<>();
        // Each key becomes an Integer in a sorted dictionary, so shapes are visited in ascending
        // key order whatever order decoding gave.
        for (IndexedCollection.Entry pair : decodeShapes()) {
            dict.addItem(Integer.valueOf(pair.getKey()), pair.getValue());
        }

        ObjectList<String> chunks = new ObjectList<>();
        Iterator<Shape> iterator = dict.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                Shape shape = iterator.next();
                chunks.addRange(shape.splitName());
            }
        } finally {
            // Disposes the iterator in a finally block, so it is released even when splitting a
            // name throws.
            if (Types.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator<String> iterator1 = chunks.iterator();
        try {
            while (iterator1.hasNext()) {
                String chunk = iterator1.next();
                // The code is chosen from the chunk length before decoding: under 255 characters
                // gives code 1, otherwise code 3. A 300-character chunk is therefore stored under
                // code 3.
                int len = chunk.length() < 255 ? 1 : 3;
                StringParameter text = new StringParameter(len);
                text.setValue(RecordListParser.decodeText(chunk));
                appendTextChunk(text);
            }
        } finally {
            if (Types.isInstanceOf(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }
    }

    public final void setShapes(Dictionary<Integer, Shape> value) {
        // Clears both the list and the joined text first, so the result reflects only the given
        // shapes.
        textChunks.clear();
        mainText.setValue("");

        // Copying into a sorted dictionary orders the shapes by ascending key. Unlike
        // rebuildTextChunks, this method gives every chunk code 1 whatever its length.
        SortedDictionary<Integer, Shape> dict = new SortedDictionary<>(value);
        ObjectList<String> chunks = new ObjectList<>();
        Iterator<Shape> iterator = dict.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                Shape pair = iterator.next();
                chunks.addRange(pair.splitName());
            }
        } finally {
            if (Types.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator<String> iterator1 = chunks.iterator();
        try {
            while (iterator1.hasNext()) {
                String chunk = iterator1.next();
                StringParameter text = new StringParameter(1);
                text.setValue(RecordListParser.decodeText(chunk));
                appendTextChunk(text);
            }
        } finally {
            if (Types.isInstanceOf(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }
    }

    public final void writeChunks(DxfWriter w, LicenseType license) {
        Iterator<StringParameter> itr = getTextChunks().iterator();
        try {
            while (itr.hasNext()) {
                StringParameter v = itr.next();
                // Drops each character that CharHelper.isControl flags, so such characters inside
                // a chunk never reach the output.
                CharFilter filter = new CharFilter(v.getValueOrDefault().toCharArray()).filter(new CharFilter.Predicate() {
                    @Override
                    public boolean accept(char ch) {
                        return !CharHelper.isControl(ch);
                    }
                });
                // Each chunk's own code is formatted as its group code, so code-1 and code-3
                // chunks keep their codes on output.
                w.write(license, IntFormatter.format(v.getCode()), StringHelper.fromChars(filter.getChars()));
            }
        } finally {
            if (Types.isInstanceOf(itr, Disposable.class)) {
                ((Disposable) itr).dispose();
            }
        }
    }
}
