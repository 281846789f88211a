/*
 * IntProperty built with 385, false, and the caller's index.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class HyperlinkTarget extends IntProperty {
    public HyperlinkTarget(long index) {
        super(385, false, index);
    }
}
