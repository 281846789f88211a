/*
 * Serializes a generic GIF extension: the introducer byte, a caller-supplied label, and the
 * payload as data sub-blocks.
 */
package com.belvovio.viewer.internal.gif.blocks4;

import com.belvovio.viewer.internal.c.a.t.b.gif.AbstractBlock;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifBlockIO;
import com.belvovio.viewer.internal.embedded.thirdparty.graphics.core.io.Stream;
import com.belvovio.viewer.internal.embedded.thirdparty.graphics.system.ArgumentNullException;

public class ExtensionBlock extends AbstractBlock {

    private byte label;
    private byte[] data;

    public ExtensionBlock() {
    }

    public ExtensionBlock(byte label, byte[] data) {
        this.label = label;
        this.data = data;
    }

    @Override
    public void writeTo(Stream stream) {
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }

        // 33 (0x21) is the GIF extension introducer; the label that follows selects the extension
        // type.
        stream.writeByte((byte) 33);
        stream.writeByte(label);

        if (data != null)
        {
            GifBlockIO.writeSubBlocks(data, stream);
        }
        else
        {
            // With no payload, only the zero-length block terminator is written, so the extension
            // stays well formed.
            stream.writeByte((byte) 0);
        }
    }
}
