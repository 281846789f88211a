/*
 * Maps the approval keywords accepted, rejected and pending to integer codes and back through one
 * shared StringIndex; parse returns 0 for any string the index does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ApprovalState {
    
    private static final StringIndex attributeKeys;
    
    public static int parse(final String value) {
        return ApprovalState.attributeKeys.contains(value) ? ApprovalState.attributeKeys.indexOf(value) : 0;
    }
    
    public static String format(final int index) {
        return ApprovalState.attributeKeys.nameAt(index);
    }
    
    static {
        attributeKeys = new StringIndex(1, new String[] { "accepted", "rejected", "pending" });
    }
}
