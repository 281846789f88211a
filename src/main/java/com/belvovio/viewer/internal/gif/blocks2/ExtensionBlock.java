/*
 * Writes an arbitrary GIF extension with a caller-chosen label byte after the 0x21 introducer, and
 * emits the stored payload as sub-blocks.
 */
package com.belvovio.viewer.internal.gif.blocks2;

import com.belvovio.viewer.internal.c.a.e.a.gif.BooleanFlagBase;
import com.belvovio.viewer.internal.c.a.e.a.gif.GifBlockIo;
import com.belvovio.viewer.internal.ext.lib.media.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.ext.lib.media.system.io.SeekableStream;

public class ExtensionBlock extends BooleanFlagBase
{
    private byte label;
    private byte[] data;

    public ExtensionBlock() {
    }


    public ExtensionBlock(byte label, byte[] data) {

        this.label = label;
        this.data = data;
    }

    @Override
    public void write(SeekableStream stream)
    {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }
        stream.writeByte((byte) 0x21);
        stream.writeByte(this.label);

        // Without data only a zero byte is written. That byte is the zero-length sub-block that
        // ends an extension, so the output keeps its block structure.
        if (this.data != null) {
            GifBlockIo.writeSubBlocks(this.data, stream);
        } else {
            stream.writeByte((byte) 0);
        }
    }
}
