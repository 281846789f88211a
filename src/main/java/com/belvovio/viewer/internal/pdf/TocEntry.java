/*
 * Lays out one table-of-contents line and links it to the page it points to. layoutSection is the
 * entry point: when there is no title and auto numbering is on, it generates a level number into
 * titleText, then takes one of two paths depending on whether the page has a column layout.
 * Without one, layoutEntries records page, top and left, adds a restyled clone to the page
 * artifacts and lays out title plus portions. With one, layoutLine applies the level format and
 * expands tabs, and fitTextLine fills the gap before the page number with leader characters.
 * splitLastLine retries when fewer than three leaders fit, and addTocLine adds a link.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts8.StandardFonts;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.pdf.internal.util.NameIndex;
import com.belvovio.viewer.internal.pdf.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Char;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.pdf.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;

/**
 * Represents a line of text found in a table of contents.
 */
public final class TocEntry extends Paragraph
{
	/**
	 * Number prefix for the line; empty text means no prefix and sends several methods down their
	 * simpler path.
	 */
	private TextSegment titleText = new TextSegment();
	/**
	 * Tab stops fall on every multiple of this width.
	 */
	private final double tabStep = 50;
	/**
	 * Set by fitTextLine to where the last fragment stops fitting; splitLastLine falls back to it
	 * when the fragment has no space.
	 */
	private int breakIndex = 0;
	
	private Page2 page;
	/**
	 * Read through notifyChanged and written through snapWidth; addTocLine uses it as the
	 * destination's horizontal position.
	 */
	private double left;
	private double lineHeight;
	private int indentLevel;
	private boolean autoNumber;
	private boolean showPageNumber;
	private Page2 destinationPage;
	private int level;
	private int style;
	private TextSegment entryText;
	private static final NameIndex propertyNames2 = new NameIndex("Style", "Level", "IsInList", "IsAutoSequence", "Left",
			"StartNumber");
	
	public TocEntry()
	{
		// Other fields keep Java defaults: level 0, style 0, no pages, and auto numbering off.
		indentLevel = 1;
		showPageNumber = true;
	}

	public Page2 getPage()
	{
		return page;
	}

	public void setPage(Page2 value)
	{
		page = value;
	}

	private static FontTable defaultTocInfo;

	/**
	 * Created on the first call and reused afterwards; layoutSection falls back to it when the
	 * page has no column layout.
	 */
	static FontTable getDefaultTocInfo()
	{
		if (defaultTocInfo == null)
		{
			defaultTocInfo = new FontTable();
		}
		return defaultTocInfo;
	}

	double notifyChanged()
	{
		return left;
	}

	void snapWidth(double value)
	{
		left = value;
	}

	public double getLineHeight()
	{
		return lineHeight;
	}

	public void setLineHeight(double value)
	{
		lineHeight = value;
	}

	public int getIndentLevel()
	{
		return indentLevel;
	}

	public void setIndentLevel(int value)
	{
		indentLevel = value;
	}

	public boolean isAutoNumber()
	{
		return autoNumber;
	}

	public void setAutoNumber(boolean value)
	{
		autoNumber = value;
	}

	public boolean isShowPageNumber()
	{
		return showPageNumber;
	}

	public void setShowPageNumber(boolean value)
	{
		showPageNumber = value;
	}

	public Page2 getDestinationPage()
	{
		return destinationPage;
	}

	public void setDestinationPage(Page2 value)
	{
		destinationPage = value;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int value)
	{
		level = value;
	}

	public int getStyle()
	{
		return style;
	}

	public void setStyle(int value)
	{
		style = value;
	}

	public TextSegment getEntryText()
	{
		return entryText;
	}

	final TextSegment getTitleText()
	{
		return titleText;
	}

	private boolean hasLevelEntry(FontTable parentStyle)
	{
		// True when a format exists for this level, with levels counted from 1: three formats
		// cover levels 1 to 3, and level 4 fails the check.
		return parentStyle.getLevelFormats() != null && parentStyle.getLevelFormats().length > getLevel() - 1;
	}

