package com.belvovio.viewer.internal.layout7;

/**
 Defines an interface for classes that can intercept the processing
 pipeline to draw custom content.
*/
interface ProcessingListener
{
	/**
	 Called before the actual rendering of the node occurs.
	
	 @param visitor A reference to the visitor object that is processing the node.
	 @param node    The node being rendered.
	*/
	void onBegin(LayoutVisitor visitor, DrawingContext node) throws Exception;

	/**
	 Called after the actual rendering of the node occurs.
	
	 @param visitor A reference to the visitor object that is processing the node.
	 @param node    The node being rendered.
	*/
	void onEnd(LayoutVisitor visitor, DrawingContext node) throws Exception;
}
