/*
 * Reads a table laid out as a 16-bit count, a 16-bit range count, count - 1 sixteen-bit values,
 * then one start/end pair per range, and keeps the values and the pairs in two lists that
 * index-based getters expose. The pairs are stored as KerningPair objects and are checked against
 * count by validateSequenceIndices once parsing ends.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.Casts;

class CoverageTable3 extends RuleTable
{
    public int getCount()
    {
        return count;
    }

    private int count;

    public int getRangeCount()
    {
        return this.ranges.size();
    }

    public KerningPair getRange(int index)
    {
        return this.ranges.get_Item(index);
    }

    public int getValueCount()
    {
        return this.values.size();
    }

    public int getValue(int index)
    {
        return this.values.get_Item(index).intValue();
    }

    /**
     * Copies the boxed values into a new array on each call, so changes to the result do not reach
     * the table.
     */
    public int[] getValues()
    {
        int[] ret = new int[this.values.size()];
        for (int index = 0; index < this.values.size(); index++)
        {
            ret[index] = this.values.get_Item(index);
        }
        return ret;
    }

    private GenericList<KerningPair> ranges = new GenericList<KerningPair>();
    private GenericList<Integer> values = new GenericList<Integer>();

    CoverageTable3 newInstance()
    {
        return new CoverageTable3();
    }

    @Override
    RuleTable createEmpty()
    {
        return newInstance();
    }

    @Override
    void parseContent(FontDataReader r)
    {
        r.seek(Casts.toLong(Long.valueOf(offset), 10));
        this.count = Casts.toInt(r.readUInt16(), 8);
        int rangeCount = Casts.toInt(r.readUInt16(), 8);
        // Сначала записаны значения
        for (int i = 0; i < this.count - 1; i++)
        {
            // The loop runs count - 1 times, so a count of 5 reads 4 values and a count of 0 or 1
            // reads none.
            this.values.addItem(r.readUInt16());
        }
        //Потом записаны последовательности
        for (int i = 0; i < rangeCount; i++)
        {
            int start = r.readUInt16();
            int end = r.readUInt16();
            KerningPair range = new KerningPair(start, end);
            this.ranges.add(range);
        }
        validateSequenceIndices(ranges, count);
    }
}
