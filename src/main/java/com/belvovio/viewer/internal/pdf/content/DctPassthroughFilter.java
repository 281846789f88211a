/*
 * Stream filter registered under the DCTDecode name whose encode hands back the input stream
 * unchanged and whose createDecoder supplies no decorator, returning null.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.render.port.lib.dotnet.system.io.ByteStream;
import com.belvovio.viewer.internal.render.port.lib.dotnet.system.io.OutputStream2;

public class DctPassthroughFilter extends StreamFilter {
    @Override
    public ByteStream encode(ByteStream stream) {
        return stream;
    }

    @Override
    protected StreamDecorator createDecoder(OutputStream2 output) {
        return null;
    }

    @Override
    protected String getFilterName() {
        return "DCTDecode";
    }
}
