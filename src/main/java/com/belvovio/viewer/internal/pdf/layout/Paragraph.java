package com.belvovio.viewer.internal.pdf.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.ArrayList;
import java.util.List;

/** 
 A paragraph: a collection of elements with spacing and justification.
 
*/
public class Paragraph
{
    private List<com.belvovio.viewer.internal.c.a.pd.internal.dom.Disposable> elements = new ArrayList<com.belvovio.viewer.internal.c.a.pd.internal.dom.Disposable>();
    private float spacing;

    /** 
     Gets collection of elements belonging to the paragraph
     (null once the elements are disposed).
    */
    public List<com.belvovio.viewer.internal.c.a.pd.internal.dom.Disposable> getElements()
    {
        return elements;
    }

    public float getSpacing()
    {
        return spacing;
    }
    public void setSpacing(float value)
    {
        spacing = value;
    }

    /** 
     Returns the text of all elements of the paragraph joined together.
     
     @return The string.
    */
    @Override
    public String toString()
    {
        TextBuilder output = new TextBuilder();
        for (com.belvovio.viewer.internal.c.a.pd.internal.dom.Disposable element : elements)
        {
            output.append(element.toString());
        }
        return output.toString();
    }

    void disposeElements()
    {
        if (elements == null)
            return;
        for (com.belvovio.viewer.internal.c.a.pd.internal.dom.Disposable element : elements)
        {
            element.dispose();
        }
        elements.clear();
        elements = null;
    }

    private boolean justified;
    public void setJustified(boolean justified)
    {
        this.justified = justified;
    }
}
