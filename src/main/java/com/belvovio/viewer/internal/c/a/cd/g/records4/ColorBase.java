/*
 * Base for color styles. getArgb returns -1 unless a subclass overrides it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public abstract class ColorBase extends StyleElement {
    public int getArgb() {
        return -1;
    }
}
