/*
 * Encodes a header as a record with tag 457: twelve bytes of flags, id and value, each written as
 * four bytes, then the text when present.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.ByteConverter2;

class ControlRecord extends RecordEncoder {
    ControlRecord(HeaderSource header) throws Exception
    {
        tag = 457;
        int dataLength = 12;
        // Clears bit 16 on the caller's header and sets it again only when text is present, so the
        // bit matches what this record holds.
        header.flags &= -17;
        if (header.text != null)
        {
            header.flags |= 16;
            dataLength += 4 + (2 * header.text.length());
        }
        bytes = new byte[dataLength];
        int index = 0;
        System.arraycopy(ByteConverter2.getBytes(header.flags), 0, bytes, index, 4);
        index += 4;
        System.arraycopy(ByteConverter2.getBytes(header.id), 0, bytes, index, 4);
        index += 4;
        System.arraycopy(ByteConverter2.getBytes(header.value), 0, bytes, index, 4);
        index += 4;
        if (header.text != null)
        {
            StringWriter2.writeString(bytes, index, header.text);
        }
    }
}
