package com.belvovio.viewer.internal.c.a.t.b.gif;

/**
 * Base for GIF blocks holding an enabled flag; GifBlock2 members not implemented here are left to
 * subclasses.
 */
public abstract class AbstractBlock implements GifBlock2
{
	//region Properties

	private boolean enabled;

	//endregion

	//region Methods

	/**
	 * Sets the enabled status of the Gif image block.
	 *
	 * @param value - The {@code boolean} value to set.
	 */
	public void setEnabled(boolean value)
	{
		this.enabled = value;
	}

	//endregion
}