	/**
	 * Builds a link with a zero-width border, running from (left, top minus bottom margin) to
	 * (pageWidth minus the box's right margin, one line height lower). With left 72, top 700,
	 * bottom margin 20, pageWidth 595, right margin 36 and lineHeight 14, that is (72, 680, 559,
	 * 666). The link is added only when a destination page exists.
	 */
	private void addTocLine(Page2 parentPage, Rectangle2 textBoxMargin, double pageWidth, double lineHeight, double left,
			double top)
	{
		double pageBottom = getMargin().getBottom();
		LinkAnnotation link = new LinkAnnotation(parentPage,
				new Rectangle3(left, top - pageBottom, pageWidth - textBoxMargin.getRight(), top - lineHeight - pageBottom));
		link.setBorderStyle(new AnnotationBorder(link));
		link.getBorderStyle().setWidth(0);
		if (getDestinationPage() != null)
		{
			Rectangle3 pageCropBox = getDestinationPage().getRotatedBox(true);
			link.setAction(new GoToAction(
					ActionFactory.createDestination(getDestinationPage(), notifyChanged(), pageCropBox.getHeight(), 0, true)));
			parentPage.getAnnotations().add(link);
		}
	}

	/**
	 * Returns the leader string, not a width. The layout's leader type, overridden by the level
	 * format's order when one exists, maps 0 and 1 to an underscore, 2 to a dot, 3 to a space, and
	 * anything else to a dot; without a page the result is a dot.
	 */
	String measureTotalWidth()
	{
		if (getPage() == null)
		{
			return ".";
		}

		int order = getPage().getColumnLayout().getLeaderType();
		if (hasLevelEntry(getPage().getColumnLayout()))
		{
			order = getPage().getColumnLayout().getLevelFormats()[getLevel() - 1].getOrder();
		}
		switch (order)
		{
			case 0:
				return "_";
			case 1:
				return "_";
			case 2:
				return ".";
			case 3:
				return Char.toString(' ');
			default:
				return ".";
		}
	}

