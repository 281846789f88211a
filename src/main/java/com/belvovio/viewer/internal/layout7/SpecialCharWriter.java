package com.belvovio.viewer.internal.layout7;

/**
 * Writes special characters of a paragraph as HTML through a ParagraphRenderer. Text and tabs are
 * delegated to the renderer, line breaks become empty br elements, and page and column breaks
 * become br elements carrying a CSS break property unless the options report frames. Non-breaking
 * spaces, hyphens and direction marks are written as numeric character references. skipNextBreak
 * lets callers suppress upcoming page or column breaks one at a time.
 */
final class SpecialCharWriter implements TokenVisitor
{
	private ParagraphRenderer writer;
	private DocumentContext3 context;
	private HtmlTableWriter options;
	/**
	 * Count of page or column breaks still to be suppressed: each skipNextBreak adds one and each
	 * suppressed break removes one. For example, after two skipNextBreak calls, three page breaks
	 * write only the third br.
	 */
	private int pendingBreakSkips;

	SpecialCharWriter(ParagraphRenderer renderer, DocumentContext3 context, HtmlTableWriter options)
	{
		this.writer = renderer;
		this.context = context;
		this.options = options;
	}

	// ------------------------------------------------------------------------
	// TokenVisitor methods
	// ------------------------------------------------------------------------

	@Override
	public final void writeText(TextFont font, String plainText, int outputFlags) throws Exception
	{
		writer.writeText(font, plainText, outputFlags);
	}

	@Override
	public final void writeLineBreak(TextFont container)
	{
		context.getFontContext().startElement("br", 1);
		context.getFontContext().endElement("br");
		// The renderer is told a new line has started so its line state matches the emitted br.
		writer.startNewLine();
	}

	@Override
	public final void writeBreak(TextFont container)
	{
		// Every break kind handled here is written exactly like a line break.
		writeLineBreak(container);
	}

	@Override
	public final void writePageBreakBefore(TextFont container)
	{
		// When frames are present the break is dropped entirely and the skip counter is left
		// unchanged.
		if (!options.hasFrames())
		{
			if (pendingBreakSkips > 0)
			{
				pendingBreakSkips--;
				return;
			}

			context.getFontContext().startElement("br", 1);

			CssStyle2 style;
			(style = new CssStyle2()).setProperty("page-break-before", "always");
			style.setProperty("clear", "both");
			// The style is applied while the br element is open, between its start and end.
			context.getCurrentPosition().applyStyle(style);
			context.getFontContext().endElement("br");
			writer.startNewLine();
		}
	}

	@Override
	public final void writeColumnBreakBefore(TextFont paragraph)
	{
		if (!options.hasFrames())
		{
			if (pendingBreakSkips > 0)
			{
				pendingBreakSkips--;
				return;
			}

			context.getFontContext().startElement("br", 1);

			CssStyle2 style;
			(style = new CssStyle2()).setProperty("mso-column-break-before", "always");
			style.setProperty("clear", "both");
			context.getCurrentPosition().applyStyle(style);
			context.getFontContext().endElement("br");
			writer.startNewLine();
		}
	}

	@Override
	public final void writeTab(TextFont container) throws Exception
	{
		// Tabs are not written as characters; the renderer writes a list label instead.
		writer.writeListLabel(container);
	}

	@Override
	public final void writeNonBreakingSpace(TextFont container) throws Exception
	{
		writer.writePreservedWords(container, "&#xa0;");
	}

	@Override
	public final void writeNonBreakingHyphen(TextFont container) throws Exception
	{
		writer.writePreservedWords(container, "&#x2011;");
	}

	@Override
	public final void writeSoftHyphen(TextFont container) throws Exception
	{
		writer.writePreservedWords(container, "&#xad;");
	}

	@Override
	public final void writeDirectionMark(TextFont container, boolean isRightToLeft) throws Exception
	{
		// U+200F is the right-to-left mark and U+200E the left-to-right mark.
		writer.writePreservedWords(container, isRightToLeft ? "&#x200f;" : "&#x200e;");
	}

	// ------------------------------------------------------------------------
	// Properties
	// ------------------------------------------------------------------------

	final void skipNextBreak()
	{
		pendingBreakSkips++;
	}

	final int getSkippedBreaks()
	{
		return pendingBreakSkips;
	}

}
