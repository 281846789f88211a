/*
 * Holds a font as Base64 text plus a display name and serves it as a stream source. isReady
 * reports whether any text is set, and openStream decodes the whole text into an in-memory byte
 * stream.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.render.port.lib.dotnet.system.Convert;
import com.belvovio.viewer.internal.render.port.lib.dotnet.system.StringUtils;
import com.belvovio.viewer.internal.render.port.lib.dotnet.system.io.ByteStream;
import com.belvovio.viewer.internal.render.port.lib.dotnet.system.io.OutputStream2;

public class Base64EmbeddedFont extends StreamSource2 {
    private String data = "";
    private String name = "";

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public OutputStream2 openStream() throws Exception {
        // A new decoded stream is built from the current text on every call rather than cached.
        byte[] bytes = Convert.fromBase64String(getData());
        return new ByteStream(bytes);
    }

    @Override
    public boolean isReady() {
        return !StringUtils.isNullOrEmpty(getData());
    }

    @Override
    public String toString() {
        return "Base64Font[" + getName() + "]";
    }
}