	/**
	 * pageNumberSize is an out value holding the leader count. Below three, only breakIndex is set
	 * for a later split. Otherwise the leaders and page number become a fragment appended to the
	 * last line, and tocLayout[0] may be replaced.
	 */
	private void fitTextLine(TextLayout2[] tocLayout, TextStyle setting, double pageWidth, Page2 outlinePage, float level,
			Rectangle3 usedPage, int[] pageNumberSize)
	{
		TextSegment lastEntry = tocLayout[0].getLastFragment();

		TextStyle entryStyle = new TextStyle();
		entryStyle.mergeFrom(setting);
		if (setting.isFontSpecified() && StandardFonts.isStandardFont(setting.getFont().getFontName()))
		{
			Font2[] entryFont = new Font2[1];
			boolean notFoundOnPage = !FontResolver.findFontInPage(lastEntry.getText(), entryStyle.getFont(), entryFont);
			Font2 entryFontResult = entryFont[0];

			if (notFoundOnPage)
			{
				// For a standard font missing on the page, the substitute returned in entryFont is
				// kept if it is MS Gothic or covers the text; otherwise a system font with the
				// base name is used.
				entryStyle.setFont("MS Gothic".equals(entryFontResult.getFontName())
						|| FontResolver.fontCoversText(entryFontResult.getInternalFont(), lastEntry.getText()) ? entryFontResult
								: FontFactory.getSystemFont(FontResolver.getBaseFontName(setting.getFont().getFontName())));
			}
		}

		double entryWidth = entryStyle.measureText(lastEntry.getText());
		double titleWidth = setting.measureText(titleText.getText());
		double singleDotWidth = setting.measureText(measureTotalWidth());
		// Reset so that the early return below reports 0 leaders, which layoutLine treats as too
		// few.
		pageNumberSize[0] = 0;

		if (getPage() == null)
		{
			return;
		}

		int pageNumber = 0;
		if (getPage().getColumnLayout().isShowPageNumbers())
		{
			if (getDestinationPage() == null)
			{
				throw new CorruptedFileException(
						"TocInfo#DestinationPage should not be null, or use option TocInfo#setShowPageNumbers(false)");
			}
			// Destinations after the TOC's own page index are shifted by the TOC page count minus
			// one: with TOC index 2, 3 TOC pages and destination index 5 the number is 7, or 4
			// when TOC pages are not counted.
			pageNumber = getDestinationPage().getPageIndex()
					+ (outlinePage.getColumnLayout().getTocPageIndex() >= getDestinationPage().getPageIndex()
							? 0 : getPage().getColumnLayout().getTocPageCount() - 1);
		}

		if (!getPage().getColumnLayout().isCountTocPages())
		{
			pageNumber -= getPage().getColumnLayout().getTocPageCount();
		}

		String pageNumberString = StringHelper.concat(new String[] { getPage().getColumnLayout().getPageNumbersPrefix(),
				IntParser.toString(pageNumber) });
		double pageNumberWidth = setting.measureText(pageNumberString);
		double dotBetweenWidth = pageWidth - pageNumberWidth - entryWidth - titleWidth - getMargin().getRight()
				- getMargin().getLeft() - level;
		// One less than the gap over one leader's width: a gap of 100 with 3-wide leaders gives
		// 33.3, converted to 33, then 32.
		pageNumberSize[0] = ValueConverter.toInt32(dotBetweenWidth / singleDotWidth) - 1;

		if (pageNumberSize[0] < 3)
		{
			getState().mergeFrom(setting);
			String lastEntryString = lastEntry.getText();
			int dotStartPosition = lastEntryString.length();
			double notFittedWidth = 0;
			// Walks back from the end, adding the width of each suffix from i onward, and records
			// the first i where the running total passes the gap; if it never does, breakIndex
			// keeps its value.
			for (int i = dotStartPosition - 1; i >= 0; i--)
			{
				String dotIterator = StringHelper.substring(lastEntryString, i, dotStartPosition - i);
				notFittedWidth += entryStyle.measureText(dotIterator);
				if (notFittedWidth > dotBetweenWidth)
				{
					breakIndex = i;
					return;
				}
			}
		}
		else
		{
			TextBuilder dots = new TextBuilder();
			for (int i = 0; i < pageNumberSize[0]; i++)
			{
				dots.append(measureTotalWidth());
			}
			String entryStringWithNumber = titleText.getText();
			TextSegment titleTextWithFittedWidth = new TextSegment(entryStringWithNumber);
			titleTextWithFittedWidth.getTextState().mergeFrom(setting);
			String pageNumberWithDots = getPage().getColumnLayout().isShowPageNumbers()
					? (dots + pageNumberString) : StringHelper.EMPTY;

			TextSegment pageNumberWithFittedWidth = new TextSegment(pageNumberWithDots);
			pageNumberWithFittedWidth.getTextState().mergeFrom(setting);

			// A zero-height box means nothing was placed, so a clone of this entry is laid out
			// afresh before fragments are attached.
			if (tocLayout[0].getTextBox().getHeight() == 0)
			{
				tocLayout[0] = FragmentLayouter
						.buildLayout((TocEntry) TypeHelper.safeCast(deepClone(), TocEntry.class), usedPage, outlinePage,
								false, TextAlignment.Left, VerticalAlignment.Top, true);
			}

			double startingTextTotalWidth = setting.measureText(entryStringWithNumber);
			double usedWidth = singleDotWidth * (double) pageNumberSize[0];
			double availableWidth = dotBetweenWidth - usedWidth;
			double widthPart2 = startingTextTotalWidth + entryWidth
					+ setting.measureText(pageNumberWithDots);
			// A percentage that stretches the text to close the leftover gap: a width of 200 with
			// 10 left over gives 105.
			float fitToPageWidth = (float) ((widthPart2 + availableWidth) / widthPart2) * 100;
			entryStyle.setLineSpacing(fitToPageWidth);
			lastEntry.getTextState().mergeFrom(entryStyle);
			pageNumberWithFittedWidth.getTextState().setLineSpacing(fitToPageWidth);

			if (!"".equals(titleText.getText()))
			{
				// Lines are numbered from 1; every line after the first is indented by the title's
				// width, so wrapped text lines up after the number.
				tocLayout[0].prependFragment(tocLayout[0].getLines().getLine(1), titleTextWithFittedWidth);
				int i = 2;
				while (i <= tocLayout[0].getLines().size())
				{
					Dictionary3<Integer, Double> indent = new Dictionary3<Integer, Double>();
					indent.set_Item(0, startingTextTotalWidth);
					tocLayout[0].getLines().getLine(i).getState().setIndents(indent);
					i++;
				}
			}
			// With page numbers off, this fragment is empty.
			tocLayout[0].appendFragment(tocLayout[0].getLines().getLine(tocLayout[0].getLines().size()),
					pageNumberWithFittedWidth);
			return;
		}
	}

