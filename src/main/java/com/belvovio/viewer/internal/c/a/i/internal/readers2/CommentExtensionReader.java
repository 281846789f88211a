package com.belvovio.viewer.internal.c.a.i.internal.readers2;

import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.blocks2.CommentBlock;
import com.belvovio.viewer.internal.c.a.i.internal.gif.GifBlockUtils;
import com.belvovio.viewer.internal.c.a.i.internal.gif.ImageBlock;
import com.belvovio.viewer.internal.c.a.i.internal.palette.ColorPalette2;
import com.belvovio.viewer.internal.imaging.exceptions.values.StreamReadException;
import com.belvovio.viewer.internal.text.encodings.Encoding2;

/**
 * Reads the {@link CommentBlock}.
 */
public class CommentExtensionReader extends BlockReader {
    /**
     * Checks whether this reader can read the block at the current position in the specified {@code streamContainer} container.
     *
     * @param stream The stream to check.
     * @return {@code true} if the reader can read the corresponding block at the current position; otherwise, {@code false}.
     * @throws ArgumentNullException The {@code streamContainer} parameter is {@code null}.
     */
    @Override
    public boolean canRead(SubStream stream) {
        // -2 is the comment label 0xFE as a signed byte.
        if (stream == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean flag = false;

        byte[] bytes = new byte[2];

        // If fewer than two bytes are available, the method returns false rather than throwing.
        if (stream.readInto(bytes) == bytes.length) {
            flag =
                    bytes[0] == 33
                            && bytes[1] == -2;
        }

        return flag;
    }

    /**
     * Reads a new block instance from the specified {@code streamContainer} stream container.
     *
     * @param stream       The stream to read the block data from.
     * @param globalPalette The global palette, which will be used by a block if it has no local palette
     * @return The block instance with all the read data.
     */
    @Override
    public ImageBlock readBlock(SubStream stream, ColorPalette2 globalPalette) {
        // introducer: 1; label: 1;
        byte[] data = GifBlockUtils.readBytes(stream, 2);

        // The introducer and label are read again here, so the stream must be positioned at the
        // introducer.
        if (data[0] != 33) {
            throw new StreamReadException("Extension introducer is unexpected for gif comment block.");
        }

        if (data[1] != -2) {
            throw new StreamReadException("Extension label is unexpected for gif comment block.");
        }

        // A comment has no block size byte; its text is carried entirely in the sub-blocks.
        byte[] blockData = GifBlockUtils.readSubBlocks(stream);

        // The whole joined sub-block payload is decoded as ASCII.
        String comment = Encoding2.getAscii().getString(blockData, 0, blockData.length);

        return new CommentBlock(comment);
    }
}
