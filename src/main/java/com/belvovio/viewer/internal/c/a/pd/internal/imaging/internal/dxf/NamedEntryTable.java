/*
 * Holds line type records keyed by name, together with a SymbolTable of settings. The table is
 * itself the inherited dictionary, and the entries field just refers to this, so every lookup, add
 * and remove goes through LinetypeDictionary. deepClone builds a new table with the same keys and
 * records and a deep copy of the settings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.GenericCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.LinetypeDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.LinetypeTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dimstyle.SymbolTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class NamedEntryTable extends LinetypeDictionary implements DeepCloneable2
{
	public static String BY_LAYER = "BYLAYER";
	public static String BY_BLOCK = "BYBLOCK";

	/**
	 * Alias for this that lets the typed methods reach the dictionary operations through the
	 * Dictionary2 type.
	 */
	private final Dictionary2<String, LinetypeTableRecord> entries = this;
	private SymbolTable settings = new SymbolTable();

	public final SymbolTable getSettings()
	{
		return settings;
	}

	public final void setSettings(SymbolTable value)
	{
		settings = value;
	}

	public ItemList<String> names;

	@Override
	public final GenericCollection<String> getKeysTyped()
	{
		return entries.getKeys();
	}

	@Override
	public final GenericCollection<LinetypeTableRecord> getValuesTyped()
	{
		return entries.getValues();
	}

	public final LinetypeTableRecord getItem(String key)
	{
		return entries.get_Item(key);
	}

	public final void setItem(String key, LinetypeTableRecord value)
	{
		entries.set_Item(key, value);
	}

	public final void addEntry(String key, LinetypeTableRecord value)
	{
		entries.addItem(key, value);
	}

	public final boolean hasItem(String key)
	{
		return entries.containsKey(key);
	}

	public final boolean removeItem(String key)
	{
		return entries.removeItemByKey(key);
	}

	// The found record is stored in value[0]
	public final boolean tryGetItem(String key, LinetypeTableRecord[] value)
	{
		return entries.tryGetValue(key, value);
	}

	@Override
	public final Object deepClone()
	{
		NamedEntryTable p = new NamedEntryTable();
		GenericCollection<String> l = entries.getKeys();
		Iterator li = l.iterator();
		try
		{
			while (li.hasNext())
			{
				String key = (String) li.next();
				p.addEntry(key, entries.get_Item(key));
			}
		}
		finally
		{
			if (TypeHelper.isInstance(li, Disposable.class))
			{
				((Disposable)li).dispose();
			}
		}
		p.settings = (SymbolTable) settings.deepClone();
		return p;
	}

	/**
	 * These Object overrides cast to the typed forms. A key that is not a String, or a value that
	 * is not a LinetypeTableRecord, therefore fails with ClassCastException.
	 */
	@Override
	public boolean containsKey(Object key)
	{
		return super.containsKey((String) key);
	}

	@Override
	public void set_Item(Object key, Object value)
	{
		super.set_Item((String) key, (LinetypeTableRecord) value);
	}

	@Override
	public Object get_Item(Object key)
	{
		return super.get_Item((String) key);
	}
}
