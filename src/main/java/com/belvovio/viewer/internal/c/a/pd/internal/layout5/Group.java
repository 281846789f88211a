/*
 * Keeps an ordered list of Candidate items together with an ElementGroup style and optional left
 * and right string values. The setters turn the literal "none" into null, so callers read either a
 * real value or null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout5;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class Group extends AttributeSet2
{
    private GenericList<Candidate> items = new GenericList<Candidate>();
    private ElementGroup style;

    private String leftValue;
    private String rightValue;

    public Group(ElementGroup style)
    {
        setStyle(style);
    }

    public ElementGroup getStyle()
    {
        return style;
    }

    public void setStyle(ElementGroup style)
    {
        this.style = style;
    }

    public void addItem(Candidate item)
    {
        items.addItem(item);
    }

    public int getCount()
    {
        return items.size();
    }

    public Candidate getItem(int index)
    {
        return items.get_Item(index);
    }

    public boolean isFirst(Candidate item)
    {
        // Compares by reference, so an equal but distinct Candidate is not counted as first.
        return item == getItem(0);
    }

    public String getLeftValue()
    {
        return leftValue;
    }

    public void setLeftValue(String value)
    {
        // The literal goes first, so a null value skips the check and is stored as null, the same
        // as "none".
        if ("none".equals(value))
        {
            this.leftValue = null;
        }
        else
        {
            this.leftValue = value;
        }
    }

    public String getRightValue()
    {
        return rightValue;
    }

    public void setRightValue(String value)
    {
        if ("none".equals(value))
        {
            this.rightValue = null;
        }
        else
        {
            this.rightValue = value;
        }
    }
}
