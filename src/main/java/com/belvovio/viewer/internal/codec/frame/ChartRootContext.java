/*
 * Mutable record of four int measures, a long offset and an ImageScanInfo array; ButtonAppearance
 * groups these in an array.
 */
package com.belvovio.viewer.internal.codec.frame;

public class ChartRootContext
{
	private int width;
	private int height;
	private int depth;
	private int channels;
	private long offset;
	/**
	 * Filled at construction with a 100-element double array from allocator 1, so every new
	 * instance pays for that allocation.
	 */
	private double[] values = (double[])com.belvovio.viewer.internal.core.imaging.codec.support.allocation.AllocatorFactory.getAllocator(1).allocateFlat(double.class, 100L);
	/**
	 * Null until setScanInfos, and shared by reference with whoever set it.
	 */
	private ImageScanInfo[] scanInfos;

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

	public ImageScanInfo[] getScanInfos() { return this.scanInfos; }
	public void setScanInfos(ImageScanInfo[] value) { this.scanInfos = value; }
}
