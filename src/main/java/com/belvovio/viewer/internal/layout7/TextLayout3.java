package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.CurveFactory;
import com.belvovio.viewer.internal.crypto.internal.Font4;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.TextSearchBase;

import java.util.ArrayList;

/**
 Provides the text layout logic for a particular paragraph.
*/
final class TextLayout3 implements TokenVisitor
{
	private ElementList cellTable = ElementList.create();
	private int cellIndex;
	private TextFlowWriter sink;
	private ChartFormatCache context;
	private TextCursor textCursor;
	private boolean vertical;
	private boolean verticalAny;
	private int horizontalSize;
	private int verticalSize;
	private int lineSize;
	private int scriptType;
	private boolean keepFontMetrics;
	private boolean hasMore;
	private boolean keepNumbers;
	private boolean hasCaps;
	private boolean lastWord;
	private int lineStyle;
	private ArrayList<String> pieces = new ArrayList<>();
	private WordBuffer wordBuffer = new WordBuffer("", false, false, 0, 4);
	private boolean hasSymbols;
	private CurveFactory fontSource;
	private boolean noSpacing;

	/**
	 Moves to the next available cell.
	
	 @return <c>true</c> if there is another cell available; otherwise <c>false</c>.
	*/
	public final boolean advance()
	{
		this.cellIndex++;

		if (this.cellIndex < this.cellTable.size())
		{
			return true;
		}

		return false;
	}

	/**
	 Initializes an instance of the <see cref="TextLayout3"/> class.
	
	 @param paragraph       The paragraph node.
	 @param attributes The paragraph attributes.
	 @param str        The string to lay out.
	 @param renderContext    The rendering context.
	*/
	TextLayout3(ParagraphNode2 paragraph, AttributeMap attributes, String str, RenderContext7 renderContext) throws Exception
	{
		StringUtils.hasText(str);

		this.fontSource = paragraph.getDocument().getTextProperties();

		this.context = new ChartFormatCache(attributes, paragraph, this.fontSource);
		this.scriptType = renderContext.getSettings().getScriptType();
		this.keepFontMetrics = renderContext.getSettings().getKeepFontMetrics();

		this.textCursor = new TextCursor(Defaults.CAP_MARK, this.context, 3);
		this.hasSymbols = renderContext.isLocked() || startsWithAt(context.labelText);

		if (paragraph.getNodeType() == 21)
		{
			this.keepNumbers = ((Run)paragraph).hasOnlyWordChars();
		}

		this.hasCaps = paragraph.getNodeProperties() != null && (paragraph.getNodeProperties().hasCaps());

		this.vertical = attributes.getVerticalText().isEnabled();
		this.verticalAny = this.vertical || attributes.getVerticalLayout().isEnabled();
		this.horizontalSize = attributes.getHorizontalSize();
		this.lineSize = attributes.getLineSize();
		this.verticalSize = attributes.getVerticalSize();
		this.lineStyle = NodeStyler.clampLimit(attributes.getLineStyle());
		this.noSpacing = renderContext.getSettings().getNoSpacing();

		this.sink = new TextFlowWriter(this , renderContext.getTarget(), 1);

		boolean isBordered = context.hasBorder;
		boolean containsWordChars = context.hasFill;
		boolean breakOnBlank = exceedsLimit(attributes);
		boolean resetCJK = vertical || isNumericMode();
		boolean noTabParse = isFlaggedStyle(paragraph.getDocument());
		boolean plainText = renderContext.getTarget().isPlainText();

		ParagraphFlags2 paragraphFlags = new ParagraphFlags2(isBordered, containsWordChars, hasSymbols,
			breakOnBlank, noTabParse, lineSize, resetCJK, renderContext.isMarked(), context.holder, plainText);

		WordSplitter splitter = new WordSplitter(str, paragraphFlags);
		ArrayList splitWords = splitter.split();
		hasMore = splitter.getContainsFarEast();

		int outputStyle = 3;

		if (paragraph.getNodeType() == 26)
		{
			CompositeNode row;
			if ((row = paragraph.getAncestorByType(20)) != null)
				outputStyle = NodeStyler.getAlignment(row);
		}

		for (String word : (ArrayList<String>) splitWords)
		{
			String theWord = word;

			StringUtils.hasText(theWord);

			switch (theWord.charAt(0))
			{
				case '\u0002':
				case '\u0005':
				case ' ':
				case '\u2002':
				case '\u200e':
				case '\u200f':
					processRun(context.holder, theWord, outputStyle);
					break;
				default:
					addWord(theWord);
					break;
			}
		}

		this.cellIndex = -1;
		sink = null;
	}

