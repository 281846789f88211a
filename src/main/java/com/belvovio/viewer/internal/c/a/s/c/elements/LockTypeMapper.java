/*
 * Converts between four lock-type strings and int codes held in a StringIndex. Parsing maps any
 * string the index does not contain to 0, and formatting looks up the string by code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class LockTypeMapper {
    public static int parseLockType(String s) {
        // contains is checked before indexOf, so an unknown or misspelled value gives 0 instead of
        // whatever indexOf returns for a miss.
        return LockTypeMapper.LOCK_TYPE_VALUES.contains(s) ? LockTypeMapper.LOCK_TYPE_VALUES.indexOf(s) : 0;
    }

    public static String formatLockType(int t) {
        return LockTypeMapper.LOCK_TYPE_VALUES.nameAt(t);
    }

    static {
        LOCK_TYPE_VALUES = new StringIndex(1, new String[] { "sdtLocked", "contentLocked", "unlocked", "sdtContentLocked" });
    }

    private static final StringIndex LOCK_TYPE_VALUES;
}
