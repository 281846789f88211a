package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.compat.util.strings.KeywordIndex;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stores named entries and resolves their values.
 */
class EntryTable2
{

	private HashMap entries;
	/**
	 * Only the first format in this index, at position 0, produces a code.
	 */
	private static final KeywordIndex DATE_FORMATS = new KeywordIndex("d/m/yy");

	/**
	 * Initializes a new instance of the EntryTable2 class.
	 */
	EntryTable2()
	{
		entries = new HashMap();
	}

	/**
	 * Returns the value and an optional code for a specified name, if exists.
	 *
	 * @param name The name.
	 * @param argument The argument.
	 * @return Array of object where first element is value and second is an optional code.
	 */
	Object[] lookup(String name, Argument argument)
	{
		TableEntry entry;
		// An unknown name yields null, not an empty array.
		if ((entry = (TableEntry)this.entries.get(name)) == null)
		{
			return null;
		}
		Object[] result = new Object[2];
		// The entry is resolved with the whole table passed in.
		result[0] = entry.resolve(this.entries);
		if (result[0] != null)
		{
			// Only "language" entries whose value matches the first format get code 14. Otherwise
			// result[1] stays null.
			if ("language".equals(entry.kind))
			{
				switch (DATE_FORMATS.indexOf((String) result[0]))
				{
					case 0:
						result[1] = (Object) (14);
						break;
				}
			}
		}
		return result;
	}

	void put(String linkSource, String id, String properties, ArrayList args)
	{
		// An existing entry under the same linkSource is replaced.
		entries.put(linkSource, new TableEntry(id, properties, args));
	}

}
