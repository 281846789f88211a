/*
 * Mutable record with four int measures, a ByteBuffer2 reference, eight long values (start, end,
 * step and pad for each of x and y) and a CaretAnnotation array, with getters and setters only.
 * BitWriter holds an array of these; CaretAnnotation repeats the buffer, start, end and pad fields
 * but has no step, width, height, depth or mode.
 */
package com.belvovio.viewer.internal.codec.frame;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;

public class ConnectionState
{
	private int width;
	private int height;
	private int depth;
	private int mode;
	private ByteBuffer2 buffer;
	private long startX;
	private long startY;
	private long endX;
	private long endY;
	private long stepX;
	private long stepY;
	private long padX;
	private long padY;
	/**
	 * Null until setCarets; getCarets returns this same array, so entries changed through it are
	 * changed for this object too.
	 */
	private CaretAnnotation[] carets;

	public int getWidth() { return this.width; }
	public void setWidth(int value) { this.width = value; }

	public int getHeight() { return this.height; }
	public void setHeight(int value) { this.height = value; }

	public int getDepth() { return this.depth; }
	public void setDepth(int value) { this.depth = value; }

	public int getMode() { return this.mode; }
	public void setMode(int value) { this.mode = value; }

	public ByteBuffer2 getBuffer() { return this.buffer; }
	public void setBuffer(ByteBuffer2 value) { this.buffer = value; }

	public long getStartX() { return this.startX; }
	public void setStartX(long value) { this.startX = value; }

	public long getStartY() { return this.startY; }
	public void setStartY(long value) { this.startY = value; }

	public long getEndX() { return this.endX; }
	public void setEndX(long value) { this.endX = value; }

	public long getEndY() { return this.endY; }
	public void setEndY(long value) { this.endY = value; }

	public long getStepX() { return this.stepX; }
	public void setStepX(long value) { this.stepX = value; }

	public long getStepY() { return this.stepY; }
	public void setStepY(long value) { this.stepY = value; }

	public long getPadX() { return this.padX; }
	public void setPadX(long value) { this.padX = value; }

	public long getPadY() { return this.padY; }
	public void setPadY(long value) { this.padY = value; }

	public CaretAnnotation[] getCarets() { return this.carets; }
	public void setCarets(CaretAnnotation[] value) { this.carets = value; }
}
