/*
 * Abstract base for effect records that adds one write-only int level.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public abstract class PropertyBase extends StyleElement {
    private int level;

    public final void setLevel(int value) {
        this.level = value;
    }
}
