package com.belvovio.viewer.internal.gif.extensions;

import com.belvovio.viewer.internal.common.api.imaging.formats.gif.PostScriptDocument;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.gif.GifBlockDecoderFactory;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * GIF comment extension: label 0xFE followed by the comment text, written as plain data
 * sub-blocks.
 */
public class CommentExtension extends PostScriptDocument {

    /// <summary>
    /// Represents a default text of comment.
    /// </summary>
    private String comment = " ";

    /// <summary>
    /// Gets the comment extension label.
    /// </summary>
    public static final byte CommentExtensionLabel = (byte) 254;

    public static final int CommentMinimumLength = 2;

    /// <summary>
    /// Initializes a new instance of the <see cref="CommentExtension"/> class.
    /// </summary>
    public CommentExtension() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="CommentExtension"/> class.
    /// </summary>
    /// <param name="value">The comment text.</param>
    public CommentExtension(String value) {
        super();
        // Stores the value without the null and empty checks that setComment applies.
        comment = value;
    }

    /// <summary>
    /// Gets or sets a comment.
    /// </summary>
    /// <value>A comment.</value>
    public String getComment() {
        return comment;
    }

    /// <summary>
    /// Gets or sets a comment.
    /// </summary>
    /// <value>A comment.</value>
    public void setComment(String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // Empty text is rejected, which matches the single-space default.
        if (value.length() == 0) {
            throw new ArgumentOutOfRangeException("value", "Comment must contain at least one symbol.");
        }
        // The changed flag is set only when the text actually differs.
        if (!StringHelper.areEqual(value, this.comment)) {
            this.comment = value;
            setChanged(true);
        }
    }

    /// <summary>
    /// Writes the block to the specified stream.
    /// </summary>
    /// <param name="stream">The GIF stream.</param>
    @Override
    public void write(Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte((byte) 0x21);
        stream.writeByte(CommentExtensionLabel);

        // The text is encoded with Encoding2's default encoding. Writer 0 then writes the bytes as
        // plain sub-blocks.
        byte[] bytes = Encoding2.getEncoding().getBytes(comment);

        GifBlockDecoderFactory.createBlockDecoder(0).write(bytes, stream);
    }
}