	/**
	 Gets the type of the text in the current cell.
	*/
	final int currentCellType()
	{
		return currentCell().detail.charCode;
	}

	/**
	 Gets the width of the current cell.
	*/
	final int currentCellWidth()
	{
		return currentCell().kind;
	}

	final boolean hasMoreCells()
	{
		return hasMore;
	}

	/**
	 Gets the text in the current cell.
	*/
	public final String currentCellText()
	{
		return currentCell().label;
	}

	private FontSpec currentCell()
	{
		return this.cellTable.get(this.cellIndex);
	}

	/**
	 Gets the current cell metrics.
	*/
	final CellDetail currentCellMetrics()
	{
		return currentCell().detail;
	}

	/**
	 Gets the height of the current line.
	*/
	final int lineHeight()
	{
		if (currentCellType() == 1)
		{
			return verticalSize;
		}
		else if (vertical)
		{
			return lineSize;
		}
		else
		{
			return horizontalSize;
		}
	}

	@Override
	public final void processRun(TextFont font, String str, int textOrient) throws Exception
	{
		if (0 >= str.length())
		{
			return;
		}

		int charClass = CharClasses.classify(str.charAt(0));
		boolean isInlineShape = (str.charAt(0) == '\u0005' ||
			str.charAt(0) == '\u0002');
		int adjustedOrient = textOrient;

		if (textOrient == 2)
		{
			if (!verticalAny && (!isNumericMode() || !Character.isDigit(str.charAt(0))))
			{
				adjustedOrient = 3;
			}
		}
		else
		{
			adjustedOrient = adjustSize(str, textOrient);
		}

		if (charClass == 9217 && !isInlineShape)
		{
			layoutWords(str, adjustedOrient);
		}
		else
		{
			layoutChars(str, adjustedOrient, charClass, !isInlineShape);
		}
	}

	/**
	 Lays out a run of letters that are part of the same word.
	
	 @param str        The text to lay out.
	 @param textOrient The text orientation.
	*/
	private void layoutWords(String str, int textOrient) throws Exception
	{
		textCursor.reset(str, context, textOrient);
		while (textCursor.moveNext())
		{
			String text = textCursor.getText();
			String replacementText = null;

			if (textCursor.hasFallbackFont())
			{
				replacementText = lookupWikiText(text, textCursor.currentFont());
			}

			emitCell(9217,
				text,
				textOrient,
				context.hasBorder && Character.isLowerCase(text.charAt(0)),
				(context.hasBorder || context.hasFill) &&
					!NodeHelper.isSymbolChar(text.charAt(0)),
				replacementText,
				keepFontMetrics && textCursor.getKeepOriginalFontMetrics());
		}
	}

