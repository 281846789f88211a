/*
 * Binds or unbinds a rendering session on a RasterImageOwner under one static lock, and keeps a
 * per-owner list of Disposable values it has been given. A non-null value is cast to
 * ChunkProcessor and wrapped with the owner's image in a DrawingRenderer, which becomes the
 * session. A null value removes the owner's map entries, clears its session and disposes its
 * image. It then disposes the collected values after the lock is released.
 */
package com.belvovio.viewer.internal.c.a.s.c.imageutils;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.chunks.ChunkProcessor;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.raster3.DrawingRenderer;
import com.belvovio.viewer.internal.imaging.raster3.RasterImage3;
import com.belvovio.viewer.internal.imaging.raster3.RasterImageOwner;

import java.util.Iterator;

public class ResourceBinder
{
	private static final Dictionary2<Object, Object> referenceMap = new Dictionary2<Object, Object>();
	private static final Dictionary2<Object, ItemList<Object>> disposableMap =
		new Dictionary2<Object, ItemList<Object>>();
	private static final Object lock = new Object();

	public static void attachOrDetach(RasterImageOwner reference, Object value)
	{
		// Filled inside the lock and drained outside it, so the dispose calls on the collected
		// values never run while the lock is held.
		ItemList<Object> disposables = new ItemList<Object>();

		synchronized (lock)
		{
			if (value == null)
			{
				if (disposableMap.containsKey(reference))
				{
					// Adds the whole per-owner list as a single element, which is why the loop
					// below casts each element to ItemList.
					disposables.addItem(disposableMap.get_Item(reference));
					disposableMap.removeItemByKey(reference);
				}

				referenceMap.removeItemByKey(reference);
				reference.setSession(null);
				reference.getOwner().dispose();
			}
			else
			{
				attach(reference, value);
			}

		}

		Iterator iterator = disposables.getIterator();
		try
		{
			while (iterator.hasNext())
			{
				Iterator itemIterator = ((ItemList)iterator.next()).getIterator();
				try
				{
					while (itemIterator.hasNext())
					{
						((Disposable)itemIterator.next()).dispose();
					}
				}
				finally
				{
					if (TypeUtil.isInstance(itemIterator, Disposable.class))
					{
						((Disposable)itemIterator).dispose();
					}
				}
			}
		}
		finally
		{
			if (TypeUtil.isInstance(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}

	private static void attach(RasterImageOwner reference, Object value)
	{
		RasterImage3 image = reference.getOwner();
		// The cast throws ClassCastException for a value that is not a ChunkProcessor, before
		// either map or the session is changed.
		DrawingRenderer r = new DrawingRenderer(image, (ChunkProcessor)value);

		referenceMap.set_Item(reference, reference);
		reference.setSession(r);

		Disposable d = TypeUtil.cast(value, Disposable.class);
		if (d != null)
		{
			ItemList<Object> disposables;
			if (disposableMap.containsKey(reference))
			{
				disposables = disposableMap.get_Item(reference);
			}
			else
			{
				disposables = new ItemList<Object>();
				disposableMap.set_Item(reference, disposables);
			}

			// Keeps each value at most once per owner, so rebinding the same Disposable does not
			// queue it twice for disposal.
			if (!disposables.containsItem(d))
			{
				disposables.addItem(d);
			}
		}
	}
}
