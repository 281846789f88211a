/*
 * Node listener that hands every copied node to an ElementDelegate built for a source and target
 * document. One constructor passes a change list with view form 0, the other a view form with no
 * change list. handleNode forwards only the clone, the navigation flag and the relationships, not
 * the original element.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ChangeList;

final class RenderingAdapter implements NodeListener
{
	private ElementDelegate delegate;

	RenderingAdapter(DocumentModel source, DocumentModel target, ChangeList changeList)
	{
		this(source, target, 0, changeList);
	}

	RenderingAdapter(DocumentModel source, DocumentModel target, int viewForm)
	{
		this(source, target, viewForm, null);
	}

	private RenderingAdapter(DocumentModel source, DocumentModel target, int viewForm, ChangeList changeList)
	{
		RenderCallbackOptions options = new RenderCallbackOptions(source, target, viewForm, null, changeList);
		this.delegate = new ElementDelegate(source, target, options);
	}

	@Override
	public final Element4 handleNode(Element4 element, Element4 clone, boolean navigation, CopyContext relationships)
	{
		return delegate.processNode(clone, navigation, relationships);
	}
}
