/*
 * Tests equality through StringHelper.compareStrings with its flag set to true, treating a result
 * of zero as equal.
 */
package com.belvovio.viewer.internal.drawing.support;

import com.belvovio.viewer.internal.core.engine.graphics.runtime.arrays.StringHelper;

public class StringComparer {
    
    public static boolean equalsIgnoreCase(String lhs, String rhs) {
        return StringHelper.compareStrings(lhs, rhs, true) == 0;
    }


}
