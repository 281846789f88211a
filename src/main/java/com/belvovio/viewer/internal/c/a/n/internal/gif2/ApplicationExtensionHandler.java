/*
 * Recognises and decodes a GIF application extension block. matches checks that the first two
 * bytes are the introducer 0x21 and the label 0xFF. parse reads the fixed 14-byte header and
 * throws ImageTagException if the introducer, label or block size 11 is wrong. It then gathers the
 * data sub-blocks that follow into an ApplicationExtension holding the identifier, the three tag
 * bytes and the data.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gif2;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.bundled.imaging.runtime.internal.gif.GifBlock;
import com.belvovio.viewer.internal.bundled.imaging.runtime.internal.gif.GifStreamReader;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.gifblocks.ApplicationExtension;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.formatexceptions.ImageTagException;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public class ApplicationExtensionHandler extends GifExtensionHandler {

    // GIF application extensions
    // GIF extended block layout:
    // Offset | Size | Purpose
    // 0 1 Extension Introducer (0x21)
    // 1 1 Extension Label (0xff)
    // 2 1 Block Size (0x0b)
    // 3 8 Application identifier
    // 11 3 ApplicationTag
    // 14 1 Block Size
    // 15 ? Application Data
    @Override
    public boolean matches(SegmentStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean result = false;
        final byte[] signature = new byte[2];
        // If fewer than two bytes can be read, the result stays false, so a truncated stream never
        // matches.
        if (streamContainer.read(signature) == signature.length) {
            // (byte) -1 is the byte 0xFF. Both sides go through the same conversion, so the test
            // holds only when each signature byte equals its expected value.
            result = (TypeCast.toInt(Byte.valueOf(signature[0]), 6) == TypeCast.toInt(Byte.valueOf((byte) 33), 6))
                    && (TypeCast.toInt(Byte.valueOf(signature[1]), 6) == TypeCast.toInt(Byte.valueOf((byte) -1), 6));
        }

        return result;
    }

    @Override
    public GifBlock parse(SegmentStream stream, ColorTable colorTable) {
        // The 14 bytes cover offsets 0 to 13: introducer, label, size byte, 8-byte identifier and
        // 3-byte tag. The stream is left on the size byte of the first sub-block at offset 14,
        // which readSubBlocks consumes below.
        final byte[] data = GifStreamReader.readBytes(stream, 14);

        // sanity check
        if (TypeCast.toInt(Byte.valueOf(data[0]), 6) != TypeCast.toInt(Byte.valueOf((byte) 33), 6)) {
            throw new ImageTagException("Extension introducer is unexpected for gif application extension block.");
        }

        if (TypeCast.toInt(Byte.valueOf(data[1]), 6) != TypeCast.toInt(Byte.valueOf((byte) -1), 6)) {
            throw new ImageTagException("Extension label is unexpected for gif application extension block.");
        }

        // The header block size must be 11, which is the 8 identifier bytes plus the 3 tag bytes.
        if (TypeCast.toInt(Byte.valueOf(data[2]), 6) != TypeCast.toInt(Byte.valueOf((byte) 11), 6)) {
            throw new ImageTagException("Block size is incorrect for gif application extension block.");
        }

        // Bytes 3 to 10 are decoded as the identifier text.
        String identifier = Encodings.getTextEncoding().getString(data, 3, 8);

        byte[] authenticatorCode = new byte[3];
        // Bytes 11, 12 and 13 are copied into the three-byte tag array.
        SystemArray.copyRange(SystemArray.wrapVector(data), 11, SystemArray.wrapVector(authenticatorCode), 0, 3);

        // grab the data bytes
        byte[] applicationData = GifStreamReader.readSubBlocks(stream);
        return new ApplicationExtension(identifier, authenticatorCode, applicationData);
    }
}
