/*
 * Keeps a stack of XmlWriter values per string key, and getValue returns the most recently added
 * writer for a key. add ignores null or empty keys, and getValue returns null for them or for an
 * absent key.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class MultiValueMap
{
	private Dictionary3<String, ObjectList<XmlWriter>>	valuesByKey	= new Dictionary3<String, ObjectList<XmlWriter>>();

	void add(String key, XmlWriter value)
	{
		if (StringHelper.isNullOrEmpty(key))
			return;

		// The one-element array serves as the out parameter that tryGetValue fills.
		ObjectList[] lists = { null };
		boolean exists = valuesByKey.tryGetValue(key, lists);
		ObjectList<XmlWriter> list = lists[0];
		if (exists)
			list.push(value);
		else
		{
			list = new ObjectList<XmlWriter>();
			list.push(value);
			valuesByKey.set_Item(key, list);
		}
	}

	XmlWriter getValue(String key)
	{
		if (StringHelper.isNullOrEmpty(key))
			return null;
		ObjectList[] lists = { null };
		if (!valuesByKey.tryGetValue(key, lists))
			return null;
		ObjectList<XmlWriter> list = lists[0];
		// peek returns the latest push; earlier writers for the key stay stored but are
		// unreachable here.
		return list.peek();
	}
}
