/*
 * Recognizes and parses a GIF image descriptor with its optional local color table, and locates
 * the image data that follows. matches consumes one byte and checks for the image separator 44.
 * read takes the ten-byte descriptor, reads the local table when the flags announce one, then
 * walks the LZW data sub-blocks so the stream ends up after them. The pixels are not decoded here:
 * a GifFrameReader gets the data's start position and the palette, and the ImageBlock keeps the
 * stream.
 */
package com.belvovio.viewer.internal.shaded.vendor.imaging.support.gifreaders;

import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.IndexedPalette;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.codeexceptions.LzwUnsupportedException;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.ColorTableWriter;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.GifBlock2;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.GifFrameReader;
import com.belvovio.viewer.internal.c.a.cd.g.gif.ImageBlock;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class ImageDescriptorReader extends GifBlockReader {

    @Override
    public boolean matches(SubStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        int firstByte = streamContainer.readByte();
        return (firstByte == 44);
    }

    @Override
    public GifBlock2 read(SubStream streamContainer, PixelTable globalPalette) {
        // Ten bytes: the separator; left, top, width and height at two bytes each; and the flags
        // byte.
        byte[] buffer = ColorTableWriter.readBytes(streamContainer, 10);
        int position = 0;
        if (buffer[position++] != 44) {
            throw new LzwUnsupportedException("Extension label is unexpected for image descriptor block.");
        }

        int left = BitConverter2.toInt16(buffer, position);
        position += 2;
        int top = BitConverter2.toInt16(buffer, position);
        position += 2;
        // Masked to 0..65535, so a value that toInt16 returns as -1 becomes 65535.
        int width = BitConverter2.toInt16(buffer, position) & 0xFFFF;
        position += 2;
        int height = BitConverter2.toInt16(buffer, position) & 0xFFFF;
        position += 2;
        byte flags = buffer[position++];
        boolean isPresentLocalTable = ((flags & 0x80) != 0);
        // 2 << (flags & 7) entries, so 0 gives 2 and 7 gives 256.
        int localPaletteSize = (2 << (flags & 7));

        PixelTable localPalette = null;
        if (isPresentLocalTable) {
            localPalette = ColorTableWriter.readColorTable(streamContainer, localPaletteSize);
        } 

        byte lzwMinimumCodeSize = (byte)streamContainer.readByte();

        // Skim block and get the length of block
        long streamLength = streamContainer.getLength();
        // Start of the first data sub-block, kept for GifFrameReader, which reads the data later
        // from here.
        long blockStartPosition = streamContainer.getPosition();
        long currentPosition = blockStartPosition;

        byte blockLength = 1;
        // Each sub-block is a length byte followed by that many bytes; a zero length ends the
        // data, and so does the end of the stream.
        while (blockLength != 0) {
            int byteToRead = streamContainer.readByte();
            if (byteToRead < 0) {
                // End of Stream
                break;
            }
            blockLength = (byte)byteToRead;
            // The sub-block's end is clamped to the stream length, and when fewer bytes remain
            // than the length claims, the stream moves only by what remains and the walk stops: at
            // position 100 in a 300-byte stream, a length of 255 gives an end of 300 and a skip of
            // 199.
            long nextBlockStartPosition = MathOps.min(currentPosition + 1 + (blockLength & 0xFFL), streamLength);
            long skip = nextBlockStartPosition - (currentPosition + 1L);
            if (TypeHelper.convert(blockLength, 6) != skip) {
                // Corrupted Gif Block
                streamContainer.seek(skip, 1);
                break;
            }
            streamContainer.seek(blockLength & 0xFF, 1);
            currentPosition += 1 + (blockLength & 0xFF);
        }

        // The palette is whichever ImageBlock.selectPalette picks from the local and global
        // tables, and flag bit 0x40 goes to the frame reader as well as to the block.
        GifFrameReader frameReader = new GifFrameReader(
                streamContainer,
                blockStartPosition,
                (flags & 0x40) != 0,
                new IndexedPalette(ImageBlock.selectPalette(localPalette, globalPalette).getPalette()),
                width,
                height,
                lzwMinimumCodeSize & 0xFF);
        ImageBlock block = new ImageBlock(
                frameReader,
                left,
                top,
                width,
                height,
                localPalette,
                (flags & 0x20) > 0,
                (flags & 0x40) > 0,
                lzwMinimumCodeSize);
        block.attachStream(streamContainer);

        return block;
    }
}