	/**
	 Lays out the given string one character at a time.
	
	 @param string       The string to process.
	 @param resolvedOrient The resolved text orientation.
	 @param characterClass    The class of the character.
	 @param isPlainText    <c>true</c> if the specified string is plain text; otherwise <c>false</c>.
	*/
	private void layoutChars(String string, int resolvedOrient, int characterClass, boolean isPlainText) throws Exception
	{
		String replacementText = null;
		boolean keepOriginalFontMetrics = false;

		boolean isTab = characterClass == 10754 && context.hasBorder;
		char ch = string.charAt(0);
		Font4 currentFont = context.getOrCreate(ch, resolvedOrient);

		if (isPlainText && ArchiveUtil.needsFallback(ch, currentFont))
		{
			replacementText = lookupWikiText(string, currentFont);
			keepOriginalFontMetrics = keepFontMetrics && ArchiveUtil.keepsFontMetrics(ch, currentFont);
		}

		if (ch == '\n')
		{
			string = Character.toString('\u2003');
		}

		emitCell(characterClass, string, resolvedOrient, isTab, false, replacementText,
			keepOriginalFontMetrics);
	}

	private String lookupWikiText(String str, Font4 font)
	{
		Font4 replacementFont;
		if ((replacementFont = this.fontSource.findFallback(font, ArchiveUtil.codePointAt(str, 0), true)) != null)
		{
			return replacementFont.getFontName();
		}

		return null;
	}

	@Override
	public final void processListLabel(TextFont currentFont)
	{
		String listLabelText = Defaults.LIST_LABEL_MARK;
		int listLabelStartType = 21514;

		emit(listLabelStartType, listLabelText, 3);
	}

	@Override
	public final void processCap(TextFont currentFont)
	{
		String listLabelText;
		int listLabelStartType;

		if (hasCaps)
		{
			listLabelText = Defaults.CAP_MARK;
			listLabelStartType = 10785;
		}
		else
		{
			listLabelText = Defaults.LIST_LABEL_MARK;
			listLabelStartType = 21515;
		}

		emit(listLabelStartType, listLabelText, 3);
	}

	@Override
	public final void processRunningHeader(TextFont currentFont)
	{
		String listLabelText = Defaults.RUNNING_HEADER_MARK;
		int listLabelStartType = 21788;

		emit(listLabelStartType, listLabelText, 3);
	}

	@Override
	public final void processFootnoteSymbol(TextFont currentFont)
	{
		String listLabelText = Defaults.FOOTNOTE_MARK;
		int listLabelStartType = 21779;

		emit(listLabelStartType, listLabelText, 3);
	}

	@Override
	public final void processCommentSymbol(TextFont currentFont)
	{
		String listLabelText = Defaults.COMMENT_MARK;
		int listLabelStartType = 12803;

		emit(listLabelStartType, listLabelText, 3);
	}

	@Override
	public final void processNestedBreak(TextFont currentFont)
	{
		emit(9747, Defaults.NESTED_BREAK_MARK, 0);
	}

	@Override
	public final void processSectionSymbol(TextFont currentFont)
	{
		String listLabelText = Defaults.SECTION_MARK;
		int listLabelStartType = 9238;

		emit(listLabelStartType, listLabelText, 3);
	}

	@Override
	public final void processFootnoteRef(TextFont currentFont)
	{
		String listLabelText = Defaults.FOOTNOTE_REF_MARK;
		int listLabelStartType = 11799;

		emit(listLabelStartType, listLabelText, 3);
	}

	@Override
	public final void processAutoNum(TextFont currentFont, boolean isMath)
	{
	}

	private static boolean exceedsLimit(AttributeMap attributes)
	{
		if (attributes.getCount() >= attributes.getLimit())
		{
			return true;
		}

		return false;
	}

