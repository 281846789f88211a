/*
 * Walks a rectangle of a BufferedImage's data buffer one element at a time. Rows are treated as
 * getWidth pixels of getNumDataElements elements each. The start index and the per-row skip are
 * computed once. For example, image width 10, origin (2,3), 3 elements and region width 4 give a
 * start of (2+30)*3=96 and a skip of 18. Callers must read or write width times the element count
 * per row before calling skipRow.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixels;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;

public class RasterAccessor
{
	private int originX;
	private int originY;
	private int width;
	private int height;
	private BufferedImage image;
	private Raster raster;
	private DataBuffer buffer;
	private int index;
	private int rowSkip;

	public RasterAccessor(int originX, int originY, int width, int height, BufferedImage image)
	{
		this.originX = originX;
		this.originY = originY;
		this.width = width;
		this.height = height;
		this.image = image;
		this.raster = image.getRaster();
		this.buffer = raster.getDataBuffer();
		this.index = computeStartIndex();
		this.rowSkip = computeRowSkip();
	}

	private int computeStartIndex()
	{
		return (originX + (originY * image.getWidth())) * raster.getNumDataElements();
	}

	private int computeRowSkip()
	{
		return (image.getWidth() - width) * raster.getNumDataElements();
	}

	public void writeSample(int sample)
	{
		buffer.setElem(index++, sample);
	}

	public int readSample()
	{
		return buffer.getElem(index++);
	}

	public void skipRow()
	{
		index += rowSkip;
	}
}
