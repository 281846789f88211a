package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.ByteConverter2;

class HeaderWriter extends RecordEncoder
{
    HeaderWriter()
    {
        tag = 0;
    }
    
    void writeHeader(Renderer handler, int count, int version, int drawingElementId)
    {
        // Layout: 0..3 id, 4..7 element id, 8..9 size, 11 flags, 13..16 the constant 1, 17..20
        // count, 21..24 version. Bytes 10 and 12 stay zero.
        bytes = new byte[25];
        
        HeaderInfo info = handler.getItem(new HeaderInfo(), 15);
        // ID
        byte[] buffer = ByteConverter2.toBytes(info.id);
        System.arraycopy(buffer, 0, bytes, 0, 4);
        buffer = ByteConverter2.toBytes(drawingElementId);
        System.arraycopy(buffer, 0, bytes, 4, 4);
        // Size
        buffer = ByteConverter2.toBytes(info.size);
        // Only the first two bytes of the converted size are kept.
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
}
