package com.belvovio.viewer.internal.shapes;

/**
 * Represents options of a style.
 * 
 */
public class StyleOptions2
{
    /**
     * Copies properties of source options to the current one.
     * @param src The source settings.  
     */
    void copyFrom(StyleOptions2 src)
    {
        visible = src.visible;
        bold = src.bold;
        size = src.size;
        // The tag is copied by reference, so both options share the same object.
        tag = src.tag;
    }

    /**
     * Creates a new instance of StyleOptions2 with default properties 
     */
    StyleOptions2()
    {
        // The default instance is visible, not bold, has size 0 and has no tag.
        visible = true;
    }

    /**
     * Creates a new instance of StyleOptions2 with specified properties 
     */
    StyleOptions2(boolean visible, boolean bold, int size)
    {
        // This constructor leaves the tag null.
        this.visible = visible;
        this.bold = bold;
        this.size = size;
    }

    private boolean visible;

    /**
     * Gets or sets a value indicating whether an element is visible.
     * 
     */
    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean value)
    {
        visible = value;
    }

    private boolean bold;

    /**
     * Gets or sets a value indicating whether text is bold.
     * 
     */
    public boolean isBold()
    {
        return bold;
    }

    public void setBold(boolean value)
    {
        bold = value;
    }

    private int size;

    /**
     * Gets or sets size of text.
     * 
     */
    public int getSize()
    {
        return size;
    }

    public void setSize(int value)
    {
        size = value;
    }

    private Object tag;

    /**
     * Gets or sets a user-defined object attached to the element.
     * 
     */
    public Object getTag()
    {
        return tag;
    }

    public void setTag(Object value)
    {
        tag = value;
    }
}
