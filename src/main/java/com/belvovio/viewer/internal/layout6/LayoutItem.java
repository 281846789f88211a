/*
 * Exposes the properties stored in a Context as a fixed sequence of key/value pairs whose values
 * are read lazily. Each entry pairs a key's Integer id with a task that reads the current value
 * from the Context only when its result is asked for, so entries reflect changes made after they
 * were built. Every enumeration rebuilds the list, and writeOutput stores a font id under the same
 * UUID key that ends that list.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.ItemEnumerator;

final class LayoutItem extends ValueSequence<KeyedValue<Integer>>
{
	/**
	 * Backing store for every read and for writeOutput; the reference given to the constructor is
	 * kept as is.
	 */
	private final Context source;

	/**
	 * The pair's key is the id fixed when the entry is wrapped, while its value is fetched from
	 * the Context each time getResult is called.
	 */
	final <TValue> KeyedValue<Integer> wrapValue(ConvertibleKey<TValue, Integer> ele)
	{
		return new KeyedValue<>(new ResultTask<Object>()
		{
			@Override
			public Object getResult()
			{
				// Copies the captured key on every evaluation, and readValue copies it once more
				// before the lookup.
				return LayoutItem.this.readValue(ele.copy());
			}
		}, (Integer) ele.getKey());
	}

	LayoutItem(Context context)
	{
		source = context;
	}

	/**
	 * Builds a new array of 78 entries on each call; this order is the order callers see when
	 * enumerating, so moving an entry moves its position in the output. Each tag goes through
	 * copy() before it is wrapped.
	 */
	final ItemCollection<KeyedValue<Integer>> buildEntries()
	{
		return BaseArray.asList(new KeyedValue[]{
			wrapValue(KeyTags.tagKeyALType60.copy()), wrapValue(KeyTags.tagKeyALType63.copy()), wrapValue(KeyTags.tagKeyALType34.copy()), wrapValue(KeyTags.tagKeyString8.copy()),
			wrapValue(KeyTags.tagKeyALType52.copy()), wrapValue(KeyTags.tagKeyALType56.copy()), wrapValue(KeyTags.tagKeyInteger51.copy()), wrapValue(KeyTags.tagKeyCategory21.copy()),
			wrapValue(KeyTags.tagKeyString5.copy()), wrapValue(KeyTags.tagKeyString67.copy()), wrapValue(KeyTags.tagKeyString6.copy()), wrapValue(KeyTags.tagKeyDate9.copy()),
			wrapValue(KeyTags.tagKeyInteger16.copy()), wrapValue(KeyTags.tagKeyString19.copy()), wrapValue(KeyTags.tagKeyInteger17.copy()), wrapValue(KeyTags.tagKeyString18.copy()),
			wrapValue(KeyTags.tagKeyInteger20.copy()), wrapValue(KeyTags.tagKeyDate54.copy()), wrapValue(KeyTags.tagKeyInteger22.copy()), wrapValue(KeyTags.tagKeyString79.copy()),
			wrapValue(KeyTags.tagKeyInteger27.copy()), wrapValue(KeyTags.tagKeyDate24.copy()), wrapValue(KeyTags.tagKeyInteger29.copy()), wrapValue(KeyTags.tagKeyDouble31.copy()),
			wrapValue(KeyTags.tagKeyDouble30.copy()), wrapValue(KeyTags.tagKeyDate23.copy()), wrapValue(KeyTags.tagKeyInteger58.copy()), wrapValue(KeyTags.tagKeyInteger28.copy()),
			wrapValue(KeyTags.tagKeyInteger32.copy()), wrapValue(KeyTags.tagKeyInteger36.copy()), wrapValue(KeyTags.tagKeyDate59.copy()), wrapValue(KeyTags.tagKeyDate14.copy()),
			wrapValue(KeyTags.tagKeyALType45.copy()), wrapValue(KeyTags.tagKeyInteger15.copy()), wrapValue(KeyTags.tagKeyALType35.copy()), wrapValue(KeyTags.tagKeyString72.copy()),
			wrapValue(KeyTags.tagKeyALType37.copy()), wrapValue(KeyTags.tagKeyALType75.copy()), wrapValue(KeyTags.tagKeyString68.copy()), wrapValue(KeyTags.tagKeyString70.copy()),
			wrapValue(KeyTags.tagKeyDate71.copy()), wrapValue(KeyTags.tagKeyDate11.copy()), wrapValue(KeyTags.tagKeyString7.copy()), wrapValue(KeyTags.tagKeyALType55.copy()),
			wrapValue(KeyTags.tagKeyInteger25.copy()), wrapValue(KeyTags.tagKeyInteger26.copy()), wrapValue(KeyTags.tagKeyALType47.copy()), wrapValue(KeyTags.tagKeyALType50.copy()),
			wrapValue(KeyTags.tagKeyALType48.copy()), wrapValue(KeyTags.tagKeyALType49.copy()), wrapValue(KeyTags.tagKeyALType38.copy()), wrapValue(KeyTags.tagKeyString64.copy()),
			wrapValue(KeyTags.tagKeyALType73.copy()), wrapValue(KeyTags.tagKeyALType39.copy()), wrapValue(KeyTags.tagKeyALType40.copy()), wrapValue(KeyTags.tagKeyInteger57.copy()),
			wrapValue(KeyTags.tagKeyALType61.copy()), wrapValue(KeyTags.tagKeyALType62.copy()), wrapValue(KeyTags.tagKeyInteger10.copy()), wrapValue(KeyTags.tagKeyInteger1.copy()),
			wrapValue(KeyTags.tagKeyALType12.copy()), wrapValue(KeyTags.tagKeyBoolean0.copy()), wrapValue(KeyTags.tagKeyALType41.copy()), wrapValue(KeyTags.tagKeyALType42.copy()),
			wrapValue(KeyTags.tagKeyALType43.copy()), wrapValue(KeyTags.tagKeyDate13.copy()), wrapValue(KeyTags.tagKeyDate53.copy()), wrapValue(KeyTags.tagKeyString4.copy()),
			wrapValue(KeyTags.tagKeyALType44.copy()), wrapValue(KeyTags.tagKeyString69.copy()), wrapValue(KeyTags.tagKeyDate66.copy()), wrapValue(KeyTags.tagKeyDate65.copy()),
			wrapValue(KeyTags.tagKeyString3.copy()), wrapValue(KeyTags.tagKeyString2.copy()), wrapValue(KeyTags.tagKeyALType74.copy()), wrapValue(KeyTags.tagKeyInteger46.copy()),
			wrapValue(KeyTags.tagKeyInteger33.copy()), wrapValue(KeyTags.tagKeyUUID78.copy())
		});
	}

	/**
	 * Uses the same UUID key as the last entry of buildEntries, so a later enumeration's final
	 * entry reads this id back.
	 */
	final void writeOutput(FontInfo info)
	{
		source.set(KeyTags.tagKeyUUID78.copy(), info.getId());
	}

	/**
	 * Returns whatever the Context holds for the key, without converting or casting it.
	 */
	final <TValue> Object readValue(ConvertibleKey<TValue, Integer> key)
	{
		return source.get(key.copy());
	}

	/**
	 * Each enumeration starts from a freshly built list, so no entry objects are shared between
	 * two passes.
	 */
	@Override
	ItemEnumerator<KeyedValue<Integer>> createIterator()
	{
		return buildEntries().getEnumerator();
	}
}
