/*
 * Keeps series in an ordered list of groups, where each group collects series whose types match.
 * add places a series, or moves it when its type no longer matches its current group. remove drops
 * it, and drops the group as well once the group is empty. insertEntry decides where a new group
 * goes in the list from its visibility and type.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DelegateFilter;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import java.util.Iterator;

/**
 * The collection interfaces are implemented directly on the group list, and getSyncRoot returns
 * this instance.
 */
class ShapeCollection8 implements Copyable, BinaryWriter {
    private final Copyable parentContainer;

    ShapeCollection8(SheetRange parent) {
        this.parentContainer = parent;
    }

    private final ItemList<TableCell2> entries = new ItemList<TableCell2>();

    @Override
    public final int size() {
        return entries.size();
    }

    @Override
    public final void copyTo(SystemArray array, int index) {
        entries.copyTo(array, index);
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    @Override
    public final EntryCollection<TableCell2> getEntries() {
        return entries.getEntryCollection();
    }

    /**
     * A series with no group is placed. A series whose group no longer matches its type is taken
     * out of that group first and then placed again. A series whose group still matches is left
     * where it is.
     */
    final void add(ChartSeries4 series) {
        if (series.getParentGroup() == null) {
            addToMatchingGroup(series);
        } else if (!ElementTypeUtils.matchesType(series, series.getParentGroup())) {
            remove(series);
            addToMatchingGroup(series);
        }
    }

    /**
     * Requires the series to have a parent group. An emptied group is removed from the list, so no
     * empty group ever remains.
     */
    final void remove(ChartSeries4 series) {
        TableCell2 conditionGroup = series.getParentGroup();
        ((ItemList4)conditionGroup.getItems()).removeItem(series);
        if (conditionGroup.getItems().size() == 0)
            entries.removeItem(conditionGroup);
    }

    private void addToMatchingGroup(final ChartSeries4 series) {
        int seriesType = ElementTypeUtils.getBaseType(series.getType());
        // Base types 3 and 28 never join an existing group; each such series always starts a new
        // group of its own.
        if (seriesType == 3 || seriesType == 28) {
            insertEntry(series);
            return;
        }

        // The first group in list order that matches the type takes the series, so list order
        // decides ties.
        Iterator it = entries.getEntryCollection();
        try {
            for (; it.hasNext(); ) {
                ChartSeries5 conditionGroup = (ChartSeries5) it.next();
                if (ElementTypeUtils.matchesType(series, conditionGroup)) {
                    ((ItemList4)conditionGroup.getItems()).addItem(series);
                    return;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // no existing group matched
        insertEntry(series);
    }

    /**
     * Empty list: the loop does not run and the group goes in at index 0. Otherwise invisible
     * groups stay ahead of visible ones, and groups of equal visibility are ordered by ascending
     * type, except that types 0 to 3 are not reordered among themselves. For example, visible
     * types [1, 5, 7] plus a new visible type 6 stop at i = 2 because 7 > 6, giving [1, 5, 6, 7].
     */
    final ChartSeries5 insertEntry(ChartSeries4 series) {
        ChartSeries5 conditionGroup = new ChartSeries5(this, series);
        int index = 0;

        for (int i = 0; i < entries.size(); i++) {
            // An invisible group ahead of a new visible one pushes the insertion point past it.
            // The scan then continues.
            if (!entries.get(i).isVisible() && conditionGroup.isVisible()) {
                index = i + 1;
            } else if (entries.get(i).isVisible() == conditionGroup.isVisible() && !isCompatibleType(
                    entries.get(i).getType(), conditionGroup.getType())
                    && entries.get(i).getType() > conditionGroup.getType()) {
                index = i;
                break;
            } else if (entries.get(i).getType() == conditionGroup.getType() &&
                    entries.get(i).isVisible() == conditionGroup.isVisible()) {
                if (conditionGroup.isVisible() == entries.get(i).isVisible()) {
                    index = i + 1;
                    break;
                } else {
                    index = conditionGroup.isVisible() ? i + 1 : i;
                    break;
                }
            } else if (entries.get(i).isVisible() && !conditionGroup.isVisible()) {
                index = i;
                break;
            } else if (i == entries.size() - 1) {
                index = entries.size();
            }
        }

        entries.insertItem(index, conditionGroup);
        return conditionGroup;
    }

    @Override
    public final Copyable copy() {
        return parentContainer;
    }

    // true when both types are among 3, 2, 1 and 0
    private boolean isCompatibleType(final int conditionType1, final int conditionType2) {
        int[] types = new int[] {3, 2, 1, 0};
        if (SystemArray.exists(SystemArray.wrap(types), new DelegateFilter() {
            public boolean matches(Integer type) {
                return type.intValue() == conditionType1;
            }

            @Override
            public boolean invoke(Object o) {
                return matches((Integer) o);
            }
        }) && SystemArray.exists(SystemArray.wrap(types), new DelegateFilter() {
            public boolean matches(Integer type) {
                return type.intValue() == conditionType2;
            }

            @Override
            public boolean invoke(Object o) {
                return matches((Integer) o);
            }
        }))
            return true;

        return false;
    }

    @Override
    public ItemCollection getEnumeratorBase() {
        return getEntries();
    }

    @Override
    public Iterator iterator() {
        return getEntries();
    }
}
