/*
 * Gives subclasses a shared holder for a font catalog, exposes its font families under a lock on
 * that catalog, and runs a cleanup hook before disposing the object.
 */
package com.belvovio.viewer.internal.emf.containers;

import com.belvovio.viewer.internal.fonts.FontCatalog;
import com.belvovio.viewer.internal.exceptions.ArgumentException;
import com.belvovio.viewer.internal.misc.DisposeUtils;
import com.belvovio.viewer.internal.misc.Disposable;
import com.belvovio.viewer.internal.drawing.FontFamily;

public abstract class ContainerBase implements Disposable
{
	/**
	 * Stays null unless a subclass assigns it, and getItems throws while it is null.
	 */
	protected FontCatalog store;

	public FontFamily[] getItems()
	{
		if (store == null)
			throw new ArgumentException("Parameter is not valid");

		// Locks on the catalog object itself, so the read waits for any other code holding a lock
		// on the same catalog.
		synchronized (store)
		{
			return store.getFontFamilies();
		}
	}

	public void dispose()
	{
		// Subclass cleanup in onClose runs before the shared disposal helper is called on this
		// object.
		onClose(true);
		DisposeUtils.dispose(this);
	}

	/**
	 * Empty by default; dispose always passes true.
	 */
	protected void onClose(boolean disposing)
	{
	}

	public FontCatalog getStore()
	{
		return store;
	}

}
