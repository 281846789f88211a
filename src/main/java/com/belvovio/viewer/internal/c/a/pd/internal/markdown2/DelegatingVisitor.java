package com.belvovio.viewer.internal.c.a.pd.internal.markdown2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.CDATASection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Comment;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DocumentType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Entity;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.EntityReference;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Notation;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.ProcessingInstruction;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownContext;

/** 
 A base class for node visitors that pass node processing on to another node visitor.
*/
public abstract class DelegatingVisitor extends NodeVisitor
{
	/** 
	 The delegate this instance passes processing of nodes onto.
	*/
	private NodeVisitor delegate;

	/**
	 * Sets the delegate.
	 *
	 * @param nv The node visitor.
	 * @return The instance which was configured.
	 */
	public DelegatingVisitor setDelegate(NodeVisitor nv)
	{
		// Null is accepted and clears the delegate, after which every hook falls back to the
		// NodeVisitor default. Returns this so calls can be chained.
		delegate = nv;
		return this;
	}

	/**
	 * Called when we visit a text node.
	 *
	 * @param text The text node to handle.
	 * @param ctx  The current markdown context.
	 * @return True if we should visit child nodes; False otherwise.
	 */
	@Override
	public boolean visitText(Text text, MarkdownContext ctx)
	{
		// Only the visit and leave hooks are forwarded. Break counts, priority, block level,
		// nesting, empty-allowed and space preservation are never taken from the delegate, so a
		// subclass gets NodeVisitor defaults unless it overrides them, as WrappingVisitor does.
		if (delegate != null)
		{
			return delegate.visitText(text, ctx);
		}
		// With no delegate this returns false, so children are skipped.
		return super.visitText(text, ctx);
	}

	/**
	 * Called when we visit an entity.
	 *
	 * @param text The entity to handle.
	 * @param ctx  The current markdown context.
	 * @return True if we should visit child nodes; False otherwise.
	 */
	@Override
	public boolean visitEntity(Entity text, MarkdownContext ctx)
	{
		if (delegate != null)
		{
			return delegate.visitEntity(text, ctx);
		}
		return super.visitEntity(text, ctx);
	}

	/**
	 * Called when we visit an Entity Reference node.
	 *
	 * @param text The entity reference node to handle.
	 * @param ctx  The current markdown context.
	 * @return True if we should visit child nodes; False otherwise.
	 */
	@Override
	public boolean visitEntityReference(EntityReference text, MarkdownContext ctx)
	{
		if (delegate != null)
		{
			return delegate.visitEntityReference(text, ctx);
		}
		return super.visitEntityReference(text, ctx);
	}

	/**
	 * Called when we visit a NOTATION node.
	 *
	 * @param text The NOTATION node to handle.
	 * @param ctx  The current markdown context.
	 * @return True if we should visit child nodes; False otherwise.
	 */
	@Override
	public boolean visitNotation(Notation text, MarkdownContext ctx)
	{
		if (delegate != null)
		{
			return delegate.visitNotation(text, ctx);
		}
		return super.visitNotation(text, ctx);
	}

	/**
	 * Called when we visit a processing instruction node.
	 *
	 * @param text The processing instruction node to handle.
	 * @param ctx  The current markdown context.
	 * @return True if we should visit child nodes; False otherwise.
	 */
	@Override
	public boolean visitProcessingInstruction(ProcessingInstruction text, MarkdownContext ctx)
	{
		if (delegate != null)
		{
			return delegate.visitProcessingInstruction(text, ctx);
		}
		return super.visitProcessingInstruction(text, ctx);
	}

	/**
	 * Called when we visit a comment node.
	 *
	 * @param text The comment node to handle.
	 * @param ctx  The current markdown context.
	 * @return True if we should visit child nodes; False otherwise.
	 */
	@Override
	public boolean visitComment(Comment text, MarkdownContext ctx)
	{
		if (delegate != null)
		{
			return delegate.visitComment(text, ctx);
		}
		return super.visitComment(text, ctx);
	}

	/**
	 * Called when we visit a document type node.
	 *
	 * @param text The Document Type node to handle.
	 * @param ctx  The current markdown context.
	 * @return True if we should visit child nodes; False otherwise.
	 */
	@Override
	public boolean visitDocumentType(DocumentType text, MarkdownContext ctx)
	{
		if (delegate != null)
		{
			return delegate.visitDocumentType(text, ctx);
		}
		return super.visitDocumentType(text, ctx);
	}

	/**
	 * Called when we visit a CDATA section node.
	 *
	 * @param text The CDATA section node to handle.
	 * @param ctx  The current markdown context.
	 * @return True if we should visit child nodes; False otherwise.
	 */
	@Override
	public boolean visitCDATASection(CDATASection text, MarkdownContext ctx)
	{
		if (delegate != null)
		{
			return delegate.visitCDATASection(text, ctx);
		}
		return super.visitCDATASection(text, ctx);
	}

	/**
	 * Called when we enter an element.
	 *
	 * @param elem The element being entered.
	 * @param ctx  The current markdown context.
	 * @return True if we should visit child nodes; False otherwise.
	 */
	@Override
	public boolean visitElement(Element elem, MarkdownContext ctx)
	{
		// Settings a subclass changes on ctx before calling super are already in place when the
		// delegate runs.
		if (delegate != null)
		{
			return delegate.visitElement(elem, ctx);
		}
		return super.visitElement(elem, ctx);
	}

	/**
	 * Called when we leave an element.
	 *
	 * @param elem The element being left.
	 * @param ctx  The current markdown context.
	 * @return True if we should visit child nodes; False otherwise.
	 */
	@Override
	public boolean leaveElement(Element elem, MarkdownContext ctx)
	{
		// This reads the delegate field at call time. Replacing the delegate between visitElement
		// and leaveElement splits one element's open and close across two visitors.
		if (delegate != null)
		{
			return delegate.leaveElement(elem, ctx);
		}
		return super.leaveElement(elem, ctx);
	}
}
