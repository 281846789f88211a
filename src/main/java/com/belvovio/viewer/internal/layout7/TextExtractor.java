/*
 * Collects the text of a node range by walking it with the NodeCursor base class, appending leaf
 * text and composite trailing text to one buffer. Comments are skipped, and so are hidden
 * paragraph nodes unless the options include hidden text. When the options are locked, or the
 * current node is a field part of an excluded type, field begin nodes raise a nesting depth and
 * separators or toggles can lower it. Nothing is appended while the depth is above zero.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class TextExtractor extends NodeCursor
{
	private StringBuilder buffer = new StringBuilder();
	private FlagPair options;
	/**
	 * Number of open fields whose content is being left out; isLocked reads it.
	 */
	private int nestingDepth;

	private TextExtractor(ContentRange2 range, FlagPair flags)
	{
		super(range);
		this.options = flags;
	}

	static String extractText(ContentRange2 range)
	{
		return extractWithOptions(range, new FlagPair());
	}


	static String extractTextPlain(ContentRange2 range, boolean b)
	{
		// Same as extractText, but with locked flags.
		FlagPair flags;
		(flags = new FlagPair()).setLocked(true);
		return extractWithOptions(range, flags);
	}

	static String extractRangeText(Node2 start, boolean startInclusive, Node2 end, boolean endInclusive, boolean locked)
	{
		FlagPair flags;
		(flags = new FlagPair()).setLocked(locked);
		return extractRangeWith(start, startInclusive, end, endInclusive, flags);
	}

	static String extractRangeWith(Node2 start, boolean startInclusive, Node2 end, boolean endInclusive, FlagPair flags)
	{
		return extractWithOptions(new ContentRange2(start, startInclusive, end, endInclusive), flags);
	}

	static String extractWithOptions(ContentRange2 range, FlagPair flags)
	{
		TextExtractor extractor = new TextExtractor(range, flags);
		try
		{
			return extractor.getText();
		}
		catch (Throwable throwable)
		{
			throw throwable;
		}
	}

	private String getText()
	{
		// moveNext is passed false while the cursor is on a comment. updateFieldState runs before
		// the lock check, so a field node changes the depth before its own text is judged.
		while (moveNext(!(getCurrentNode() instanceof Comment2)))
		{
			updateFieldState();
			if ((!(getCurrentNode() instanceof Comment2)) && (!isLocked()))
			{
				if (getCurrentNode().isComposite())
				{
					CompositeNode composite;
					// Only a composite without children adds its trailing text here; onNodeEvent
					// adds trailing text for event 4.
					if ((!(composite = (CompositeNode)getCurrentNode()).hasChildNodes()) && (!isBlankInline(composite))) {
						ArchiveUtil.append(this.buffer, composite.getTrailingText());
					}
				}
				else
				{
					ParagraphNode2 paragraphNode = ArchiveUtil.as(getCurrentNode(), ParagraphNode2.class);
					if ((!options.includeHiddenText()) && (paragraphNode != null) && (paragraphNode.isHidden())) {
						continue;
					}
					ArchiveUtil.append(this.buffer, getCurrentNode().getText());
				}
			}
		}
		return this.buffer.toString();
	}

	/**
	 * True only for a type 8 node that is the parent block of the range's block-type end node. It
	 * must also be a Cell lying directly in a table, in a text box, header, footnote, section
	 * break or drawing, or be the first list item. Such a node's trailing text is not appended.
	 */
	private boolean isBlankInline(Node2 node)
	{
		Node2 candidate;
		candidate = getRange().getEnd().getNode();
		if ((node.getNodeType() == 8) && (NodeHelper.isBlockType(candidate.getNodeType())) && (candidate.getParentBlock() == node))
		{
			Cell cell;
			if (((cell = (Cell)node).isDirectChildOfTable()) || (cell.isInTextBox()) || (cell.isInHeader()) || (cell.isInFootnote()) || (cell.isInSectionBreak()) || (cell.isFirstListItem()) || (cell.isInDrawing())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected final void onNodeEvent(int eventType)
	{
		if ((eventType == 4) && (!isBlankInline(getCurrentNode()))) {
				ArchiveUtil.append(this.buffer, ((CompositeNode)getCurrentNode()).getTrailingText());
		}
	}

	private void updateFieldState()
	{
		// Example with locked options: the begin node raises the depth to 1, so the code after it
		// is left out. An unsuppressed separator lowers the depth to 0, and the result text that
		// follows is kept. An enabled, unsuppressed toggle leaves the depth as it is; a disabled
		// or suppressed one lowers it.
		if ((!options.isLocked()) && (!isHiddenRun())) {
			return;
		}
		switch (getCurrentNode().getNodeType())
		{
			case 22: 
				enterField();
				return;
			case 23: 
				if (!NodePredicate.isSuppressed((FieldSeparatorNode)getCurrentNode())) {
					break;
				}
				return;
			case 24:
			{
				ToggleNode toggle;
				if (((toggle = (ToggleNode)getCurrentNode()).getEnabled()) && (!NodePredicate.isSuppressed(toggle))) {
					return;
				}
				break;
			}
			default: 
				return;
		}
		exitField();
	}

	private void enterField()
	{
		this.nestingDepth += 1;
	}

	/**
	 * Closing a field when none is open discards everything collected so far, as happens when the
	 * range starts after a field's begin node.
	 */
	private void exitField()
	{
		if (this.nestingDepth > 0) {
			this.nestingDepth -= 1;
		} else {
			this.buffer.setLength(0);
		}
	}

	private boolean isLocked()
	{
		// Field marker nodes themselves add no text under locked options or an excluded field
		// type, even at depth 0.
		if (this.nestingDepth > 0) {
			return true;
		}
		switch (getCurrentNode().getNodeType())
		{
			case 22: 
			case 23: 
			case 24: 
				if ((options.isLocked()) || (isHiddenRun())) {
					return true;
				}
			}
		return false;
	}

	private boolean isHiddenRun()
	{
		// Nodes that are not a FieldPart are never excluded.
		FieldPart part;
		if ((part = ArchiveUtil.as(getCurrentNode(), FieldPart.class)) == null) {
			return false;
		}
		return NodePredicate.isExcludedFieldType(part.getFieldType());
	}
}
