package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.LineSpacingRecord;

/**
 * Helpers to read and write typed records.
 */
public final class TypedRecordSerializer {

    /**
     * Read a typed record.
     *
     * @param reader The reader.
     * @return A typed record.
     */
    public static LineSpacingRecord readTypedRecord(BinaryReader reader) {
        LineSpacingRecord record = new LineSpacingRecord();
        // The start index also serves as the flags word for the trailing extra data, so it must be
        // read before that data.
        record.setStartIndex(reader.readInt32());
        record.setEndIndex(reader.readInt32());
        record.setWeight(reader.readFloat());
        record.setLineCount(reader.readInt32());
        record.setLineSpan(reader.readInt32());
        record.setLineOffset(reader.readInt32());
        record.setGain(reader.readFloat());
        record.setBias(reader.readFloat());
        record.setMatrixA(PointCodec.readPoint(reader));
        record.setMatrixB(PointCodec.readPoint(reader));
        // Bits 1 and 2 of the start index decide which optional parts follow. For example, a start
        // index of 3 reads both parts, and 0 reads neither.
        record.setPathSegment(ExtraDataSerializer.readExtraData(record.getStartIndex(), reader));
        return record;
    }

    /**
     * Write a typed record.
     *
     * @param record The typed record.
     * @param writer The writer.
     */
    public static void writeTypedRecord(LineSpacingRecord record, BinaryWriter writer) {
        // Fields are written in the same order as readTypedRecord. The start index is passed again
        // as the flags, so the trailing parts written match the ones the reader expects.
        writer.writeInt32(record.getStartIndex());
        writer.writeInt32(record.getEndIndex());
        writer.writeSingle(record.getWeight());
        writer.writeInt32(record.getLineCount());
        writer.writeInt32(record.getLineSpan());
        writer.writeInt32(record.getLineOffset());
        writer.writeSingle(record.getGain());
        writer.writeSingle(record.getBias());
        PointCodec.writePoint(record.getMatrixA(), writer);
        PointCodec.writePoint(record.getMatrixB(), writer);
        ExtraDataSerializer.writeExtraData(record.getPathSegment(), record.getStartIndex(), writer);
    }

    /**
     * Private constructor to prevent instatiation of this class.
     */
    private TypedRecordSerializer() {
        // Do nothing.
    }
}
