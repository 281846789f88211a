/*
 * Recognises and decodes a GIF comment extension. matches looks for the two-byte signature 0x21,
 * 0xFE. parse reads those two bytes again and throws ImageTagException if either differs. It then
 * joins every data sub-block that follows, decodes the bytes with the shared text encoding and
 * returns them as a CommentExtension.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gif2;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.bundled.imaging.runtime.internal.gif.GifBlock;
import com.belvovio.viewer.internal.bundled.imaging.runtime.internal.gif.GifStreamReader;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.gifblocks.CommentExtension;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.formatexceptions.ImageTagException;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public class CommentExtensionHandler extends GifExtensionHandler {

    // GIF Comment Extension block format:
    // Offset | Size | Purpose
    //    +0 | 1 | Control byte (0x21)
    //    +1 | 1 | Comment label (0xFE)
    //    +2 | ? | Data sub-blocks
    @Override
    public boolean matches(SegmentStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean result = false;
        final byte[] signature = new byte[2];
        // If fewer than two bytes can be read, the result stays false. (byte) -2 is the byte 0xFE.
        if (streamContainer.read(signature) == signature.length) {
            result = (TypeCast.toInt(Byte.valueOf(signature[0]), 6) == TypeCast.toInt(Byte.valueOf((byte) 33), 6))
                    && (TypeCast.toInt(Byte.valueOf(signature[1]), 6) == TypeCast.toInt(Byte.valueOf((byte) -2), 6));
        }

        return result;
    }

    @Override
    public GifBlock parse(SegmentStream streamContainer, ColorTable colorTable) {
        // read out the extension data
        final byte[] extensionData = GifStreamReader.readBytes(streamContainer, 2);

        // sanity check
        if (TypeCast.toInt(Byte.valueOf(extensionData[0]), 6) != TypeCast.toInt(Byte.valueOf((byte) 33), 6)) {
            throw new ImageTagException("Extension introducer is unexpected for gif comment block.");
        }

        if (TypeCast.toInt(Byte.valueOf(extensionData[1]), 6) != TypeCast.toInt(Byte.valueOf((byte) -2), 6)) {
            throw new ImageTagException("Extension label is unexpected for gif comment block.");
        }

        // read all the sub-blocks
        final byte[] data = GifStreamReader.readSubBlocks(streamContainer);
        // The whole joined payload, from offset 0 to data.length, is decoded in one call, so text
        // split across sub-blocks comes back as one string.
        final String comment = Encodings.getTextEncoding().getString(data, 0, data.length);
        
        return new CommentExtension(comment);
    }
}
