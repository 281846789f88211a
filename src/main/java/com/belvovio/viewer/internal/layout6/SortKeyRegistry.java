/*
 * A static registry that hands out one fixed, shared list of integer keys per tree type. forType
 * maps types 1, 4, 6, 7, 8 and 9 to their lists and throws ArgumentOutOfRangeException for any
 * other type. defaultSet returns the same instance as forType(9). Each list is built once, when
 * the class is initialized, from an inline int array that is wrapped as a generic list and then
 * adapted.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.layout6.runtime.system.StringHelper;

class SortKeyRegistry {

    /**
     * Every list is a static field, so all callers of the same type receive the same instance.
     */
    private static final IndexedListAdapter<Integer> typeOneSet = new IndexedListAdapter<>(BaseArray.asGenericList(BaseArray.wrap(new int[]{
    })));

    private static final IndexedListAdapter<Integer> typeFourSet = new IndexedListAdapter<>(BaseArray.asGenericList(BaseArray.wrap(new int[]{
    })));

    private static final IndexedListAdapter<Integer> typeFiveSet = new IndexedListAdapter<>(BaseArray.asGenericList(BaseArray.wrap(new int[]{
    })));

    private static final IndexedListAdapter<Integer> typeSixSet = new IndexedListAdapter<>(BaseArray.asGenericList(BaseArray.wrap(new int[]{
    })));

    private static final IndexedListAdapter<Integer> typeNineSet = new IndexedListAdapter<>(BaseArray.asGenericList(BaseArray.wrap(new int[]{
    })));

    private static final IndexedListAdapter<Integer> typeSevenSet = new IndexedListAdapter<>(BaseArray.asGenericList(BaseArray.wrap(new int[]{
    })));

    private static final IndexedListAdapter<Integer> typeEightSet = new IndexedListAdapter<>(BaseArray.asGenericList(BaseArray.wrap(new int[]{
    })));

    /**
     * Example: forType(4) returns the type-four list, and forType(2) reaches the default branch
     * and throws.
     */
    public static ItemCollection<Integer> forType(int treeType) {
        switch (treeType) {
            case 1:
                return typeOneSet;
            case 4:
                return typeFourSet;
            case 6:
                return typeSixSet;
            case 7:
                return typeSevenSet;
            case 8:
                return typeEightSet;
            case 9:
                return typeNineSet;
            default:
                throw new ArgumentOutOfRangeException(StringHelper.concatStrings(new String[]{
                }));
        }
    }

    /**
     * Returns the same object as forType(9), so both calls share one list.
     */
    public static ItemCollection<Integer>
    defaultSet() {
        return typeNineSet;
    }
}
