package com.belvovio.viewer.internal.c.a.a.c.jpeg;

/**
 * Class representing the block scan segment.
 */
public class BlockSegment extends SegmentBase {

	/**
	 * Encoding parameters of the frame
	 */
	private final ComponentInfo frame;

	/**
	 * Encoder group component IDs
	 */
	private final int component;

	/**
	 * The data to be encoded
	 */
	private final byte[] data;

	/**
	 * Data offset bytes
	 */
	private final int offset;

	/**
	 * Creates a class representing the block scan segment.
	 */
	public BlockSegment(int component, byte[] data, int offset, ComponentInfo frame) {
		this.component = component;
		this.data = data;
		this.offset = offset;
		this.frame = frame;
	}

	/**
	 * Writes data to the specified output stream.
	 */
	@Override
	public void writeTo(JpegFrameHeader output) {
		// Each call builds a new encoder and bit writer, so calling this twice writes the scan
		// twice.
		ConnectionFilter encoder = createEncoder(output, frame, frame.getScan());
		// The horizontal scale of the component is used as the sample index.
		BlockAccessor block = createBlock(component, data, offset, frame, frame.getHorizontalScale()[component]);
		encoder.encodeScan(component, block);
	}
}
