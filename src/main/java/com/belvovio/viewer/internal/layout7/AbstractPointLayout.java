/*
 * Finds the 1-based position of this layout's first collected item among the sibling points
 * returned by a two-step node query. The query is filtered by a sub-type that is mapped from the
 * item's own point type. Counting can run from either end of the sibling list.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;

abstract class AbstractPointLayout extends LayoutBox
{
    protected AbstractPointLayout(Graph parent, ListItem node, IteratorAttributes iterator)
    {
        super(parent, node, iterator);
    }

    /**
     * Returns 0 when there are no boxes, when the query finds no siblings, or when the first box
     * is not in the list, which is checked by identity. Example: with 4 siblings and the item at i
     * = 1, the result is 2 from the start and 4 - 1 = 3 from the end.
     */
    protected final int positionIndex(boolean fromEnd)
    {
        ArrayList boxes;
        if ((boxes = this.collectBoxes()).size() == 0) return 0;
        ListItem first = (ListItem) boxes.get(0);
        ArrayList siblings;
        if ((siblings = this.getSiblings(first)).size() == 0) return 0;
        for (int i = 0; i < siblings.size(); i++) if (siblings.get(i) == first)
        {
            if (fromEnd) return siblings.size() - i;
            return i + 1;
        }
        return 0;
    }

    private ArrayList<ListItem> getSiblings(ListItem point)
    {
        IteratorAttributes attributes;
        (attributes = new IteratorAttributes()).setTypes(new int[]{8, 2});
        attributes.setFlags(new boolean[]{false, true});
        attributes.setSubTypes(new int[]{0, mapPointType(point.getPointType())});
        attributes.setDepths(new int[]{1, 1});
        attributes.setLevels(new int[]{1, 1});
        attributes.setOffsets(new int[]{0, 0});
        return PointNodeQuery.find(attributes, point);
    }

    /**
     * Point types 0, 1 and 2 map to 1, 2 and 3, and types 3, 4 and 5 map to 7, 8 and 9. Any other
     * value throws, so a new point type must be added here before siblings can be queried for it.
     */
    private static int mapPointType(int pointType)
    {
        switch (pointType)
        {
            case 3:
                return 7;
            case 4:
                return 8;
            case 5:
                return 9;
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                throw new IllegalStateException("Unexpected point type.");
        }
    }
}
