/*
 * Writes a GIF comment extension: the introducer and the comment label, then the text encoded by
 * Encoding3 as data sub-blocks.
 */
package com.belvovio.viewer.internal.c.a.s.imaging.gifblocks;

import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.AbstractGifBlock;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifIo;
import com.belvovio.viewer.internal.encoding6.Encoding3;

/**
 * Comment Extension
 */
public class CommentExtension extends AbstractGifBlock {
    /**
     * A single space by default; the text constructor stores its argument as given, including
     * null.
     */
    private String text = " ";

    public CommentExtension() {
    }

    public CommentExtension(String text) {
        super();
        this.text = text;
    }

    @Override
    public void accept(AsyncStream stream) {
        if (stream == null)
            throw new ArgumentNullException3("stream");
        stream.writeByte((byte) 33);
        // -2 is the GIF comment label 0xFE.
        stream.writeByte((byte) -2);
        GifIo.writeDataBlocks(Encoding3.instance().getBytes(text), stream);
    }
}
