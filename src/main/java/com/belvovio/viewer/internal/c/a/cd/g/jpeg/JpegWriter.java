/*
 * Stream writer for JPEG output that adds big-endian 16-bit writes on top of StreamWriterBase.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.thirdparty.imaging.core.StreamWriterBase;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class JpegWriter extends StreamWriterBase {
    public JpegWriter(OutputSink writer) {
        super(writer.toInputStream());
    }

    public JpegWriter(OutputSink stream, boolean leaveOpen) {
        super(stream, leaveOpen);
    }

    public void writeUInt16(int value) {
        this.verifyNotDisposed();
        // High byte first: 0x1234 is written as 0x12 then 0x34; bits above 16 are dropped.
        this.getWriter().writeByte((byte)(value >> 8));
        this.getWriter().writeByte((byte)(255 & value));
    }
}
