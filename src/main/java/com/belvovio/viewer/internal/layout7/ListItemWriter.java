/*
 * Writes list markup for paragraphs: paragraphs whose list text is a bullet or symbol become
 * ListItem elements grouped under List elements, and handleRange writes a plain Paragraph start
 * followed by frame text and space or tab padding. currentListId and currentLevel track the open
 * List, with 0 meaning that no List is open. handleMatch closes the previous List and opens a new
 * one whenever the list id or level changes, and it leaves ListItem and Paragraph open. begin
 * closes the open ListItem and end closes the List.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.doc.layout.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.ClipPath;

final class ListItemWriter extends RunScanner
{
	private XmlAttributeWriter writer;

	private TextSink listStyles;

	private int currentListId;

	private int currentLevel;

	ListItemWriter(XmlAttributeWriter writer, TextSink listStyles)
	{
		this.writer = writer;
		this.listStyles = listStyles;
	}

	@Override
	final void begin()
	{
		// Close the last list item
		if (currentListId != 0)
			writer.writeEnd("ListItem");
	}

	@Override
	final void end()
	{
		closeList();
	}

	@Override
	protected final boolean isMatch(Paragraph2 paragraph, PageBreakBox dom)
	{
		Paragraph3 listNode = paragraph.getListLevelOverride(false);
		String firstText = ListTextUtil.extractText(listNode);
		// Empty list text never matches, and numeric text on a paragraph that has list levels is
		// rejected before the bullet checks run.
		if (!StringUtil.matches(firstText, ""))
		{
			if ((listNode.getListLevelCount() != 0) && (ListTextUtil.isNumericText(firstText)))
			{
				return false;
			}
			if (isBulletText(listNode.getStyleName()) || ListTextUtil.isSymbolText(firstText))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	protected final void handleMatch(Paragraph2 paragraph, PageBreakBox dom, int depth) throws Exception
	{
		int currentListId = paragraph.getTabStops().getListId();
		Paragraph3 listFormat = ShapeSpacing.forCell(paragraph).getListFormat();
		int currentLevel = listFormat.getListLevelCount();
		// The locals shadow the fields here, so this. marks the stored state; for example, a
		// paragraph at level 1 that follows one at level 0 in the same list closes the old List
		// and starts a new one.
		boolean newList = ((this.currentListId == 0) || (this.currentListId != currentListId) || (this.currentLevel != currentLevel));
		if (newList)
		{
			closeList();
			this.currentListId = currentListId;
			this.currentLevel = currentLevel;
			writer.writeStart("List");
			NodeHelper.writeListStart(writer, paragraph);
		}
		// Write list item start and begin paragraph
		writer.writeStart("ListItem");
		NodeHelper.writeItemStart(writer, paragraph);
		writer.writeStart("Paragraph");
		NodeHelper.writeParagraphContent(writer, paragraph);
	}

	@Override
	protected final void handleRange(Paragraph2 paragraph, PageBreakBox dom, int line, boolean closeTag) throws Exception
	{
		// Begin with paragraph as usual
		writer.writeStart("Paragraph");
		NodeHelper.writeParagraphStart(writer, paragraph);
		listStyles.write(paragraph.getFrameFormat().getFont(), paragraph.getFrameFormat().getText(), 3);
		writeListNumber(paragraph);
	}

	private void closeList()
	{
		if (currentListId != 0)
		{
			writer.writeEnd("List");
			currentListId = 0;
			currentLevel = 0;
		}
	}

	private void writeListNumber(Paragraph2 paragraph)
	{
		CellMetrics metrics = CellMetrics.of(paragraph);
		double cellWidth = metrics.getWidth();

		// Defines count of spaces to fill the paragraph list metrics
		int count = (int) (cellWidth / measureSpaceWidth(paragraph));
		// Example: a width of 30 with spaces 4 wide gives 7.5, truncated to 7 spaces; a width of
		// 40 gives 10, which indentFor turns into a single tab.
		listStyles.write(paragraph.getTextFormat().getFont(), indentFor(count), 3);
	}

	private static double measureSpaceWidth(Paragraph2 paragraph)
	{
		TextFont font = paragraph.getTextFormat().getFont();
		ClipPath fontMetrics = paragraph.getDocument().getTextProperties().loadFont(font.getName(),
				(float) font.getSize(), font.getFontStyleFlags());
		return fontMetrics.measureWidth(" ");
	}

	private static String indentFor(int count)
	{
		// Zero or negative counts give no padding, and counts of eight or more collapse to one
		// tab.
		if (count <= 0)
			return "";
		else if (count >= 8)
			return "\t";
		else
			return (StringUtil.repeat(' ', count));
	}

	private static boolean isBulletText(String text)
	{
		// Matches blank style names or one of three fixed marker strings.
		return (StringUtils.isBlank(text) || "\0".equals(text) || "\0.".equals(text) || "\0)".equals(text));
	}

}
