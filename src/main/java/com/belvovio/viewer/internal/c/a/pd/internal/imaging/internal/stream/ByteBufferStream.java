/*
 * Adapts a java.nio.ByteBuffer to Stream2, using the buffer's position as the stream position and
 * its limit as the stream length. Reads and writes advance that position. The stream always
 * reports that it can read and seek, and it can write unless the buffer is read-only.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.stream;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.nio.ByteBuffer;

public class ByteBufferStream extends Stream2{
	private final ByteBuffer buffer;

	public ByteBufferStream(final ByteBuffer buffer){
		this.buffer = buffer;
	}

	@Override
	public boolean canRead(){
		return true;
	}

	@Override
	public boolean canSeek(){
		return true;
	}

	@Override
	public boolean canWrite(){
		return !this.buffer.isReadOnly();
	}

	@Override
	public long getLength(){
		return this.buffer.limit();
	}

	@Override
	public long getPosition(){
		return this.buffer.position();
	}

	@Override
	public void setPosition(final long value){
		if (this.buffer.position() != value){
			this.buffer.position((int)value);
		}
	}

	@Override
	public void flush(){
	}

	@Override
	public int read(final byte[] buffer, final int offset, final int count){
		// Clamped to remaining, so at the limit this returns 0 rather than -1.
		int remaining = Math.min(this.buffer.remaining(), count);
		this.buffer.get(buffer, offset, remaining);
		return remaining;
	}

	@Override
	public long seek(final long offset, final int origin){
		// Any origin other than 1 or 2 is treated as absolute; example: seek(-4, 2) with limit 100
		// moves to 96.
		long newPosition = offset;
		switch (origin){
		case 2: // relative to the end
			newPosition += this.buffer.limit();
			break;
		case 1: // relative to the current position
			newPosition += this.buffer.position();
			break;
		default:
			break;
		}
		if (this.buffer.position() != newPosition){
			this.buffer.position((int)newPosition);
		}
		return this.buffer.position();
	}

	@Override
	public void setLength(final long value){
		// ByteBuffer.limit rejects a value beyond capacity, and it pulls the position back to the
		// new limit when the position lies past it.
		this.buffer.limit((int)value);
	}

	@Override
	public void write(final byte[] buffer, final int offset, final int count){
		// ByteBuffer.put throws when count exceeds the remaining space or when the buffer is
		// read-only; it does not grow the buffer.
		this.buffer.put(buffer, offset, count);
	}
}
