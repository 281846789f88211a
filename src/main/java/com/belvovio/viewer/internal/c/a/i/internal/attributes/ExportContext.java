/*
 * Holds the output stream and export state, and hands out element writers that share one
 * XmlElementWriter bound to that stream. The resourcesWritten flag is read by
 * XmlElementWriter.writeFont.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.io.stream2.Stream2;

public class ExportContext extends SerializerRegistry {
    private final Stream2 output;
    /**
     * When true, writeFont copies the font bytes into the resource table and writes a ResourceId
     * attribute. When false, it writes no font data.
     */
    private boolean resourcesWritten = false;
    private XmlElementWriter writer;

    public ExportContext(Stream2 output) {
        this.output = output;
    }

    public boolean isResourcesWritten() {
        return resourcesWritten;
    }

    public void setResourcesWritten(boolean value) {
        resourcesWritten = value;
    }

    public XmlElementWriter getWriter() {
        return writer;
    }

    // The element writer is created on first use.
    public ApsWriter openWriter() {
        if (writer == null)
            writer = new XmlElementWriter(this, output);
        // Each call returns a new ApsWriter. Only the XmlElementWriter is reused between calls.
        return new ApsWriter(this);
    }
}
