/*
 * Replaces DomVisitor's walk with a flat one. Elements get shouldVisit, with its result ignored,
 * and then endElement, never children or before/after pseudos; text gets beforeText and afterText.
 * Between those steps the listener set by setListener is given the current context, and it is
 * skipped when null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.visitors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;

public abstract class PseudoElementVisitor extends DomVisitor implements ListenableVisitor
{
	private ConstructorLoader listener;
	// Methods
	@Override
	public ListenableVisitor setListener(ConstructorLoader value)
	{
		this.listener = value;
		return this;
	}

	@Override
	public void addAfterPseudo(Element element)
	{
	}

	@Override
	public void addBeforePseudo(Element element)
	{
	}

	@Override
	public void visitText(Text text)
	{
		this.beforeText(text);

		if (this.listener != null)
		{
			this.listener.visit(currentNode());
		}

		this.afterText(text);
	}

	@Override
	public void visitElement(Element element)
	{
		this.shouldVisit(element);

		if (this.listener != null)
		{
			this.listener.visit(currentNode());
		}

		this.endElement(element);
	}
}
