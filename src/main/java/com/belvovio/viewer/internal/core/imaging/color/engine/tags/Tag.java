/*
 * Root of every tag type: holds the signature and reserved word each reader fills, and routes
 * creation through TagFactory.
 */
package com.belvovio.viewer.internal.core.imaging.color.engine.tags;

import com.belvovio.viewer.internal.core.imaging.color.engine.profile.ArcTo;

public abstract class Tag
{
	protected int signature;
	protected long reserved;

	public static Tag createTag(int s)
	{
		return TagFactory.createTag(s);
	}

	public abstract void read(ArcTo reader);

	protected abstract void checkSignature();
}