	@Override
	public Object deepClone()
	{
		TocEntry tocEntry = new TocEntry();
		copyTo(tocEntry);

		tocEntry.setShowPageNumber(isShowPageNumber());
		tocEntry.setAutoNumber(isAutoNumber());
		tocEntry.setLevel(getLevel());
		tocEntry.setStyle(getStyle());
		tocEntry.setPage(getPage());
		tocEntry.setDestinationPage(getDestinationPage());
		tocEntry.snapWidth(notifyChanged());
		tocEntry.setLineHeight(getLineHeight());

		return tocEntry;
	}

	@Override
	public Object cloneContent()
	{
		TocEntry tocEntry = new TocEntry();
		copyContentTo(tocEntry);

		tocEntry.setShowPageNumber(isShowPageNumber());
		tocEntry.setAutoNumber(isAutoNumber());
		tocEntry.setLevel(getLevel());
		tocEntry.setStyle(getStyle());
		tocEntry.setPage(getPage());
		tocEntry.setDestinationPage(getDestinationPage());
		tocEntry.snapWidth(notifyChanged());
		tocEntry.setLineHeight(getLineHeight());

		return tocEntry;
	}

	/**
	 * With a page and page numbers shown, records the current page as destination, cursorTop in
	 * lineHeight and startLeft in left. It then adds a clone with default paragraph styles to the
	 * page artifacts, and also to activeEntries when the entry is in a list. What gets laid out is
	 * a plain clone, or, when there is a title, a new paragraph of title plus portions.
	 */
	private TextLayout2 layoutEntries(double startLeft, double cursorTop, Page2 page, Rectangle3 usedPage,
			GenericList<TocEntry> activeEntries)
	{
		if (getPage() != null && isShowPageNumber())
		{
			setDestinationPage(page);
			setLineHeight(cursorTop);
			snapWidth(startLeft);
			TocEntry tocEntry = TypeHelper.safeCast(deepClone(), TocEntry.class);
			tocEntry.setState(new Paragraph().getState());
			// Portions are indexed from 1, so the loop runs from size down to 1.
			for (int i = tocEntry.getPortions().size(); i >= 1; i--)
			{
				tocEntry.getPortions().getSegment(i).setTextState(new Paragraph().getState());
			}
			getPage().getArtifacts().add(tocEntry);
			if (isInList())
			{
				activeEntries.addItem(tocEntry);
			}
		}

		// The indent after the title is 20 minus its width, floored at 0: a title 14 wide gets an
		// indent of 6, keyed by the title's character length.
		double entryWidth = 20 - getState().measureText(titleText.getText());
		Paragraph entry = TypeHelper.safeCast(deepClone(), Paragraph.class);
		if (!"".equals(titleText.getText()))
		{
			entry = new Paragraph();
			entry.setMargin(getMargin());
			entry.setState(getState());

			titleText.getTextState().setFont(getPortions().getSegment(1).getTextState().getFont());
			entry.getPortions().add(titleText);

			for (TextSegment portion : getPortions())
			{
				entry.getPortions().add(portion);
			}

			entry.getState().setUseIndents(true);
			entry.getState().setIndents(new Dictionary3<Integer, Double>());
			entry.getState().getIndents()
					.addItem(Integer.valueOf(titleText.getText().length()), Double.valueOf(entryWidth > 0 ? entryWidth : 0));
		}

		return FragmentLayouter.buildLayout(entry, usedPage, page, false, TextAlignment.Left, VerticalAlignment.Top,
				true);
	}

