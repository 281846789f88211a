/*
 * Parses a GIF image descriptor block, marked by separator 0x2C, into an ImageBlock. createBlock
 * reads the 10-byte descriptor, an optional local color table and the minimum code size byte. It
 * then walks the data sub-blocks only to find where they end, while remembering where they began.
 * An ImageFrameReader gets that start position, the interlace flag and the local or passed-in
 * palette, and the ImageBlock then reads from the stream itself.
 */
package com.belvovio.viewer.internal.core.graphics.toolkit.base.gifloaders;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ByteConverter2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.errors.image.CorruptImageDataException;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifBlock2;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifBlockIO;
import com.belvovio.viewer.internal.c.a.t.b.gif.ImageFrameReader;
import com.belvovio.viewer.internal.gif.blocks4.ImageBlock;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Palette;
import com.belvovio.viewer.internal.c.a.t.b.imaging.SubStream;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable;
import com.belvovio.viewer.internal.core.graphics.toolkit.common.ArgumentNullException3;

/**
 * Loads image descriptor gif blocks.
 */
public class GifImageDescriptor extends GifExtensionBlock {

    @Override
    public boolean canLoad(SubStream streamContainer) {
        if (streamContainer == null)
            throw new ArgumentNullException3("streamContainer");

        // Only the single separator byte is tested, since an image descriptor has no label byte.
        return streamContainer.readByte() == 0x2C;
    }

    @Override
    public GifBlock2 createBlock(SubStream streamContainer, IndexTable table) {
        byte[] descriptorData = GifBlockIO.readBytes(streamContainer, 10);
        IndexTable localPalette = null;
        if (TypeHelper.toInt(descriptorData[0], 6) != 0x2C)
            throw new CorruptImageDataException("Extension label is unexpected for image descriptor block.");

        int imageLeft = ByteConverter2.readUInt16(descriptorData, 1);
        int imageTop = ByteConverter2.readUInt16(descriptorData, 3);
        int imageWidth = ByteConverter2.readUInt16(descriptorData, 5);
        int imageHeight = ByteConverter2.readUInt16(descriptorData, 7);
        byte packedFields = descriptorData[9];
        if ((TypeHelper.toInt(packedFields, 6) & 0x80) != 0) {
            // Bit 0x80 flags a local color table whose entry count is 2 << (low three bits); for
            // example, 0 gives 2 entries and 7 gives 256.
            localPalette = GifBlockIO.readPalette(streamContainer, 2 << (TypeHelper.toInt(packedFields, 6) & 0x07));
        }

        byte minimalCodeSize = TypeHelper.toByte(streamContainer.readByte(), 9);
        // Sub-block bounds are clipped to the stream length, so a truncated file is not read past
        // its end.
        long endPosition = streamContainer.getLength();
        long blockDataBegin = streamContainer.getPosition();
        long imageBlockPosition = blockDataBegin;
        byte subBlockSize = 1;
        // Skip the image data sub-blocks up to the zero-length terminator or the end of the stream.
        while (TypeHelper.toInt(subBlockSize, 6) != 0) {
            int nextByte = streamContainer.readByte();
            if (nextByte < 0)
                break;

            long dataStart = imageBlockPosition + 1L;
            subBlockSize = TypeHelper.toByte(nextByte, 9);
            // For example, with position 100, size byte 255 and length 300, dataStart is 101 and
            // availableBytes is min(356, 300) - 101 = 199.
            long availableBytes = MathHelper.min(dataStart + TypeHelper.toLong(subBlockSize, 6), endPosition) - dataStart;
            // A sub-block shorter than declared is stepped over as far as the data goes and the
            // scan stops; in the example above the stream moves 199 bytes. A zero size gives 0
            // available bytes, matches, and ends the loop normally.
            if (TypeHelper.toInt(subBlockSize, 6) != availableBytes) {
                streamContainer.seek(availableBytes, 1);
                break;
            }

            streamContainer.seek(TypeHelper.toLong(subBlockSize, 6), 1);
            imageBlockPosition = dataStart + TypeHelper.toLong(subBlockSize, 6);
        }

        // The reader is handed blockDataBegin, the position just after the code size byte, rather
        // than where the scan stopped; bit 0x40 selects interlacing.
        ImageFrameReader frameReader = new ImageFrameReader(streamContainer, blockDataBegin,
                (TypeHelper.toInt(packedFields, 6) & 0x40) != 0,
                new Palette(ImageBlock.choosePalette(localPalette, table).getColors()),
                imageWidth, imageHeight, TypeHelper.toInt(minimalCodeSize, 6));

        // Bit 0x20 is passed as the sort flag and bit 0x40 again as interlacing.
        ImageBlock blockImage =
            new ImageBlock(frameReader, imageLeft, imageTop, imageWidth, imageHeight,
                localPalette, (TypeHelper.toInt(packedFields, 6) & 0x20) > 0, (TypeHelper.toInt(packedFields, 6) & 0x40) > 0, minimalCodeSize);

        blockImage.readFrom(streamContainer);

        return blockImage;
    }
}
