/*
 * Keeps TypeInfo2 entries in a Dictionary2 keyed by name, each pairing a SimpleType with a TypeRef
 * base type. add goes through addInternal, which compiles the base type against this table, the
 * current container and the KeywordSource, and stores an entry only when no errors were counted.
 * Lookups return either the base type or the type, and the observer list feeds added containers
 * into the current container, starting from root.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.common.dotnet.system.collections.Dictionary2;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.ported.lib.shared.collections.SyncCollection;
import com.belvovio.viewer.internal.ported.lib.shared.components.options.OptionsProvider;
import com.belvovio.viewer.internal.threading3.Timeouts;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.ported.lib.shared.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.ported.lib.shared.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.ported.lib.shared.platform.system.xml.AbstractTextWalker;
import com.belvovio.viewer.internal.ported.lib.shared.platform.system.xml.BaseRecord;
import com.belvovio.viewer.internal.xml3.KeywordSource;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

@Deprecated
public final class NameTable implements SyncCollection
{
	private Dictionary2 table;
	private KeywordSource nameTable;
	private NameTableView cachedView;
	private ReentrantLock lock;
	/**
	 * Passed to tryLock as milliseconds when an entry is stored.
	 */
	private int lockTimeout = Timeouts.infiniteTimeout;
	private boolean threadSafe = true;
	ParticleContainer current = null;
	private BaseRecord defaultOptions = null;
		
		ParticleContainer root;

		/**
		 * The initializer block runs with NameTable's field initializers, so root exists before
		 * the constructor body; onAdd ignores null and falls back to root when current is unset.
		 */
		public final DelegateList<ParticleContainer> observer = new DelegateList<ParticleContainer>()
		{{
			NameTable.this.root = new ArchiveException(this);
		}
		
		@Override
		public void onAdd(ParticleContainer value)
		{
			if (value != null)
			{
				if (current == null) current = root;
				current.add(value);
			}
		}
		@Override
		public void onRemove(ParticleContainer value)
		{
			// Needs current set by an earlier onAdd or setCurrent.
			current.remove(value);
		}};

	public NameTable()
	{
		this(new AbstractTextWalker());
	}

	/**
	 * A null source throws ArgumentNullException3; since threadSafe is set true here, the lock is
	 * created on every construction.
	 */
	public NameTable(KeywordSource nameTable)
	{
		if (nameTable == null)
			throw (new ArgumentNullException3("nametable"));
		this.nameTable = nameTable;
		table = Dictionary2.wrap(new Dictionary2());
		defaultOptions = OptionsProvider.getDefault();
		threadSafe = true;
		if (threadSafe)
			lock = new ReentrantLock();
	}

	
	@Override
	public final int size()
	{
		return table.size();
	}
	
	public final KeywordSource getNameTable()
	{
		return nameTable;
	}
	public final void setDefaultOptions(BaseRecord value)
	{
		defaultOptions = value;
	}
	public final TypeRef getEntry(String name)
	{
		// A null name is looked up under StringUtil.DEFAULT_FONT; a missing name yields null.
		if (name == null)
		{
			name = StringUtil.DEFAULT_FONT;
		}
		TypeInfo2 entry = (TypeInfo2)table.get_Item(name);
		return (entry != null) ? entry.getBaseType() : null;
	}
	public final ArrayBase getEntries()
	{
		return new ArrayBase(table);
	}
	
	@Override
	public final void copyTo(SystemArray array, int index)
	{
		if (array == null)
			throw (new ArgumentNullException3("array"));
		if (index < 0)
			throw (new ArgumentOutOfRangeException2("index"));
		ArrayBase enumerator = getEntries();
		while (enumerator.hasNext())
		{
			// With a fixed-size array of length 3 and index 2, the first entry goes to slot 2 and
			// a second throws because index then equals 3.
			if((index == array.getLength()) && array.isFixedSize())
				throw (new ArgumentOutOfRangeException2("index"));
			array.setItemChecked(enumerator.next(), index++);
		}
	}
		
	@Override
	public final Object getSyncRoot()
	{
		return this;
	}

	public final SimpleType getValueByName(String name)
	{
		if (name == null)
		{
			name = StringUtil.DEFAULT_FONT;
		}
		TypeInfo2 entry = (TypeInfo2)table.get_Item(name);
		return (entry != null) ? entry.getType() : null;
	}

	public final NameTableView createView(KeywordSource nametable)
	{
		// A different KeywordSource gets a new view on each call, while the table's own source
		// shares one view created on first use.
		if (this.nameTable != nametable)
		{
			return new NameTableView(nametable);
		}
		if (cachedView == null)
		{
			cachedView = new NameTableView(this.nameTable);
		}
		return cachedView;
	}

	public final TypeRef add(String key, SimpleType type, TypeRef baseType, boolean isValid)
	{
		return addInternal(key, type, baseType, isValid, defaultOptions);
	}

	
	/**
	 * With a base type free of errors and isValid set, a failed compile adds one and the key
	 * becomes the resolved name or DEFAULT_FONT; the base type's error count is read after
	 * compile. Without a base type, the type's errors count and the key goes through the name
	 * table's add. Null comes back both on errors and on a stored entry without a base type.
	 */
	private TypeRef addInternal(String key, SimpleType type, TypeRef baseType, boolean isValid, BaseRecord options)
	{
		int errorCount = 0;
		if (baseType != null)
		{
			if (baseType.getErrorCount() == 0)
			{
				if (isValid)
				{
					if (!baseType.compile(this, options, type, key, current, nameTable, true))
					{
						errorCount++;
					}
					key = ((baseType.getResolvedName() == null) ? StringUtil.DEFAULT_FONT : baseType.getResolvedName());
				}
			}
			errorCount += baseType.getErrorCount();
		}
		else
		{
			errorCount += type.getErrorCount();
			key = getNameTable().add(key);
		}
		if (errorCount == 0)
		{
			TypeInfo2 storedType = new TypeInfo2();
			storedType.setName(key);
			storedType.setType(type);
			storedType.setBaseType(baseType);
			storeEntry(key, storedType);
			return baseType;
		}
		return null;
	}

	private void storeEntry(String key, TypeInfo2 entry)
	{
		try
		{
			if (threadSafe)
				lock.tryLock(lockTimeout, TimeUnit.MILLISECONDS);
			// Removing any existing entry first makes the new one replace it.
			if (table.get_Item(key) != null)
				table.removeItem(key);
			table.addItem(key, entry);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (threadSafe)
				lock.unlock();
		}
	}


	public final ParticleContainer getCurrent()
	{
		return current;
	}
	public final void setCurrent(ParticleContainer current)
	{
		this.current = current;
	}
	
	@Override
	public ItemCollection getEnumerator()
	{
		return getEntries();
	}

	@Override
	public Iterator iterator()
	{
		return getEntries();
	}
}
