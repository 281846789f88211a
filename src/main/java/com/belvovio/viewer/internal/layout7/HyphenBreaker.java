/*
 * Finds hyphenation points in a word at a line break, either by moving a caller's cursor backwards
 * (tryBreakAt) or by searching forwards from a chunk index (breakFrom). Both first pass
 * isBreakable, which needs hyphenation enabled, word-kind text and the consecutive-hyphen limit
 * not yet reached. resolveWord then rebuilds the word around the position with resolveWordText and
 * readWord, loads a dictionary for its locale and language, and returns one value per character,
 * where an odd value marks an allowed break. Each entry point fills a fresh instance's fields
 * before use.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.b.Cursor;
import com.belvovio.viewer.internal.c.a.w.b.ValueHolder;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class HyphenBreaker
{
	private RunMeasurer measurer;
	private NodeCursor3 cursor;
	private BlockNode context;
	/**
	 * Added to the line's width to give the position compared against the break position in
	 * applyBreakAt.
	 */
	private int baseOffset;

	/**
	 * Returns false without touching the cursor when hyphenation is not allowed. Otherwise the
	 * cursor is left on the chosen break, or restored to its starting run and offset when none
	 * fits.
	 */
	static boolean tryBreakAt(BlockNode layout, RunMeasurer m, int baseX, NodeCursor3 cursor, int posX) throws Exception
	{
		if (!isBreakable(layout, cursor.getRun().getTextKind()))
			return false;
		HyphenBreaker hb = new HyphenBreaker();
		hb.cursor = cursor;
		hb.context = layout;
		hb.measurer = m;
		hb.baseOffset = baseX;
		return hb.applyBreakAt(posX);
	}

	/**
	 * Returns null when hyphenation is not allowed or no allowed break lies at or after the
	 * position. Only measurer and context are set here, and that is all the forward search reads.
	 */
	static ChunkIndex breakFrom(BlockNode layout, ChunkIndex chIdx, RunMeasurer m) throws Exception
	{
		if (isBreakable(layout, chIdx.getChunk().getTextKind()))
		{
			HyphenBreaker hb = new HyphenBreaker();
			hb.measurer = m;
			hb.context = layout;
			return hb.buildBreak(chIdx);
		}
		return null;
	}

	private static boolean isBreakable(BlockNode layout, int ch) throws Exception
	{
		return ((LayoutContext) layout.getLayoutContext()).isHyphenationEnabled() && CharClasses.isWordKind(ch)
				&& !hasHyphenRun(layout, layout.getHyphenationOptions().getConsecutiveHyphenLimit());
	}

	// True when the previous count lines of the same parent all end with a hyphen.
	private static boolean hasHyphenRun(BlockNode layout, int count) throws Exception
	{
		// A limit of 0 never blocks a break.
		if (count == 0)
			return false;
		LayoutNode2 par = layout.getParentNode();
		BlockNode node = layout;
		BlockNode hc = (BlockNode) node.getPreviousSibling();
		for (int i = 0; i < count; i++)
		{
			// The check fails as soon as an earlier line is missing or under another parent. With
			// count 2, only two directly preceding hyphen-ended lines block the break.
			if (hc == null || hc.getParentNode() != par)
				return false;
			Argument c = NodeCursor3.findPreviousTextRun((Argument) hc.getLastChild());
			if (c == null || !(StringUtils.hasChars(c.getText()) && StringUtil.endsWith(c.getText(), "-", MatchOptions.ORDINAL)))
				return false;
			hc = (BlockNode) hc.getPreviousSibling();
		}
		return true;
	}

	/**
	 * Forward search that returns the first position from the current character to the end of the
	 * word whose value is odd.
	 */
	private ChunkIndex buildBreak(ChunkIndex chIdx) throws Exception
	{
		Cursor sp = new Cursor(0);
		Cursor len = new Cursor(0);
		Cursor hp = new Cursor(0);
		IntArrayValue vals = resolveWord(chIdx, sp, len, hp);
		int leftHalf = sp.get();
		int rightHalf = len.get();
		int end = hp.get();
		if (vals == null)
			return null;
		NodeCursor3 c = new NodeCursor3(chIdx.getChunk(), null);
		c.moveTo(chIdx);
		// Index of the start character within the word, since lc and rc together count the
		// characters from the word start up to and including it. For example, lc 3 and rc 0 give
		// index 2, and if only value 4 is odd the cursor steps twice.
		int hyphen = leftHalf + rightHalf - 1;
		for (int i = hyphen; i < end; i++)
		{
			if (DoubleComparer.isOdd(vals.getValues()[i]))
			{
				return c.toChunkIndex();
			}
			c.moveNext();
		}
		return null;
	}

	private boolean applyBreakAt(int breakPos) throws Exception
	{
		Cursor sp = new Cursor(0);
		Cursor len = new Cursor(0);
		Cursor hp = new Cursor(0);
		IntArrayValue vals = resolveWord(cursor.toChunkIndex(), sp, len, hp);
		int leftHalf = sp.get();
		int rightHalf = len.get();
		hp.get();
		if (vals == null)
			return false;
		Argument c = cursor.getRun();
		int ch = cursor.getOffset();
		int pos = context.getWidth() + baseOffset;
		boolean ok = false;
		// Walks backwards from the current character but never below index rightHalf.
		int start = leftHalf + rightHalf - 1;
		for (int i = start; i >= rightHalf; i--)
		{
			if (DoubleComparer.isOdd(vals.getValues()[i]))
			{
				// A break is taken only when the dash fits before the line end, and, outside
				// legacy mode, when the following character fits as well.
				if (pos > breakPos + SymbolDashRun.measureWidth(context, cursor.getRun().getRunFormat()))
				{
					if (context.getHyphenationOptions().isLegacyMode() || pos >= breakPos + measureSpan(cursor))
					{
						ok = true;
						break;
					}
				}
			}
			// Keeps breakPos aligned with the cursor as it steps back one character.
			breakPos -= cursor.getCharWidth();
			cursor.movePrevious();
			if (cursor.isAtStart())
				break;
		}
		if (!ok)
		{
			// No break found, so the caller's cursor is put back where it was.
			cursor.restore(c, ch);
		}
		return ok;
	}

	private IntArrayValue resolveWord(ChunkIndex chIdx, Cursor lc, Cursor rc, Cursor cusor) throws Exception
	{
		// The word length is written only once every check passes, so a null result leaves it 0.
		cusor.set(0);
		Cursor spi = new Cursor(0);
		ValueHolder<Argument> cs = new ValueHolder<Argument>(null);
		String word = resolveWordText(chIdx, lc, rc, spi, cs);
		int spaceIdx = spi.get();
		Argument spaceChunk = cs.get();
		if (word == null)
			return null;
		Hyphenator dic = HyphenationDictionaries.loadDictionary(spaceIdx, context.getLanguage());
		if (dic == null)
			return null;
		// When nothing was counted past a continuation (rc 0), text before the word that already
		// overflows the usable width rejects the word.
		if (rc.get() == 0 && exceedsAvailableWidth(spaceChunk))
			return null;
		cusor.set(word.length());
		boolean noHyphens = context.getHyphenationOptions().isLegacyMode();
		return dic.hyphenate(word, noHyphens, context.getHyphenationOptions().getMinWordLength());
	}

	private static int measureSpan(NodeCursor3 cursor) throws Exception
	{
		// Measures on a copy so the caller's cursor does not move; at the end of the text the
		// width is 0.
		NodeCursor3 c = new NodeCursor3(cursor);
		return c.moveNext() ? c.getCharWidth() : 0;
	}

	// Walks backwards from the given position to the start of the word, counting its characters per line.
	private String resolveWordText(ChunkIndex chIdx, Cursor lc, Cursor rc, Cursor spaceIdx, ValueHolder<Argument> cspc) throws Exception
	{
		cspc.set(null);
		Argument c = chIdx.getChunk();
		spaceIdx.set(0);
		lc.set(0);
		rc.set(0);
		FontStyle2 s = c.getFontStyle();
		// Style kind 7 is the only one rejected, as isValidKind shows.
		if (s != null && !isValidKind(s.getStyleKind()))
			return null;
		int beginIdx = 0;
		int idx = chIdx.getIndex();
		boolean through = false;
		BlockNode fex = (BlockNode) c.getParentNode();
		while (true)
		{
			StringUtils.hasChars(c.getText());
			if (!(c instanceof SymbolDashRun))
			{
				int hp;
				// Outside legacy mode, any '-' already in the text up to idx rules out
				// hyphenation.
				if ((hp = c.getText().substring(beginIdx, beginIdx + (idx + 1)).lastIndexOf('-')) >= 0)
				{
					if (!context.getHyphenationOptions().isLegacyMode())
					{
						return null;
					}
				}
				// If no '-' is found, hp is -1, so the whole prefix is counted and the walk
				// continues into the previous run. If a '-' lies before idx, the word starts just
				// after it and the walk stops. For example, "ab-cd" with idx 4 counts 2.
				if (hp != idx)
				{
					cspc.set(c);
					beginIdx = hp + 1;
					if (through)
						rc.set(rc.get() + idx - beginIdx + 1);
					else
						lc.set(lc.get() + idx - beginIdx + 1);
					if (beginIdx > 0)
						break;
				}
				else
				{
					break;
				}
			}
			c = NodeCursor3.findPreviousTextRun((Argument) c.getPreviousSibling());
			// A previous run continues the word only if it holds word-kind text with the very same
			// style object.
			if (c != null && CharClasses.isWordKind(c.getTextKind()) && c.getFontStyle() == s)
			{
				// Crossing into a continuation parent switches counting from lc to rc; after that,
				// parent changes are not checked.
				if (!through && fex != (BlockNode) c.getParentNode())
				{
					if (((BlockNode) c.getParentNode()).isContinuation())
						through = true;
					else
						fex = (BlockNode) c.getParentNode();
				}
				idx = c.getText().length() - 1;
			}
			else
				break;
		}
		// Null when no run added characters, for example when the start character is itself a '-'.
		if (cspc.get() == null)
			return null;
		if (cspc.get().getRunFormat().isAllCaps() && context.getHyphenationOptions().isLegacyMode())
			return null;
		// The locale of the run where the word starts picks the dictionary.
		spaceIdx.set(cspc.get().getLocaleId());
		ValueHolder<Argument> can = new ValueHolder<Argument>(null);
		String word = readWord(cspc.get(), beginIdx, can);
		c = can.get();
		if (c.getRunFormat().isAllCaps() && !context.getHyphenationOptions().isLegacyMode())
			return null;
		return word;
	}

	static String readWordText(Argument current, int beginIdx) throws Exception
	{
		ValueHolder<Argument> discard = new ValueHolder<Argument>(null);
		return readWord(current, beginIdx, discard);
	}

	// Collects the word's text forwards from the given run up to the next hyphen.
	private static String readWord(Argument current, int beginIdx, ValueHolder<Argument> cursor) throws Exception
	{
		StringBuilder sb = new StringBuilder();
		var c = current;
		cursor.set(current);
		int idx = current.getText().length() - 1;
		FontStyle2 s = current.getFontStyle();
		if (s != null)
		{
			s.getStyleKind();
		}
		while (true)
		{
			StringUtils.hasChars(c.getText());
			if (!(c instanceof SymbolDashRun))
			{
				int hp;
				// The first '-' from beginIdx onward cuts the run just before it. For example,
				// runs "exam" and "ple-x" give "example".
				if ((hp = c.getText().substring(beginIdx, beginIdx + (idx - beginIdx + 1)).indexOf('-')) >= 0)
				{
					idx = beginIdx + hp - 1;
				}
				sb.append(c.getText(), beginIdx, beginIdx + (idx - beginIdx + 1));
				// A run cut short ends the word; a run read to its end lets the next matching run
				// continue it.
				if (idx < c.getText().length() - 1)
				{
					break;
				}
			}
			cursor.set(c);
			c = NodeCursor3.findNextTextRun((Argument) c.getNextSibling());
			if (c != null && CharClasses.isWordKind(c.getTextKind()) && c.getFontStyle() == s)
			{
				beginIdx = 0;
				idx = c.getText().length() - 1;
			}
			else
			{
				break;
			}
		}
		return sb.toString();
	}

	static boolean isValidKind(int chKind)
	{
		return chKind != 7;
	}

	// True when the text before the given run reaches past the available width less the hyphenation zone.
	private boolean exceedsAvailableWidth(Argument chKind) throws Exception
	{
		if (context.getHyphenationOptions().isLegacyMode())
			return false;
		int available = context.getParentNode().getWidth();
		if (context.getParentNode().getNodeType() == 16)
		{
			LayoutNode5 line = (LayoutNode5) context.getParentNode();
			available -= line.getLeftPadding() + line.getRightPadding();
		}
		int lineIndent = ((IndentInfo) ((LayoutContext) context.getLayoutContext()).getIndentInfo()).getIndent();
		int effAvailable = available - lineIndent;
		int w ;
		boolean ok = (w= measureWidth(chKind)) <= 0;
		ok = ok || w <= effAvailable - context.getHyphenationOptions().getHyphenationZone();
		return !ok;
	}

	private int measureWidth(Argument upTo) throws Exception
	{
		if ((Argument) context.getFirstChild() != upTo)
		{
			LayoutChecks.checkSequence((Argument) context.getFirstChild(), upTo);
		}
		int width = 0;
		// Sums the runs from the first child up to, but not including, upTo. Writer runs are
		// measured through the measurer; other runs use their stored width.
		for (Argument c = (Argument) context.getFirstChild(); c != upTo; c = (Argument) c.getNextSibling())
		{
			WriterRun qc = ArchiveUtil.tryCast(c, WriterRun.class);
			width += qc == null ? c.getWidth() : measurer.measure(qc);
		}
		return width;
	}
}
