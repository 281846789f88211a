package com.belvovio.viewer.internal.c.a.i.internal.readers2;

import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.blocks2.ApplicationBlock;
import com.belvovio.viewer.internal.c.a.i.internal.gif.GifBlockUtils;
import com.belvovio.viewer.internal.c.a.i.internal.gif.ImageBlock;
import com.belvovio.viewer.internal.c.a.i.internal.palette.ColorPalette2;
import com.belvovio.viewer.internal.imaging.exceptions.values.StreamReadException;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

/**
 * Reads the {@link ApplicationBlock}.
 */
public class ApplicationExtensionReader extends BlockReader {
    /**
     * Checks whether this reader can read the block at the current position in the specified {@code stream} container.
     *
     * @param stream A stream to check.
     * @return {@code true} if the reader can read the corresponding block at the current position; otherwise, {@code false}.
     * @throws ArgumentNullException The {@code streamContainer} parameter is {@code null}.
     */
    @Override
    public boolean canRead(SubStream stream) {
        // The stream is checked against the first two bytes read from it: 33 is the introducer
        // 0x21, and -1 is the label 0xFF as a signed byte.
        if (stream == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean flag = false;

        byte[] bytes = new byte[2];

        // If fewer than two bytes are available, the method returns false rather than throwing.
        if (stream.readInto(bytes) == bytes.length) {
            flag =
                    bytes[0] == 33
                            && bytes[1] == -1;
        }

        return flag;
    }

    /**
     * Reads a new block instance from the specified {@code streamContainer} stream container.
     *
     * @param stream       A stream to read the block data from.
     * @param globalPalette The global palette, which will be used by a block if it has no local palette
     * @return The block instance with all the read data.
     */
    @Override
    public ImageBlock readBlock(SubStream stream, ColorPalette2 globalPalette) {
        // introducer: 1; label: 1; block size: 1; identifier: 8; auth code: 3;
        byte[] data = GifBlockUtils.readBytes(stream, 1 + 1 + 1 + 8 + 3);

        // readBlock reads the introducer and label again, so the stream must be back at the start
        // of the block.
        if (data[0] != 33) {
            throw new StreamReadException(
                    "Extension introducer is unexpected for gif application extension block.");
        }

        if (data[1] != -1) {
            throw new StreamReadException(
                    "Extension label is unexpected for gif application extension block.");
        }

        // Need to process unsigned byte value
        int blockSize = data[2] & 255;

        Encoding2 encoding = Encoding2.getAscii();

        // The usual block size is 11.
        if (blockSize != 11) {
            // A larger block size is accepted only for the ICCRGBG1012 identifier; the extra bytes are skipped.
            if (encoding.getString(data, 3, 11).equals("ICCRGBG1012")
                    && blockSize > 11) {
                // The extra header bytes follow the 11 already read. A block size of 14 skips 3
                // bytes before the sub-blocks.
                stream.seek(blockSize - 11, 1);
            } else {
                throw new StreamReadException(
                        "Block size is incorrect for gif application extension block.");
            }
        }

        // The identifier is the 8 ASCII bytes at offset 3; the 3-byte authentication code follows
        // at offset 11.
        String identifier = encoding.getString(data, 3, 8);

        byte[] code = new byte[3];

        System.arraycopy(data, 3 + 8, code, 0,
                code.length);

        // Any bytes skipped above are not part of blockData.
        byte[] blockData = GifBlockUtils.readSubBlocks(stream);

        return new ApplicationBlock(identifier, code, blockData);
    }
}
