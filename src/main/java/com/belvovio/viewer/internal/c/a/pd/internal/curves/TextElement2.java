package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class TextElement2 extends Element2
{
    public static final float LINE_SPACING = 1.75f;
    
    private static final boolean ENABLED = true;
    
    private float size;
    
    /**
     * Each element owns its own point instance. getMatrix returns it directly, so changing the
     * returned point moves the element.
     */
    private PointF2 matrix = PointF2.Empty.copy();
    
    private String name; // The name of the element
    
    /**
     Set to indicate whether the diagram item is visible.
     */
    private boolean visible = true;
    
    /**
     Objects label.
     */
    private String label = StringHelper.Empty;
    
    /**
     Parent diagram item.
     */
    private DiagramItem parent = null;
    
    /**
     Indicates that this text element is linked.
     */
    private boolean linked = false;
    
    protected TextElement2(PointF2 matrix, String name)
    {
        // The argument is copied, so later changes to the caller's point do not affect this
        // element.
        matrix.copyTo(this.matrix);
        this.name = name;
    }
    
    protected TextElement2()
    {
    }
    
    public float getSize()
    {
        return size;
    }
    
    public void setSize(float value)
    {
        size = value;
    }
    
    public PointF2 getMatrix()
    {
        return matrix;
    }
    
    /**
     * Overwrites the stored matrix with a copy of value. The two points are not combined.
     */
    public void concatMatrix(PointF2 value)
    {
        value.copyTo(matrix);
    }
    
    /**
     Gets the bounds of the element.
     */
    public abstract Rectangle2 getBounds();
    
    public String getElementName()
    {
        return name;
    }
    
    public void setElementName(String value)
    {
        name = value;
    }
    
    /**
     Gets or sets a value indicating whether the element is visible.
     */
    public boolean isVisible()
    {
        return visible;
    }
    
    public void setVisible(boolean value)
    {
        visible = value;
    }
    
    /**
     Gets or sets a value indicating whether the element is linked.
     */
    public boolean isLinked()
    {
        return linked;
    }
    
    public void setLinked(boolean value)
    {
        linked = value;
    }
    
    /**
     Gets or sets the diagram items label.
     */
    public String getLabel()
    {
        return label;
    }
    
    public void setLabel(String value)
    {
        label = value;
    }
    
    public DiagramItem getParentItem()
    {
        return parent;
    }
    
    /**
     * Setting a parent also sets linked from it, and clearing the parent clears it. A later
     * setLinked call can make the two disagree.
     */
    public void setParent(DiagramItem value)
    {
        parent = value;
        linked = parent != null;
    }
}
