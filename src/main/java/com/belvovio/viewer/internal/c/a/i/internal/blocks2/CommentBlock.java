package com.belvovio.viewer.internal.c.a.i.internal.blocks2;

import com.belvovio.viewer.internal.ext.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.ext.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.ext.imaging.core.internal.gif.GifBlock;
import com.belvovio.viewer.internal.c.a.i.internal.gif.GifBlockUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 Defines GIF comment block.
 */
public class CommentBlock extends GifBlock {

    /**
     Comment block label.
     */
    public static final byte COMMENT_LABEL = (byte) 254;

    /**
     Minimal size of comment block.
     */
    public static final int MIN_SIZE = 2;

    /**
     * Starts as one space rather than empty, since setText rejects an empty comment.
     */
    private String text = " ";

    /**
     Initializes a new instance of the <c>CommentBlock</c> class.
     */
    public CommentBlock() {
    }

    /**
     Initializes a new instance of the <c>CommentBlock</c> class.

     @param text The text.
     */
    public CommentBlock(String text) {
        // Unlike setText, this neither rejects null or empty text nor sets the changed flag.
        this.text = text;
    }

    /**
     Gets the text.
     */
    public String getText() {
        return this.text;
    }

    /**
     Sets the text.
     */
    public void setText(String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length() == 0) {
            throw new ArgumentOutOfRangeException("value", "Comment should contain at least one symbol.");
        }

        // Text equal to the current one leaves the changed flag untouched.
        if (!StringHelper.areEqual(value, this.text)) {
            this.text = value;
            setChanged(true);
        }
    }

    /**
     Saves block to the stream.

     @param stream the stream to save to.
     */
    @Override
    public void save(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // Introducer 33 and label 254 are followed directly by the text sub-blocks, with no size
        // byte in between.
        stream.writeByte((byte) 33);
        stream.writeByte(COMMENT_LABEL);
        GifBlockUtils.writeSubBlocks(Encoding2.getDefault().getBytes(this.text), stream);
    }
}
