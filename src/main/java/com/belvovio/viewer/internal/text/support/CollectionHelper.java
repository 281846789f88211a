/*
 * Static helpers over ICollectionWrapper key/value collections: bulk copying with an optional
 * reverse index, a lookup that tolerates a null key, and a bit-mask test.
 */
package com.belvovio.viewer.internal.text.support;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public class CollectionHelper {
	public static <TKey, TValue> void copyEntries(ICollectionWrapper<TKey, TValue> source,
												  ICollectionWrapper<TKey, TValue> target,
												  ICollectionWrapper<TValue, TKey> inverted)
	{
		// Each element of the raw iterator is cast to KeyValuePair2, and the finally block
		// disposes a Disposable iterator even when addItem throws.
		Iterator e = source.iterator();
		try {
			while (e.hasNext()) {
				KeyValuePair2 pair = (KeyValuePair2) e.next();

				target.addItem((TKey) pair.getKey(), (TValue) pair.getValue());
				if (inverted != null) {
					inverted.addItem((TValue) pair.getValue(), (TKey) pair.getKey());
				}
			}
		} finally {
			if (TypeUtil.isAssignable(e, Disposable.class)) {
				((Disposable)e).dispose();
			}
		}
	}

	public static <TKey, TValue> TValue findValue(ICollectionWrapper<TKey, TValue> collection, TKey key) {
		if (key == null) {
			return null;
		}

		// One-slot out parameter preset to null, so the result is null unless tryGetValue writes a
		// value into it.
		TValue[] whereKey = (TValue[])new Object[] { null };
		collection.tryGetValue(key, whereKey);
		return whereKey[0];
	}

	public static boolean hasFlag(int flags, int mask) {
		// True only if every mask bit is set: flags 6 with mask 4 gives true, mask 3 gives false,
		// and mask 0 always gives true.
		return (flags & mask) == mask;
	}
}
