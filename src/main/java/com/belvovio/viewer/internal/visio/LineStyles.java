/*
 * Groups a line-style collection and a fill-style collection under one store node named
 * lineStyles. The store reports itself empty exactly when both collections have no entries.
 */
package com.belvovio.viewer.internal.visio;

class LineStyles
{
	private NamedNode store;
	private PathSegment3 lineStyles;
	private PathSegment3 fillStyles;
  
	LineStyles(NamedNode parentStore)
	{
		
		// The store must exist before the collections, which receive it through getStore(); in
		// another order they would be given null.
		store = new LineStyleStore(this, parentStore);
		lineStyles =  new Graphic(getStore());
		fillStyles =  new Frame2(getStore());
	}
  
	public PathSegment3 getLineStyles()
	{
		return lineStyles;
	}
  
	public PathSegment3 getFillStyles()
	{
		return fillStyles;
	}
  
	boolean isEmpty()
	{
		return ((lineStyles.getCount() == 0) && (fillStyles.getCount() == 0));
	}
  
	NamedNode getStore()
	{
		return store;
	}
  
	String getStyleName()
	{
		return "lineStyles";
	}
  
	class LineStyleStore extends NamedNode
	{
		private LineStyles owner;
		
		LineStyleStore(LineStyles owner_,NamedNode parent_) 
		{
			super(owner_.getStyleName(), parent_);
			owner = owner_;
		}
        @Override
		boolean isEmptyStore()
		{
			return owner.isEmpty();
		}
	}
}
