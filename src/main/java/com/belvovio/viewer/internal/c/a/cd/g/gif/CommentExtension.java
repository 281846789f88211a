/*
 * Writes a GIF comment extension: the 0x21 introducer, the 0xFE comment label, then the text
 * encoded with Charsets.getDefault() and split into sub-blocks by ColorTableWriter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gif;

import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.AbstractDecoderBase;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.ColorTableWriter;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class CommentExtension extends AbstractDecoderBase {
    private String text;

    public CommentExtension() {
        // A new instance writes a single-space comment.
        this.text = " ";
    }

    public CommentExtension(String text) {
        this.text = " ";
        // The space default is always replaced by the argument, null included.
        this.text = text;
    }

    @Override
    public void writeTo(OutputSink stream) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }
        stream.writeByte((byte) 0x21);
        stream.writeByte((byte) 0xFE);
        ColorTableWriter.writeSubBlocks(Charsets.getDefault().getBytes(this.text), stream);
    }
}
