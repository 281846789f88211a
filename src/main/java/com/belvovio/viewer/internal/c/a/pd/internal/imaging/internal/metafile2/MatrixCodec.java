package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorEndpoints;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorTriplet;

/**
 * Reads and writes colour endpoint records as nine 32-bit values.
 */
public final class MatrixCodec {
    /**
     * Reads three colour triplets and stores copies of them in a new colour endpoints record.
     */
    public static ColorEndpoints readMatrix(BinaryReader reader) {
        ColorTriplet t1 = new ColorTriplet();
        t1.setRed(reader.readInt32());
        t1.setGreen(reader.readInt32());
        t1.setBlue(reader.readInt32());

        ColorTriplet t2 = new ColorTriplet();
        t2.setRed(reader.readInt32());
        t2.setGreen(reader.readInt32());
        t2.setBlue(reader.readInt32());

        ColorTriplet t3 = new ColorTriplet();
        t3.setRed(reader.readInt32());
        t3.setGreen(reader.readInt32());
        t3.setBlue(reader.readInt32());

        ColorEndpoints matrix = new ColorEndpoints();
        // The first triplet read goes to blue, the second to green and the third to red.
        // writeMatrix emits them in that order, so a read followed by a write keeps the 36 bytes
        // unchanged.
        matrix.copyBlueTo(t1.copy());
        matrix.copyGreenTo(t2.copy());
        matrix.copyRedTo(t3.copy());
        return matrix;
    }

    /**
     * Writes a colour endpoints record in the same order as {@link #readMatrix}: blue row, green row, red row.
     */
    public static void writeMatrix(BinaryWriter writer, ColorEndpoints matrix) {
        // Each row is written as red, green, blue, matching the order in which readMatrix fills a
        // triplet.
        writer.writeInt32(matrix.getBlue().getRed());
        writer.writeInt32(matrix.getBlue().getGreen());
        writer.writeInt32(matrix.getBlue().getBlue());
        writer.writeInt32(matrix.getGreen().getRed());
        writer.writeInt32(matrix.getGreen().getGreen());
        writer.writeInt32(matrix.getGreen().getBlue());
        writer.writeInt32(matrix.getRed().getRed());
        writer.writeInt32(matrix.getRed().getGreen());
        writer.writeInt32(matrix.getRed().getBlue());
    }

    private MatrixCodec() {
    }
}
