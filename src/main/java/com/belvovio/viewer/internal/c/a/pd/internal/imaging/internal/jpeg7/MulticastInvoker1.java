/*
 * Fans one row event out to every listener in the owning RowListeners' invocation list, passing
 * each the same sender and arguments in the list's iteration order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg7;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;

import java.util.Iterator;

class MulticastInvoker1 extends ChangeListener<ProgressiveJpegDecoder.RowEventArgs>
{
	final ProgressiveJpegDecoder.RowListeners owner;

	MulticastInvoker1(ProgressiveJpegDecoder.RowListeners owner)
	{
		this.owner = owner;
	}

	@Override
	public void onChange(Object sender, ProgressiveJpegDecoder.RowEventArgs args)
	{
		// A listener that throws ends the loop, so later listeners miss this event.
		for (Iterator iterator = owner.invocationList.iterator(); iterator.hasNext();)
		{
			ChangeListener listener = (ChangeListener) iterator.next();
			listener.onChange(sender, args);
		}
	}
}
