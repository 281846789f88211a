/*
 * Recognizes and parses a GIF graphic control extension, marked by introducer 0x21 and label 0xF9.
 * canLoad tests the first two bytes read from the stream. createBlock reads the whole fixed 8-byte
 * block again from the current position and validates its introducer, label, size and terminator.
 * It then hands the packed flags, delay and transparent color index to a GraphicControlExtension.
 */
package com.belvovio.viewer.internal.core.graphics.toolkit.base.gifloaders;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ByteConverter2;
import com.belvovio.viewer.internal.c.a.t.b.errors.image.CorruptImageDataException;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifBlock2;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifBlockIO;
import com.belvovio.viewer.internal.gif.blocks4.GraphicControlExtension;
import com.belvovio.viewer.internal.c.a.t.b.imaging.SubStream;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable;
import com.belvovio.viewer.internal.core.graphics.toolkit.common.ArgumentNullException3;

/**
 * Loads graphic control extension gif blocks.
 */
public class GifGraphicsControlExtension extends GifExtensionBlock {

    @Override
    public boolean canLoad(SubStream streamContainer) {
        if (streamContainer == null)
            throw new ArgumentNullException3("streamContainer");

        byte[] headerBytes = new byte[2];
        if (streamContainer.read(headerBytes) == headerBytes.length)
            return TypeHelper.toInt(headerBytes[0], 6) == 0x21 && TypeHelper.toInt(headerBytes[1], 6) == 0xF9;

        // Fewer than two readable bytes yields false.
        return false;
    }

    @Override
    public GifBlock2 createBlock(SubStream streamContainer, IndexTable table) {
        // The block has a fixed layout of 8 bytes: introducer, label, size byte 4, the four data
        // bytes, and a zero terminator, so it is read in one call.
        byte[] blockBytes = GifBlockIO.readBytes(streamContainer, 8);

        if (TypeHelper.toInt(blockBytes[0], 6) != TypeHelper.toInt((byte) 33, 6))
            throw new CorruptImageDataException("Extension introducer is unexpected for graphics control block.");

        if (TypeHelper.toInt(blockBytes[1], 6) != TypeHelper.toInt((byte) -7, 6))
            throw new CorruptImageDataException("Extension label is unexpected for graphics control block.");

        if (TypeHelper.toInt(blockBytes[2], 6) != TypeHelper.toInt((byte) 4, 6))
            throw new CorruptImageDataException("Extension block size is unexpected for graphics control block.");

        // Because the size is fixed at 4, the terminator must sit at offset 7; a nonzero byte
        // there rejects the block.
        if (TypeHelper.toInt(blockBytes[7], 6) != 0)
            throw new CorruptImageDataException("Extension block terminator value is unexpected for graphics control block.");

        byte packedFields = blockBytes[3];
        // The delay is the 16-bit value in bytes 4 and 5; the packed field and transparent index
        // are kept as raw bytes.
        int delayTime = ByteConverter2.readUInt16(blockBytes, 4);
        byte transparentColorIndex = blockBytes[6];

        return new GraphicControlExtension(packedFields, delayTime, transparentColorIndex);
    }
}
