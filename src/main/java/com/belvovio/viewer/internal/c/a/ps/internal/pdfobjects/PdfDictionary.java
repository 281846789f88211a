/*
 * Dictionary value kept as two parallel lists, where the key at an index names the value at the
 * same index; getValue returns null for an absent key.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects;

import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;

public class PdfDictionary extends PdfObject
{
	private EntryIterable<String> keys;
	private EntryIterable<PdfObject> values;

	public PdfDictionary(EntryIterable<String> keys, EntryIterable<PdfObject> values)
	{
		this.keys = keys;
		this.values = values;
	}

	public final  boolean containsKey(String key)
	{
		return keys.containsItem(key);
	}

	public final PdfObject getValue(String key)
	{
		int n = keys.indexOf(key);
		return n != -1 ? values.get_Item(n) : null;
	}
}
