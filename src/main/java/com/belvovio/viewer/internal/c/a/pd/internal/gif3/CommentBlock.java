/*
 * Holds a comment string and writes it as a GIF block: the extension introducer byte, the TAG
 * byte, then the text encoded as ASCII and passed to GifHelper2.writeSubBlocks. setText rejects
 * null and empty strings, and it raises the inherited dirty flag only when the text actually
 * changes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gif3;

import com.belvovio.viewer.internal.c.a.pd.internal.gif2.GifBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.GifHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public class CommentBlock extends GifBlock {

    public static final byte TAG = (byte) 0xfe;
    public static final int LENGTH = 2;

    /**
     * The one-space default keeps the text non-empty, which matches the rule setText enforces.
     */
    private String text = " ";

    public CommentBlock() {

    }

    public CommentBlock(String comment) {
        text = comment;
    }

    /**
     * Returns or sets string that contain comment.
     */
    public String getText() {
        return text;
    }

    public void setText(String value) {
        if (value == null)
            throw new ArgumentNullException2("value");
        if (value.length() == 0)
            throw new ArgumentOutOfRangeException2("value", "Comment should contain at least one symbol.");
        // Assigning a string equal to the current text leaves the dirty flag untouched.
        if (!StringHelper.equals(value, text)) {
            text = value;
            setDirty(true);
        }
    }

    /**
     * Writes object to specified Stream in GIF format.
     * @param stream Stream to write.
     */
    @Override
    public void writeTo(Stream stream) {
        if (stream == null)
            throw new ArgumentNullException2("stream");
        stream.writeByte((byte) 33); // extension introducer
        stream.writeByte(TAG);
        // The text is converted to ASCII only at write time, so it is stored exactly as given
        // until then.
        GifHelper2.writeSubBlocks(Encoding2.getASCII().getBytes(text), stream);
    }
}
