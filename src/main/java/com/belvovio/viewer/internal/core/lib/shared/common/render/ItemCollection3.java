/*
 * Describes an image that reports its offset, size and scale, can be drawn on through the
 * Graphics2 that toImage returns, can be written to a stream, and converts to a raster bitmap;
 * Graphics2.from relies on toImage.
 */
package com.belvovio.viewer.internal.core.lib.shared.common.render;

import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.arrays2.Disposable;

public abstract class ItemCollection3 extends DeepCopyable implements Disposable
{
	protected ItemCollection3()
	{
	}

	public abstract int getOffsetX();

	public abstract int getOffsetY();

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract float getScaleX();

	public abstract float getScale();

	public abstract Graphics2 toImage();

	@Override
	public abstract void dispose();

	public abstract void drawTo(AsyncStream stream);

	public abstract RasterBitmap asPage();
}
