/*
 * Extends Settings3 with enabled and visible flags that default to true, and left margin, right
 * margin and spacing values that default to 0; only the left margin has a setter.
 */
package com.belvovio.viewer.internal.layout7;

public class PageLayout extends Settings3
{
    public PageLayout()
    {
    }

    /**
     * Only the Settings3 state comes from other; the fields here keep their defaults.
     */
    PageLayout(Settings3 other)
    {
        super(other);
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public boolean isVisible()
    {
        return this.visible;
    }

    public int getRightMargin()
    {
        return this.rightMargin;
    }

    public int getLeftMargin()
    {
        return this.leftMargin;
    }

    public void setLeftMargin(int value)
    {
        this.leftMargin = value;
    }

    public int getSpacing()
    {
        return this.spacing;
    }

    private boolean visible = true;
    private int leftMargin = 0;
    private int rightMargin = 0;
    private int spacing = 0;
    private boolean enabled = true;
}
