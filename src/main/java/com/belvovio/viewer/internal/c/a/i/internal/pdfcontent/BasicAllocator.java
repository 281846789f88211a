package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import java.util.Iterator;

import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumeratorGeneric;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ValueCollection;
import com.belvovio.viewer.internal.c.a.i.internal.lang.ExplicitImplementation;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Collection of named integer values.
 */
public class BasicAllocator implements ValueCollection<Object>
{
    /**
     * Entries are kept in a list and searched linearly. Names are not checked for uniqueness, so
     * after add with an existing name, lookups keep returning the earlier entry.
     */
    private final ObjectList<Entry> entries;

    /**
     * Create an instance of the BasicAllocator class
     */
    public BasicAllocator()
    {
        this.entries = new ObjectList<Entry>();
    }

    /**
     * Appends even if the name already exists; setValue updates in place instead.
     */
    public void add(final String name, final int value)
    {
        this.addEntry(new Entry(name ,value));
    }

    public void remove(final String name)
    {
        // Only the first matching entry is removed.
        final Entry entry = this.findEntry(name);

        if (entry != null)
            this.entries.removeItem(entry);
    }

    public boolean contains(final String name)
    {
        return findEntry(name) != null;
    }

    private void addEntry(final Entry entry)
    {
        this.entries.addItem(entry);
    }

    /**
     * Updates the first entry matching the name, or appends a new one.
     */
    private void upsert(final String name, final int value)
    {
        final Entry entry = findEntry(name);

        if (entry == null)
            this.add(name, value);
        else
            entry.setValue(value);
    }

    private Entry findEntry(final String name)
    {
        final Iterator iterator = this.entries.iterator();
        try
        {
            while (iterator.hasNext())
            {
                final Entry entry = (Entry) iterator.next();
                if (entry.matchesName(name))
                    return entry;
            }

            return null;
        }
        finally
        {
            // Iterators that are Disposable are disposed even when the search returns early.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Gets the number of elements actually contained in the collection.
     *
     * @return The number of elements actually contained in the collection.
     */
    public int size()
    {
        return this.entries.size();
    }

    /**
     * Gets an object that can be used to synchronize access to the collection.
     *
     * @return An object that can be used to synchronize access to the collection.
     */
    @ExplicitImplementation
    @Override
    public Object getSyncRoot()
    {
        return this.entries.getSyncRoot();
    }

    /**
     * Gets the value that shows whether the collection is synchronized.
     *
     * @return The value that shows whether the collection is synchronized.
     */
    @ExplicitImplementation
    @Override
    public boolean isSynchronized()
    {
        return this.entries.isSynchronized();
    }

    /**
     * Copies the entire collection to a compatible one-dimensional Array, starting at the specified index of
     * the target array.
     *
     * @param array The one-dimensional Array that is the destination of the elements copied from the collection. The
     * Array must have zero-based indexing.
     * @param arrayIndex The zero-based index in Array at which copying begins.
     */
    @ExplicitImplementation
    @Override
    public void copyTo(final Array2 array, final int arrayIndex)
    {
        this.entries.copyTo(array, arrayIndex);
    }

    /**
     * Returns an enumerator that iterates through a collection.
     *
     * @return An IEnumerator object that can be used to iterate through the collection.
     */
    @ExplicitImplementation
    @Override
    public IEnumeratorGeneric iterator()
    {
        return this.entries.iterator();
    }

    public int getValue(final String name)
    {
        // A missing name yields DEFAULT_VALUE (1), so a stored 1 cannot be told apart from an
        // absent name without calling contains.
        final Entry entry = this.findEntry(name);

        if (entry != null)
            return entry.getValue();
        else
            return BasicAllocator.DEFAULT_VALUE;
    }

    public void setValue(final String name, final int value)
    {
        this.upsert(name, value);
    }


    //////////////////////////////////////////////////////////////////



    private static final int DEFAULT_VALUE = 1;


    private static class Entry
    {
        private int value;
        private final String name;
        private int hashCache = -1;

        public Entry(final String name, final int value)
        {
            this.value = value;
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        public int getValue()
        {
            return value;
        }

        public void setValue(final int value)
        {
            this.value = value;
        }

        /**
         * Names match when the hash codes of their normalized forms are equal, so matching follows
         * StringHelper.normalize rather than exact spelling.
         */
        public boolean matchesName(final String name)
        {
            return (this.hashCode() == StringHelper.normalize(name).hashCode());
        }

        public boolean equals(final Object obj)
        {
            if (obj == this)
                return true;

            if (!(obj instanceof Entry))
                return false;

            else
                return (this.hashCode() == obj.hashCode());
        }

        /**
         * -1 marks the cache as empty, so a name whose normalized hash is -1 is recomputed on
         * every call. The name is final, so a cached value never goes stale.
         */
        public int hashCode()
        {
            if (hashCache != -1)
                return hashCache;
            else
            {
                hashCache = StringHelper.normalize(this.name).hashCode();
                return hashCache;
            }

        }
    }

}
