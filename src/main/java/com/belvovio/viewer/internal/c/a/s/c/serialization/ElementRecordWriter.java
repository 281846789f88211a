/*
 * Writes one element record: first its size as an unsigned 32-bit value, then a body chosen by
 * that same value. Tree bodies call back into this writer for each child, so nested trees are
 * written recursively.
 */
package com.belvovio.viewer.internal.c.a.s.c.serialization;

import com.belvovio.viewer.internal.c.a.s.c.drawing.ElementRecord;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Spec;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Tree;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class ElementRecordWriter {
    public static void write(ElementRecord elementRecord, RecordWriter recordWriter) {
        recordWriter.writeUInt32(elementRecord.getSize());

        // The size doubles as the body tag: 268435456 selects a holder body, 268435457 a spec
        // body, and 1 to 5 a tree. Any other value writes the size alone with no body.
        switch (elementRecord.getSize()) {
            case 268435456:
                HolderWriter.write(elementRecord.getElement(), recordWriter);
                break;
            case 268435457:
                SpecWriter.write((Spec) elementRecord.getElement(), recordWriter);
                break;
            // types 1 to 5 hold a left and a right child record
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                TreeWriter.write((Tree) elementRecord.getElement(), recordWriter);
                break;
        }
    }
}
