/*
 * Walks one node per visit call. The context given to visit is stored as the current node; element
 * nodes then go to visitElement and text nodes to visitText, and any other type throws. For an
 * element, visitElement asks shouldVisit. If that is true, it adds the before pseudo, visits each
 * child in its own child context through that context's handler, and adds the after pseudo.
 * endElement runs either way.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.visitors;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;

public abstract class DomVisitor implements ConstructorLoader
{
	private WalkContext currentNode;

	// Methods

	public WalkContext currentNode()
	{
		return this.currentNode;
	}

	private void setCurrentNode(WalkContext value)
	{
		this.currentNode = value;
	}

	public abstract boolean shouldVisit(Element element);

	public abstract void endElement(Element element);

	public abstract void addBeforePseudo(Element element);

	public abstract void addAfterPseudo(Element element);

	@Override
	public void visit(WalkContext context)
	{
		this.setCurrentNode(context);

		switch (this.currentNode().getCurrentNode().getNodeType())
		{
			// element node
			case 1:
				this.visitElement((Element)this.currentNode().getCurrentNode());
				return;
			// text node
			case 3:
				this.visitText((Text)this.currentNode().getCurrentNode());
				return;
			default:
				throw new InvalidOperationException("wrong node type");
		}
	}

	@Override
	public boolean shouldSkip()
	{
		return false;
	}

	public void visitElement(Element element)
	{
		if (this.shouldVisit(element))
		{
			this.addBeforePseudo(element);

			if (this.currentNode().getWalker().firstChild() != null)
			{
				do
				{
					WalkContext context = this.currentNode().createChildForWalker(this.currentNode().getWalker());
					context.getHandler().visit(context);
				}
				while (this.currentNode().getWalker().nextSibling() != null);

				// Moves the shared walker back up to the element once the sibling loop ends, so
				// later walker moves start from the element again.
				this.currentNode().getWalker().parentNode();
			}

			this.addAfterPseudo(element);
		}

		this.endElement(element);
	}

	public void visitText(Text text)
	{
		this.beforeText(text);
		this.afterText(text);
	}

	public void afterText(Text text)
	{
	}

	public void beforeText(Text text)
	{
	}
}