	/**
	 * Splits the last fragment at its first space, or at breakIndex when it has none;
	 * "Introduction 12" becomes "Introduction" and "12". The number joins the first overflow line
	 * after a space, or is appended as its own line when nothing overflows.
	 */
	private void splitLastLine(TextLayout2[] newLayout, Paragraph originalEntry, Rectangle3 usedPage, Page2 page)
	{
		TextSegment lastFragment = originalEntry.getPortions().getSegment(originalEntry.getPortions().size());
		int spacePosition = StringHelper.indexOfChar(lastFragment.getText(), ' ');
		spacePosition = spacePosition < 0 ? breakIndex : spacePosition;

		Paragraph linkPart = TypeHelper.safeCast(originalEntry.deepClone(), Paragraph.class);
		linkPart.setText(StringHelper.substring(lastFragment.getText(), 0, spacePosition));
		linkPart.getState().mergeFrom(originalEntry.getState());

		Paragraph pageNumberEntry = new Paragraph(
				StringHelper.trim(StringHelper.substring(lastFragment.getText(), spacePosition, lastFragment.getText().length() - spacePosition)));

		newLayout[0] = FragmentLayouter.buildLayout(linkPart, usedPage, page, false, TextAlignment.Left,
				VerticalAlignment.Top, true);
		if (newLayout[0].getOverflowLines().size() >= 1)
		{
			newLayout[0].getOverflowLines().getLine(1).setText(StringHelper.concat(new String[] {
				newLayout[0].getOverflowLines().getLine(1).getText(),
				StringHelper.concatObjects(new Object[] { Character.valueOf(' '), pageNumberEntry.getText() }) }));
		}
		else
		{
			newLayout[0].appendLine(pageNumberEntry);
		}
	}

	/**
	 * Replaces tabs with spaces up to the first stop past the text before the first tab; every tab
	 * in that portion gets the same spaces.
	 */
	private void alignTabs(TextStyle parentSetting)
	{
		final String delimeter = "\t";
		for (TextSegment text : getPortions())
		{
			if (StringHelper.contains(text.getText(), delimeter))
			{
				int tabIndex = StringHelper.indexOf(text.getText(), delimeter);
				String linkTitle = StringHelper.substring(text.getText(), 0, tabIndex);
				double linkTitleToTabStepWidth = parentSetting.measureText(linkTitle);
				double divider = tabStep;
				// Text 120 wide moves the stop to 150, leaving 30, which is 6 spaces at 5 each;
				// text exactly 100 wide stays at 100 and gets no spaces.
				while (divider < linkTitleToTabStepWidth)
				{
					divider += tabStep;
				}
				// Number of spaces that reach the next tab stop, converted with type code 14
				String spaces = StringHelper.repeat(
					' ',
					TypeHelper.convert(
						Double.valueOf(MathHelper.round(
							(double) (divider - linkTitleToTabStepWidth) / (double) parentSetting.measureText(" "))),
						14));
				text.setText(StringHelper.replace(text.getText(), delimeter, spaces));
			}
		}
	}

