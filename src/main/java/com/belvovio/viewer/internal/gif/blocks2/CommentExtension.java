/*
 * Serializes a GIF comment extension: the introducer 0x21, the comment label 0xFE, then the
 * comment text ASCII-encoded and split into sub-blocks by GifBlockIo.
 */
package com.belvovio.viewer.internal.gif.blocks2;

import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.c.a.e.a.gif.BooleanFlagBase;
import com.belvovio.viewer.internal.c.a.e.a.gif.GifBlockIo;
import com.belvovio.viewer.internal.ext.lib.media.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.ext.lib.media.system.io.SeekableStream;

public class CommentExtension extends BooleanFlagBase
{
    /**
     * Defaults to a single space, so a default-constructed block still writes one byte of text.
     */
    private String comment = " ";

    public CommentExtension() {
    }


    public CommentExtension(String comment) {
        this.comment = comment;
    }

    @Override
    public void write(SeekableStream stream)
    {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }
        stream.writeByte((byte) 0x21);
        stream.writeByte((byte) 0xFE);
        GifBlockIo.writeSubBlocks(Encoding2.getAsciiEncoding().getBytes(this.comment), stream);
    }
}
