/*
 * Forwards each progress notification to every delegate held by the owning ProgressListenerList,
 * in that list's iteration order, passing the same sender and arguments.
 */
package com.belvovio.viewer.internal.page;

import java.util.Iterator;

class MulticastProgressListener extends ProgressListener
{
	final ProgressListenerList owner;

	MulticastProgressListener(final ProgressListenerList owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onProgress(final Object sender, final ProgressArgs args) {
		final Iterator<ProgressListener> iterator = (Iterator<ProgressListener>)this.owner.delegates.iterator();
		while(iterator.hasNext()) {
			final ProgressListener callback = iterator.next();
			callback.onProgress(sender, args);
		}
	}
}
