/*
 * Produces cursors over the first usedSize items, translating bounds through an IntMath map.
 * stepIndex walks indexes in either direction with wrap-around markers.
 */
package com.belvovio.viewer.internal.shapes;

abstract class RangeCursorFactory extends ObjectArrayList
{

    public int stepIndex(int i, boolean flag)
    {
        if (flag)
        {
            // When moving backward, any negative index restarts at the last item.
            if (i < 0)
            {
                return usedSize - 1;
            } else
            {
                return i - 1;
            }
        }
        if (i == usedSize - 1)
        {
            // Stepping forward past the last item returns a negative marker. With usedSize 5,
            // stepIndex(4, false) gives -6, and stepIndex(-6, true) returns 4.
            return -usedSize - 1;
        } else
        {
            return i + 1;
        }
    }

    public IndexCursor createCursor(IntMath indexMap)
    {
        return createRangeCursor(indexMap, -1, -1, false);
    }

    public IndexCursor createRangeCursor(IntMath indexMap, int startIndex, int endIndex, boolean flag)
    {
        int resultA = -1;
        // A negative start means "from index 0" and is passed on with -1 as its mapped value. A
        // negative end likewise means "through usedSize - 1" with mapped value -1. Non-negative
        // bounds go through indexMap.transform.
        if (startIndex < 0){
            resultA = -1;
            startIndex = 0;
        } else
        {
            resultA = indexMap.transform(startIndex);
        }
        int resultB = -1;
        if (endIndex < 0){
            endIndex = usedSize - 1;
            resultB = -1;
        } else
        {
            resultB = indexMap.transform(endIndex);
        }
        if (flag)
        {
            return new ReverseCursor(indexMap, resultA, startIndex, resultB, endIndex, 1);
        } else
        {
            return new StepIterator(indexMap, resultA, startIndex, resultB, endIndex, 1);
        }
    }

}
