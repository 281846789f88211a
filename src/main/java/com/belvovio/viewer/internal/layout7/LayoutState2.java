/*
 * Holds mutable layout state: a parent wrapper, a child array whose size is fixed at construction,
 * an index, a ratio and four flags. The index and ratio start at zero and all flags start false
 * until a setter is called.
 */
package com.belvovio.viewer.internal.layout7;

final class LayoutState2
{
    private int index;
    private double ratio;
    private ShapeWrapper parent;
    private LayoutItem[] children;
    private boolean enabled;
    private boolean dirty;
    private boolean locked;
    private boolean hidden;
    
    LayoutState2(int childrenCount, ShapeWrapper parent)
    {
        // The slots start as null, and getChildren returns this same array, so callers fill it and
        // any write through that reference changes this state; a negative count throws
        // NegativeArraySizeException.
        this.children = new LayoutItem[childrenCount];
        this.parent = parent;
    }
    
    final ShapeWrapper getParent()
    {
        return this.parent;
    }
    
    final LayoutItem[] getChildren()
    {
        return this.children;
    }
    
    final boolean isEnabled()
    {
        return this.enabled;
    }
    
    final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
    
    final int getIndex()
    {
        return this.index;
    }
    
    final void setIndex(int i)
    {
        this.index = i;
    }
    
    final double getRatio()
    {
        return this.ratio;
    }
    
    final void setRatio(double s)
    {
        this.ratio = s;
    }
    
    final boolean isDirty()
    {
        return this.dirty;
    }
    
    final void setDirty(boolean dirty)
    {
        this.dirty = dirty;
    }
    
    final boolean isLocked()
    {
        return this.locked;
    }
    
    final void setLocked(boolean locked)
    {
        this.locked = locked;
    }
    
    final boolean isHidden()
    {
        return this.hidden;
    }
    
    final void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }
}
