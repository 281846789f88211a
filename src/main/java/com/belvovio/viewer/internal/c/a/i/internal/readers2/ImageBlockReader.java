package com.belvovio.viewer.internal.c.a.i.internal.readers2;

import com.belvovio.viewer.internal.bytes.IndexedPalette;
import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.blocks2.GifFrame;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.gif.GifBlockUtils;
import com.belvovio.viewer.internal.c.a.i.internal.gif.ImageBlock;
import com.belvovio.viewer.internal.c.a.i.internal.gif.IndexedBitmap;
import com.belvovio.viewer.internal.c.a.i.internal.palette.ColorPalette2;
import com.belvovio.viewer.internal.imaging.exceptions.values.StreamReadException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Reads an image descriptor (separator 0x2C, i.e. 44), an optional local palette, the minimum code
 * size byte and the image data sub-blocks.
 */
public class ImageBlockReader extends BlockReader {
    /**
     * Checks whether this reader can read the block at the current position in the specified {@code streamContainer} container.
     *
     * @param stream The stream to check.
     * @return <c>true</c> if the reader can read the corresponding block at the current position; otherwise, <c>false</c>.
     * @throws ArgumentNullException The {@code streamContainer} parameter is {@code null}.
     */

    @Override
    public boolean canRead(SubStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("streamContainer");
        }

        // Only one byte is compared, against the image separator 44.
        return stream.readByte() == 44;
    }

    /**
     * Reads a new block instance from the specified {@code streamContainer} stream container.
     *
     * @param reader        The stream to read the block data from.
     * @param globalPalette The global palette, which will be used by a block if it has no local palette
     * @return The block instance with all the read data.
     */
    @Override
    public ImageBlock readBlock(SubStream reader, ColorPalette2 globalPalette) {
        // The 10 bytes are the separator, left, top, width and height as two bytes each, and the
        // packed fields byte.
        byte[] tmp = GifBlockUtils.readBytes(reader, 10);

        if (tmp[0] != 44) {
            throw new StreamReadException(
                    "Extension label is unexpected for image descriptor block.");
        }

        int left = ByteConverter2.readUInt16(tmp, 1);
        int top = ByteConverter2.readUInt16(tmp, 3);
        int width = ByteConverter2.readUInt16(tmp, 5);
        int height = ByteConverter2.readUInt16(tmp, 7);
        byte packedFields = tmp[9];
        ColorPalette2 localPalette = null;

        // Bit 7 marks a local palette. 2 << n gives 2^(n+1) entries; for example, n = 7 gives 256.
        if ((packedFields & 0x80) != 0) {
            localPalette = GifBlockUtils.readPalette(reader, 2 << (packedFields & 0x07));
        }

        byte minimumCodeSize = (byte) reader.readByte();

        // Start of image data
        long imageDataOffset = reader.getPosition();

        //region Process potential corruption of sub block data length

        // Get max possible seek position, to prevent over seek
        long maxSeekPosition = reader.getLength();

        // Position to read next sub block size:
        long nextSubBlockPos = imageDataOffset;

        // Size of the current sub block:
        byte subBlockSize = (byte) 1;

        // Walks the sub-block chain without decoding it, stopping at the zero-length terminator.
        // This leaves the reader just past the image data.
        while (subBlockSize != 0) {
            int nextValue = reader.readByte();

            // Reached end of reader data:
            if (nextValue < 0) {
                // A negative read means the data has ended before the terminator.
                break;
            }

            // Advance position counter and check current subblock size:
            nextSubBlockPos++;

            subBlockSize = (byte) nextValue;

            // The end of the block is clamped to the stream length. With length 100, position 90
            // and size 20, the result is 100 and dif is 10.
            long posAfterBlock =
                    MathHelper.Min(nextSubBlockPos + (subBlockSize & 0xFF), maxSeekPosition);

            long dif = posAfterBlock - nextSubBlockPos;

            // The sub block runs past the end of the reader data
            if (TypeHelper.castToLong(subBlockSize, 6) != dif) {
                reader.seek(dif, 1);
                break;
            }

            // The size is taken as unsigned, so a length byte above 127 still seeks forward.
            reader.seek(subBlockSize & 0xFF, 1);

            // Advance position counter for the next iteration:
            nextSubBlockPos += subBlockSize & 0xFF;
        }

        //endregion

        IndexedBitmap rasterData =
                new IndexedBitmap(reader, imageDataOffset, (packedFields & 0x40) != 0,
                        new IndexedPalette(GifFrame.selectPalette(localPalette, globalPalette).getEntries()), width, height,
                        minimumCodeSize & 0xFF);

        // Passes bit 5 (0x20) and bit 6 (0x40) of the packed byte. The bitmap above keeps
        // imageDataOffset rather than the position reached after the scan.
        GifFrame frame =
                new GifFrame(rasterData, left, top, width, height, localPalette,
                        (packedFields & 0x20) > 0, (packedFields & 0x40) > 0, minimumCodeSize);

        frame.readData(reader);

        return frame;
    }
}
