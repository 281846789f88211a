/*
 * Builds a list of pages whose content is nested canvases, using a stack of open canvases. addPage
 * creates a page with a fresh root canvas and makes that canvas current. addRecord, addNode,
 * addApsNode and insertApsNodeFirst attach children to whichever canvas is on top of the stack.
 * appendApsNode attaches a canvas and opens it, and getLastApsNode closes the current one by
 * popping it. A page must be added before any content, because every add reads the top of the
 * stack.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.ApsPage;
import com.belvovio.viewer.internal.foundation.rendering.BaseTextNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;

class ApsNodeCollection
{
	private GenericList<ApsPage> items = new GenericList<ApsPage>();
	/**
	 * Stack of open canvases, with new children going to the top one; addPage pushes without
	 * popping, so earlier pages' canvases stay below.
	 */
	private ObjectList<Canvas2>	apsNodes= new ObjectList<Canvas2>();
	private int		depth			= 3;
	private boolean nested;
	
	GenericList<ApsPage> getItems()
	{
		return this.items;
	}

	int getDepth()
	{
		return this.depth;
	}

	void setDepth(int depth)
	{
		this.depth=depth;
	}

	void addPage(SizeF2 size)
	{
		ApsPage page = new ApsPage(size.getWidth(), size.getHeight());
		Canvas2 rtg = new Canvas2();
		page.addChild((ApsNode) rtg);
		this.apsNodes.push(rtg);
		this.getItems().addItem(page);
	}
	
	void addRecord(BaseTextNode text)
	{
		this.apsNodes.peek().addChild(text);
	}
	
	void addNode(Image2 image)
	{			
		this.apsNodes.peek().addChild(image);
		
	}
	
	void addApsNode(Canvas2 rtg)
	{
		this.apsNodes.peek().addChild((ApsNode) rtg);
	}
	
	void insertApsNodeFirst(Canvas2 rtg) 
	{
		this.apsNodes.peek().insertChild(0, rtg);
	}
	
	/**
	 * The canvas is attached to the current one before it is pushed, so later content nests inside
	 * it until getLastApsNode pops it.
	 */
	void appendApsNode(Canvas2 rtg)
	{
			this.apsNodes.peek().addChild((ApsNode) rtg);
			this.apsNodes.push(rtg);
	}
	
	/**
	 * Pops rather than peeks, so calling it also closes the current canvas and later additions go
	 * to the one beneath.
	 */
	Canvas2 getLastApsNode()
	{
		return this.apsNodes.pop();
	}	
	
	final ObjectList<Canvas2> getApsNodes()
	{
		return apsNodes;
	}
	
	public void reset()
	{
	}

	public boolean isNested()
	{
		return nested;
	}

	public void setNested(boolean nested)
	{
		this.nested = nested;
	}	
}
