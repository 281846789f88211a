package com.belvovio.viewer.internal.imaging.engine.common.core.gif;

import com.belvovio.viewer.internal.imaging.engine.common.core.CharClass.GifBlockBase;
import com.belvovio.viewer.internal.imaging.engine.common.core.CharClass.GifColorTableWriter;
import com.belvovio.viewer.internal.imaging.engine.common.core.runtime.text.encoding.Encodings;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.io.Stream2;

/**
 * Represents Gif comment extension block.
 */
public class CommentExtension extends GifBlockBase {
    /**
     * The default is a single space, so a default block still carries one byte of comment text.
     */
    private String comment = " ";


    /**
     * Creates default comment extension block.
     */
    public CommentExtension() {
    }

    /**
     * Creates comment extension block with specified comment.
     */
    public CommentExtension(String comment) {
        this.comment = comment;
    }


    /**
     * Writes comment extension block data.
     */
    public void writeTo(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }
        stream.writeByte((byte) 0x21); //Extension Introducer
        // Comment extensions have no fixed header; the text sub-blocks follow the label directly.
        stream.writeByte((byte) 0xFE); //Extension Label
        GifColorTableWriter.writeSubBlocks(Encodings.getEncoding().getBytes(comment), stream);
    }
}
