/*
 * Writes one scan that covers several components. writeTo builds one block coder over the writer
 * and the frame's color map. It gives each component its own block reader over that component's
 * data array and start offset, then lets the frame's tile height choose interleaved or sequential
 * encoding.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.imaging.engine.core.errors.ArgumentOutOfRangeException2;

public class MultiComponentScanEncoder extends SegmentBase
{
    /**
     * Indexed by component, in step with blockOffsets; both need at least frameInfo.getCount()
     * entries.
     */
    private final byte[][] blockData;
    private final int[] blockOffsets;
    private final ChannelBuffer frameInfo;
    
    public MultiComponentScanEncoder(final byte[][] blockData, final int[] blockOffsets, final ChannelBuffer frameInfo) {
        super();
        this.blockData = blockData;
        this.blockOffsets = blockOffsets;
        this.frameInfo = frameInfo;
    }
    
    @Override
    public void writeTo(final JpegWriter writer) {
        final BlockCoder encoder = this.createEncoder(writer, this.frameInfo, this.frameInfo.getColorMap());
        final LineSink[] readers = new LineSink[this.frameInfo.getCount()];
        for (int i = 0; i < this.frameInfo.getCount(); ++i) {
            readers[i] = this.createBlockReader(i, this.blockData[i], this.blockOffsets[i], this.frameInfo, this.frameInfo.getScaledFirst()[i]);
        }
        // Tile height 1 selects interleaved encoding and 2 selects sequential; any other value
        // throws before either encode method runs.
        switch (this.frameInfo.getTileHeight()) {
	        case 1: {
	            encoder.encodeInterleaved(readers);
	            break;
	        }
	        
	        case 2: {
	            encoder.encodeSequential(readers);
	            break;
	        }
	        
	        default: {
	            throw new ArgumentOutOfRangeException2();
	        }
        }
    }
}