	private static boolean isFlaggedStyle(DocumentModel document)
	{
		int mode = document.getRelations().mode;

		if (mode == 1 || mode == 2)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 Adds a word to the registry.
	
	 @param word The word.
	*/
	private void addWord(String word) throws Exception
	{
		this.wordBuffer.reset(word, isNoSpacingMode(), vertical, lineSize, scriptType);
		WordNormalizer.normalize(this.wordBuffer);
		lastWord = wordBuffer.isConsumed();
		this.sink.writeText(wordBuffer.getText(), context.holder);
	}

	/**
	 Returns a value indicating whether character spacing should be suppressed.
	
	 @return A value indicating whether character spacing should be suppressed.
	*/
	private boolean isNoSpacingMode()
	{
		if (vertical && !noSpacing)
		{
			return true;
		}

		return false;
	}

	/**
	 Determines whether the give string starts with an AT symbol character.
	
	 @param s The string to check.
	
	 @return <c>true</c> if the string starts with an AT symbol character; otherwise, <c>false</c>.
	*/
	private static boolean startsWithAt(String s)
	{
		if (StringUtils.hasText(s))
		{
			if (s.charAt(0) == '@')
			{
				return true;
			}
		}

		return false;
	}

	private void emitCell(int characterClass, String content, int textOrient, boolean isTab, boolean isBordered, String replacementContent, boolean keepOriginalFontMetrics)
	{
		String key = context.buildKey(textOrient);
		String finalContent = replacementContent != null ? replacementContent : key;
		String finalKey = keepOriginalFontMetrics ? key : null;
		boolean nonLatinLocale = this.hasSymbols && CjkCharacters.containsChar(finalContent, content.charAt(0));
		int charWidth = computeCharWidth(textOrient, context.holder, lineStyle);

		this.splitIntoPieces(content, charWidth);

		for (String piece : this.pieces)
		{
			this.cellTable.add(new FontSpec(characterClass, piece, textOrient, finalKey, finalContent, isTab, isBordered,
				lastWord, nonLatinLocale));
		}
	}

	private void emit(int characterClass, String content, int textOrient)
	{
		emitCell(characterClass, content, textOrient, false, false, null, false);
	}

	private int adjustSize(String text, int textOrient)
	{
		int resolvedOrient = 0;

		if (!keepNumbers && needsSpecialSize(text))
		{
			resolvedOrient = 2;
		}
		else
		{
			resolvedOrient = textOrient;
		}

		return resolvedOrient;
	}

	private boolean needsSpecialSize(String text)
	{
		StringUtils.hasText(text);

		boolean isNumericChar = Character.isDigit(text.charAt(0));
		boolean hasPositiveLineSize = NodeHelper.isPositiveSize(lineSize);

		if ((verticalAny && (!isNumericChar || hasPositiveLineSize)) || (isNumericChar && hasPositiveLineSize &&
			isNumericMode()))
		{
			return true;
		}

		return false;
	}

	private boolean isNumericMode()
	{
		if (scriptType == 1 || scriptType == 2)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 Splits the given string into fixed length pieces.
	
	 @param s    The str to split.
	 @param size The distribution size.
	*/
	private void splitIntoPieces(String s, int size)
	{
		this.pieces.clear();

		int i = 0;
		while (i+size < s.length())
		{
			ListUtil.addItem(this.pieces, s.substring(i, i+size));
			i += size;
		}

		ListUtil.addItem(this.pieces, s.substring(i));
	}

	private static int computeCharWidth(int textOrient, TextFont font, int explicitStyle)
	{
		double size;
		if (textOrient == 2)
		{
			size = font.getComplexScriptSize();
		}
		else
		{
			size = font.getSize();
		}

		size = NodeStyler.clampDouble(size);
		int length = ArchiveUtil.toInt(size);
		return Integer.MAX_VALUE / (NodeHelper.getFactor(explicitStyle) * length);
	}

	final static class TextCursor extends TextSearchBase
	{
		private ChartFormatCache context;
		private int styleIndex;

		TextCursor(String str, ChartFormatCache context, int styleIndex)
		{
			super(str);
			this.context = context;
			this.styleIndex = 3;
		}

		final void reset(String value, ChartFormatCache context, int styleIndex)
		{
			super.setText(value);
			this.context = context;
			this.styleIndex = styleIndex;
		}

		@Override
		protected final Font4 fontFor(int codePoint) throws Exception
		{
			return context.getOrCreate(codePoint, this.styleIndex);
		}
	}
}
