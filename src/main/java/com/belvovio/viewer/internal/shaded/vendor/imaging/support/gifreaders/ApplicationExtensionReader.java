/*
 * Recognizes and parses the GIF application extension block. matches consumes two bytes from the
 * stream and checks for the extension introducer 33 followed by the label 0xFF, which a Java
 * signed byte holds as -1. read then expects those same bytes at the position it is given, parses
 * the fixed header, and collects the data sub-blocks into an ApplicationExtension.
 */
package com.belvovio.viewer.internal.shaded.vendor.imaging.support.gifreaders;

import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.codeexceptions.LzwUnsupportedException;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.ColorTableWriter;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.GifBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.gif.ApplicationExtension;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.text.Charset;

public class ApplicationExtensionReader extends GifBlockReader {

    @Override
    public boolean matches(SubStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        boolean result = false;
        byte[] bytes = new byte[2];

        // A stream with fewer than two bytes left yields false instead of an error.
        if (streamContainer.readBytes(bytes) == bytes.length) {
            int position = 0;
            result = bytes[position++] == 33
                    && bytes[position] == -1;
        }

        return result;
    }

    @Override
    public GifBlock2 read(SubStream streamContainer, PixelTable globalPalette) {
        // Fourteen bytes: introducer, label and size byte, then eleven header bytes, eight of
        // identifier and three of authentication code.
        byte[] buffer = ColorTableWriter.readBytes(streamContainer, 14);
        int position = 0;
        if (buffer[position++] != 33) {
            throw new LzwUnsupportedException("Extension introducer is unexpected for gif application extension block.");
        }
        if (buffer[position++] != -1) {
            throw new LzwUnsupportedException("Extension label is unexpected for gif application extension block.");
        }

        int size = buffer[position++] & 0xFF;
        final Charset encoding = Charset.getInstance();
        // Any size but 11 fails unless the header text equals "ICCRGBG1012" and the size is
        // larger, in which case the extra size - 11 bytes are passed over by a seek with origin 1
        // before the sub-blocks.
        if (size != 11) {
            if (encoding.getString(buffer, position, 11).equals("ICCRGBG1012") && size > 11) {
                streamContainer.seek((size - 11), 1);
            } else {
                throw new LzwUnsupportedException("Block size is incorrect for gif application extension block.");
            }
        }

        // Identifier and code always come from the first eleven header bytes, even when the
        // declared size is larger.
        String appId = encoding.getString(buffer, position, 8);
        position += 8;
        byte[] authenticationCode = new byte[3];
        System.arraycopy(buffer, position, authenticationCode, 0, 3);
        byte[] data = ColorTableWriter.readSubBlocks(streamContainer);

        ApplicationExtension block = new ApplicationExtension(appId, authenticationCode, data);
        return block;
    }
}
