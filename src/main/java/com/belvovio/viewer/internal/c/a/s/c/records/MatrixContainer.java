/*
 * Keeps a DateTimeValue that is read from a run of eight 16-bit values and written back as eight
 * 16-bit values. applyTo copies the stored value into another instance.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class MatrixContainer {
    private com.belvovio.viewer.internal.arrays2.DateTimeValue matrix = new com.belvovio.viewer.internal.arrays2.DateTimeValue();


    public final com.belvovio.viewer.internal.arrays2.DateTimeValue getMatrix() {
        return matrix;
    }


    public final void applyTo(com.belvovio.viewer.internal.arrays2.DateTimeValue target) {
        target.copyFrom(matrix);
    }

    /**
     * Consumes eight 16-bit values (16 bytes) but discards the third, so the constructor receives
     * seven.
     */
    final void readMatrix(com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader reader) {
        short first = reader.readInt16();
        short second = reader.readInt16();
        reader.readInt16();

        short third = reader.readInt16();
        short fourth = reader.readInt16();
        short fifth = reader.readInt16();

        short sixth = reader.readInt16();
        short seventh = reader.readInt16();
        try {
            matrix = new com.belvovio.viewer.internal.arrays2.DateTimeValue(first, second, third, fourth, fifth, sixth, seventh);
        } catch (RuntimeException e) {
            if (!com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(e, com.belvovio.viewer.internal.engine.formats.common.exceptions.ArgumentOutOfRangeException2.class)) {
                com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil.ignoreException(e);
                com.belvovio.viewer.internal.arrays2.ConsoleLogger.logObject(e);
                throw e;
            }
            matrix = new com.belvovio.viewer.internal.arrays2.DateTimeValue();
        }

    }

    /**
     * Emits eight values (16 bytes), the same length readMatrix consumes.
     */
    final void writeMatrix(com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter writer) {
        writer.writeInt16((short) matrix.getFirst());
        writer.writeInt16((short) matrix.getSecond());
        writer.writeInt16((short) matrix.getThird());
        writer.writeInt16((short) matrix.getFourth());
        writer.writeInt16((short) matrix.getFifth());
        writer.writeInt16((short) matrix.getSixth());
        writer.writeInt16((short) matrix.getSeventh());
        writer.writeInt16((short) matrix.getEighth());
    }
}
