/*
 * Applies a paragraph range operation to the paragraphs that enclose a range's start and end. Runs
 * come from an enumerator over the stored items and the primary paragraph, and the secondary
 * paragraph is passed along unchanged.
 */
package com.belvovio.viewer.internal.layout7;

final class ItemsAction implements ElementAction
{
	private Iterable<Node2> items;
	private Paragraph2 primary;
	private Paragraph2 secondary;

	ItemsAction(Iterable<Node2> items, Paragraph2 primary, Paragraph2 secondary)
	{
		this.items = items;
		this.primary = primary;
		this.secondary = secondary;
	}

	@Override
	public final void accept(ContentRange2 range) throws Exception
	{
		RunEnumerator enumerator = new RunEnumerator(items, this.primary);
		// Both boundary paragraphs are found as the type-8 ancestors of the parent blocks of the
		// range's start and end nodes.
		ParagraphRangeOps.apply(range,
				(Paragraph2)range.getStartNode().getParentBlock().getAncestorByType(8),
				(Paragraph2)range.getEndNode().getParentBlock().getAncestorByType(8), enumerator,
				this.secondary);
	}
}
