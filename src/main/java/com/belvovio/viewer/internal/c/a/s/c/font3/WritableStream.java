/*
 * Contract for an object exposing a BufferStream and a settable open flag.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

public interface WritableStream
{	
	BufferStream getStream();
		
	boolean isOpen();
	void setOpen(boolean value);
}
