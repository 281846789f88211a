/*
 * Holds the PictureSource items created for one ShapeNode and works out the order they are laid
 * out in. Items are appended by getPage or addItem, or placed by insertItem, into the inherited
 * items list. orderSegments sorts them into four groups by level (1 or 2) and by whether their
 * frame has a name, may regroup and reverse some groups based on the shape's edges and flagged
 * frames, then joins them. The shape's first child panel decides which of two join orders is used.
 * The other methods count, search, test or finish the stored items.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.compat.system.collections.ListUtils;
import java.util.ArrayList;
import java.util.Collections;

class PathItemCollection extends ItemList6 implements PageSource
{
    /**
     * The shape every new item is built from; orderSegments also reads its start and end edges and
     * child panels.
     */
    private ShapeNode shape;

    PathItemCollection(ShapeNode shape)
    {
        this.shape = shape;
    }

    public PictureSource getItem(int index)
    {
        return items.get(index);
    }

    /**
     * Each call appends a new item for the given page, even if an item for that page already
     * exists, so repeated calls grow the list.
     */
    @Override
    public DrawableElement getPage(int page)
    {
        PictureSource item = new PictureSource(shape, shape.getGradientFill(), page);
        ListUtils.add(items, item);
        return item;
    }

    public int addItem(PictureSource item)
    {
        ListUtils.add(items, item);
        // The index returned is the last position after the add, so it is the new item's index
        // only while nothing is inserted before it.
        return items.size() - 1;
    }

    /**
     * Counts the stored items whose getValid is false; zero for an empty list.
     */
    int countIncomplete()
    {
        int count = 0;
        for (PictureSource item : items)
        {
            if (!item.getValid())
                count++;
        }

        return count;
    }

    /**
     * True as soon as any item's frame is typed or of picture type; false for an empty list.
     */
    private boolean hasFlaggedSegment(ArrayList list)
    {
        for (int i = 0; i < list.size(); i++)
        {
            PictureSource item = (PictureSource) list.get(i);
            if (item.getFrame().isTyped() || item.getFrame().isPictureType())
                return true;
        }

        return false;
    }

    // Splits the list into runs of consecutive items whose frames share a rank,
    // reverses the runs as requested and joins them into one list again.
    private ArrayList groupRuns(ArrayList list, boolean reverse)
    {
        ArrayList groups = new ArrayList();
        if (list.size() > 0)
        {
            // Runs are split by comparing each item's rank with the first frame of the current
            // run, not with the item just before it.
            Worksheet frame = ((PictureSource) list.get(0)).getFrame();
            ArrayList first = new ArrayList();
            ListUtils.add(first, list.get(0));
            ListUtils.add(groups, (Object) first);

            for (int i = 1; i < list.size(); i++)
            {
                PictureSource item = (PictureSource) list.get(i);
                // For example ranks 1, 1, 2, 1 give the runs [a, b], [c], [d].
                if (item.getFrame().getRank() == frame.getRank())
                    ListUtils.add((ArrayList) groups.get(groups.size() - 1), list.get(i));
                else
                {
                    frame = item.getFrame();
                    ArrayList next = new ArrayList();
                    ListUtils.add(next, list.get(i));
                    ListUtils.add(groups, (Object) next);
                }
            }

            ArrayList result = new ArrayList();
            for (int i = 0; i < groups.size(); i++)
            {
                ArrayList group = (ArrayList) groups.get(i);
                boolean flagged = hasFlaggedSegment(group);
                // A run is reversed when reverse is false or when it holds a flagged frame, so
                // with reverse false the example above becomes b, a, c, d, and with reverse true
                // only flagged runs flip.
                if (!reverse || flagged)
                    Collections.reverse(group);

                ListUtils.addRange(result, group);
            }

            return result;
        }

        // An empty input is returned as the same list object, not a copy.
        return list;
    }

    /**
     * Only items of level 1 or 2 end up in the result; items of any other level are left out.
     */
    ArrayList orderSegments(boolean reverse, boolean reverseFirst, boolean reverseSecond)
    {
        // Each group keeps the items in collection order until it is regrouped or reversed below.
        ArrayList first = filterItems(1, false);
        ArrayList second = filterItems(1, true);
        ArrayList third = filterItems(2, false);
        ArrayList fourth = filterItems(2, true);

        boolean startOpen = shape.getStartEdge().isOpen();
        boolean endOpen = shape.getEndEdge().isOpen();
        int order = 1;
        ArrayList panels = shape.getChildPanels().getEntries();
        // When the first child panel has a name, the named groups are placed before the unnamed
        // ones at each level.
        if (panels.size() > 0 && ((Worksheet) panels.get(0)).hasName())
            order = 0;

        boolean startFlagged = hasFlaggedSegment(first);
        boolean endFlagged = hasFlaggedSegment(second);

        // When a side is asked to reverse, its level 1 items are regrouped only if the edge is
        // closed and no frame is flagged; otherwise flagged items are regrouped only when reverse
        // is set. The matching level 2 group is reversed whenever its level 1 group is regrouped.
        if (reverseFirst)
        {
            if (!startFlagged && !startOpen)
            {
                first = groupRuns(first, false);
                Collections.reverse(third);
            }
        }
        else if (startFlagged && reverse)
        {
            first = groupRuns(first, true);
            Collections.reverse(third);
        }

        if (reverseSecond)
        {
            if (!endFlagged && !endOpen)
            {
                second = groupRuns(second, false);
                Collections.reverse(fourth);
            }
        }
        else if (endFlagged && reverse)
        {
            second = groupRuns(second, true);
            Collections.reverse(fourth);
        }

        ArrayList result = new ArrayList();
        // Default order is unnamed level 1, named level 1, unnamed level 2, named level 2.
        if (order != 0)
        {
            ListUtils.addRange(result, first);
            ListUtils.addRange(result, second);
            ListUtils.addRange(result, third);
            ListUtils.addRange(result, fourth);
        }
        else
        {
            ListUtils.addRange(result, second);
            ListUtils.addRange(result, first);
            ListUtils.addRange(result, fourth);
            ListUtils.addRange(result, third);
        }

        return result;
    }

    /**
     * Linear search by the item's own index, not its list position; returns the first match or
     * null when none matches.
     */
    PictureSource findItemById(int id)
    {
        for (PictureSource item : items)
        {
            if (item.getIndex() == id)
                return item;
        }

        return null;
    }

    /**
     * The named flag must equal the frame's hasName result exactly, so each item of the given
     * level falls into exactly one of the two calls.
     */
    private ArrayList filterItems(int level, boolean named)
    {
        ArrayList list = new ArrayList();
        for (int index = 0; index < getCount(); index++)
        {
            PictureSource item = getItem(index);
            if (item.getLevel() == level && item.getFrame().hasName() == named)
                ListUtils.add(list, item);
        }

        return list;
    }

    /**
     * Inserts at the given position and shifts later items up, which changes the indices addItem
     * returned earlier.
     */
    public void insertItem(int index, PictureSource item)
    {
        items.add(index, item);
    }

    /**
     * True when any item is level 2 or a level 1 item with a chart editable frame; false when the
     * list is null or empty.
     */
    boolean hasOpenItems()
    {
        if (items == null)
            return false;
        for (PictureSource item : items)
        {
            if (item.getLevel() == 2)
                return true;
            else if (item.getLevel() == 1 && item.getFrame().isChartEditable())
                return true;
        }

        return false;
    }

    /**
     * Items are finished in list order; an exception from one item stops the loop and leaves the
     * rest unfinished.
     */
    void finalizeItems() throws Exception
    {
        for (PictureSource item : items)
        {
            item.finish();
        }
    }

    /**
     * Generic accessor that hands back the same item getItem returns.
     */
    @Override
    public Object get(int index)
    {
        return this.getItem(index);
    }
}
