/*
 * Passes each progress call on to every listener in the owning collection's items, in iteration
 * order, with the same sender and event.
 */
package com.belvovio.viewer.internal.render4;

import com.belvovio.viewer.internal.flags.ItemCollection;

class ForwardingHandler extends ProgressListener
{
	final ItemCollection<ProgressListener> owner;

	ForwardingHandler(ItemCollection<ProgressListener> owner)
	{
		super();

		this.owner = owner;
	}

	@Override
	public void onProgress(Object sender, ProgressEvent e)
	{
		for (ProgressListener listener : owner.items)
		{
			listener.onProgress(sender, e);
		}
	}
}
