/*
 * Writes a scan for a single component. writeTo builds a block coder over the writer and the
 * frame's color map, wraps the data array from dataOffset in a block reader for componentIndex,
 * and encodes that component alone.
 */
package com.belvovio.viewer.internal.jpeg8;

public class SingleComponentScanEncoder extends SegmentBase
{
    /**
     * Also indexes frameInfo.getScaledFirst(), so it must be a valid component index there.
     */
    private final int componentIndex;
    private final byte[] data;
    private final int dataOffset;
    private final ChannelBuffer frameInfo;
    
    public SingleComponentScanEncoder(final int componentIndex, final byte[] data, final int dataOffset, final ChannelBuffer frameInfo) {
        super();
        this.componentIndex = componentIndex;
        this.data = data;
        this.dataOffset = dataOffset;
        this.frameInfo = frameInfo;
    }
    
    @Override
    public void writeTo(final JpegWriter writer) {
        final BlockCoder encoder = this.createEncoder(writer, this.frameInfo, this.frameInfo.getColorMap());
        final LineSink reader = this.createBlockReader(this.componentIndex, this.data, this.dataOffset, this.frameInfo, this.frameInfo.getScaledFirst()[this.componentIndex]);
        encoder.encodeComponent(this.componentIndex, reader);
    }
}
