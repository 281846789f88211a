/*
 * Writes an arbitrary GIF extension: the 0x21 introducer, the caller's label byte, then the
 * payload through the BlockFactory type 0 sub-block writer.
 */
package com.belvovio.viewer.internal.gif.extension;

import com.belvovio.viewer.internal.c.a.cd.g.gif2.BlockFactory;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifBlockBase;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class GenericExtension extends GifBlockBase {

    private byte label;
    private byte[] data;

    public GenericExtension() {
    }

    public GenericExtension(byte label, byte[] data) {
        this.label = label;
        this.data = data;
    }

    @Override
    public void writeTo(OutputSink stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        stream.writeByte((byte) 33);
        stream.writeByte(this.label);
        // With no payload, only a single zero byte follows the label, and no sub-block writer is
        // used.
        if (this.data != null) {
            BlockFactory.create(0).write(this.data, stream);
        } else {
            stream.writeByte((byte) 0x00);
        }
    }
}
