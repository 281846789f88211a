/*
 * Holds the state of one export: the output stream, the compression flag that makes ElementWriter
 * embed font data, and the hidden flag and current color that override color references.
 * beginContent creates the shared ElementWriter once, on its first call, and returns a new
 * ApsWriter each time. getWriter returns null until beginContent has been called.
 */
package com.belvovio.viewer.internal.c.a.cd.g.brush2;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class WriteContext extends WriterBase {

    private OutputSink stream;
    private ElementWriter writer;
    private boolean compressed = false;

    public WriteContext(OutputSink stream) {
        this.stream = stream;
    }

    public boolean getCompressed() {
        return this.compressed;
    }

    public void setCompressed(boolean value) {
        this.compressed = value;
    }
    private boolean hidden;

    public final boolean isHidden()
    {
        return hidden;
    }

    public final void setHidden(boolean value)
    {
        hidden = value;
    }

    private Color2 currentColor;

    public final Color2 getCurrentColor()
    {
        return currentColor;
    }

    public final void setCurrentColor(Color2 value)
    {
        currentColor = value;
    }

    public ElementWriter getWriter() {
        return this.writer;
    }

    public ApsWriter beginContent() {
        if (this.writer == null) {
            this.writer = new ElementWriter(this, stream);
        }
        return new ApsWriter(this);
    }
}
