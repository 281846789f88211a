/*
 * Base for records whose data part is one 16-bit value. The value can be remapped through an index
 * table before being written back.
 */
package com.belvovio.viewer.internal.c.a.i.internal.primitives;

import com.belvovio.viewer.internal.core.graphics.metafile.internal.exceptions.FormatException2;

import java.io.IOException;

import static com.belvovio.viewer.internal.core.graphics.metafile.internal.binary.BinaryUtils.readShort;
import static com.belvovio.viewer.internal.core.graphics.metafile.internal.binary.BinaryUtils.writeShort;

public abstract class ShortRecord extends BaseRecord {

    protected short value;

    protected ShortRecord() {
    }

    protected ShortRecord(int value) {
        // The int is truncated to 16 bits, so 70000 is stored as 4464 (70000 - 65536).
        this.value = ((short) value);
    }

    @Override
    public void readFrom(byte[] buffer, int offset, int length) throws FormatException2, IOException {
        value = readShort(buffer, offset);
    }

    @Override
    public int getType() {
        // Type 0 is the same code as TYPE_0; concrete subclasses can override it.
        return 0;
    }

    @Override
    public void remap(int[] indexes) {
        // Values inside the table's range are replaced by their table entry minus one, and others
        // stay as they are.
        value = remapIndex(indexes, this.value);
    }

    @Override
    public int getDataSize() {
        return 2;
    }

    @Override
    public int writeTo(byte[] stream, int startIndex) {
        writeShort(stream, startIndex, value);
        return startIndex + 2;
    }

    public short getValue() {
        return this.value;
    }
}
