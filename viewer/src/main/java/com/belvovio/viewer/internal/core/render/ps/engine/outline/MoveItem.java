/*
 * Holds one move point in x, y, with a second copy in ox, oy that is equal to it at construction.
 */
package com.belvovio.viewer.internal.core.render.ps.engine.outline;

public class MoveItem implements com.belvovio.viewer.internal.core.common.graphics.support.paths.SubItem {

    private double x;
    private double y;

    private double ox;
    private double oy;

    public MoveItem(double x, double y) {
        this.x = x;
        this.y = y;
        this.ox = x;
        this.oy = y;
    }
}
