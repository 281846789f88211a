/*
 * Writes a pair record as its first entry and then its second, each through TypedObjectWriter,
 * which calls back here for nested pairs.
 */
package com.belvovio.viewer.internal.core.shared.graphics.vector.writers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.PairRecord;
import com.belvovio.viewer.internal.io2.BinaryWriter;

public class PairWriter {

    public static void writePair(PairRecord pairRecord, BinaryWriter rawWriter) {
        TypedObjectWriter.writeTypedObject(pairRecord.getFirst(), rawWriter);
        TypedObjectWriter.writeTypedObject(pairRecord.getSecond(), rawWriter);
    }
}
