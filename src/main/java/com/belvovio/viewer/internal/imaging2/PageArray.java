/*
 * Wraps a fixed-length Frame array, with one slot by default, and hands out that same array;
 * dispose passes the holder itself to Placeholder.release.
 */
package com.belvovio.viewer.internal.imaging2;

import com.belvovio.viewer.internal.arrays2.Placeholder;
import com.belvovio.viewer.internal.arrays2.Disposable;

public final class PageArray implements Disposable
{
	private Frame[] items;

	public PageArray()
	{
		this.items = new Frame[1];
	}

	public PageArray(int size)
	{
		this.items = new Frame[size];
	}

	public Frame[] getItems()
	{
		return this.items;
	}

	@Override
	public void dispose()
	{
		Placeholder.release(this);
	}
}
