/*
 * Builds, once at class load, a map from each ScaleMode value's integer form to itself;
 * getCachedValue reads the map back.
 */
package com.belvovio.viewer.internal.drawing.shapes;

import com.belvovio.viewer.internal.core.impl.engine.drawing.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

import java.util.Iterator;

public class ValueMap
{

	private static Dictionary2<Integer, Integer> valueCache = new Dictionary2<Integer, Integer>();

	static
	{
		Iterator tempVar = EnumBase.getValues(TypeHelper.typeOf(ScaleMode.class)).iterator();
		try
		{
			while (tempVar.hasNext())
			{
				int value = TypeHelper.castTo(tempVar.next(), int.class).intValue();
				valueCache.addItem(Integer.valueOf(value), Integer.valueOf(value));
			}
		}
		finally
		{
			// Disposal sits in the finally block, so the iterator is released even when a cast
			// fails, but only if it implements Disposable.
			if (TypeHelper.isInstance(tempVar, Disposable.class))
			{
				((Disposable) tempVar).dispose();
			}
		}
	}

	public static int getCachedValue(int cacheItem)
	{
		// For an int that is a ScaleMode value, the result equals the argument.
		return valueCache.get_Item(cacheItem).intValue();
	}

}
