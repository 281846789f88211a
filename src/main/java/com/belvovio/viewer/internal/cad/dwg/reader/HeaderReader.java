/*
 * Reads the fixed 128-byte block at the start of the stream into the context's settings and handle
 * counters, then passes the same stream, now past that block, to ObjectSectionReader.
 */
package com.belvovio.viewer.internal.cad.dwg.reader;

import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CodePageMapper;
import com.belvovio.viewer.internal.cad.dwg.header.CadContext;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Reads the 128-byte file header and then the object section.
 */
public class HeaderReader extends SectionHandler {

    private final OutputSink stream;
    private CadContext target;
    private byte[] buffer;

    public HeaderReader(OutputSink stream, CadContext target) {
        this.stream = stream;
        this.target = target;
    }

    @Override
    public void read() {
        buffer = ByteConverter2.readBytes(stream, 128);

        // Bytes are masked with 0xff so they read as unsigned, e.g. a stored -1 becomes 255. Byte
        // 17 feeds both version and flags.
        target.getSettings().setCount(buffer[11] & 0xff);
        target.getSettings().setVersion(buffer[17] & 0xff);
        target.setVersion(ByteConverter2.unpackInt(buffer, 13));
        target.getSettings().setFlags(buffer[17] & 0xff);
        target.getSettings().setTablePos(buffer[18] & 0xff);
        target.setDimFlags(ByteConverter2.readShortFrom(buffer, 19));
        // Depends on setDimFlags above: the short from offset 19 is mapped to a code page that
        // becomes the handles' output mode.
        target.getSettings().getHandles().setOutputMode(CodePageMapper.codePageFromIndex(target.getDimFlags()));

        target.setMaxHandle(ByteConverter2.unpackInt(buffer, 24));
        target.setNextHandle(ByteConverter2.unpackInt(buffer, 32));

        // Runs only after every header field above is set, since it is given target's settings.
        ObjectSectionReader objectReader =
                new ObjectSectionReader(stream, target.getDocument(), target.getSettings());
        objectReader.read();
    }
}
