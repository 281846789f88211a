package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.PairRange;

/**
 * Contract for reading and writing values by integer index, plus an integer pair range from
 * getRange.
 */
interface IndexedValues
{
    Object getValueAt(int index);

    Object getRawValueAt(int index);

    void setValueAt(int index, Object value) throws Exception;

    PairRange<Integer, Integer> getRange();
}
