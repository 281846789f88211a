package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.channels.ChannelConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

/**
 * This class converts a pixel indices (pixels values which contains colors indices only) to resulting RGB colors.
 */
public class IndexedColorDecoder extends AbstractBitmapConverter {
    private final int[] palette;
    private final ChannelConverter indexReader;

    public IndexedColorDecoder(int bitsPerPixel, int width, int height, int[] palette, Rectangle2 absoluteCoordinates, ChannelConverter indexReader) {
        super(bitsPerPixel, width, height, absoluteCoordinates.Clone());
        this.palette = palette;
        this.indexReader = indexReader;
    }

    /**
     * Converts the specified memory buffer from index data into actual RGBA colors.
     *
     * @param target    The target linear buffer which will be used to store decoded colors.
     * @param index     Pointer to the next position to write decoded colors to.
     * @param sourceBuff The source data to decode from color index to RGBA colors.
     * @param offset    Offset into the source buffer.
     * @param offset2   The bit offset to current decoded pixel.
     * @param len    The total pixels count which are the subject for the decoding.
     */
    @Override
    protected void convertRow(Object target, int[] index, ByteBuffer2 sourceBuff, int offset, int offset2, int len) {
        int[] rgbValues = TypeHelper.cast(target, int[].class);
        for (int i = 0; i < len; i++) {
            // The reader advances the position through indexPointer itself, so offset2 is not used
            // here.
            int[] indexPointer = {offset};
            byte[] p = this.indexReader.convert(sourceBuff, indexPointer);
            offset = indexPointer[0];

            // The first byte is read as an unsigned index from 0 to 255, so the palette needs an
            // entry for every index the data holds.
            int colorIndex = p[0] & 0xFF;
            rgbValues[index[0]++] = palette[colorIndex];
        }
    }

    @Override
    protected void onRowStart() {
        // Resets the reader's per-row state so each row decodes on its own.
        this.indexReader.reset();
    }

    @Override
    protected void flushPixels(ByteBuffer2 sourceBuff, int offset, int offset2, int len) {
        // Skipped pixels also go through the reader, which keeps its position and state in step
        // with the row.
        this.indexReader.flushPixels(sourceBuff, offset, offset2, len);
    }
}
