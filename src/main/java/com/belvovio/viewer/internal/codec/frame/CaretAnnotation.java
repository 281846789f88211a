/*
 * Holds a ByteBuffer2 reference and seven long coordinates and offsets, with getters, setters and
 * a reset that puts the object back to its just-built state. ConnectionState keeps an array of
 * these.
 */
package com.belvovio.viewer.internal.codec.frame;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;

public class CaretAnnotation
{
	private ByteBuffer2 buffer;
	private long startX;
	private long startY;
	private long endX;
	private long endY;
	private long padX;
	private long padY;
	private long offset;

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

	public long getPadX() { return this.padX; }
	public void setPadX(long value) { this.padX = value; }

	public long getPadY() { return this.padY; }
	public void setPadY(long value) { this.padY = value; }

	public long getOffset() { return this.offset; }
	public void setOffset(long value) { this.offset = value; }
	
	/**
	 * Zeroes all seven long fields and drops the buffer reference, which matches the defaults of a
	 * new instance, so one object can be reused instead of allocating another.
	 */
	public void reset()
	{
		this.offset = 0;
		this.endY = 0;
		this.startY = 0;
		this.endX = 0;
		this.padY = 0;
		this.padX = 0;
		this.startX = 0;
		this.buffer = null;
	}
	
}
