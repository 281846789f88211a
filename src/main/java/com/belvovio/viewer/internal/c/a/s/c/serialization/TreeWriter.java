/*
 * Writes a tree element as its left child record and then its right child record, each through
 * ElementRecordWriter, giving a depth-first, left-before-right order.
 */
package com.belvovio.viewer.internal.c.a.s.c.serialization;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Tree;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class TreeWriter {
    public static void write(Tree value, RecordWriter recordWriter) {
        // Write left
        ElementRecordWriter.write(value.getLeft(), recordWriter);

        // Write right
        ElementRecordWriter.write(value.getRight(), recordWriter);
    }
}
