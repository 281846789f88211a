/*
 * Sets its occurrence count to 6 when constructed; adds nothing else.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public class SixTypeRestriction extends PageItem {
    public SixTypeRestriction() {
        this.setOccurrences(6);
    }
}
