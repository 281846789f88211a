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
 The base node visitor.
*/
public abstract class NodeVisitor
{
	/** 
	 Called when we visit a text node.
	 
	 @param text The text node to handle.
	 @param ctx The current markdown context.
	 @return True if we should visit child nodes; False otherwise.
	*/
	public boolean visitText(Text text, MarkdownContext ctx)
	{
		// Every visit hook defaults to false. A subclass that overrides nothing emits nothing and
		// does not descend into children.
		return false;
	}

	/** 
	 Called when we visit an entity.
	 
	 @param text The entity to handle.
	 @param ctx The current markdown context.
	 @return True if we should visit child nodes; False otherwise.
	*/
	public boolean visitEntity(Entity text, MarkdownContext ctx)
	{
		return false;
	}

	/** 
	 Called when we visit an Entity Reference node.
	 
	 @param text The entity reference node to handle.
	 @param ctx The current markdown context.
	 @return True if we should visit child nodes; False otherwise.
	*/
	public boolean visitEntityReference(EntityReference text, MarkdownContext ctx)
	{
		return false;
	}

	/** 
	 Called when we visit a NOTATION node.
	 
	 @param text The NOTATION node to handle.
	 @param ctx The current markdown context.
	 @return True if we should visit child nodes; False otherwise.
	*/
	public boolean visitNotation(Notation text, MarkdownContext ctx)
	{
		return false;
	}

	/** 
	 Called when we visit a processing instruction node.
	 
	 @param text The processing instruction node to handle.
	 @param ctx The current markdown context.
	 @return True if we should visit child nodes; False otherwise.
	*/
	public boolean visitProcessingInstruction(ProcessingInstruction text, MarkdownContext ctx)
	{
		return false;
	}

	/** 
	 Called when we visit a comment node.
	 
	 @param text The comment node to handle.
	 @param ctx The current markdown context.
	 @return True if we should visit child nodes; False otherwise.
	*/
	public boolean visitComment(Comment text, MarkdownContext ctx)
	{
		return false;
	}

	/** 
	 Called when we visit a document type node.
	 
	 @param text The Document Type node to handle.
	 @param ctx The current markdown context.
	 @return True if we should visit child nodes; False otherwise.
	*/
	public boolean visitDocumentType(DocumentType text, MarkdownContext ctx)
	{
		return false;
	}

	/** 
	 Called when we visit a CDATA section node.
	 
	 @param text The CDATA section node to handle.
	 @param ctx The current markdown context.
	 @return True if we should visit child nodes; False otherwise.
	*/
	public boolean visitCDATASection(CDATASection text, MarkdownContext ctx)
	{
		return false;
	}

	/** 
	 Called when we enter an element.
	 
	 @param elem The element being entered.
	 @param ctx The current markdown context.
	 @return True if we should visit child nodes; False otherwise.
	*/
	public boolean visitElement(Element elem, MarkdownContext ctx)
	{
		// The shown handlers set the element type here and write any opening marker. Returning
		// true, as InlineVisitor and ContainerHandler do, lets child nodes be visited.
		return false;
	}

	/** 
	 Called when we leave an element.
	 
	 @param elem The element being left.
	 @param ctx The current markdown context.
	 @return True if we should visit child nodes; False otherwise.
	*/
	public boolean leaveElement(Element elem, MarkdownContext ctx)
	{
		// The shown block handlers write closing markers here and then call closeContext. Inline
		// visitors return true without closing.
		return false;
	}

	/** 
	 Gets the number of leading breaks required when this formatter processes an element.
	 
	 @param ctx The current markdown context.
	 @return The number of breaks to insert.
	*/
	public int getLeadingBreaks(MarkdownContext ctx)
	{
		// All break hooks default to 0, meaning no extra breaks. Handlers override only the counts
		// they need.
		return 0;
	}

	/** 
	 Gets the number of breaks to insert before the current element.
	 
	 @param tag The node being processed.
	 @param ctx The current markdown context.
	 @return The number of breaks to insert.
	*/
	public int getBreakBefore(MarkdownContext tag, MarkdownContext ctx)
	{
		return 0;
	}

	/** 
	 Gets the number of breaks to insert after the current element.
	 
	 @param tag The node being processed.
	 @param ctx The current markdown context.
	 @return The number of breaks to insert.
	*/
	public int getBreakAfter(MarkdownContext tag, MarkdownContext ctx)
	{
		return 0;
	}

	/** 
	 Gets the preferred number of breaks to use when this element closes.
	 
	 @param tag The node being processed.
	 @param ctx The current markdown context.
	 @return The number of breaks to insert.
	*/
	public int getPreferredBreaks(MarkdownContext tag, MarkdownContext ctx)
	{
		return 0;
	}

	/** 
	 Gets the number of trailing breaks required when this formatter processes an element.
	 
	 @param tag The node being processed.
	 @param ctx The current markdown context.
	 @return The number of breaks to insert.
	*/
	public int getTrailingBreaks(MarkdownContext tag, MarkdownContext ctx)
	{
		// Default 0. None of the shown handlers overrides this.
		return 0;
	}

	/** 
	 Gets the minimal number of breaks required to keep at the end of the block while flushing the writer.
	 
	 @param tag The node being processed.
	 @param ctx The current markdown context.
	 @return The number of breaks to insert.
	*/
	public int getMinimumBreaks(MarkdownContext tag, MarkdownContext ctx)
	{
		// This is a floor kept at the end of a block on flush, not a count added. ParagraphHandler
		// and ListHandler raise it to 3 for nodes with bit 0x10000.
		return 0;
	}

	/** 
	 Gets a value indicating whether this visitor outputs block-level content.
	*/
	public boolean isBlockLevel()
	{
		// Defaults to false. Most shown handlers override it to true, including InlineVisitor and
		// therefore ContainerHandler.
		return false;
	}

	/**
	 * Gets the priority of this visitor.
	 *
	 * @return The priority; default is 0.
	 */
	public int getPriority()
	{
		// The shown overrides use powers of two, from 1 in ContainerHandler up to 131072 in
		// StrongHandler.
		return 0;
	}

	/** 
	 Indicates whether empty block elements are allowed to generate an empty block.
	*/
	public boolean isEmptyAllowed()
	{
		// Defaults to false, so an empty block element yields no block unless a subclass opts in.
		return false;
	}

	/**
	 * Indicates how many levels this visitor provides when
	 * copying list indexes.
	 *
	 * @return The number of nesting levels copied.
	 */
	public int getNestingLevel()
	{
		// 0 means no levels are provided. Every shown handler that overrides this returns 1.
		return 0;
	}

	/**
	 * Indicates whether this element preserves spaces.
	 */
	public boolean isSpacePreserving()
	{
		// This is the only hook that defaults to true. Subclasses must override it to stop spaces
		// being preserved.
		return true;
	}
}
