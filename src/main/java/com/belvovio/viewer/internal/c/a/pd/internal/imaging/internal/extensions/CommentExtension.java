/*
 * Holds the text of a GIF comment extension and writes it as the extension introducer, the comment
 * label and the encoded text split into sub-blocks. setComment keeps the text non-null and
 * non-empty, and it sets the dirty flag only when the text actually changes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.extensions;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.GifBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.GifBlocks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class CommentExtension extends GifBlock {
    public static final byte COMMENT_LABEL = (byte)0xFE;
    public static final int MIN_LENGTH = 2;
    private String comment;

    public CommentExtension() {
        // A single space, so a default instance already has a one-character comment.
        comment = " ";
    }

    public CommentExtension(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        if (value.length() == 0) {
            throw new ArgumentOutOfRangeException("value", "Comment should contain at least one symbol.");
        }

        // Equal text leaves the dirty flag as it is, so setting "abc" twice in a row marks the
        // block dirty only on the first call.
        if (!StringUtils.equals(value, this.comment)) {
            this.comment = value;
            this.setDirty(true);
        }
    }

    @Override
    public void writeTo(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // 0x21 introduces a GIF extension block.
        stream.writeByte((byte) 0x21);
        stream.writeByte(COMMENT_LABEL);
        // Encodes with the default text encoding, the same one ApplicationExtension uses for its
        // identifier.
        GifBlocks.writeSubBlocks(TextEncodingFactory.getDefault().encode(this.comment), stream);
    }
}
