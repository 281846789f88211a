package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.PathSink;

//
// Stream writer that keeps the sink it was created with
//
class WrappedWriter extends StreamWriter2
{
	/**
	 * The same sink given to the base class, kept with its PathSink type.
	 */
	PathSink writer;
	WrappedWriter(PathSink pw)
	{
		super(pw);
		this.writer = pw;
	}
}
