/*
 * Abstract GIF block base that adds only a dirty flag, set through setDirty, and leaves writeTo to
 * subclasses.
 */
package com.belvovio.viewer.internal.imaging.engine.lib.core.gif;

public abstract class GifBlockBase implements GifBlock2
{
	private boolean dirty;
	
	public void setDirty(boolean value)
	{
		dirty = value;
	}
}
