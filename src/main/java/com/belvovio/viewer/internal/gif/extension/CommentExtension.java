/*
 * Writes a GIF comment extension: the 0x21 0xFE introducer, then the comment text converted to
 * bytes by Charsets and handed to the BlockFactory type 0 sub-block writer.
 */
package com.belvovio.viewer.internal.gif.extension;

import com.belvovio.viewer.internal.c.a.cd.g.gif2.BlockFactory;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifBlockBase;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class CommentExtension extends GifBlockBase {
    /**
     * Defaults to a single space, so a block built without text still has one byte to write.
     */
    private String comment = " ";
    public CommentExtension() {
    }

    public CommentExtension(String comment) {
        this.comment = comment;
    }

    @Override
    public void writeTo(OutputSink stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        stream.writeByte((byte) 33);
        stream.writeByte((byte) -2);

        byte[] data = Charsets.getInstance().getBytes(this.comment);
        BlockFactory.create(0).write(data, stream);
    }
}
