/*
 * Mutable record of four int measures (width, height, depth, channels), a long offset, int flags,
 * a float scale, a long size and an array of BitWriter bands, with getters and setters only.
 * FrameData keeps up to three of these, and each band holds its own ConnectionState array.
 */
package com.belvovio.viewer.internal.codec.frame;

public class ByteRecord
{
	private int width;
	private int height;
	private int depth;
	private int channels;
	private long offset;
	private int flags;
	private float scale;
	/**
	 * Null until setBands; getBands hands back this same array, not a copy.
	 */
	private BitWriter[] bands;
	private long size;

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

	public int getFlags() { return this.flags; }
	public void setFlags(int value) { this.flags = value; }

	public float getScale() { return scale; }
	public void setScale(float value) { this.scale = value; }

	public BitWriter[] getBands() { return this.bands; }
	public void setBands(BitWriter[] value) { this.bands = value; }

	public long getSize() { return this.size; }
	public void setSize(long value) { this.size = value; }
}
