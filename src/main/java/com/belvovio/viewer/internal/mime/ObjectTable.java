/*
 * A table of PropertyValue2 entries keyed by long and backed by a Dictionary. It offers lookup of
 * TableEntry items by code or name, key generation, a compressed cache for one entry, filtering
 * and copying. Most writes end in set, which stores through the dictionary; addChild adds checks
 * first and merges data into an existing entry instead of replacing it. The interface methods near
 * the end forward to the core ones, casting Object arguments to Long, PropertyValue2 or MapEntry.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.mime.lang.types.TypeHelper;
import com.belvovio.viewer.internal.mime.array.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.mime.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.mime.array.collections.generic.Dictionary;
import com.belvovio.viewer.internal.mime.array.collections.generic.GenericCollection;
import com.belvovio.viewer.internal.mime.array.collections.generic.GenericDictionary;
import com.belvovio.viewer.internal.mime.array.collections.generic.GenericEnumerator;
import com.belvovio.viewer.internal.collections4.MapEntry;

import java.util.Iterator;

public class ObjectTable implements ArgbPacker, GenericDictionary
{
    /**
     * Guards nextId so that concurrent generateKey calls each take a distinct counter value.
     */
    private final Object lock = new Object();
    private long nextId = 0L;
    private final Dictionary<Long, PropertyValue2> entries = new Dictionary<Long, PropertyValue2>();
    
    @Override
    public final long generateKey(long seed)
    {
        synchronized (lock)
        {
            // The shift binds tighter than the OR, so the counter with bit 15 set moves to the
            // high 16 bits, the seed fills the low bits, and the result is kept to 32 bits.
            // Example: counter 0 with seed 0x1F gives 0x8000001F, and counter 1 gives 0x8001001F.
            // After 65536 calls the counter bits are masked away and keys repeat.
            return ((0x8000L | nextId++) << 16 | seed) & 0xFFFFFFFFL;
        }
    }
    
    @Override
    public final long findIdByCode(long code)
    {
        // Linear scan over TableEntry values only, comparing the low 32 bits of each code. The
        // first match wins, and 1 is returned when nothing matches.
        for (PropertyValue2 value : (GenericCollection<PropertyValue2>) getValues())
        {
            if (TypeHelper.isInstance(value, TableEntry.class))
            {
                TableEntry entry = (TableEntry)TypeHelper.cast(value, TableEntry.class);
                if ((entry.code & 0xFFFFFFFFL) == code)
                {
                    return entry.getFullTypeCode();
                }
            }
        }
        
        return 1L;
    }
    
    @Override
    public final long findIdByName(String name)
    {
        // A null or empty name throws ArgumentException2 before any scan.
        if (StringHelper.isNullOrEmpty(name))
        {
            throw new ArgumentException2(XorStrings.decode(new byte[] {}));
        }
        
        for (PropertyValue2 value : (GenericCollection<PropertyValue2>) getValues())
        {
            if (TypeHelper.isInstance(value, TableEntry.class))
            {
                TableEntry entry = (TableEntry)TypeHelper.cast(value, TableEntry.class);
                // Entries with no name are skipped. The match uses
                // StringHelper.equalsWithComparison with mode 5, and as above, 1 means not found.
                if ((entry.getName() != null) && (StringHelper.equalsWithComparison(name, entry.getName(), (short) 5)))
                {
                    return entry.getFullTypeCode();
                }
            }
        }
        return 1L;
    }
    
    final byte[] getEncodedTable()
    {
        PropertyValue2 property = containsId(269025538L) ? getEntry(269025538L) : null;
        EncodedBlob encdoded = (EncodedBlob)TypeHelper.cast(property, EncodedBlob.class);
        // Once cached, the EncodedBlob's bytes are returned without compressing again.
        if ((encdoded != null) && (encdoded.getBytes() != null))
        {
            return encdoded.getBytes();
        }
        
        if ((property != null) && (property.getData() != null))
        {
            // The first call compresses the entry's data and replaces the entry with an
            // EncodedBlob holding both forms, so the next call takes the branch above.
            byte[] cached = new Compressor().compress(property.getData());
            put(269025538L, new EncodedBlob(cached, property.getData()));
            return cached;
        }
        
        // Null when the key is absent or the entry has no data.
        return null;
    }
    
    @Override
    public final GenericCollection getKeys()
    {
        return entries.getKeys();
    }
    
    final Long[] getKeyArray()
    {
        GenericCollection keys = entries.getKeys();
        // Snapshot of the keys at call time; later changes to the table do not alter this array.
        Long[] result = new Long[keys.size()];
        keys.copyToTArray(result, 0);
        return result;
    }
    
    @Override
    public final GenericCollection getValues()
    {
        return entries.getValues();
    }
    
    public final GenericCollection<? extends PropertyValue2> getEntries()
    {
        return entries.getValues();
    }
    
    @Override
    public final int size()
    {
        return entries.size();
    }
    
    @Override
    public final boolean isReadOnly()
    {
        return entries.isReadOnly();
    }
    
    public final PropertyValue2 getEntry(long key)
    {
        // Absent keys give null rather than reaching the dictionary's indexer.
        if (entries.containsKey(key) == false)
        {
            return null;
        }
        else
        {
            return entries.get_Item(key);
        }
    }
    
    public final void put(long key, PropertyValue2 val)
    {
        // Writes straight to the dictionary, without the exception handling that set has.
        entries.set_Item(key, val);
    }
    
    public PropertyValue2 findByKey(PropertyValue w)
    {
        // Returns the first entry whose owner equals w under PropertyValue.areEqual, or null when
        // none does.
        Iterator<MapEntry<Long, PropertyValue2>> iterator = iterator();
        while (iterator.hasNext())
        {
            MapEntry<Long, PropertyValue2> current = iterator.next();
            if (PropertyValue.areEqual(current.getValue().getOwner(), w))
            {
                return current.getValue();
            }
        }
        
        return null;
    }
    
    private PropertyValue2 createEntry(PropertyValue w, Object value)
    {
        Preconditions.requireNonNull(w, "");
        
        byte[] container = w.getBytes(value);
        
        // An IntTag gives a binary entry built from the packed value and the bytes from getBytes.
        // LongTag and StringTag give a TableEntry bound to this table. Any other tag gives null.
        IntTag prop = (IntTag)TypeHelper.cast(w, IntTag.class);
        if (prop != null)
        {
            return PropertyValue2.createBinary(prop.getPackedValue(), container);
        }
        
        LongTag prop2 = (LongTag)TypeHelper.cast(w, LongTag.class);
        if (prop2 != null)
        {
            return new TableEntry(this, prop2, value);
        }
        
        StringTag prop3 = (StringTag)TypeHelper.cast(w, StringTag.class);
        if (prop3 != null)
        {
            return new TableEntry(this, prop3, value);
        }
        
        return null;
    }
    
    protected void addObject(PropertyValue w, Object value)
    {
        // Tags that createEntry does not handle are dropped without error.
        PropertyValue2 entry = createEntry(w, value);
        if (entry != null)
        {
            addChild(entry);
        }
    }
    
    void addChild(PropertyValue2 value)
    {
        if (value == null)
        {
            throw new ArgumentNullException2(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}));
        }
        
        // Entries without data are rejected, because the merge branch below copies that data.
        if (value.getData() == null)
        {
            throw new ArgumentException2(
                XorStrings.decode(new byte[] {}),
                XorStrings.decode(new byte[] {}));
        }
        
        // A new key stores the entry itself. An existing key keeps the stored object and only
        // copies the new data into it, so references to that object stay valid.
        if (!containsId(value.getFullTypeCode()))
        {
            set(value.getFullTypeCode(), value);
        }
        else
        {
            getEntry(value.getFullTypeCode()).copyData(value.getData());
        }
    }
    
    public void set(long key, PropertyValue2 value)
    {
        // An ArgumentException2 from the dictionary is caught and dropped, so this call returns
        // normally either way.
        try
        {
            entries.set_Item(key, value);
        }
        catch (ArgumentException2 catched)
        {
        }
    }
    
    final int totalSize()
    {
        int result = 0;
        for (PropertyValue2 pair : (GenericCollection<PropertyValue2>) getValues())
        {
            // Sums getElementSize over all entries; an empty table gives 0.
            result += pair.getElementSize();
        }
        
        return result;
    }
    
    /**
     * Always returns a new table; an empty source or null criteria gives an empty one.
     */
    final ObjectTable filter(EntryFilter criteria)
    {
        ObjectTable table = new ObjectTable();
        if ((getValues().size() == 0) || (criteria == null))
        {
            return table;
        }
        
        for (PropertyValue2 pair : (GenericCollection<PropertyValue2>) getValues())
        {
            // Only array-type entries are offered to the criteria.
            if (pair.isArrayType())
            {
                TableEntry[] data = new TableEntry[] {null};
                // The criteria reports its result through data[0]. An entry counts only when
                // accept returns true and data[0] is set, and the result is keyed by that output's
                // type code, not by the source's.
                boolean match = criteria.accept(pair, data) && data[0] != null;
                TableEntry stat = data[0];
                
                if (match)
                {
                    table.set(stat.getFullTypeCode(), stat);
                }
            }
        }
        
        return table;
    }
    
    public final boolean containsId(long key)
    {
        return entries.containsKey(key);
    }
    
    public final boolean removeId(long key)
    {
        return entries.removeItemByKey(key);
    }
    
    public final boolean tryGetEntry(long key, PropertyValue2[] value)
    {
        return entries.tryGetValue(key, value);
    }
    
    public final void putEntry(MapEntry<Long, PropertyValue2> item)
    {
        set(item.getKey().longValue(), item.getValue());
    }
    
    @Override
    public final void clear()
    {
        entries.clear();
    }
    
    public final boolean hasEntry(MapEntry<Long, PropertyValue2> item)
    {
        return entries.containsPair(item.toPair());
    }
    
    public final void copyEntries(MapEntry<Long, PropertyValue2>[] array, int arrayIndex)
    {
        entries.copyToArray(array, arrayIndex);
    }
    
    public final boolean removeEntry(MapEntry<Long, PropertyValue2> item)
    {
        return entries.removePair(item.toPair());
    }
    
    @Override
    public final GenericEnumerator<MapEntry<Long, PropertyValue2>> iterator()
    {
        return entries.iterator();
    }
    
    public void addEntry(MapEntry<Long, PropertyValue2> item)
    {
        putEntry(item);
    }
    
    public boolean containsEntry(MapEntry<Long, PropertyValue2> item)
    {
        return hasEntry(item);
    }
    
    public void copyTo(MapEntry<Long, PropertyValue2>[] array, int index)
    {
        copyEntries(array, index);
    }
    
    public boolean removeEntryItem(MapEntry<Long, PropertyValue2> item)
    {
        return removeEntry(item);
    }
    
    public void putValue(Long key, PropertyValue2 value)
    {
        set(key.longValue(), value);
    }
    
    public boolean hasKey(Long key)
    {
        return containsId(key);
    }
    
    public PropertyValue2 getValue(Long key)
    {
        return getEntry(key);
    }
    
    /**
     * Puts a copy of each entry into instance, replacing entries there that have the same type
     * code.
     */
    final void copyInto(ObjectTable instance)
    {
        for (PropertyValue2 current : (GenericCollection<PropertyValue2>) getValues())
        {
            instance.set(current.getFullTypeCode(), current.copy());
        }
    }
    
    /**
     * These Object-typed interface methods cast their arguments. A key that is not a Long, a value
     * that is not a PropertyValue2, or an item that is not a MapEntry fails with
     * ClassCastException.
     */
    @Override
    public Object get_Item(Object key)
    {
        return getValue((Long)key);
    }
    
    @Override
    public boolean containsKey(Object key)
    {
        return hasKey((Long)key);
    }
    
    @Override
    public void addItem(Object key, Object value)
    {
        putValue((Long)key, (PropertyValue2)value);
    }
    
    @Override
    public boolean removeItem(Object item)
    {
        return removeEntryItem((MapEntry)item);
    }
    
    @Override
    public void copyToTArray(Object[] array, int arrayIndex)
    {
        copyTo((MapEntry[])array, arrayIndex);
    }
    
    @Override
    public boolean containsItem(Object item)
    {
        return containsEntry((MapEntry)item);
    }
    
    @Override
    public void addItem(Object item)
    {
        addEntry((MapEntry)item);
    }
    
}
