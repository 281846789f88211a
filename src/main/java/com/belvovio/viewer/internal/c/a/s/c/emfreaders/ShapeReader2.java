/*
 * Reads a HolderRecord as a 32-bit size and then a nested path that must not use more bytes than
 * that size.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.HolderRecord;
import com.belvovio.viewer.internal.core.libs.system.drawing.errors.RenderException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class ShapeReader2 {

    public static HolderRecord readShape(BinaryReader reader) {
        HolderRecord record = new HolderRecord();
        record.setSize(reader.readInt32());
        // The position is taken after the size field, so the size counts only path bytes. A size
        // of 16 with a 20-byte path throws, while 16 bytes passes.
        long position = reader.getBaseStream().getPosition();
        record.setRoot(PathReader.readPath(reader));
        // the nested path must not read past the declared record size
        int actualLength = (int) (reader.getBaseStream().getPosition() - position);
        if (actualLength > record.getSize())
            throw new RenderException("Stream position is out of object bounds.");
        return record;
    }
}
