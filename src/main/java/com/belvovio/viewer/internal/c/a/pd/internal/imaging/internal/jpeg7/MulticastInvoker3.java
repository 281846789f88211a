/*
 * Fans one row-range event out to every listener in the owning RowRangeListeners' invocation list,
 * passing each the same sender and arguments in the list's iteration order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg7;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;

import java.util.Iterator;

class MulticastInvoker3 extends ChangeListener<ProgressiveJpegDecoder.RowRangeEventArgs>
{
	final ProgressiveJpegDecoder.RowRangeListeners owner;

	MulticastInvoker3(ProgressiveJpegDecoder.RowRangeListeners owner)
	{
		this.owner = owner;
	}

	@Override
	public void onChange(Object sender, ProgressiveJpegDecoder.RowRangeEventArgs args)
	{
		// A listener that throws ends the loop, so later listeners miss this event.
		for (Iterator iterator = owner.invocationList.iterator(); iterator.hasNext();)
		{
			ChangeListener listener = (ChangeListener) iterator.next();
			listener.onChange(sender, args);
		}
	}
}
