/*
 * Places a text string at a location in the drawing tree; when visited, it dispatches to the
 * visitor's visitGroup.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing4;

import com.belvovio.viewer.internal.pdf.internal.converter.AnnotationVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

public class TextItem extends Node2
{
    private String text;

    private PointF2 location;

    /**
     * Location comes first and text second; the text cannot be changed afterwards because it has
     * no setter.
     */
    public TextItem(PointF2 location, String text)
    {
    	super();
         this.text = text;
         this.location = location;
    }

    public PointF2 getLocation()
    {
        return this.location;
    }

    public void setLocation(PointF2 location)
    {
        this.location = location;
    }

    public String getText()
    {
        return this.text;
    }

    @Override
    public void accept(AnnotationVisitor visitor)
    {
	    visitor.visitGroup(this);
    }

    @Override
    public Node2 deepClone(RuntimeType evaluationContext)
    {
    	return this;
    }
}
