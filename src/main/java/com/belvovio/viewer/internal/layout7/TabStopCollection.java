package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;
import com.belvovio.viewer.internal.crypto.internal.IntegerList;

/**
 * Tab stops keyed by position in twips. Every mutator calls releaseHolder before changing the
 * list.
 */
public class TabStopCollection extends ReleasableHolder implements MergeableNode, Cloneable
{
    private IntegerList<TabStop> tabStops = new IntegerList<TabStop>();
    private boolean hasDefaultTabs;

    TabStopCollection()
    {
    }

    final TabStopCollection deepCopy()
    {
        // memberwiseClone shares the list with the original, so a new list is installed before
        // copying. Otherwise edits to the copy would show in the original.
        TabStopCollection clone = (TabStopCollection) memberwiseClone();
        clone.tabStops = new IntegerList<TabStop>();
        for (int i = 0; i < getCount(); i++)
            clone.tabStops.append(tabStops.getKeyByIndex(i), tabStops.getByIndex(i).deepCopy());
        return clone;
    }

    /**
     * @param other The instance of the collection to compare.
     * @return True if other collection is equal to this collection.
     */
    public boolean isEqualTo(TabStopCollection other)
    {
        if (ArchiveUtil.referenceEquals(null, other))
        {
            return false;
        }
        if (ArchiveUtil.referenceEquals(this, other))
        {
            return true;
        }
        if (hasDefaultTabs != other.hasDefaultTabs)
        {
            return false;
        }
        if (getCount() != other.getCount())
        {
            return false;
        }

        for (int i = 0; i < getCount(); i++)
        {
            if (!getTabStop(i).isEqualTo(other.getTabStop(i)))
            {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ArchiveUtil.referenceEquals(null, obj))
        {
            return false;
        }
        if (ArchiveUtil.referenceEquals(this, obj))
        {
            return true;
        }
        // Exact class match: a subclass instance never equals a TabStopCollection.
        if (obj.getClass() != TabStopCollection.class)
        {
            return false;
        }
        return isEqualTo((TabStopCollection) obj);
    }

    @Override
    public int hashCode()
    {
        return tabStops.hashCode() * 397 ^ HashUtils.hashBoolean(hasDefaultTabs);
    }

    /**
     * @return Number of elements in this collection.
     */
    public int getCount()
    {
        return tabStops.getCount();
    }

    /**
     * True whenever hasDefaultTabs is set, whatever the stops' fill characters are.
     */
    final boolean hasCustomFill()
    {
        if (hasDefaultTabs)
        {
            return true;
        }
        for (int i = 0; i < getCount(); i++)
        {
            if (getTabStop(i).getFillCharacter() != 0)
            {
                return true;
            }
        }

        return false;
    }

    final void setHasDefaultTabs(boolean hasDefaultTabs)
    {
        this.hasDefaultTabs = hasDefaultTabs;
    }

    public TabStop getTabStop(int index)
    {
        return tabStops.getByIndex(index);
    }

    public TabStop getTabStopByPosition(double position)
    {
        return getTabStopByKey(ArchiveUtil.toTwips(position));
    }

    final TabStop getTabStopByKey(int key)
    {
        return tabStops.get(key);
    }

    public void clear()
    {
        releaseHolder();
        tabStops.clear();
    }

    final int getTabKey(int index)
    {
        return tabStops.getKeyByIndex(index);
    }

    /**
     * Returns a negative index when no stop has this twips key; attach relies on this.
     */
    public int indexOfPosition(double key)
    {
        return indexOfKey(ArchiveUtil.toTwips(key));
    }

    private int indexOfKey(int key)
    {
        return tabStops.findKeyIndex(key);
    }

    /**
     * Adds a {@link TabStop} to the collection. If there is a {@link TabStop}
     * with the same {@link TabStop#getPosition() position} in
     * the collection than the previous one will be overwritten.
     *
     * @param value A {@link TabStop}
     */
    public void add(TabStop value)
    {
        releaseHolder();
        if (value == null)
        {
            // A stop already at the same twips key is replaced, not duplicated.
            throw new NullPointerException("Value cannot be null.\r\nParameter name: tabStop");
        }
        tabStops.set(value.getPositionTwips(), value);
    }

    /**
     * Adds a new tab stop with the specified position, alignment and leader to the collection.
     *
     * @param position  Length component of tab stop position. See {@link TabStop#getPosition()} .
     * @param alignment The alignment component of tab stop. See {@link TabStop#getAlignment()}
     * @param leader    The leader component of tab stop. See {@link TabStop#getLeader()} .
     */
    public void addTabStop(double position, int alignment, int leader)
    {
        add(new TabStop(position, alignment, leader));
    }

    public void removeTabStopAt(int index)
    {
        releaseHolder();
        tabStops.removeAt(index);
    }

    /**
     * Returns the first stop in collection order whose key is strictly greater than the position.
     * Alignment 4 stops, the ones getBarTabPositions reports, are skipped. Returns null if none is
     * found. For example, with stops at 720 and 1440 twips, position 36 points (720 twips) gives
     * the 1440 stop.
     */
    public TabStop getNextTabStop(double currentHPosition)
    {
        int positionTwips = ArchiveUtil.toTwips(currentHPosition);
        for (int i = 0; i < getCount(); i++)
        {
            if (getTabKey(i) > positionTwips)
            {
                TabStop tabStop = getTabStop(i);
                if (tabStop.getAlignment() != 4)
                {
                    return tabStop;
                }
            }
        }
        return null;
    }

    final void removeClearTabs()
    {
        releaseHolder();
        // Walks backwards so removing a stop does not shift indexes still to be visited.
        for (int i = getCount() - 1; i >= 0; i--)
        {
            if (getTabStop(i).isClearTab())
            {
                removeTabStopAt(i);
            }
        }
    }

    final float[] getBarTabPositions()
    {
        // The first pass counts, so the array is sized exactly before the second pass fills it
        // with positions in points.
        int barCount = 0;
        for (int i = 0; i < getCount(); i++)
        {
            if (getTabStop(i).getAlignment() == 4)
            {
                barCount++;
            }
        }

        float[] barPositions = new float[barCount];
        int j = 0;
        for (int i = 0; i < getCount(); i++)
        {
            if (getTabStop(i).getAlignment() == 4)
            {
                barPositions[j] = (float) getTabStop(i).getPosition();
                j++;
            }
        }

        return barPositions;
    }

    @Override
    @Deprecated
    public boolean isEmpty8()
    {
        // Always reports non-empty, even when there are no stops.
        return false;
    }

    @Override
    @Deprecated
    public Nestable next()
    {
        TabStopCollection clone = (TabStopCollection) memberwiseClone();
        clone.tabStops = new IntegerList<TabStop>();
        for (int i = 0; i < getCount(); i++)
            clone.tabStops.append(getTabKey(i), getTabStop(i).deepCopy());
        return clone;
    }

    @Override
    @Deprecated
    public MergeableNode merge(MergeableNode e)
    {
        // e is copied through next() before anything is added. Stops from this collection then
        // overwrite any stop at the same twips key, so this collection wins.
        TabStopCollection target = e != null ? (TabStopCollection) e.next() : new TabStopCollection();

        // Detect where custom tab is
        int customTabIndex = target.indexOfCustomTab();

        for (int i = 0; i < getCount(); i++)
        {
            TabStop tabStop = getTabStop(i);

            // Cant add two custom tabs. Remove old one, add new one
            if (tabStop.isCustom() && customTabIndex != -1)
            {
                target.removeTabStopAt(customTabIndex);
                customTabIndex = target.getCount();
            }

            target.add(tabStop.deepCopy());
        }

        // Adjacent clear tabs created by the merge are collapsed last.
        target.removeDuplicateClearTabs();

        return target;
    }

    @Override
    @Deprecated
    public void attach(MergeableNode e)
    {
        if (e == null)
        {
            // A null source leaves this collection unchanged.
            return;
        }
        TabStopCollection tabStopsSource = (TabStopCollection) e;

        // For every TabStop in the source collection :
        for (int i = 0; i < tabStopsSource.getCount(); i++)
        {
            TabStop tabStop = tabStopsSource.getTabStop(i);

            // If there is a tab stop with same position in the collection so far
            int index = indexOfPosition(tabStop.getPosition());
            // A stop at the same key that differs from the source is kept as it is.
            if (index >= 0)
            {
                // Getting the index and the TabStop with the same position :
                TabStop tabStopInTarget = getTabStop(index);

                // If the TabStops are equal - remove the tab
                if (tabStopInTarget.isEqualTo(tabStop))
                {
                    removeTabStopAt(index);
                }
            }
            else
            {
                // Need a clear tab here
                addTabStop(tabStop.getPosition(), 7, 0);
            }
        }
    }

    /**
     * Removes clear tabs lying within 25 twips of a preceding clear tab.
     */
    final void removeDuplicateClearTabs()
    {
        // An empty collection returns without calling releaseHolder.
        if (getCount() == 0)
        {
            return;
        }

        releaseHolder();

        for (int i = getCount() - 1; i > 0; i--)
        {
            TabStop tabStop = getTabStop(i);
            TabStop tabStopBefore = getTabStop(i - 1);

            if (tabStop.isClearTab() && tabStopBefore.isClearTab() && tabStop.getPositionTwips() - tabStopBefore.getPositionTwips() <= 25)
            {
                removeTabStopAt(i);
            }
        }
    }

    /**
     * Returns the index of the first custom stop, or -1 if there is none.
     */
    private int indexOfCustomTab()
    {
        for (int i = 0; i < getCount(); i++)
        {
            if (getTabStop(i).isCustom())
            {
                return i;
            }
        }

        return -1;
    }

    final TabStop getCustomTab()
    {
        int index = indexOfCustomTab();
        if (index >= 0)
        {
            return getTabStop(index);
        }

        return null;
    }

    protected Object memberwiseClone()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
