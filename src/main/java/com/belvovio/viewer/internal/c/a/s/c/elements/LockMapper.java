/*
 * Converts lock names to byte codes using the index StringIndex reports for each name, and
 * converts codes back to names with nameAt.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class LockMapper {

    private static final StringIndex lockKeys = new StringIndex(new String[]{"canSlip", "locked"});

    public static byte parseLock(String value) {
        return (byte) lockKeys.indexOf(value);
    }

    public static String formatLock(byte value) {
        return lockKeys.nameAt(value);
    }
}
