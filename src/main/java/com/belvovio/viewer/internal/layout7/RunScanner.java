/*
 * Base for scanners that handle one paragraph at a time. process first resets the paragraph's
 * spacing. A paragraph that matches isMatch and is a list item goes to handleMatch. Any other
 * paragraph first closes the current run with end and then goes to handleRange.
 */
package com.belvovio.viewer.internal.layout7;

abstract class RunScanner
{
	final void process(Paragraph2 paragraph,
		PageBreakBox pageBreak, int phase, boolean isList)
		throws Exception
	{
		ShapeSpacing.of(paragraph).reset();

		// isMatch is checked first, so it runs even for paragraphs that are not list items.
		if (isMatch(paragraph, pageBreak) && isList)
		{
			handleMatch(paragraph, pageBreak, phase);
		}
		else
		{
			end();
			handleRange(paragraph, pageBreak, phase, isList);
		}
	}

	protected abstract boolean isMatch(Paragraph2 paragraph,
		PageBreakBox pageBreak)
		throws Exception;

	protected abstract void handleMatch(Paragraph2 paragraph,
		PageBreakBox pageBreak, int phase)
		throws Exception;

	protected abstract void handleRange(Paragraph2 paragraph,
		PageBreakBox pageBreak, int phase, boolean isList)
		throws Exception;

	abstract void begin()
		throws Exception;

	abstract void end()
		throws Exception;
}
