/*
 * Shared state for clipboard header parsers; a subclass's read fills the four fields and returns
 * how many bytes it consumed, and the getters report 0 until then.
 */
package com.belvovio.viewer.internal.imaging.formats.metafiles.wmf.headers;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

public abstract class ClipboardHeader
{
	int version;
	int size;
	int offset;
	int format;
	
	public abstract int read(final byte[] bytes, final int start) throws GraphicsException;
	
	public int getVersion()
	{
		return version;
	}
	
	public int getSize()
	{
		return size;
	}
	
	public int getOffset()
	{
		return offset;
	}
}
