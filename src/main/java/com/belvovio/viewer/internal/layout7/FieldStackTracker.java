/*
 * Tracks nested ranges while paragraphs are walked: a paragraph with style id 19 opens or closes a
 * NumberingTracker on a stack, and structural paragraphs inside an open range report their start
 * and end to the innermost tracker. Paragraphs outside any range are ignored. enterNode and
 * exitNode must arrive in matching pairs in document order, so each style-19 exit pops the tracker
 * its own enter pushed. Both methods always return 0.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NodeStack;

final class FieldStackTracker
{
	private NodeStack<NumberingTracker> rangeStack = new NodeStack<NumberingTracker>();
	private DocumentModel context;

	FieldStackTracker(DocumentModel context)
	{
		this.context = context;
	}

	final int enterNode(Paragraph paragraph)
	{
		if (paragraph.getParagraphFormat().getStyleId() == 19)
		{
			rangeStack.push(new NumberingTracker(true, context));
		}
		else
		{
			NodeStack stack;
			// With an empty stack no range is open, so the paragraph is skipped even if it is
			// structural.
			if ((stack = rangeStack).size() != 0)
			{
				if (NumberingTracker.isStructural(paragraph))
				{
					rangeStack.peek().trackStart(paragraph);
				}
			}
		}

		return 0;
	}

	final int exitNode(Paragraph paragraph)
	{
		if (paragraph.getParagraphFormat().getStyleId() == 19)
		{
			// Pops the innermost tracker and gives it the closing paragraph, after which the
			// enclosing range, if any, becomes innermost again.
			rangeStack.pop().trackEnd(paragraph);
		}
		else
		{
			NodeStack stack;
			if ((stack = rangeStack).size() != 0)
			{
				if (NumberingTracker.isStructural(paragraph))
				{
					rangeStack.peek().trackEnd(paragraph);
				}
			}
		}

		return 0;
	}
}
