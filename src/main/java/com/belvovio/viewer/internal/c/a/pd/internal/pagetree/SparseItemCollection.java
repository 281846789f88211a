/*
 * Stores cross-reference entries in a list of buckets indexed directly by object number, where
 * each bucket is null, a single XRefEntry, or a GenericList of entries that share that number but
 * differ under the shared XRefEntryComparer. insert pads the bucket list with nulls up to the
 * object number and turns a single entry into a list when a second, non-equal entry arrives;
 * removeEntry collapses a list back to a plain entry when one remains. size, toArray, copyTo and
 * the nested BucketEnumerator all walk buckets in ascending object number, expanding list buckets
 * in insertion order, so every reader must handle all three bucket shapes. compact prunes list
 * buckets, and find looks up an exact object and generation.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagetree;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Collection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.pdf.xref.XRefEntry;

/**
 * Implements the Object-based Collection contract; the typed methods do the work and the Object
 * overloads near the end cast to XRefEntry and delegate.
 */
public class SparseItemCollection implements Collection
{

    /**
     * Shared by every instance and created on first use by getComparer; compareEntries returning 0
     * is what counts as a duplicate in insert, contains and removeEntry.
     */
    private static XRefEntry.XRefEntryComparer comparer = null;
    /**
     * Slot n holds the entries for object number n: null, one XRefEntry, or a GenericList. Its
     * size is one past the highest object number inserted, so slot 0 stays null unless object 0 is
     * added.
     */
    private GenericList<Object> buckets;
    /**
     * Highest object number seen by insert; after construction only insert writes it, and only
     * upward.
     */
    private int max;

    public SparseItemCollection()
    {
        this.buckets = new GenericList<Object>();
        this.max = 0;
    }

    /**
     * Creates the comparer lazily; resetComparer sets it back to null so the next call builds a
     * new one.
     */
    private static XRefEntry.XRefEntryComparer getComparer()
    {
        if (comparer == null)
        {
            comparer = new XRefEntry.XRefEntryComparer();
        }
        return comparer;
    }

    /**
     * Skips null elements; every other entry goes through insert, so duplicates are dropped the
     * same way as single inserts.
     */
    public void addRange(Collection<XRefEntry> entries)
    {
        for (XRefEntry ent : entries)
        {
            if (ent != null)
            {
                insert(ent);
            }
        }
    }

    /**
     * Elements for which TypeHelper.as yields null are skipped along with real nulls.
     */
    public void addRange(GenericList<XRefEntry> entries)
    {
        for (Object item : entries)
        {
            XRefEntry entry = TypeHelper.as(item, XRefEntry.class);
            if (entry != null)
            {
                insert(entry);
            }
        }
    }

    public void insert(XRefEntry entry)
    {
        if (entry == null)
        {
            return;
        }
        XRefEntry xre = entry;

        // The object number is used directly as the bucket index.
        int index = xre.getObjectNumber();
        if (this.max < index)
        {
            this.max = index;
        }
        // Appends index - size + 1 nulls so the list ends exactly at index; an empty list and
        // object number 3 gets four nulls (slots 0 to 3), while an index already inside the list
        // gives a negative start and adds nothing.
        for (int i = (index - this.buckets.size()); i >= 0; --i)
        {
            this.buckets.addItem(null);  //add dummy items.
        }
        // table [ index] = value
        if (this.buckets.get_Item(index) == null)
        {
            // An empty slot takes the entry directly; a list is only created when a second,
            // different entry arrives.
            this.buckets.set_Item(index, entry);
            return;
        }
        GenericList<XRefEntry> list = null;
        try
        {
            // If the slot already holds a list, the new entry will be appended to it; otherwise
            // list stays null and the single occupant is handled below.
            if (this.buckets.get_Item(index) instanceof GenericList)
            {
                list = (GenericList<XRefEntry>) this.buckets.get_Item(index);
            }
        }
        catch (Exception e)
        {
            // A failure here is only logged, leaving list null so the slot is treated as holding a
            // single entry.
            Diagnostics.logError(e);
        }
        if (list == null)
        {
            // The occupant is a single entry; if it compares equal the new entry is a duplicate
            // and is dropped.
            XRefEntry other = TypeHelper.as(this.buckets.get_Item(index), XRefEntry.class);

            // Equal item..

            if (getComparer().compareEntries(other, xre) == 0)
            {
                return;
            }
            // Puts the old entry first in the new list, so the new entry is appended after it and
            // enumeration keeps insertion order.
            list = new GenericList<XRefEntry>();
            list.addItem(other);
            this.buckets.set_Item(index, list);
        }
        else
        {
            // Check if item exists already.. do not add same item multiple times. 
            for (XRefEntry entry2 : list)
            {
                // Any existing entry comparing equal makes the insert a no-op, so a list never
                // holds two entries the comparer treats as equal.
                if (getComparer().compareEntries(entry2, entry) == 0)
                {
                    return;
                }
            }
        }
        list.addItem(entry);
    }

