package com.belvovio.viewer.internal.c.a.i.internal.readers2;

import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.blocks2.GraphicControlBlock;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.gif.GifBlockUtils;
import com.belvovio.viewer.internal.c.a.i.internal.gif.ImageBlock;
import com.belvovio.viewer.internal.c.a.i.internal.palette.ColorPalette2;
import com.belvovio.viewer.internal.imaging.exceptions.values.StreamReadException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

/**
 * Reads the {@link GraphicControlBlock}.
 */
public class GraphicControlReader extends BlockReader {
    /**
     * Checks whether this reader can read the block at the current position in the streamContainer container.
     *
     * @param stream A stream to check.
     * @return <c>true</c> if the reader can read the corresponding block at the current position; otherwise, <c>false</c>.
     * @throws ArgumentNullException The {@code streamContainer} parameter is {@code null}.
     */
    @Override
    public boolean canRead(SubStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("streamContainer");
        }

        boolean flag = false;

        byte[] bytes = new byte[2];

        if (stream.readInto(bytes) == bytes.length) {
            // 249 is 0xF9, the same label as GraphicControlBlock.EXTENSION_LABEL.
            flag =
                    TypeHelper.castToLong(bytes[0], 6) == 33
                            && TypeHelper.castToLong(bytes[1], 6) == 249;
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
        // introducer: 1; label: 1; block size: 1; packed fields: 1;
        // delay time: 2; transparent index: 1; terminator: 1;
        byte[] data = GifBlockUtils.readBytes(stream, 1 + 1 + 1 + 1 + 2 + 1 + 1);

        // The 8 bytes read above match GraphicControlBlock.FIELD_SIZE, so the terminator is read
        // together with the fields.
        if (data[0] != 33) {
            throw new StreamReadException(
                    "Extension introducer is unexpected for graphics control block.");
        }

        if (data[1] != GraphicControlBlock.EXTENSION_LABEL) {
            throw new StreamReadException(
                    "Extension label is unexpected for graphics control block.");
        }

        // Only block size 4 is accepted; any other size is rejected rather than skipped.
        if (data[2] != GraphicControlBlock.BLOCK_SIZE) {
            throw new StreamReadException(
                    "Extension block size is unexpected for graphics control block.");
        }

        // The terminator must follow directly after the four data bytes; additional sub-blocks
        // make the read fail.
        if (data[7] != 0) {
            throw new StreamReadException(
                    "Extension block terminator value is unexpected for graphics control block.");
        }

        byte packedFields = data[3];
        // The delay at offsets 4 and 5 is unsigned, so it ranges from 0 to 65535 ticks.
        int delayTime = ByteConverter2.readUInt16(data, 4);
        byte transparentIndex = data[6];

        // The packed byte is passed on unchanged; the flags are decoded only by the block's
        // getters.
        return new GraphicControlBlock(packedFields, delayTime, transparentIndex);
    }
}
