package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

/// <summary>
/// High-level algorithm for listitem iteration.
/// </summary>
final class ItemIterator {
    /// <summary>
    /// The context object.
    /// </summary>
    private ModelNavigator context;

    /// <summary>
    /// Initializes a new instance of the <see cref="ItemIterator"/> class.
    /// </summary>
    /// <param name="context">The context object.</param>
    public ItemIterator(ModelNavigator context) {
        this.context = context;
    }

    /// <summary>
    /// Performs the iteration.
    /// </summary>
    /// <param name="attributes">The attributes that define how iteration should be performed.</param>
    /// <param name="curItem">The current (initial) list item.</param>
    /// <returns>The iterated items.</returns>
    public final ArrayList<ListItem> iterate(IteratorAttributes attributes, ListItem curItem) {
        // The set starts with only the initial item, and each step's output becomes the next
        // step's input.
        UniqueItemSet curItemList = new UniqueItemSet();
        curItemList.addIfAbsent(curItem);

        for (int i = 0; i < attributes.getKinds().length; i++) {
            int kind = attributes.getKinds()[i];
            // Arrays shorter than kinds fall back to defaults: backward true and depth 0, as well
            // as the start, step and count values below.
            boolean bkwd = i >= attributes.getFlags().length ? true : attributes.getFlags()[i];
            int type = i >= attributes.getDepths().length ? 0 : attributes.getDepths()[i];
            int cur = i >= attributes.getStarts().length ? 1 : attributes.getStarts()[i];
            int step = i >= attributes.getSteps().length ? 1 : attributes.getSteps()[i];
            int cnt = i >= attributes.getCounts().length ? 0 : attributes.getCounts()[i];
            // 1 is default for cur.
            // 1 is default for step.
            // 0 is default for cnt.
            UniqueItemSet newList = new UniqueItemSet();
            // Every item in the current set is expanded, and all results are merged into one set.
            for (ListItem item : curItemList.getItems()) {
                newList.addAll(applyStep(item, kind, type, bkwd, cur, step, cnt));
            }

            curItemList = newList;
        }

        return curItemList.getItems();
    }

    /// <summary>
    /// Runs the specified iteration algorithm step.
    /// </summary>
    /// <param name="item">The current (initial) list item.</param>
    /// <param name="kind">The code of the kind of step.</param>
    /// <param name="type">The code of (next) iterated elements types.</param>
    /// <param name="bkwd">Value indicating whether the iteration is performed in a reverse direction.</param>
    /// <param name="cur">The start position for iteration.</param>
    /// <param name="step">The step position for iteration.</param>
    /// <param name="cnt">The count of items to iterate.</param>
    /// <returns>The iterated items.</returns>
    private ArrayList<ListItem> applyStep(ListItem item, int kind, int type, boolean bkwd, int cur, int step, int cnt) {
        NodeWalker walker = NodeWalker.create(context, kind, bkwd);
        ArrayList<ListItem> list = walker.process(item);

        list = filterByType(list, type);
        list = sliceItems(list, cur, step, cnt);

        return list;
    }

    /// <summary>
    /// Slices items according to the specified parameters.
    /// </summary>
    /// <param name="list">The items to slice.</param>
    /// <param name="cur">The start position for iteration.</param>
    /// <param name="step">The step position for iteration.</param>
    /// <param name="cnt">The count of items to iterate.</param>
    /// <returns>The iterated items.</returns>
    private static ArrayList<ListItem> sliceItems(ArrayList<ListItem> list, int cur, int step, int cnt) {
        // A negative count is rejected, and zero means take all items.
        if (cnt < 0) {
            throw new IllegalStateException("Invalid 'cnt' value in iterator attributes.");
        }
        else if (cnt == 0) {
            cnt = list.size();
        }

        // The start is 1-based and zero is read as 1. A negative start counts from the end, so -1
        // on 5 items gives 5. A start below -size gives size + 1, which yields nothing.
        if (cur == 0) {
            cur = 1;
        }
        else if (cur < 0) {
            if (cur >= -list.size()) {
                cur = list.size() + cur + 1;
            }
            else {
                cur = list.size() + 1;
            }
        }

        if (step == 0) {
            step = 1;
        }
        else if (step < 0) {
            // A negative step becomes the list size, so only the first selected item is taken.
            step = list.size();
        }

        ArrayList<ListItem> items = new ArrayList<ListItem>();
        int index = cur - 1;
        // The loop stops at the list end or after cnt items. For example, start 2 and step 2 on 5
        // items pick items 2 and 4.
        for (int itemIndexer = 0; index < list.size() && itemIndexer < cnt; itemIndexer++, index += step) {
            ListUtil.add(items, list.get(index));
        }

        return items;
    }

    /// <summary>
    /// Filters listitems by their type.
    /// </summary>
    /// <param name="list">The items to filter.</param>
    /// <param name="type">The required types of listitems.</param>
    /// <returns>The filtered list items.</returns>
    private static ArrayList<ListItem> filterByType(ArrayList<ListItem> list, int type) {
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        for (ListItem item : list) {
            // Items are kept only when isValidNesting accepts the required type with the item's
            // level.
            if (ModelNavigator.isValidNesting(type, item.getLevel())) {
                ListUtil.add(items, item);
            }
        }

        return items;
    }
}
