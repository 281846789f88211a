/*
 * Reads and writes a palette record laid out as version, flags and a color count, each 4 bytes,
 * followed by that many 4-byte colors. getSize and writeTo mirror the layout that readFrom parses,
 * so a record that was read can be written back at the same size.
 */
package com.belvovio.viewer.internal.c.a.n.internal.segment;

import java.awt.Color;
import java.io.IOException;

final class PaletteRecord extends RecordBase {
    Color[] colors;
    int flags;
    int version;

    PaletteRecord() {
    }

    @Override
    public void readFrom(byte[] data, int i, int i2) throws CodecException, IOException {
        this.version = BinaryUtils.readInt(data, i);
        int i3 = i + 4;
        this.flags = BinaryUtils.readInt(data, i3);
        int i4 = i3 + 4;
        int num = BinaryUtils.readInt(data, i4);
        int i5 = i4 + 4;
        // Rejects negative counts and any count whose colors would run past the end of the array.
        // For example, 40 bytes left after the count allow at most 10 colors.
        if (num < 0 || num > (data.length - i5) / 4) {
            throw new CodecException("Error reading palette record.");
        }
        this.colors = new Color[num];
        int count = 0;
        while (count < num) {
            this.colors[count] = BinaryUtils.readColor(data, i5);
            count++;
            i5 += 4;
        }
    }

    @Override
    public int getType() {
        return 50;
    }

    @Override
    public int getSize() {
        // A record with no colors set still counts the 12-byte fixed part. Three colors give 3 * 4
        // + 12 = 24.
        return (this.colors != null ? this.colors.length : 0) * 4 + 12;
    }

    @Override
    public int writeTo(byte[] data, int i) {
        BinaryUtils.writeInt(data, i, this.version);
        int i2 = i + 4;
        BinaryUtils.writeInt(data, i2, this.flags);
        int i3 = i2 + 4;
        // Requires colors to be set, as readFrom does. The count written is the array's length,
        // not a separately stored field.
        BinaryUtils.writeInt(data, i3, this.colors.length);
        int i4 = i3 + 4;
        int count = 0;
        while (count < this.colors.length) {
            BinaryUtils.writeColor(data, i4, this.colors[count]);
            count++;
            i4 += 4;
        }
        return i4;
    }
}
