/*
 * Reads a fixed 40-byte FontAttributes record: two signed 16-bit fields, one 32-bit hint, twenty
 * single bytes, then three signed 32-bit values.
 */
package com.belvovio.viewer.internal.emf.reader;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontAttributes;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class LogFontReader extends RecordReader {
    public FontRecord read(BinaryReader reader)
    {
        FontAttributes panose = new FontAttributes();
        panose.setRevision(reader.readInt16());
        panose.setUsage(reader.readInt16());
        panose.setHint(reader.readInt32());
        // The twenty bytes fill panose1 to panose20 in stream order.
        panose.setPanose1(reader.readByte());
        panose.setPanose2(reader.readByte());
        panose.setPanose3(reader.readByte());
        panose.setPanose4(reader.readByte());
        panose.setPanose5(reader.readByte());
        panose.setPanose6(reader.readByte());
        panose.setPanose7(reader.readByte());
        panose.setPanose8(reader.readByte());
        panose.setPanose9(reader.readByte());
        panose.setPanose10(reader.readByte());
        panose.setPanose11(reader.readByte());
        panose.setPanose12(reader.readByte());
        panose.setPanose13(reader.readByte());
        panose.setPanose14(reader.readByte());
        panose.setPanose15(reader.readByte());
        panose.setPanose16(reader.readByte());
        panose.setPanose17(reader.readByte());
        panose.setPanose18(reader.readByte());
        panose.setPanose19(reader.readByte());
        panose.setPanose20(reader.readByte());
        // Angle, thickness and offset follow the twentieth byte directly, with no padding.
        panose.setAngle(reader.readInt32());
        panose.setThickness(reader.readInt32());
        panose.setOffset(reader.readInt32());
        return panose;
    }
}
