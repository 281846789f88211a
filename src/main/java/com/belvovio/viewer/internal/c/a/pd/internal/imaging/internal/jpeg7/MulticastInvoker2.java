/*
 * Fans one decoded-image event out to every listener in the owning ImageListeners' invocation
 * list, passing each the same sender and arguments in the list's iteration order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg7;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;

import java.util.Iterator;

class MulticastInvoker2 extends ChangeListener<ProgressiveJpegDecoder.DecodedImageEventArgs>
{
	final ProgressiveJpegDecoder.ImageListeners owner;

	MulticastInvoker2(ProgressiveJpegDecoder.ImageListeners owner)
	{
		this.owner = owner;
	}

	@Override
	public void onChange(Object sender, ProgressiveJpegDecoder.DecodedImageEventArgs args)
	{
		// A listener that throws ends the loop, so later listeners miss this event.
		for (Iterator iterator = owner.invocationList.iterator(); iterator.hasNext();)
		{
			ChangeListener listener = (ChangeListener) iterator.next();
			listener.onChange(sender, args);
		}
	}
}
