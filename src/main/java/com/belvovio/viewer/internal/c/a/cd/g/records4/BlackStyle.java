/*
 * Indexed color style whose color index is fixed at 0.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class BlackStyle extends IndexedColorStyle {
    @Override
    public int getColorIndex() {
        return 0;
    }
}
