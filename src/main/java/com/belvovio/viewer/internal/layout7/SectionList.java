/*
 * Keeps items in a cache keyed by their start index, alongside a list of FontState sections. The
 * last section serves as the list's length (its weight) and its label (its font family), and
 * lastSection creates a default section when the list is empty. Adding an item past the current
 * length grows the length, and each change bumps a revision counter. The copy method makes a
 * shallow clone, then rebuilds sections and items so the clone owns its own instances.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.PrCache;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class SectionList extends PropertyHolder implements Cloneable, Iterable<ComparableValue>
{
    private PrCache<ComparableValue> items;

    private ArrayList<FontState> sections;

    private int kind;

    /**
     * Starts at -1 so that the first item, even at index 0, raises it and checks the length.
     */
    private int maxIndex = -1;

    private int revision;

    SectionList(final int kind)
    {
        this.items = new PrCache<ComparableValue>();
        this.sections = new ArrayList<FontState>(3);
        this.kind = kind;
    }

    final void addItem(final ComparableValue item)
    {
        if (item == null)
        {
            return;
        }
        this.items.set(item.getStartIndex(), item);
        // Example: with length 3, an item at start index 5 sets maxIndex to 5, and since 3 <= 5
        // the length becomes 6.
        if (item.getStartIndex() > this.maxIndex)
        {
            this.updateMaxIndex(item.getStartIndex());
        }
        this.bumpRevision();
        item.setOwner(this);
    }

    final SectionList copy()
    {
        // The clone at first shares items and sections with this list, so both are replaced next
        // before any item is added to the copy.
        final SectionList copy = (SectionList)this.memberwiseClone();
        copy.items = new PrCache<ComparableValue>();
        if (this.sections != null)
        {
            copy.sections = new ArrayList<FontState>(this.sections.size());
            for (final FontState section : this.sections)
            {
                ListUtil.add(copy.sections, section.copy());
            }
        }
        for (final ComparableValue item1 : this.items.values())
        {
            final ComparableValue item = item1;
            final ComparableValue clone = item.copyDetached();
            clone.setOwner(copy);
            // Scaling items are pointed at the copy's own section list rather than this list's.
            final ValueScale scaler = ArchiveUtil.castTo(clone, ValueScale.class);
            if (scaler != null)
            {
                scaler.setSections(copy.sections);
            }
            copy.addItem(clone);
        }
        copy.setItems(this.getMapCopy());
        return copy;
    }

    final void addSection(final FontState section)
    {
        if (this.sections == null)
        {
            this.sections = new ArrayList<FontState>();
        }
        ListUtil.add(this.sections, section);
    }

    final void expand()
    {
        final int itemCount = this.items.getCount();
        // Adds one NumericCell per index below the current length, each built from i and i + 1.
        for (int i = 0; i < this.lastSection().getWeight(); ++i)
        {
            this.addItem(new NumericCell(i, i + 1));
        }
    }

    @Override
    public final Iterator<ComparableValue> iterator()
    {
        return this.items.values().iterator();
    }

    final void bumpRevision()
    {
        ++this.revision;
    }

    final ComparableValue getItem(final int index)
    {
        return this.items.get(index);
    }

    final int getLength()
    {
        return this.lastSection().getWeight();
    }

    final void setLength(final int length)
    {
        // An unchanged length returns before the revision bump. Otherwise every section at least
        // as heavy as the last one takes the new length: weights 2, 5, 3 set to 7 become 2, 7, 7.
        if (this.lastSection().getWeight() == length)
        {
            return;
        }
        this.bumpRevision();
        for (final FontState section : this.sections)
        {
            final FontState item = section;
            if (item.getWeight() >= this.lastSection().getWeight())
            {
                item.setWeight(length);
            }
        }
    }

    final int getItemCount()
    {
        return this.items.getCount();
    }

    final boolean hasItems()
    {
        return this.items.getCount() > 0;
    }

    final int getMaxIndex()
    {
        return this.maxIndex;
    }

    private void updateMaxIndex(final int index)
    {
        this.maxIndex = index;
        if (this.lastSection().getWeight() <= this.maxIndex)
        {
            this.setLength(this.maxIndex + 1);
        }
    }

    final String getLabel()
    {
        return this.lastSection().getFontFamily();
    }

    final void setLabel(final String label)
    {
        // Applies the label to every section, not just the last one. An equal label changes
        // nothing and leaves the revision as it is.
        if (StringUtil.isEqual(this.lastSection().getFontFamily(), label))
        {
            return;
        }
        this.bumpRevision();
        for (final FontState fs : this.sections)
        {
            final FontState fontState;
            final FontState state = fontState = (FontState)fs;
            state.setFontFamily(label);
        }
    }

    final int getKind()
    {
        return this.kind;
    }

    final int getRevision()
    {
        return this.revision;
    }

    final ArrayList<FontState> getSections()
    {
        return this.sections;
    }

    private FontState lastSection()
    {
        // Ensures length and label reads on a new list get a default section instead of failing on
        // an empty list.
        if (this.sections.size() == 0)
        {
            ListUtil.add(this.sections, new FontState());
        }
        return this.sections.get(this.sections.size() - 1);
    }

    private Object memberwiseClone()
    {
        try
        {
            return this.clone();
        } catch (CloneNotSupportedException e)
        {
            // The class implements Cloneable, so Object.clone is expected to succeed. The checked
            // exception is wrapped in an unchecked one here.
            throw new IllegalStateException(e);
        }
    }
}
