/*
 * Exposes page bytes as a byte reader: the constructor parses the main stream through a
 * StreamParser, chained to a second parser over the optional fallback stream, and copies any page
 * bytes it finds into an in-memory stream that readByte and peekByte read until dispose releases
 * it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jbig2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class DataStream implements Disposable
{
    public static final int EOF = -1;
    private StreamParser parser = null;
    private MemoryStream2 stream;

    public DataStream(Stream stream, Stream fallbackStream)
    {
        StreamParser fallbackParser = null;
        if (fallbackStream != null)
        {
            fallbackParser = new StreamParser(fallbackStream, null);
        }
        parser = new StreamParser(stream, fallbackParser);
        if (parser.getPageBytes() != null)
        {
            this.stream = new MemoryStream2(parser.getPageBytes());
        }
    }

    void writeDiagnostic(String s)
    {
        parser.getPageInfoData().add(s);
    }

    public int readByte()
    {
        int readByte = stream.readByte();
        // The byte is complemented and masked to 0..255, so 0x0F is returned as 0xF0, while the -1
        // end marker passes through unchanged.
        return ((readByte == -1) ? -1 : (255 & ~readByte));
    }

    public int peekByte()
    {
        long position = stream.getPosition();
        int value = this.readByte();
        stream.setPosition(position);
        return value;
    }

    @Override
    public void dispose()
    {
        if (stream != null)
        {
            stream.dispose();
        }
        stream = null;
    }
}
