package com.belvovio.viewer.internal.pdf.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/** 
 A group of paragraphs sharing a common width.
 
*/
public class LineElement
{
    private float width;
    private GenericList<Paragraph> paragraphs = new GenericList<Paragraph>();

    /** 
     Gets collection of paragraphs being united in a single block.
    */
    public GenericList<Paragraph> getParagraphs()
    {
        return paragraphs;
    }

    /** 
     Gets the width of the element (it's common for all paragraphs).
    */
    public float getWidth()
    {
        return width;
    }
    public void setWidth(float value)
    {
        width = value;
    }

    void disposeParagraphs()
    {
        if (paragraphs == null)
            return;
        for (Paragraph p : paragraphs)
        {
            p.disposeElements();
        }
        paragraphs.clear();
        paragraphs = null;
    }
}
