/*
 * Reads and writes a fixed header kept in a PropertySetStream. The reading constructor checks a
 * 0x61CC signature and a zero byte, skips the other fields and consumes the rest of the data;
 * writeTo replaces the stream's data with a fresh seven-byte header. Readers, writers and buffers
 * are disposed in finally blocks, so a format error still releases them.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.PropertySetStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class HeaderCodec
{
    HeaderCodec()
    {
    }

    HeaderCodec(PropertySetStream stream)
    {
        BufferStream streamWriter = new BufferStream(stream.getData());
        try
        {
            BinaryReader reader = new BinaryReader(streamWriter);
            try
            {
                readHeader(reader);
            }
            finally
            {
                if (reader != null)
                {
                    reader.dispose();
                }
            }
        }
        finally
        {
            if (streamWriter != null)
            {
                streamWriter.dispose();
            }
        }
    }

    private void readHeader(BinaryReader reader)
    {
        // Any first 16-bit value other than the 0x61CC signature throws RecordFormatException.
        if (TypeUtil.toUInt16(reader.readUInt16(), 8) != 0x61CC) { throw new RecordFormatException(); }
        reader.readUInt16();

        // The single byte after the second field must be zero, or the data is rejected.
        if (TypeUtil.toInt(reader.readByte(), 6) != 0) { throw new RecordFormatException(); }
        reader.readUInt16();

        // The header takes seven bytes (2+2+1+2), so length minus 7 is everything after it; a
        // 20-byte stream leaves 13 bytes, which are read and discarded.
        reader.readBytes(TypeUtil.toInt(reader.getBaseStream().getLength() - 7L, 11));
    }

    public void writeTo(PropertySetStream stream)
    {
        BufferStream streamWriter = new BufferStream();
        try
        {
            RecordWriter writer = new RecordWriter(streamWriter);
            try
            {
                // Writes 0x61CC, 0xFFFF, a zero byte and a zero word: the same seven-byte layout
                // readHeader checks.
                writer.writeUInt16(TypeUtil.toUInt16(0x61CC, 9));
                writer.writeUInt16(TypeUtil.toUInt16(0xFFFF, 9));
                writer.writeByte(TypeUtil.toByte(0, 9));

                writer.writeUInt16(TypeUtil.toUInt16(0, 9));
                stream.setData(streamWriter.toArray());
            }
            finally
            {
                if (writer != null)
                {
                    writer.dispose();
                }
            }
        }
        finally
        {
            if (streamWriter != null)
            {
                streamWriter.dispose();
            }
        }
    }
}
