/*
 * Reads a style record body: a float weight, then three 32-bit integers. The last of these, the
 * level, is passed with the shared BinaryReader to an array reader. The hasBit14 flag decides
 * whether that array is read as sizes or as points, and the wrapped array is stored as the style
 * before the record goes back in slot 0.
 */
package com.belvovio.viewer.internal.handlers2;

public class ColorRecordProcessor extends com.belvovio.viewer.internal.codec.emfplus.RecordHandler {
    @Override
    public boolean readRecord(com.belvovio.viewer.internal.core.api.shared.codec.records3.RecordBase[] record, com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream stream) {
        com.belvovio.viewer.internal.c.a.s.c.records3.StyleRecord styleRecord = new com.belvovio.viewer.internal.c.a.s.c.records3.StyleRecord(record[0]);
        com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader reader = new com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader(stream);

        styleRecord.setWeight(reader.readFloat());
        styleRecord.setIndex8(reader.readInt32());
        styleRecord.setCount4(reader.readInt32());
        styleRecord.setLevel(reader.readInt32());

        // Fields are read strictly in stream order, so setLevel must run before this branch passes
        // getLevel to the array reader.
        if (styleRecord.hasBit14() == true) {
            styleRecord.setStyle(com.belvovio.viewer.internal.core.api.shared.system.arrays2.ArrayWrapper
                    .wrap(com.belvovio.viewer.internal.c.a.s.c.emfreaders.SizeArrayReader
                            .readSizeArray(styleRecord.getLevel(), reader)));
        } else {
            styleRecord.setStyle(com.belvovio.viewer.internal.core.api.shared.system.arrays2.ArrayWrapper
                    .wrap(com.belvovio.viewer.internal.c.a.s.c.emfreaders.PointReader
                            .readPointArray(styleRecord.getLevel(), reader)));
        }

        record[0] = styleRecord;
        return true;
    }
}
