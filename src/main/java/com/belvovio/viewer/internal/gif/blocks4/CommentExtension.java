/*
 * Writes a GIF comment extension: the two header bytes, then the comment text turned into bytes
 * and split into sub-blocks.
 */
package com.belvovio.viewer.internal.gif.blocks4;

import com.belvovio.viewer.internal.c.a.t.b.gif.AbstractBlock;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifBlockIO;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.common.api.tools.system.ArgumentNullException3;

/**
 * Represents comment extension block.
 */
public class CommentExtension extends AbstractBlock {
    /**
     * Defaults to a single space when the no-argument constructor is used.
     */
    private String comment = " ";

    public CommentExtension() {
    }

    public CommentExtension(String value) {
        this.comment = value;
    }

    @Override
    public void writeTo(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException3("stream");
        }
        // extension introducer, comment extension label
        stream.writeByte((byte) 33);
        stream.writeByte((byte) -2);
        // The provider's getBytes decides the text encoding, and the resulting bytes are written
        // as sub-blocks.
        byte[] data = CryptoProvider.getInstance().getBytes(comment);
        GifBlockIO.writeSubBlocks(data, stream);
    }
}
