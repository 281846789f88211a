/*
 * Pairs a FlateEncoder wrapped around the given byte source with the /Filter /FlateDecode entry
 * that PDF readers use to inflate that stream's data.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.rendering.engine.output.system.drawing.streams.ByteSource;

public class FlateStreamFilter extends StreamFilter
{
    @Override
    public ByteSource wrapStream(ByteSource source) throws Exception
    {
        return new FlateEncoder(source);
    }

    @Override
    public void writeTo(PdfWriter writer) throws Exception
    {
        writer.writeEntry("/Filter", "/FlateDecode");
    }
}
