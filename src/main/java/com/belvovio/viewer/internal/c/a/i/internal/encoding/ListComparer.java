package com.belvovio.viewer.internal.c.a.i.internal.encoding;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Reference and content equality comparator for ObjectList instances.
 */
public final class ListComparer {
    
    private ListComparer() {
    }
    
    /**
     * Determines whether two ObjectList instances are equal by reference,
     * null identity, element count, and individual item equality.
     * Returns true immediately for reference-identical lists (including both null).
     * Returns false when exactly one list is null, counts differ, or any corresponding
     * items are not equal by equals().
     *
     * @param list1 First list to compare
     * @param list2 Second list to compare
     * @return true if both lists contain equal items, false otherwise
     */
    public static <T> boolean equalLists(ObjectList<T> list1, ObjectList<T> list2) {
        // Also true when both are null.
        if (list1 == list2) {
            return true;
        }
        
        if (list1 == null || list2 == null) {
            return false;
        }
        
        // Order matters: the same items in a different order are unequal.
        int count = list1.size();
        
        if (count != list2.size()) {
            return false;
        }
        
        for (int i = 0; i < count; i++) {
            // Uses list1's equals, so a null item in list1 throws NullPointerException.
            if (!list1.get_Item(i).equals(list2.get_Item(i))) {
                return false;
            }
        }
        
        return true;
    }
}
