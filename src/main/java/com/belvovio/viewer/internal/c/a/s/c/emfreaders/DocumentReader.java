/*
 * Reads a TextStyle in a fixed order: a bit-field header, a float scale and four 32-bit ints. Last
 * comes a string whose length is taken from the last of those ints.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.TextStyle;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class DocumentReader {

    public static TextStyle readDocument(BinaryReader reader) {
        TextStyle document = new TextStyle();
        document.setHeader(HeaderReader2.readHeader(reader));
        document.setScale(reader.readFloat());
        document.setSize(reader.readInt32());
        document.setOffset(reader.readInt32());
        document.setDepth(reader.readInt32());
        document.setLeft(reader.readInt32());
        // Left is stored before this line because it sets how much of the string is read.
        document.setText(com.belvovio.viewer.internal.core.lib.imaging.graphics.transform.ValueTransform.readString(document.getLeft(), reader));
        return document;
    }

}
