/*
 * Writes an extension block with a label chosen by the caller: the 0x21 introducer, the label
 * byte, then the payload as sub-blocks.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gif;

import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.AbstractDecoderBase;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.ColorTableWriter;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class DataExtension extends AbstractDecoderBase {
    private byte label;
    private byte[] data;

    /**
     * The label stays 0 and data stays null, so writeTo emits 0x21, 0x00, 0x00.
     */
    public DataExtension() {
    }

    public DataExtension(byte label, byte[] data) {
        this.label = label;
        this.data = data;
    }

    @Override
    public void writeTo(OutputSink stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }
        stream.writeByte((byte) 0x21);
        stream.writeByte(this.label);
        if (this.data != null) {
            ColorTableWriter.writeSubBlocks(this.data, stream);
        } else {
            // With no payload, only a zero-length block is written after the label, which ends the
            // sub-block sequence.
            stream.writeByte((byte) 0);
        }
    }
}
