/*
 * Turns a list of text runs into a type-4176 record of (position, font index) pairs that covers
 * text of a given length, filling gaps with a default font.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.system.common.collections.ListUtils;
import com.belvovio.viewer.internal.shapes.system.common.ByteConverter2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

class SpanBuilder extends DataRecord2
{
    SpanBuilder()
    {
        setTypeFromInt(4176);
    }

    /**
     * Returns the single font index when the text needs just one span, and then writes no data.
     * Otherwise it writes a count followed by the pairs and returns -1. With length 10, default
     * font 0 and one run at 2 of length 3 in font 5, the pairs are (0,0), (2,5), (5,0) and (10,0),
     * giving an 18-byte body.
     */
    int buildRuns(int totalLength, int fontIndex, ArrayList runList)
    {
        Collections.sort(runList, new ItemComparator2());
        ArrayList pairs = new ArrayList();
        Collections.sort(runList, new ItemComparator2());
        int prevCutPosition = 0;
        Iterator shapeIterator = runList.iterator();

        while (shapeIterator.hasNext())
        {
            TextRun2 shape = (TextRun2)shapeIterator.next();
            // A run that starts before the previous run ended is dropped when wholly covered.
            // Otherwise only its remainder from prevCutPosition is recorded, and it gets the
            // default font.
            if (shape.getStart() < prevCutPosition)
            {
                if (shape.getStart() + shape.getLength() <= prevCutPosition)
                {
                    continue;
                }

                IntPair2 pair = new IntPair2();
                pair.x = prevCutPosition;
                pair.y = fontIndex;
                ListUtils.add(pairs, pair);
            }
            else
            {
                if (shape.getStart() > prevCutPosition)
                {
                    IntPair2 pair = new IntPair2();
                    pair.x = prevCutPosition;
                    pair.y = fontIndex;
                    ListUtils.add(pairs, pair);
                }

                IntPair2 pair = new IntPair2();
                pair.x = shape.getStart();
                if (shape.getFontRef() == null)
                {
                    pair.y = fontIndex;
                }
                else
                {
                    pair.y = shape.getFont().getIndex();
                }

                ListUtils.add(pairs, pair);
            }

            prevCutPosition = shape.getStart() + shape.getLength();
        }

        if (prevCutPosition < totalLength)
        {
            IntPair2 pair = new IntPair2();
            pair.x = prevCutPosition;
            pair.y = fontIndex;
            ListUtils.add(pairs, pair);
        }

        IntPair2 pair = new IntPair2();
        pair.x = totalLength;
        pair.y = fontIndex;
        ListUtils.add(pairs, pair);
        int pairCount = pairs.size();
        // Two pairs means one span plus the terminator: a single run covering 0 to 10 in font 5
        // returns 5. Zero length with no runs gives one pair and still writes data.
        if (pairCount == 2)
        {
            return ((IntPair2)pairs.get(0)).y;
        }
        else
        {
            setDataLength((short)(2 + 4 * pairCount));
            data = new byte[getDataLength()];
            System.arraycopy(ByteConverter2.fromShort((short)pairCount), 0, data, 0, 2);
            int combinedValue = 2;

            IntPair2 item;
            for (Iterator itemIterator = pairs.iterator();
                    itemIterator.hasNext(); combinedValue += 4)
            {
                item = (IntPair2)itemIterator.next();
                // Positions and font indexes are narrowed to 16 bits here.
                System.arraycopy(ByteConverter2.fromShort((short)item.x), 0, data, combinedValue, 2);
                System.arraycopy(ByteConverter2.fromShort((short)item.y), 0, data, combinedValue + 2, 2);
            }

            return -1;
        }
    }
}
