/*
 * Provides equality and hashing for ColorStopCollection values by comparing stops position by
 * position with KeyComparer2, so two collections match only when they have the same length and
 * equal stops in the same order.
 */
package com.belvovio.viewer.internal.shapes3;

class ElementListEquivalence extends HashComparerBase {

    public static final ElementListEquivalence INSTANCE = new ElementListEquivalence();

    protected boolean listsEqual(ColorStopCollection list1, ColorStopCollection list2)
    {
        if (list1.size() != list2.size()) return false;

        for (int i = 0; i < list1.size(); i++)
        {
            ColorStop2 item1 = list1.getAt(i);
            ColorStop2 item2 = list2.getAt(i);

            if (!KeyComparer2.INSTANCE.equals(item1, item2)) return false;
        }
        return true;
    }

    protected int listHash(ColorStopCollection list)
    {
        // Empty lists hash to 0. Otherwise the hash starts at 17 and folds in each stop with
        // multiplier 486187739, wrapping on int overflow, so reordering stops changes the result.
        if (list.size() == 0) return 0;

        int hash = 0x11;
        for (int i = 0; i < list.size(); i++)
        {
            hash = hash * 486187739 + KeyComparer2.INSTANCE.hashOfObject(list.getAt(i));
        }
        return hash;
    }

    @Override
    protected int computeHash(Object value)
    {
        return listHash((ColorStopCollection)value);
    }

    @Override
    protected boolean compareValues(Object _lhs, Object _rhs)
    {
        return listsEqual((ColorStopCollection)_lhs, (ColorStopCollection)_rhs);
    }
}
