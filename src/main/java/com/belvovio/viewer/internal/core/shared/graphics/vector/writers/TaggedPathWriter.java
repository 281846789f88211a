package com.belvovio.viewer.internal.core.shared.graphics.vector.writers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.WrapperRecord;
import com.belvovio.viewer.internal.io2.BinaryWriter;

/**
 * Writer-step that emits a tag and its nested shape record.
 *
 */
public class TaggedPathWriter {

    /**
     * The kind goes out as a full int before the shape, and the shape is written exactly as
     * PathWriter writes it.
     */
    public static void writeTaggedPath(WrapperRecord taggedPath, BinaryWriter rawWriter) {
        rawWriter.writeInt(taggedPath.getKind());
        PathWriter.writePath(taggedPath.getContent(), rawWriter);
    }
}
