/*
 * Holds one table directory entry: a tag, a value offset, and an optional data offset and count
 * whose presence is recorded in companion flags. Equality and hashing look only at the tag, so two
 * entries with the same tag but different offsets compare equal and land in the same hash bucket.
 * Two nested Comparator classes order entries, one by tag and one by count.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ifd;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tags.TableTags;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

import java.util.Comparator;

public class IfdEntry
{
    private int tag;
    private int count;
    /**
     * The presence flags exist because 0 is also a storable count or data offset; only the
     * four-argument constructor sets them to true.
     */
    private boolean hasCount;
    private int valueOffset;
    private boolean isValid;
    private long dataOffset;
    private boolean hasDataOffset;

    /**
     * Full form for an entry read with its position; every field is supplied and both presence
     * flags are set.
     */
    public IfdEntry(int tag, long dataStreamOffset, int count, int dataValue)
    {
        this.tag = tag;
        this.dataOffset = dataStreamOffset;
        this.hasDataOffset = true;
        this.count = count;
        this.hasCount = true;
        this.valueOffset = dataValue;
        this.isValid = true;
    }

    /**
     * Stores a single value in valueOffset with no data offset or count; EntryTable's builder uses
     * this form to record a built table's size.
     */
    public IfdEntry(int tag, int value)
    {
        this.tag = tag;
        this.dataOffset = 0L;
        this.hasDataOffset = false;
        this.count = 0;
        this.hasCount = false;
        this.valueOffset = value;
        this.isValid = true;
    }

    /**
     * Tag-only entry: every other field is zero and both presence flags are false.
     */
    public IfdEntry(int tag)
    {
        this.tag = tag;
        this.dataOffset = 0L;
        this.hasDataOffset = false;
        this.count = 0;
        this.hasCount = false;
        this.valueOffset = 0;
        this.isValid = true;
    }

    /**
     * A null argument gives false and the same instance gives true; otherwise only the tags are
     * compared.
     */
    public boolean isSameTag(IfdEntry ifdEntry)
    {
        if (ObjectHelper.referenceEquals(null, ifdEntry))
        {
            return false;
        }
        else if (ObjectHelper.referenceEquals(this, ifdEntry))
        {
            return true;
        }

        return (ifdEntry.tag == this.tag);
    }

    @Override 
    public boolean equals(Object obj)
    {
        if (ObjectHelper.referenceEquals(null, obj))
            return false;
        else if (ObjectHelper.referenceEquals(this, obj))
            return true;

        // Requires the exact runtime type, so an instance of a subclass never equals an IfdEntry,
        // even when the tags match.
        if (ObjectHelper.getType(obj) != TypeHelper.typeOf(IfdEntry.class))
            return false;

        return this.isSameTag((IfdEntry)obj);
    }

    @Override 
    public int hashCode()
    {
        // Kept consistent with equals, which also compares only tags.
        return this.tag;
    }

    public static boolean equalEntries(IfdEntry left, IfdEntry right)
    {
        return ObjectHelper.areEqual(left, right);
    }

    public static boolean notEqualEntries(IfdEntry left, IfdEntry right)
    {
        return !ObjectHelper.areEqual(left, right);
    }

    public int getTag()
    {
        return tag;
    }

    public int getCount()
    {
        return count;
    }

    public boolean hasCountValue()
    {
        return hasCount;
    }

    public int getValueOffset()
    {
        return valueOffset;
    }

    public boolean getIsValid()
    {
        return this.isValid;
    }

    public long getDataOffset()
    {
        return this.dataOffset;

    }

    public boolean hasDataOffsetValue()
    {
        return this.hasDataOffset;
    }

    @Override
    public String toString()
    {
        TextBuilder tb = new TextBuilder();
        tb.append("[");

        tb.append(TableTags.toName(this.tag));

        tb.append(", ");
        tb.append(StringHelper.format("{0:x}", this.dataOffset));

        tb.append(", ");
        tb.append(StringHelper.format("{0:x}", this.count));

        tb.append(", ");
        tb.append(StringHelper.format("{0:x}", this.valueOffset));

        tb.append("]");

        return tb.toString();
    }

    /**
     * Both comparers implement the raw Comparator type; compare casts each argument to IfdEntry,
     * so sorting a collection that holds other objects fails with ClassCastException.
     */
    public static class ByTagComparer implements Comparator
    {
        public int compareTags(IfdEntry left, IfdEntry right)
        {
            return left.tag - right.tag;
        }

        public int compare(Object left, Object right)
        {
            return this.compareTags((IfdEntry)left, (IfdEntry)right);
        }
    }

    public static class ByIndexComparer implements Comparator
    {
        public int compareCounts(IfdEntry left, IfdEntry right)
        {
            return left.count - right.count;
        }

        public int compare(Object left, Object right)
        {
            return this.compareCounts((IfdEntry)left, (IfdEntry)right);
        }
    }

    public static ByIndexComparer byTagComparer = new ByIndexComparer();
    public static ByTagComparer byIndexComparer = new ByTagComparer();
}
