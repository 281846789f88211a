/*
 * A composite node that also carries an origin, a size, a text style and a fill brush. copy
 * duplicates the origin, size and brush but not the children or the style.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing4;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering.Visitable;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;

public class Element2 extends CompositeShape implements Visitable {

	private Matrix2 fillBrush;
	
	public Matrix2 getFillBrush()
	{
	    return fillBrush;
	}
    
    /**
     * Replaces the single fill brush instead of adding a child, unlike the inherited add.
     */
    public void add(Matrix2 brush)
    {
	    fillBrush = brush;
    }

	
	public Element2(){
		super();
	}
	
	public Element2(final PointF2 org, final SizeF2 sz)
	{
		super();
		this.origin = org;
		// The size field is already set here, because field initializers run before the
		// constructor body, so copyTo writes into it instead of keeping sz.
		sz.copyTo(this.size);
	}
	
	public Element2 copy(){
		Element2 cpy = new Element2( this.origin, this.size.copy());
		cpy.add( this.fillBrush);
		return cpy;
	}

	
	private TextLine style;

	public TextLine getStyle(){
		return this.style;
	}
	
	public void setStyle(TextLine style){
		 this.style = style;
	}

	
	/**
	 * (-1, -1) marks a size not yet given; setSize copies into this same instance, so callers
	 * holding getSize's result see later changes.
	 */
	private SizeF2 size = new SizeF2(-1,-1);

	public SizeF2 getSize(){
		return this.size;
	}

	public void setSize(SizeF2 size){
		size.copyTo(this.size);
	}

	private PointF2 origin;

	public PointF2 getOrigin(){
		return this.origin;
	}
	
	public void setOrigin(PointF2 org){
		this.origin = org;
	}
}
