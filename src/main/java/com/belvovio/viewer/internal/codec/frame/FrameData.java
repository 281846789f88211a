/*
 * Mutable record of four int measures, an offset, a length and a stride, plus a fixed array of
 * three ByteRecord slots. The array is created with the object and has no setter, so callers fill
 * its slots, which start null, through getRecords.
 */
package com.belvovio.viewer.internal.codec.frame;

public class FrameData
{
	private int width;
	private int height;
	private int depth;
	private int channels;
	private long offset;
	private long length;
	private long stride;
	private ByteRecord[] records = new ByteRecord[3];

	public int getWidth() { return this.width; }
	public void setWidth(int value) { this.width = value; }

	public int getHeight() { return this.height; }
	public void setHeight(int value) { this.height = value; }

	public int getDepth() { return this.depth; }
	public void setDepth(int value) { this.depth = value; }

	public int getChannels() { return this.channels; }
	public void setChannels(int value) { this.channels = value; }

	public long getOffset() { return this.offset; }
	public void setOffset(long value) { this.offset = value; }

	public long getLength() { return this.length; }
	public void setLength(long value) { this.length = value; }

	public long getStride() { return this.stride; }
	public void setStride(long value) { this.stride = value; }

	public ByteRecord[] getRecords() { return this.records; }
}
