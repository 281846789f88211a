/*
 * Indexed color style whose color index is fixed at 1.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

public class WhiteStyle extends IndexedColorStyle {
    @Override
    public int getColorIndex() {
        return 1;
    }
}
