/*
 * Holds an item list and up to three ColorValue bounds, with null meaning absent. copyFrom gives
 * this set its own list and bound objects, filled from another set. contentEquals compares two
 * sets field by field.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

import com.belvovio.viewer.internal.shapes.common.system.collections.ListUtils;

// Referenced classes of package com.belvovio.viewer.internal.shapes:
//            ColorValue

class FormatConditionSet
{

    ArrayList items;
    ColorValue firstBound;
    ColorValue secondBound;
    ColorValue thirdBound;

    FormatConditionSet()
    {
    }

    /**
     * Only fields that are non-null in the source are overwritten; a null source field leaves this
     * set's current value in place.
     */
    void copyFrom(FormatConditionSet set)
    {
        if (set.items != null)
        {
            items = new ArrayList();
            ListUtils.addRange(items, set.items);
        }
        if (set.firstBound != null)
        {
            firstBound = new ColorValue();
            firstBound.copyFrom(set.firstBound);
        }
        if (set.secondBound != null)
        {
            secondBound = new ColorValue();
            secondBound.copyFrom(set.secondBound);
        }
        if (set.thirdBound != null)
        {
            thirdBound = new ColorValue();
            thirdBound.copyFrom(set.thirdBound);
        }
    }

    /**
     * Null matches only null. Item lists are compared by size alone, so two lists of three
     * different items still pass. Bounds are compared with isSameAs.
     */
    boolean contentEquals(FormatConditionSet set)
    {
        if ((items != null || set.items != null) && (items == null || set.items == null || items.size() != set.items.size()))
            return false;
        if ((firstBound != null || set.firstBound != null) && (firstBound == null || set.firstBound == null || !firstBound.isSameAs(set.firstBound)))
            return false;
        if ((secondBound != null || set.secondBound != null) && (secondBound == null || set.secondBound == null || !secondBound.isSameAs(set.secondBound)))
            return false;
        if ((thirdBound != null || set.thirdBound != null) && (thirdBound == null || set.thirdBound == null || !thirdBound.isSameAs(set.thirdBound)))
            return false;
        return true;
    }
}