    public boolean contains(XRefEntry entry)
    {
        if (entry == null)
        {
            return false;
        }
        // Object numbers beyond the padded range cannot be stored, so they fall through to false
        // without a lookup.
        int objectNumber = entry.getObjectNumber();
        if (this.buckets.size() > objectNumber)
        {
            // A list slot is scanned entry by entry; if none compares equal the result is false.
            if (TypeHelper.isInstance(this.buckets.get_Item(objectNumber), GenericList.class))
            {
                for (Object other : TypeHelper.as(this.buckets.get_Item(objectNumber), GenericList.class))
                {
                    if (getComparer().compareEntries((XRefEntry) other, entry) == 0)
                    {
                        return true;
                    }
                }
                return false;
            }
            if (this.buckets.get_Item(objectNumber) != null)
            {
                // A single-entry slot matches only if the comparer returns 0.
                return getComparer().compareEntries((XRefEntry) this.buckets.get_Item(objectNumber), entry) == 0;
            }
        }
        return false;
    }

    @Override
    public void clear()
    {
        // Drops every bucket, so later inserts pad from slot 0 again; max is left as it was.
        this.buckets.clear();
    }

    @Override
    public int size()
    {
        // Counts entries rather than buckets: each list adds its length and each non-null single
        // entry adds one, so buckets [null, A, [B, C]] give 3. Every call walks all buckets.
        int num = 0;
        for (Object item : buckets)
        {
            GenericList<XRefEntry> list = TypeHelper.as(item, GenericList.class);
            if (list != null)
            {
                num += list.size();
            }
            else if (item != null)
            {
                num++;
            }
        }
        return num;
    }

    public void copyTo(XRefEntry array[], int arrayIndex)
    {
        // Entries land at arrayIndex, arrayIndex + 1 and so on, in enumeration order.
        for (Object current : this)
        {
            ArrayUtil.wrap((Object) array).setAt((XRefEntry) current, arrayIndex++);
        }
    }

    @Override
    public boolean isReadOnly()
    {
        return false;
    }

    @Override
    public Enumerator<XRefEntry> iterator()
    {
        // Each call gives a fresh enumerator positioned before the first bucket.
        return new BucketEnumerator(this);
    }

    public ElementIterator enumerate()
    {
        // Returns the same enumerator type as iterator, exposed as an ElementIterator.
        return this.iterator();
    }

    public boolean removeEntry(XRefEntry item)
    {
        // item must not be null: its object number is read before any check.
        int objectNumber = item.getObjectNumber();
        if (objectNumber < this.buckets.size())
        {
            // Only the first entry comparing equal is removed, since the loop returns right after
            // removeAt.
            if (this.buckets.get_Item(objectNumber) instanceof GenericList)
            {
                GenericList<XRefEntry> list = TypeHelper.as(this.buckets.get_Item(objectNumber), GenericList.class);
                for (int i = 0; i < list.size(); i++)
                {
                    if (getComparer().compareEntries((XRefEntry) list.get_Item(i), item) == 0)
                    {
                        list.removeAt(i);
                        // When exactly one entry is left the slot is collapsed back to that plain
                        // entry, the same single-entry shape insert creates.
                        if (list.size() == 1)
                        {
                            this.buckets.set_Item(objectNumber, list.get_Item(0));
                        }
                        return true;
                    }
                }
                return true;
            }
            else if (this.buckets.get_Item(objectNumber) != null)
            {
                if (getComparer().compareEntries((XRefEntry) this.buckets.get_Item(objectNumber), item) == 0)
                {
                    // Setting the slot to null keeps the bucket list length, so other object
                    // numbers keep their slots.
                    this.buckets.set_Item(objectNumber, null);
                }
            }
            // The result is true whenever the object number lies within the bucket range, whether
            // or not a matching entry was found; false means the number is beyond the range.
            return true;
        }
        return false;
    }

