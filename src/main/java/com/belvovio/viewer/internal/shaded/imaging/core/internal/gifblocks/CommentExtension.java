package com.belvovio.viewer.internal.shaded.imaging.core.internal.gifblocks;

import com.belvovio.viewer.internal.shaded.imaging.core.internal.gif.BlockWriter;
import com.belvovio.viewer.internal.c.a.n.internal.gif3.FlaggedBase;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

/**
 * Represents "Comment Extension" GIF structure block.
 */
public class CommentExtension extends FlaggedBase {
    /**
     * Defaults to a single space, so a default-constructed comment still writes one non-empty
     * sub-block.
     */
    private String text = " ";

    /**
     * Initializes a new instance of the CommentExtension class.
     */
    public CommentExtension() {

    }

    /**
     * Initializes a new instance of the CommentExtension class.
     *
     * @param text The text value of the comment.
     */
    public CommentExtension(String text) {
        this.text = text;
    }

    /**
     * Writes the block state into the given stream.
     *
     * @param stream The stream to write into.
     */
    @Override
    public void writeTo(ByteStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        final byte extensionCode = (byte) 0x21;
        final byte commentExtCode = (byte) 254;

        stream.writeByte(extensionCode);
        // The comment label is followed directly by sub-blocks with no fixed-size header.
        stream.writeByte(commentExtCode);

        // Text is written as ASCII bytes.
        BlockWriter.writeDataBlocks(Encodings.getAscii().getBytes(text), stream);
    }
}
