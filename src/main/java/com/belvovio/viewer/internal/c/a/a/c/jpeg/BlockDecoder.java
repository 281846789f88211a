package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.c.a.a.c.errors.ArgumentOutOfRangeException2;

/**
 * Segment that passes per-component sample arrays through a ConnectionFilter created for the
 * writer.
 */
public class BlockDecoder extends SegmentBase {
    // Fields
    private final byte[][] sampleData;
    private final int[] sampleOffsets;
    private final ComponentInfo info;
    // Constructors

    /**
     * Initializes a new instance of the BlockDecoder class.
     *
     * @param sampleData    Sample data.
     * @param sampleOffsets Offsets of the first samples in the sample data arrays.
     * @param info          The info.
     */
    public BlockDecoder(byte[][] sampleData, int[] sampleOffsets, ComponentInfo info) {
        this.sampleData = sampleData;
        this.sampleOffsets = sampleOffsets;
        this.info = info;
    }

    // Methods

    /**
     * Writes the segment to the specified stream.
     *
     * @param writer The binary writer.
     */
    @Override
    public void writeTo(JpegFrameHeader writer) {
        ConnectionFilter encoder = createEncoder(writer, info, info.getScan());
        BlockAccessor[] blocks = new BlockAccessor[info.getComponentCount()];

        for (int c = 0; c < info.getComponentCount(); c++) {
            // sampleData and sampleOffsets must have at least getComponentCount() entries each.
            blocks[c] = createBlock(c, sampleData[c], sampleOffsets[c], info, info.getHorizontalScale()[c]);
        }

        // Transform mode 1 calls encodeBlocks and mode 2 calls decodeBlocks; any other value
        // throws.
        switch (info.getTransformMode()) {
            case 1:
                encoder.encodeBlocks(blocks);
                break;

            case 2:
                encoder.decodeBlocks(blocks);
                break;

            default:
                throw new ArgumentOutOfRangeException2();
        }
    }
}
