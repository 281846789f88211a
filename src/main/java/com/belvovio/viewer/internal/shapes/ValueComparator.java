/*
 * Orders TransformHolder objects by ascending getWeight, treating equal weights as equal; other
 * object types fail the cast.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Comparator;

class ValueComparator
        implements Comparator
{
    @Override
    public int compare(Object o1, Object o2)
    {
        TransformHolder d1 = (TransformHolder) o1;
        TransformHolder d2 = (TransformHolder) o2;
        if (d1.getWeight() < d2.getWeight())
            return -1;
        if (d1.getWeight() > d2.getWeight())
            return 1;
        return 0;
    }
}
