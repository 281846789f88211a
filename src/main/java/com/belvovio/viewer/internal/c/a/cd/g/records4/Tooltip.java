/*
 * Holds a single tooltip string, with a setter and no getter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class Tooltip extends StyleElement {
    private String tooltip;

    public final void setTooltip(String value) {
        this.tooltip = value;
    }
}
