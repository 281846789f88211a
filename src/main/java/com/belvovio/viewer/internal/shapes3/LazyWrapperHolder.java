/*
 * Gives lazy access to a document element, loading the document's default resource into the
 * inherited fillFormat field on first request.
 */
package com.belvovio.viewer.internal.shapes3;

class LazyWrapperHolder extends ShapeContext2
{
	LazyWrapperHolder(ShapeLoader loader)
	{
		super(loader);
	}

	final DocumentElement getWrapper()
	{
		if (fillFormat == null)
		{
			fillFormat = getDocument().getResources().loadDefault();
		}
		return (DocumentElement) fillFormat;
	}
}
