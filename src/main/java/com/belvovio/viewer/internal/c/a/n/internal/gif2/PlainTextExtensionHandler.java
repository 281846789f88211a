/*
 * Recognises and decodes a GIF plain text extension. matches checks the two leading bytes for 0x21
 * and 0x01. parse reads a header of PlainTextExtension.BLOCK_SIZE bytes and checks the introducer,
 * the label and the size byte 12. It then takes the grid position and size, the cell size and two
 * colour indices, and adds the data sub-blocks that follow as the raw text payload.
 */
package com.belvovio.viewer.internal.c.a.n.internal.gif2;

import com.belvovio.viewer.internal.c.a.n.internal.core.SegmentStream;
import com.belvovio.viewer.internal.bundled.imaging.runtime.internal.gif.GifBlock;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.bundled.imaging.runtime.internal.gif.GifStreamReader;
import com.belvovio.viewer.internal.shaded.imaging.core.internal.gifblocks.PlainTextExtension;
import com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.formatexceptions.ImageTagException;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public class PlainTextExtensionHandler extends GifExtensionHandler {
    @Override
    public boolean matches(SegmentStream streamContainer) {
        if (streamContainer == null) throw new ArgumentNullException("streamContainer");
        boolean result = false;

        // If fewer than two bytes can be read, the result stays false.
        final byte[] signature = new byte[2];

        // the first byte is GIF Extension signature
        // the second byte is PLAIN TEXT EXTENSION signature
        if (streamContainer.read(signature) == signature.length)
            result = (TypeCast.toInt(Byte.valueOf(signature[0]), 6) == TypeCast.toInt(Byte.valueOf((byte) 33), 6))
                    && (TypeCast.toInt(Byte.valueOf(signature[1]), 6) == TypeCast.toInt(Byte.valueOf((byte) 1), 6));
        return result;
    }

    @Override
    public GifBlock parse(SegmentStream segmentData, ColorTable colorTable) {
        // read out the contents of the plain text extension
        final byte[] data = GifStreamReader.readBytes(segmentData, TypeCast.toInt(PlainTextExtension.BLOCK_SIZE, 6));

        // perform a sanity check on some required values
        if (TypeCast.toInt(Byte.valueOf(data[0]), 6) != TypeCast.toInt(Byte.valueOf((byte) 33), 6))
            throw new ImageTagException("Extension introducer is unexpected for plain text extension block.");

        if (TypeCast.toInt(Byte.valueOf(data[1]), 6) != TypeCast.toInt(Byte.valueOf((byte) 1), 6))
            throw new ImageTagException("Extension label is unexpected for plain text extension block.");

        // A size byte of 12 covers offsets 3 to 14, which are the fields read below. Because index
        // 14 is used, the header read must return at least 15 bytes.
        if (TypeCast.toInt(Byte.valueOf(data[2]), 6) != TypeCast.toInt(Byte.valueOf((byte) 12), 6))
            throw new ImageTagException("Extension block size is unexpected for plain text extension block.");

        // Left, top, width and height are read with readUInt16 from the byte pairs at offsets 3,
        // 5, 7 and 9.
        final int left = BitConverter2.readUInt16(data, 3);
        final int top = BitConverter2.readUInt16(data, 5);
        final int width = BitConverter2.readUInt16(data, 7);
        final int height = BitConverter2.readUInt16(data, 9);
        final byte cellWidth = data[11];
        final byte cellHeight = data[12];
        // The colour indices stay as signed Java bytes, so an index of 200 is held as -56, and
        // masking with 0xFF gives back 200.
        final byte foregroundColorIndex = data[13];
        final byte backgroundColorIndex = data[14];

        // read all the sub-blocks
        final byte[] plainTextData = GifStreamReader.readSubBlocks(segmentData);
        // The sub-block payload is passed on as raw bytes and is not decoded to text.
        return new PlainTextExtension(left, top, width, height, cellWidth, cellHeight, foregroundColorIndex, backgroundColorIndex, plainTextData);
    }
}