	/**
	 * Applies this level's format, when one exists, to the last portion's style, the margin and
	 * the first-line offset, then lays out the whole entry. Returns null when any line overflows
	 * or none were produced; otherwise it fits leaders, splits and refits when fewer than three
	 * fit, and links when page numbers are shown.
	 */
	private TextLayout2 layoutLine(double startLeft, double cursorTop, Page2 page, double maxLineWidth,
			double headerMarginBottom, Rectangle2 headerMargin, Rectangle3 usedPage)
	{
		float level = 0;

		FontTable parentStyle = page.getColumnLayout();
		TextStyle parentSetting = new Paragraph().getState();
		// Starts from default paragraph styling merged with the last portion's style, so leaders
		// and page numbers are measured in the text's own font.
		parentSetting.mergeFrom(getPortions().getSegment(getPortions().size()).getTextState());
		if (hasLevelEntry(parentStyle))
		{
			ShapeParams tocStyle = parentStyle.getLevelFormats()[getLevel() - 1];
			parentSetting.mergeFrom(tocStyle.getBorder());
			setMargin(TypeHelper.safeCast(tocStyle.getColor().deepClone(), Rectangle2.class));
			level = tocStyle.getOpacity();
			getPortions().getSegment(getPortions().size()).getTextState().mergeFrom(parentSetting);
		}

		alignTabs(parentSetting);
		TextLayout2 newLayout = FragmentLayouter.buildLayout(this, usedPage, page, false, TextAlignment.Left,
				VerticalAlignment.Top, true);
		if (newLayout.getOverflowLines().size() <= 0 && newLayout.getLines().size() != 0)
		{
			newLayout.setFirstLineOffset(level);
			int fitAttempt = 0;
			TextLayout2[] layoutFitPart = { newLayout };
			int[] pageNumberSize = { 0 };
			fitTextLine(layoutFitPart, parentSetting, maxLineWidth, page, level, usedPage, pageNumberSize);
			newLayout = layoutFitPart[0];
			int dotCount = pageNumberSize[0];
			// The breakIndex left by the first pass picks the split point when the last fragment
			// has no space.
			if (dotCount < 3)
			{
				layoutFitPart[0] = newLayout;
				splitLastLine(layoutFitPart, this, usedPage, page);
				newLayout = layoutFitPart[0];
				pageNumberSize[0] = dotCount;
				fitTextLine(layoutFitPart, parentSetting, maxLineWidth, page, level, usedPage, pageNumberSize);
				newLayout = layoutFitPart[0];
			}

			if (isShowPageNumber())
			{
				addTocLine(page, headerMargin, headerMarginBottom, newLayout.getTextBox().getHeight(), startLeft,
						cursorTop);
			}
			return newLayout;
		}
		return null;
	}

	TextLayout2 layoutSection(double maxLineWidth, double[] cursorTop, Rectangle3 usedPage, Rectangle2 headerMargin,
			double headerMarginBottom, double startLeft, GenericList<TocEntry> activeEntries, Page2 page)
	{
		// A number is generated only while the title is empty, so later calls reuse the first one.
		if ("".equals(titleText.getText()) && isAutoNumber())
		{
			FontTable tocInfo;
			if (page.getColumnLayout() == null)
			{
				tocInfo = getDefaultTocInfo();
			}
			else
			{
				tocInfo = page.getColumnLayout();
			}
			titleText = tocInfo.createLevelNumber(getLevel(), this);
		}

		TextLayout2 result;
		// Pages without a column layout take the simpler path, with no leaders, page-number
		// fitting or link.
		if (page.getColumnLayout() == null)
		{
			result = layoutEntries(maxLineWidth, cursorTop[0], page, usedPage, activeEntries);
		}
		else
		{
			result = layoutLine(maxLineWidth, cursorTop[0], page, startLeft, headerMarginBottom, headerMargin, usedPage);
		}

		return result;
	}
}