    /**
     * Returns all entries.
     */
    public XRefEntry[] toArray()
    {
        // Sizes the array with size() first, then fills it in enumeration order: ascending object
        // number, with list entries in insertion order.
        XRefEntry rv[] = new XRefEntry[this.size()];
        int i = 0;
        for (Object entry : this)
        {
            rv[i++] = (XRefEntry) entry;
        }
        return rv;
    }

    private void removeAll(GenericList<XRefEntry> thisList, GenericList<XRefEntry> toRemove)
    {
        // Every item in toRemove was collected from thisList itself, so each one is present when
        // removed.
        for (XRefEntry rem : toRemove)
        {
            // Remove it from this list.
            thisList.removeItem(rem);
        }
    }


    /**
     * Compacts buckets that hold more than one entry.
     * <p>
     * First entries whose in-use flag is 1 are removed (one is kept if all of them
     * match). Then, if more than one entry remains, entries with zero offset are removed
     * (one is kept if all of them match).
     */
    public void compact()
    {
        for (Object item : this.buckets)
        {
            // Null slots and single entries are left as they are; only list buckets are pruned.
            if (!TypeHelper.isInstance(item, GenericList.class))
            {
                continue;
            }
            GenericList<XRefEntry> list = TypeHelper.as(item, GenericList.class);
            GenericList<XRefEntry> toRemove = new GenericList<XRefEntry>();

            //First remove entries whose in-use flag is 1.

            for (XRefEntry ent : list)
            {
                if (ent.getInUse() == 1)
                {
                    toRemove.addItem(ent);
                }
            }
            // With every entry flagged, the first one is kept so the bucket is not emptied; the
            // size guard skips empty lists, where removeAt(0) would have nothing to remove.
            if (list.size() == toRemove.size() && toRemove.size() > 0)
            {
                // keep one entry if all of them matched.
                toRemove.removeAt(0);
            }
            removeAll(list, toRemove);

            //If more than one entry remains, remove those with zero offset.

            if (list.size() <= 1)
            {
                // A bucket left with one entry stays a one-element list here, unlike removeEntry,
                // which collapses it.
                continue;
            }

            toRemove = new GenericList<XRefEntry>();
            // For [A in-use 1, B offset 0, C offset 100], the first pass drops A and this pass
            // drops B, leaving [C].
            for (XRefEntry ent : list)
            {
                if (ent.getOffset() == 0L)
                {
                    toRemove.addItem(ent);
                }
            }
            // list has at least two entries here, so removeAt(0) always has an element; [A offset
            // 0, B offset 100] drops A, while [A offset 0, B offset 0] drops only B.
            if (list.size() == toRemove.size())
            {
                // keep one entry if all of them matched.
                toRemove.removeAt(0);
            }
            removeAll(list, toRemove);
        }
    }

