/*
 * Holds an integer point and reads or writes it as two ints, x first then y; the reader
 * constructor and writeTo must keep the same order for a written point to read back unchanged.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.api.shapes.platform.system.io.BinaryReader;
import com.belvovio.viewer.internal.core.api.shapes.platform.system.io.BinaryWriter;

class IntPoint2 {
    int x;
    int y;

    IntPoint2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    IntPoint2(BinaryReader reader) throws Exception {
        this.x = reader.readInt();
        this.y = reader.readInt();
    }

    void writeTo(BinaryWriter writer) throws Exception {
        writer.writeInt(this.x);
        writer.writeInt(this.y);
    }
}
