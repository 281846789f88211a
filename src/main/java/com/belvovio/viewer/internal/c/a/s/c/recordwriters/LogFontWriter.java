/*
 * Writes a LogFont as five signed 32-bit metrics, then eight single-byte attributes ending with
 * the pitch-and-family value, then the face name in a fixed 64-byte block.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordwriters;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.LogFont;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordStreamWriter;
import com.belvovio.viewer.internal.c.a.s.c.text.Encoding;

public class LogFontWriter extends RecordWriter
{
    public void write(RecordStreamWriter recordWriter, FontRecord output)
    {
        LogFont font = (LogFont) output;
        recordWriter.writeInt32(font.getHeight());
        recordWriter.writeInt32(font.getWidth());
        recordWriter.writeInt32(font.getEscapement());
        recordWriter.writeInt32(font.getOrientation());
        recordWriter.writeInt32(font.getWeight());
        recordWriter.writeByte(font.getItalic());
        recordWriter.writeByte(font.getUnderline());
        recordWriter.writeByte(font.getStrikeOut());
        recordWriter.writeByte(font.getCharSet());
        recordWriter.writeByte(font.getOutPrecision());
        recordWriter.writeByte(font.getClipPrecision());
        recordWriter.writeByte(font.getQuality());
        // The pitch-and-family field is an object, so its byte is taken from getValue.
        recordWriter.writeByte(font.getPitchAndFamily().getValue());
        // The face name is stored in a fixed 64-byte field
        byte[] faceName = new byte[64];
        Encoding.getUnicode().getBytes(font.getFaceName(), 0, font.getFaceName().length(), faceName, 0);
        recordWriter.writeBytes(faceName);
    }
}
