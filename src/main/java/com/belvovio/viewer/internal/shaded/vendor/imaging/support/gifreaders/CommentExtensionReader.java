/*
 * Recognizes and parses the GIF comment extension. matches consumes two bytes and checks for the
 * introducer 33 and the label 0xFE, stored in a signed byte as -2. read verifies those bytes
 * again, gathers the data sub-blocks that follow, and decodes them as text into a
 * CommentExtension.
 */
package com.belvovio.viewer.internal.shaded.vendor.imaging.support.gifreaders;

import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.codeexceptions.LzwUnsupportedException;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.ColorTableWriter;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.GifBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.gif.CommentExtension;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.text.Charset;

public class CommentExtensionReader extends GifBlockReader {
    @Override
    public boolean matches(SubStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        boolean result = false;
        byte[] bytes = new byte[2];

        if (streamContainer.readBytes(bytes) == bytes.length) {
            int position = 0;
            result = bytes[position++] == 33
                    && bytes[position] == -2;
        }
        
        return result;
    }

    @Override
    public GifBlock2 read(SubStream streamContainer, PixelTable globalPalette) {
        // Only introducer and label precede the sub-blocks, since this block has no fixed-size
        // header.
        byte[] buffer = ColorTableWriter.readBytes(streamContainer, 2);
        int position = 0;
        if (buffer[position++] != 33) {
            throw new LzwUnsupportedException("Extension introducer is unexpected for gif comment block.");
        }
        if (buffer[position++] != -2) {
            throw new LzwUnsupportedException("Extension label is unexpected for gif comment block.");
        }

        byte[] data = ColorTableWriter.readSubBlocks(streamContainer);
        // The sub-block payload arrives as one array and is decoded in a single call with the
        // shared Charset instance.
        String comment = Charset.getInstance().getString(data, 0, data.length);

        CommentExtension block = new CommentExtension(comment);
        return block;
    }
}
