package com.belvovio.viewer.internal.pdf.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;

/** 
 An item with position, size and data, ordered by its order value.
 
*/
public class SortableItem implements com.belvovio.viewer.internal.c.a.pd.internal.dom.Disposable, Comparable
{
    private PointF2 position = new PointF2();
    private SizeF2 size = new SizeF2();
    private byte[] data;
    private boolean locked;
    private boolean hidden;
    private boolean selected;
    private boolean dirty;
    public int order;
    public boolean visible;

    /** 
     Gets the position of the item.
    */
    public PointF2 getPosition()
    {
        return position;
    }

    public void copyPositionTo(PointF2 value)
    {
        value.copyTo(position);
    }

    /** 
     Gets the size of the item.
    */
    public SizeF2 getSize()
    {
        return size;
    }

    public void copySizeTo(SizeF2 value)
    {
        value.copyTo(size);
    }

    /** 
     Gets the data of the item.
    */
    public byte[] getData()
    {
        return data;
    }
    public void setData(byte[] value)
    {
        data = value;
    }

    /** 
     Sets a value indicating whether the item is locked.
    */
    public void setLocked(boolean value)
    {
        locked = value;
    }

    /** 
     Sets a value indicating whether the item is hidden.
     
     @param value <c>true</c> to hide the item.
    */
    public void setHidden(boolean value)
    {
        hidden = value;
    }

    /** 
     Gets a value indicating whether the item is selected (on or off).
    */
    public boolean isSelected()
    {
        return selected;
    }
    public void setSelected(boolean value)
    {
        selected = value;
    }

    /** 
     Gets or sets a value indicating whether the item is dirty.
    */
    public boolean isDirty()
    {
        return dirty;
    }
    public void setDirty(boolean value)
    {
        dirty = value;
    }

    /** 
     Passes this instance to the specified visitor.
     
     @param visitor The visitor.
    */
    public void accept(com.belvovio.viewer.internal.c.a.pd.internal.dom.Visitor visitor)
    {
        visitor.visit(this);
    }

    /** 
     Compares this item with the specified one by their order.
     
     @param a The item to compare to.
     @return 1 if order of current item is bigger, 0 if equals and -1 if less.
    */
    public int compareOrder(com.belvovio.viewer.internal.pdf.layout.SortableItem a)
    {
        if (order > a.order)
            return 1;
        if (order < a.order)
            return -1;
        return 0;
    }

    /** 
     Releases the data.
    */
    public void dispose()
    {
        data = null;
    }

    public int compareTo(Object a)
    {
        return this.compareOrder((SortableItem) a);
    }
}
