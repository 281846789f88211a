/*
 * Reads a Payload as four consecutive 256-byte blocks: header, body, footer and trailer. That
 * makes 1024 bytes in all, and no length is read from the stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Payload;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class PaddingReader {


    public static Payload readPadding(BinaryReader reader) {
        Payload padding = new Payload();
        padding.setHeader(reader.readBytes(256));
        padding.setBody(reader.readBytes(256));
        padding.setFooter(reader.readBytes(256));
        padding.setTrailer(reader.readBytes(256));
        return padding;
    }
}
