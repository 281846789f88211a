/*
 * Holds viewer settings on top of ResourceCatalog: the constructor sets the default catalog mode
 * and turns the instance on, while field initializers supply a timeout of 3000, three retries and
 * caching on. dispatch forwards a MimeMessage to the registered handler when one is set.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.collections4.ItemList;

public class ViewerOptions extends ResourceCatalog
{
	private final ItemList<String> pendingItems;


	public ViewerOptions()
	{
		// Field initializers such as timeout = 3000 run before this body even though they are
		// declared below it; enabled would start false without the assignment here.
		setMode(CatalogMode.getDefault());
		enabled = true;
		pendingItems = new ItemList<>();
	}


	public final int getTimeout()
	{
		return timeout;
	}

	private int timeout = 3000;

	public final int getRetryCount()
	{
		return retryCount;
	}

	public final void setRetryCount(int value)
	{
		retryCount = value;
	}

	private int retryCount = 3;

	private boolean running;

	public final boolean isRunning()
	{
		return running;
	}

	private boolean enabled;

	public final boolean isEnabled()
	{
		return enabled;
	}

	public final void setEnabled(boolean value)
	{
		enabled = value;
	}

	private boolean useCache = true;

	public final boolean isUseCache()
	{
		return useCache;
	}

	private boolean closed;

	public final boolean isClosed()
	{
		return closed;
	}

	private ValueEventHandler handler;

	private boolean disposed;

	public final boolean isDisposed()
	{
		return disposed;
	}

	ItemList<String> getPendingItems()
	{
		return pendingItems;
	}

	final void dispatch(MimeMessage message)
	{
		// The handler is read into a local once, so the null check and the call use the same
		// reference; the second argument passed is null.
		ValueEventHandler invocationList = handler;
		if (invocationList != null)
		{
			invocationList.handleEvent(message, null);
		}
	}
}
