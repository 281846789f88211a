/*
 * Reads and writes a pair of objects, first and then second, through ObjectCodec. The stored
 * length is not in the stream and comes only from the caller.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.core.graphics.imaging.formats.metafile.emfplus.records.Matrix;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class RangeCodec {
    public static Matrix readRange(int length, BinaryReader reader) {
        Matrix result = new Matrix();

        result.setFirst(ObjectCodec.read(reader));
        result.setSecond(ObjectCodec.read(reader));

        // The length is taken from the caller. writeRange does not write it, so the caller must
        // know it again on read.
        result.setLength(length);
        return result;
    }

    public static void writeRange(Matrix value, BinaryWriter writer) {
        ObjectCodec.write(value.getFirst(), writer);
        ObjectCodec.write(value.getSecond(), writer);
    }

    private RangeCodec() {
    }
}
