/*
 * Renders lists and dictionaries as bracketed text. formatList and formatDictionary call each
 * other, so nested collections of either kind are rendered in place at any depth. A list becomes
 * "[a, b]" and a dictionary "{k=v, k2=v2}", in the order their own iteration yields.
 */
package com.belvovio.viewer.internal.pdf.internal.collections;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

import java.util.Iterator;

/**
 * Builds readable text for lists and dictionaries, descending into nested ones.
 */
public class CollectionFormatter
{
	public static String formatList(IGenericList<Object> list)
	{
		TextBuilder sb = new TextBuilder();
		// A null list yields the text "null" instead of brackets.
		if (list != null)
		{
			sb.append("[");
			for (int i = 0; i < list.size(); i++)
			{
				if (i > 0)
					sb.append(", ");
				Object value = list.get_Item(i);
				// Each element is checked as a dictionary before a list, then falls back to
				// toString; for example a list holding 1, null and a list containing 2 gives "[1,
				// null, [2]]".
				if (value == null)
					sb.append("null");
				else if (TypeHelper.isInstance(value, Dictionary2.class))
				{
					sb.append(formatDictionary((Dictionary2) value));
				}
				else if (TypeHelper.isInstance(value, IGenericList.class))
				{
					sb.append(formatList((IGenericList) value));
				}
				else
					sb.append(value.toString());
			}

			sb.append("]");
		}
		else
		{
			sb.insert(0, "null");
		}
		return sb.toString();
	}

	public static String formatDictionary(Dictionary2<Object, Object> dictionary)
	{
		TextBuilder sb = new TextBuilder();
		if (dictionary != null)
		{
			sb.append("{");
			int counter = 0;
			// Entries come in the order the dictionary's iterator gives them; for an
			// OrderedDictionary that is insertion order.
			Iterator iterator = dictionary.iterator();
			try
			{
				while (iterator.hasNext())
				{
					DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
					// The counter puts ", " before every entry except the first.
					if (counter++ > 0)
						sb.append(", ");
					if (TypeHelper.isInstance(entry.getValue(), Dictionary2.class))
						sb.appendFormat("{0}={1}", entry.getKey().toString(),
								formatDictionary((Dictionary2) entry.getValue()));
					else if (TypeHelper.isInstance(entry.getValue(), IGenericList.class))
					{
						sb.appendFormat("{0}={1}", entry.getKey().toString(),
								formatList((IGenericList) entry.getValue()));
					}
					else
					{
						// String.valueOf turns a null value into the text "null", so such an entry
						// renders as "key=null".
						sb.appendFormat("{0}={1}", entry.getKey().toString(), String.valueOf(entry.getValue()));
					}
				}
			}
			finally
			{
				// The finally block releases the iterator even when formatting a key or value
				// throws, but only if the iterator is Disposable.
				if (TypeHelper.isInstance(iterator, Disposable.class))
					((Disposable) iterator).dispose();
			}
			sb.append("}");
		}
		else
		{
			sb.insert(0, "null");
		}
		return sb.toString();
	}
}