    /**
     * Finds the entry with the given object number and generation.
     */
    public XRefEntry find(int objectNumber, int generationNumber)
    {
        // Object numbers beyond the bucket range give null.
        if (objectNumber < this.buckets.size())
        {
            Object entry = this.buckets.get_Item(objectNumber);

            if (entry == null)
            {
                return null;
            }

            // A single entry is returned only if its generation also matches; otherwise the result
            // is null without looking further.
            XRefEntry en = TypeHelper.as(entry, XRefEntry.class);
            if (en != null)
            {
                if (en.getObjectNumber() == objectNumber &&
                        en.getGeneration() == generationNumber)
                {
                    return en;
                }
                return null;
            }

            // Any non-null slot that is not an XRefEntry is treated as a list of entries sharing
            // this object number and scanned for the requested generation.
            GenericList<XRefEntry> list = (GenericList<XRefEntry>) entry;
            if (list != null)
            {
                int count = list.size();
                for (int i = 0; i < count; i++)
                {
                    XRefEntry ent = (XRefEntry) list.get_Item(i);
                    // Null elements inside a list are skipped.
                    if (ent != null)
                    {
                        if (ent.getObjectNumber() == objectNumber &&
                                ent.getGeneration() == generationNumber)
                        {
                            return ent;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Get the max object number that exists in entries. Note: This may not be object count.
     * because There may be null objects. For example xref table may contain following tables 0
     * ..10, 20...30 that is valid even if it could be discouraged for "waste". As result we have 22
     * objects defined, with max object number 30. And object with number 11, 12, 13,.. 19 are now
     * null..
     */
    public int getMaxIndex()
    {
        return this.max;
    }

    /**
     * Throws ArgumentException2 on the first mismatch: inserting objects 1 to 3 must give four
     * slots with slot 0 null, and removing object 2 must null its slot without shrinking the list.
     */
    static void selfTest()
    {
        // Test basics.
        SparseItemCollection col = new SparseItemCollection();
        col.insert(new XRefEntry(1, 0, 0L));
        col.insert(new XRefEntry(2, 0, 0L));
        col.insert(new XRefEntry(3, 0, 0L));

        if (col.buckets.size() != 4)
        {
            throw new ArgumentException2("Invalid data");
        }

        GenericList<XRefEntry> list = new GenericList<XRefEntry>();
        for (Object ent : col)
        {
            list.addItem((XRefEntry) ent);
        }

        if (list.size() != 3)
        {
            throw new ArgumentException2("Invalid data");
        }

        if (list.get_Item(0).getObjectNumber() != 1)
        {
            throw new ArgumentException2("Invalid data");
        }
        if (list.get_Item(1).getObjectNumber() != 2)
        {
            throw new ArgumentException2("Invalid data");
        }
        if (list.get_Item(2).getObjectNumber() != 3)
        {
            throw new ArgumentException2("Invalid data");
        }

        // Now remove middle one.
        col.removeEntry(list.get_Item(1));

        if (col.buckets.size() != 4)
        {
            throw new ArgumentException2("Invalid data");
        }
        if (col.buckets.get_Item(2) != null)
        {
            throw new ArgumentException2("Invalid data");
        }

        list = new GenericList<XRefEntry>();
        for (Object ent : col)
        {
            list.addItem((XRefEntry) ent);
        }

        if (list.size() != 2)
        {
            throw new ArgumentException2("Invalid data");
        }

        if (list.get_Item(0).getObjectNumber() != 1)
        {
            throw new ArgumentException2("Invalid data");
        }
        if (list.get_Item(1).getObjectNumber() != 3)
        {
            throw new ArgumentException2("Invalid data");
        }

        // Re-adds object 2, then an equal duplicate that insert drops, then two entries differing
        // in the second constructor argument, so slot 2 becomes a list of three and enumeration
        // yields five entries.
        col.insert(new XRefEntry(2, 0, 0L));
        col.insert(new XRefEntry(2, 0, 0L));
        col.insert(new XRefEntry(2, 1, 0L));
        col.insert(new XRefEntry(2, 2, 0L));

        if (col.buckets.size() != 4)
        {
            throw new ArgumentException2("Invalid data");
        }

        if (!(col.buckets.get_Item(2) instanceof GenericList))
        {
            throw new ArgumentException2("Invalid data");
        }

        if (((GenericList<XRefEntry>) col.buckets.get_Item(2)).size() != 3)
        {
            throw new ArgumentException2("Invalid data");
        }

        if (TypeHelper.as(TypeHelper.as(col.buckets.get_Item(2), GenericList.class).get_Item(2), XRefEntry.class).getGeneration() != 2)
        {
            throw new ArgumentException2("Invalid data");
        }

        list = new GenericList<XRefEntry>();
        for (Object ent : col)
        {
            list.addItem((XRefEntry) ent);
        }

        if (list.size() != 5)
        {
            throw new ArgumentException2("Invalid data");
        }

        //Remove last added from a list.
        col.removeEntry(new XRefEntry(2, 2, 0L));

        // Removing two of the three list entries leaves one, which removeEntry collapses back to a
        // plain XRefEntry with generation 1.
        col.removeEntry(new XRefEntry(2, 0, 0L));

        if (col.buckets.get_Item(2) instanceof ElementList)
        {
            throw new ArgumentException2("Invalid data");
        }

        if (TypeHelper.as(col.buckets.get_Item(2), XRefEntry.class).getObjectNumber() != 2 ||
                TypeHelper.as(col.buckets.get_Item(2), XRefEntry.class).getGeneration() != 1)
        {
            throw new ArgumentException2("Invalid data");
        }
    }

    public static void resetComparer()
    {
        // Affects every instance, since the comparer field is static; the next comparison creates
        // a fresh comparer.
        comparer = null;
    }

    @Override
    public boolean removeItem(Object item)
    {
        // The Object overloads cast straight to XRefEntry, so an item of any other type throws
        // ClassCastException.
        return this.removeEntry((XRefEntry) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex)
    {
        // The array must be an XRefEntry[] at run time; a plain Object[] fails the cast with
        // ClassCastException.
        this.copyTo((XRefEntry[]) array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item)
    {
        return this.contains((XRefEntry) item);
    }

    @Override
    public void addItem(Object item)
    {
        this.insert((XRefEntry) item);
    }

    /**
     * hasNext does the advancing and next only reads the current position, so each next must
     * follow exactly one hasNext; a for-each loop calls them in that order.
     */
    private static class BucketEnumerator implements Enumerator
    {

        /**
         * Index of the current bucket: -1 before the first hasNext and equal to the bucket count
         * once exhausted.
         */
        private int bucket;
        /**
         * Position inside a list bucket, or -1 when the current bucket holds a single entry.
         */
        private int slot;
        private SparseItemCollection owner;

        public BucketEnumerator(SparseItemCollection owner)
        {
            this.bucket = -1;
            this.slot = -1;
            this.owner = owner;
        }

        public XRefEntry current()
        {
            return this.currentItem();
        }

        @Override
        public void reset()
        {
            this.bucket = -1;
            this.slot = -1;
        }

        /**
         * Returns the entry at the current position.
         */
        public XRefEntry currentItem()
        {
            // A list bucket yields the element at slot; a single-entry bucket ignores slot.
            if (TypeHelper.isInstance(this.owner.buckets.get_Item(this.bucket), GenericList.class))
            {
                return (XRefEntry) TypeHelper.as(this.owner.buckets.get_Item(this.bucket),
                        GenericList.class).get_Item(this.slot);
            }
            else
            {
                return TypeHelper.as(this.owner.buckets.get_Item(this.bucket), XRefEntry.class);
            }
        }

        /**
         * Advances to the next entry in the buckets.
         */
        @Override
        public boolean hasNext()
        {
            // Once bucket has run past the end, further calls keep returning false.
            if (this.bucket >= this.owner.buckets.size())
            {
                return false;
            }

            //While inside a list bucket, advance the slot first.
            if (this.slot >= 0)
            {
                // Steps within the current list first; when slot passes its end it resets to -1
                // and the search moves on to the next bucket.
                this.slot++;
                if (this.slot < TypeHelper.as(this.owner.buckets.get_Item(this.bucket), GenericList.class).size())
                {
                    return true;
                }
                this.slot = -1;
            }
            this.bucket++;

            int i;
            // Skips null buckets and empty lists: for buckets [null, A, [B, C]] successive calls
            // stop at bucket 1 (A), bucket 2 slot 0 (B), slot 1 (C), then set bucket to 3 and
            // return false.
            int count = this.owner.buckets.size();
            for (i = this.bucket; i < count; i++)
            {
                if (this.owner.buckets.get_Item(i) != null)
                {
                    GenericList list = TypeHelper.as(this.owner.buckets.get_Item(i), GenericList.class);
                    if (list == null)
                    {
                        this.bucket = i;
                        return true;
                    }
                    if (list.size() > 0)
                    {
                        this.bucket = i;
                        this.slot = 0;
                        return true;
                    }
                }
            }
            // Leaving bucket at the bucket count makes the check at the top end later calls
            // immediately.
            this.bucket = i;
            return false;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void dispose()
        {
            // Drops the owner reference, so the enumerator cannot be used afterwards.
            this.owner = null;
        }

        @Override
        public Object next()
        {
            // Returns the entry at the position reached by the last hasNext; calling next twice
            // without hasNext returns the same entry.
            return this.current();
        }
    }
}
