/*
 * Builds binary headers. The instance method fills a 25-byte array from the renderer's header
 * info, with fixed offsets for each field. The static method writes a short header made of
 * variable-length integers straight to a stream, writing only the bytes it used.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.ByteConverter2;
import com.belvovio.viewer.internal.engine.core.shapes.platform.runtime.io.OutputStream2;
import com.belvovio.viewer.internal.engine.core.shapes.render.helpers.IntEncoder;

class HeaderWriter extends RecordEncoder
{
    HeaderWriter()
    {
        tag = 0;
    }
    
    /**
     * Byte layout: 0-3 info id, 4-7 drawingElementId, 8-9 the first two bytes of size, 11 flags,
     * 13-16 the constant 1, 17-20 count, 21-24 version. Bytes 10 and 12 stay zero.
     */
    void writeHeader(Renderer handler, int count, int version, int drawingElementId)
    {
        bytes = new byte[25];
        
        HeaderInfo info = handler.getItem(new HeaderInfo(), 15);
        // ID
        byte[] buffer = ByteConverter2.toBytes(info.id);
        System.arraycopy(buffer, 0, bytes, 0, 4);
        buffer = ByteConverter2.toBytes(drawingElementId);
        System.arraycopy(buffer, 0, bytes, 4, 4);
        // Size
        buffer = ByteConverter2.toBytes(info.size);
        System.arraycopy(buffer, 0, bytes, 8, 2);
        // Flags
        byte b = info.flags();
        if (info.isLocked())
        {
            b = (byte)(b | 8);
        }
        if (info.isHidden())
        {
            b = (byte)(b | 0x10);
        }
        if (!info.isEditable())
        {
            b = (byte)(b | 0x20);
        }
        if (info.isPrintable())
        {
            b = (byte)(b | 0x40);
        }
        bytes[11] = b;
        buffer = ByteConverter2.toBytes(1);
        System.arraycopy(buffer, 0, bytes, 13, 4);
        buffer = ByteConverter2.toBytes(count);
        System.arraycopy(buffer, 0, bytes, 17, 4);
        // Version
        buffer = ByteConverter2.toBytes(version);
        System.arraycopy(buffer, 0, bytes, 21, 4);
    }

    /**
     * Writes two marker bytes, then maxPayloadSize as a varint only when hasLimit is true, then
     * typeCode as a varint, then one byte set to 1 when continued or 0 otherwise.
     */
    static void writeHeader(OutputStream2 destination, boolean hasLimit, int maxPayloadSize, int typeCode, boolean isContinued) throws Exception
    {
        int offset;
        byte[] buffer;
        if (hasLimit)
        {
            buffer = new byte[1 + 1 + 9];
            buffer[0] = 0x4;
            buffer[1] = 0x9;
            offset = 2;
            offset += IntEncoder.encodeVarInt(buffer, offset, maxPayloadSize);
        }
        else
        {
            buffer = new byte[1 + 1 + 5];
            buffer[0] = 0xF;
            buffer[1] = 0x5;
            offset = 2;
        }
        offset += IntEncoder.encodeVarInt(buffer, offset, typeCode);
        if (isContinued)
        {
            buffer[offset++] = 1;
        }
        else
        {
            buffer[offset++] = 0;
        }

        // offset counts the bytes actually filled, so unused buffer space is not written.
        destination.write(buffer, 0, offset);
    }
}
