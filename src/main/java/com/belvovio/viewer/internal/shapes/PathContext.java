/*
 * A layout node that can be reset, updated with a mark and entry, and queried for entries and
 * visibility.
 */
package com.belvovio.viewer.internal.shapes;

interface PathContext extends LayoutNode2 {

    public void reset();

    public boolean update(int mark, LayoutEntry brush);

    public LayoutEntry getStart();

    public LayoutEntry getEnd(boolean fill);

    public LayoutEntry getCachedBounds();

    public boolean isVisible();
}
