package com.belvovio.viewer.internal.pdf.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;

/** 
 Section of the page holding strokes and a list of indices.
 
*/
public class PageSection implements com.belvovio.viewer.internal.c.a.pd.internal.dom.Disposable
{
    private Rectangle2 bounds = new Rectangle2();
    private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Integer> indices = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Integer>();
    private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<com.belvovio.viewer.internal.pdf.layout.Stroke2> strokes = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<com.belvovio.viewer.internal.pdf.layout.Stroke2>();

    /** 
     Initializes a new instance of the PageSection class.
    */
    public PageSection(Rectangle2 rect)
    {
        copyBoundsTo(rect.getBounds());
    }

    /** 
     Gets the list of indices.
    */
    public com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<Integer> getIndices()
    {
        return indices;
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<com.belvovio.viewer.internal.pdf.layout.Stroke2> getStrokes()
    {
        return strokes;
    }

    /** 
     Gets the bounding rectangle of the section.
    */
    public Rectangle2 getBounds()
    {
        return bounds;
    }

    public void copyBoundsTo(Rectangle2 value)
    {
        value.copyTo(bounds);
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
     Releases the indices and disposes the strokes.
    */
    public void dispose()
    {
        if (strokes == null)
            return;
        indices.clear();
        indices = null;
        for (com.belvovio.viewer.internal.pdf.layout.Stroke2 stroke : strokes)
            stroke.dispose();
        strokes.clear();
        strokes = null;
    }
}
