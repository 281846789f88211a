/*
 * Writes an extension block with any label: the 0x21 introducer, then the stored label byte, then
 * the data as sub-blocks.
 */
package com.belvovio.viewer.internal.c.a.s.imaging.gifblocks;

import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.AbstractGifBlock;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifIo;

/**
 * Represents a GIF extension block with an arbitrary label and raw data.
 */
public class RawExtensionBlock extends AbstractGifBlock {
    private byte label;

    private byte[] data;

    public RawExtensionBlock() {
    }

    public RawExtensionBlock(byte label, byte[] data) {
        super();
        this.label = label;
        this.data = data;
    }

    @Override
    public void accept(AsyncStream stream) {
        if (stream == null)
            throw new ArgumentNullException3("stream");
        stream.writeByte((byte) 33);
        stream.writeByte(label);
        // With null data, a single zero byte follows the label; GIF reads that as the block
        // terminator, so the extension has no data.
        if (data != null) {
            GifIo.writeDataBlocks(data, stream);
        } else {
            stream.writeByte((byte) 0);
        }
    }
}
