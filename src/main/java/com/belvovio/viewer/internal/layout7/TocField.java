/*
 * Builds a table of contents, or a table of figures under \a or \c, from the field's switches.
 * createOwnerNode first removes bookmarks named by older entry fields in the result. buildEntries
 * then creates a TocState, which publishes itself in state14 and clears it on dispose, so level
 * ranges, style levels and the hyperlink flag are readable only during the build. Each collected
 * element gets a fresh bookmark name, a styled paragraph, its copied content and a page or
 * sequence reference written through a DocumentBuilder2. When nothing is written, the result is an
 * error or no-entries message instead.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.IntDictionary;
import com.belvovio.viewer.internal.layout7.internal.NodeCollection;
import com.belvovio.viewer.internal.layout7.internal.ResourceHandle;
import com.belvovio.viewer.internal.layout7.internal.StringSet;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.ArrayUtil;
import com.belvovio.viewer.internal.crypto.internal.SplitOptions;
import com.belvovio.viewer.internal.layout7.internal.StringChecks;
import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;

import java.util.ArrayList;
import java.util.Iterator;

/** \brief Represents the TOC field. */
public class TocField extends Field2 implements PropertyReader, NameResolver2
{
	/**
	 * Constructing TocState already sets state14, so the returned handle must be disposed to clear
	 * it again.
	 */
	private static ResourceHandle createState(TocField toc) throws Exception
	{
		TocState res;
		res = new TocState(toc);
		applySwitch(res, toc, res.getListRange(), "\\l");
		applySwitch(res, toc, res.getTableRange(), "\\n");
		applySwitch(res, toc, res.getHeadingRange(), "\\o");
		res.setSeparatorIndex(LayoutUtil.getCharClass(toc.getFieldCode().getSwitchArgument("\\f", false)));
		// When neither \f nor \l is present, the list range is reset.
		if (!toc.isItalic() && toc.getFieldCode().findSwitch("\\l") == null)
		{
			res.getListRange().reset();
		}
		applySeparators(res, toc);
		res.setIncludeHyperlinks(toc.getFieldCode().hasSwitch("\\x"));

		return res;
	}
	/**
	 * A switch is parsed only when it is present and has an argument. Once an earlier range has
	 * failed, later ranges are not parsed and the invalid flag stays set, so buildEntries reports
	 * a single error for all three switches.
	 */
	private static void applySwitch(TocState res, Field2 f, PageRange r, String swName) 
	{
		FieldArguments arg;
		if (f.getFieldCode().hasSwitch(swName) && (arg = f.getFieldCode().findSwitch(swName)) != null)
		{
			boolean invalid;
			if (!res.isInvalidRange())
			{
				invalid = !r.parseRange(arg.getText(true));
			}
			else
			{
				invalid = true;
			}
			res.setInvalidRange(invalid);
		}
	}
	private static void applySeparators(TocState res, TocField toc) 
	{
		String sep;
		// A list separator option without text falls back to the formatter's default separator
		// character.
		if (!StringChecks.hasText(sep = toc.getTableFormat().getDocument().getOptions().getListSeparator()))
		{
			sep = Character.toString(IntFormatter.getDefaultSeparator());
		}

		for (Iterator iterator = toc.getFieldCode().getSwitchArguments("\\t").iterator(); iterator.hasNext();)
		{
			String value = (String) iterator.next();
			if (StringChecks.hasText(value))
			{
				// Empty pieces are dropped before the name and level pairs are read.
				collectLevels(res, toc, StringUtil.split(value, new String[] { sep }, SplitOptions.REMOVE_EMPTY_ENTRIES));
			}
		}
	}
	/**
	 * Reads the pieces as style names, each one optionally followed by a level. For example, with
	 * pieces "Heading A", "3", "Title", and if isValidPage accepts 3: "Heading A" gets level 3,
	 * the counter becomes 9, and "Title" is last, so it gets level 1.
	 */
	private static void collectLevels(TocState res, Field2 sl, String[] ss) 
	{
		int nextLevel = 1;
		for (int i = 0; i < ss.length; i++)
		{
			String key = StringUtil.trim(ss[i]), alt = NameCodec.toAlternateName(key);
			// The last unconsumed piece always gets level 1 and ends the loop, whatever nextLevel
			// is.
			if (i == ss.length - 1)
			{
				addLevelPair(res, key, alt, 1);
				return;
			}
			int l;
			// an explicit level may follow the style name; otherwise known styles get consecutive levels
			if (PageRange.isValidPage(l = IntFormatter.parseInt(StringUtil.trim(ss[i + 1]))))
			{
				// Skipping the level piece keeps it from being read as a style name. After an
				// explicit level, later known styles without a level all get 9.
				++i;
				nextLevel = 9;
			}
			else if (sl.getTableFormat().getDocumentContext().getPageList().find(key) != null
					|| (alt != null && sl.getTableFormat().getDocumentContext().getPageList().find(alt) != null))
			{
				l = nextLevel;
				// Consecutive levels stop growing at 9.
				if (nextLevel < 9)
				{
					++nextLevel;
				}
			}

			// l is valid here only from one of the two branches, so a style that is unknown and
			// has no level is skipped.
			if (PageRange.isValidPage(l))
			{
				addLevelPair(res, key, alt, l);
			}
		}
	}
	private static void addLevelPair(TocState res, String key, String alt, int l) 
	{
		addLevel(res, key, l);
		addLevel(res, alt, l);
	}
	/**
	 * The first level stored for a name wins. Null or empty names, such as a missing alternate
	 * name, are ignored.
	 */
	private static void addLevel(TocState res, String key, int l) 
	{
		if (StringUtil.isNullOrEmpty(key))
		{
			return;
		}

		if (!res.getPageNumbers().containsKey(key))
		{
			res.getPageNumbers().add(key, l);
		}
	}

	/** Returns the TOC level for the given paragraph and style, or -1.*/
	@Override
	@Deprecated
	public int applyTo(Cell cell, Style style)
	{
		if (isEmbossed() && !PageRange.isValidPage(ListNumberResolver.readNumberType(cell)))
		{
			return -1;
		}

		int w;
		// Reads state14, so this works only while a TocState is open. The style's own name is
		// checked before its aliases, and the first alias with a stored level wins.
		if (!IntDictionary.isMissing((w = state14.getPageNumbers().get(style.getName()))))
		{
			return w;
		}

		int page;
		for (String alias : style.getAliases())
		{
			if (!IntDictionary.isMissing((page = state14.getPageNumbers().get(alias))))
			{
				return page;
			}
		}

		return -1;
	}

	/** Always returns false.*/
	@Override
	@Deprecated
	public boolean isVisible()
	{
		return false;
	}

	@Override
	@Deprecated
	public boolean isEnabled()
	{
		return true;
	}

	@Override
	final int getKind()
	{
		return 2;
	}

	@Override
	final ChildHandler createOwnerNode() throws Exception 
	{
		removeOldEntries();
		// The update scope is disposed in finally, even when buildEntries throws or returns a
		// message step.
		ResourceHandle f = getDocumentRef().openUpdateScope();
		try
		{
			ChildHandler nb;
			if ((nb = buildEntries()) != null)
			{
				return nb;
			}
		}
		finally
		{
			f.dispose();
		}

		// This is reached only after entries were written, because buildEntries returned null. A
		// paragraph added by insertHeadingLink is merged back here.
		if (linksAdded)
		{
			unwrapResult();
		}

		return new NoOpBlock(this);
	}
	private ChildHandler buildEntries() throws Exception 
	{
		ResourceHandle f = createState(this);
		try
		{
			DocumentBuilder2 b;
			b = LayoutUtil.createLayoutCopy(this);
			boolean notFirstOfBranch = !getTableFormat().isFirstOfBranch();
			// An invalid \l, \n or \o range stops the build with an error message before any entry
			// is inserted.
			if (state14.isInvalidRange())
			{
				return new TextWriterStep(this, "Error! Not a valid heading level range.");
			}

			ListNumberResolver nr = new ListNumberResolver(this);
			int number = nr.findNumber(getParagraphFormat().getParentCell());
			// A heading link paragraph is inserted only when the table format and the paragraph
			// have different parent cells, the paragraph's list number is inside the \o range, and
			// the table format is first of its branch.
			if (getTableFormat().getParentCell() != getParagraphFormat().getParentCell() && getShading().isInRange(number) && !notFirstOfBranch)
			{
				insertHeadingLink(b);
			}

			ArrayList entries;
			// With no entries, the message from getEmptyMessage is returned instead.
			if ((entries = ReferenceCollector.collectEntries(getTableFormat().getDocument(), this)).size() == 0)
			{
				return new TextWriterStep(this, getEmptyMessage());
			}

			getDocumentNodes().register(new ResourceCloser(getTableFormat().getDocument()));
			getDocumentNodes().register(new OnceCloser(getTableFormat().getDocument()), 3);
			// null tells createOwnerNode that the build succeeded. false means that no entry had
			// bookmarked content.
			if (insertEntries(b, entries))
			{
				return null;
			}

			return new TextWriterStep(this, getEmptyMessage());
		}
		finally
		{
			f.dispose();
		}
	}
	private void removeOldEntries() throws Exception 
	{
		ArrayList bmarks;
		// Collects fields of types 37, 88 and 12 in the result range. These are exactly the types
		// getEntryTitle can map to a name.
		if ((bmarks = TextSegment.collectFields(getRange(1), true, 37, 88, 12)).size() == 0)
		{
			return;
		}

		NodeCollection bs = new StringSet(bmarks.size());
		for (Field2 field : (ArrayList<Field2>) bmarks)
		{
			String bmark;
			Bookmark b;
			// The set's add fails for a name seen before, so each bookmark name is looked up and
			// removed at most once.
			if (!StringUtil.isNullOrEmpty(bmark = getEntryTitle(field)) && bs.add(bmark) && (b = getDocumentNodes().getBookmark(bmark)) != null)
			{
				b.remove();
			}
		}
	}
	private static String getEntryTitle(Field2 f2)
	{
		switch (f2.getType())
		{
			case 12:
				return ((FieldSEQ) f2).getBookmarkName();
			case 37:
				return ((FieldTOC) f2).getBookmarkName();
			case 88:
				return ((AnchorField) f2).getAnchorName();
			default:
				// Only the three types requested by removeOldEntries reach this switch, and any
				// other type throws.
				throw new IllegalArgumentException();
		}
	}
	private boolean insertEntries(DocumentBuilder2 b, ArrayList<ElementContext> entries) throws Exception 
	{
		String[] names;
		// The names of items of kinds 9 and 10 are excluded when generateBookmarkName draws names.
		ArrayReverser.reverse(names = collectStyleNames());
		boolean res = false;
		for (ElementContext e : entries)
		{
			// insertEntry stands before ||, so every entry is inserted even after one succeeds.
			// res ends true if any of them succeeded.
			res = insertEntry(b, names, e) || res;
		}

		return res;
	}
	private String[] collectStyleNames()
	{
		ItemCollection items;
		String[] names = new String[(items = getTableFormat().getDocumentContext().getItems(new int[] { 9, 10 }, true)).getCount()];

		for (int k = 0; k < items.getCount(); k++)
		{
			names[k] = ((NamedItem) items.get(k)).getName();
		}

		return names;
	}
	private boolean insertEntry(DocumentBuilder2 b, String[] names, ElementContext e) throws Exception 
	{
		// A new name is drawn for each entry, even when the entry then has no bookmarked content
		// and is skipped.
		String bmarkName = generateBookmarkName(names);
		ContentRange2 r;
		if ((r = e.getBookmarkedContent(bmarkName)) == null)
		{
			return false;
		}

		int styleIdx = getStyleIndex(e.getLevel(), isStrikeThrough());
		// The parent cell's paragraph properties are cloned here and restored after the style and
		// the defaults are applied, which undoes any change those two calls make to them.
		AttributeMap paraAttrs = (AttributeMap) getParagraphFormat().getParentCell().getParagraphProperties().deepClone();
		LayoutUtil.applyEntryStyle(this, b, styleIdx);
		LayoutUtil.applyDocumentDefaults(getTableFormat().getDocument(), b.getCursorParagraph());
		getParagraphFormat().getParentCell().setParagraphProperties(paraAttrs);
		b.clearRunProperties();
		// This temporary run marks the insertion point. It is removed once the content and the
		// page reference have been written around it.
		Node2 node = LayoutUtil.createTextRun(b);
		Node2 res = wrapWithHyperlink(e, node, b, bmarkName);
		fillEntryContent(e, r, res);
		// The cursor moves to the filled node, so the page reference is written after the entry
		// text.
		b.moveCursorTo(res);
		b.clearRunProperties();
		writeEntry(b, e, bmarkName);
		node.remove();
		return true;
	}
	private void insertHeadingLink(DocumentBuilder2 builder)
	{
		// The cursor moves to the previous sibling, or to the parent when there is none. The
		// properties cloned there are reapplied to the paragraph created by the break.
		builder.moveCursorTo((getParagraphFormat().getPreviousSibling() != null) ? getParagraphFormat().getPreviousSibling() : getParagraphFormat().getParentNode());
		AttributeMap attrs = (AttributeMap) builder.getCursorParagraph().getParagraphProperties().deepClone();
		builder.insertParagraphBreak();
		builder.getCursorParagraph().setParagraphProperties(attrs);
		Cell node = builder.getCursorParagraph();
		builder.moveCursorTo(builder.getCursorParagraph().getNextNonComposite());
		builder.getCurrentFont().clear();
		builder.getCursorParagraph().getParagraphAttributes().clear();
		node.copyBordersFrom(builder.getCursorParagraph());
		// Tells createOwnerNode to call unwrapResult after a successful build.
		linksAdded = true;
	}
	private void unwrapResult() throws Exception 
	{
		Cell para, newPara;
		// There is nothing to merge when the field's paragraph has no previous sibling.
		if ((para = getParagraphFormat().getParentCell()).getPreviousSibling() == null)
		{
			return;
		}

		// A non-empty previous paragraph is merged in from its first child. An empty one only
		// passes on its attributes and paragraph properties before it is removed.
		if ((newPara = (Cell) para.getPreviousNonComposite()).hasChildNodes())
		{
			ParagraphMerger.merge(newPara, true, newPara.getFirstChild(), false, 2);
			return;
		}

		para.setAttributes(newPara.getAttributes());
		para.setParagraphProperties(newPara.getParagraphProperties());
		newPara.remove();
	}
	private Node2 wrapWithHyperlink(ElementContext e, Node2 res, DocumentBuilder2 b, String bmarkName) 
	{
		// Only under \h, and only for a linkable element, is the entry wrapped in a HYPERLINK
		// field to its bookmark. With bookmark _Toc5 the code becomes ` HYPERLINK \l "_Toc5" `,
		// and that field's paragraph format node becomes the target.
		if (isHyperlinkSwitch() && e.isLinkable())
		{
			b.moveCursorTo(res);
			return b.insertFieldWithArgs(StringUtil.format(" HYPERLINK \\l \"{0}\" ", bmarkName), "").getParagraphFormat();
		}

		return res;
	}
	private void fillEntryContent(ElementContext e, ContentRange2 elRange, Node2 into) throws Exception 
	{
		CompositeFilter2 filter = new CompositeFilter2();
		ListLevel2 info = null;
		ScopeContext el;
		// A scope element adds a rendering filter, and its parent scope supplies the list level
		// when that scope is one. Otherwise the element itself may be the list level.
		if ((el = ArchiveUtil.tryCast(e, ScopeContext.class)) != null)
		{
			filter.addFilter(new RenderingAdapter(el.getLayout(), getTableFormat().getDocumentContext(), 0));
			info = ArchiveUtil.tryCast(el.getParentScope(), ListLevel2.class);
		}

		ListLevel2 level;
		if ((level = info != null ? info : ArchiveUtil.tryCast(e, ListLevel2.class)) != null)
		{
			filter.addFilter(new FieldNodeProcessor(level.getLevelStyle(), 7));
		}

		LeadingWhitespaceFilter lw;
		lw = new LeadingWhitespaceFilter(hasWordStyles(), state14.isIncludeHyperlinks(), e.getLevel(), isStrikeThrough());
		filter.addFilter(lw);
		MergeHandler s;
		s = createEntryBuilder(e);
		filter.addFilter(s);
		ContentRange2 nextRange;
		// The element's next sibling range is copied first, with filters only. The element's own
		// range then follows, with the visitors and a content marker.
		if ((nextRange = e.getNextSibling()) != null)
		{
			ElementWalker.copyContent(nextRange, into, filter);
		}

		CompositeVisitor3 visitor;
		visitor = new CompositeVisitor3();
		visitor.addVisitor(new TocVisitor(this, new ResultVisitor(s)));
		visitor.addVisitor(new NodeRemover2(28, 27));
		visitor.addVisitor(new NodeRemover());
		ElementWalker.copyContent(elRange, into, filter, visitor, new ContentMarker(84));
		// finish runs only after both copy passes.
		lw.finish();
	}
	private void writeEntry(DocumentBuilder2 b, ElementContext e, String bmarkName) throws Exception 
	{
		LayoutUtil.applyTabStops(b, getTableFormat().getParentCell());
		// \n suppresses page numbers only for levels inside its range. Empty elements also get
		// none.
		boolean noPageNums = hasNoPageNumbersSwitch() && state14.getTableRange().isInRange(e.getLevel());
		if (noPageNums || e.isEmpty())
		{
			return;
		}

		// Only the first character of \p is used, with the page number separator constant as the
		// default. \d works the same way, with "-" as its default.
		b.write(StringChecks.hasText(getPrefix()) ? Character.toString(getPrefix().charAt(0)) : TextConstants.PAGE_NUMBER_SEPARATOR);
		if (!StringUtil.isNullOrEmpty(getSequenceName()))
		{
			writeSequenceNumber(b, e, bmarkName);
			b.write(StringChecks.hasText(getSeparatorText()) ? Character.toString(getSeparatorText().charAt(0)) : "-");
		}

		writePageRef(b, e, bmarkName);
		// The bookmark name is registered only when a page reference was written.
		getDocumentNodes().registerBookmark(bmarkName);
	}
	private void writeSequenceNumber(DocumentBuilder2 b, ElementContext e, String bmarkName) throws Exception 
	{
		if (e.isLinkable())
		{
			// For example, sequence "Chapter" and bookmark _Toc5 give ` SEQ Chapter _Toc5 \*
			// ARABIC `, with "?" as the placeholder result.
			b.insertFieldWithArgs(StringUtil.format(" SEQ {0} {1} \\* ARABIC ", getSequenceName(), bmarkName), "?");
			FontRenderer r;
			if ((r = (FontRenderer) getDocumentNodes().getServices().getService(FontRenderer.class)) != null)
			{
				r.appendText(bmarkName);
			}

			return;
		}

		b.write(Integer.toString(e.getSequenceNumber(getSequenceName())));
	}
	private static void writePageRef(DocumentBuilder2 b, ElementContext e, String bmarkName) throws Exception 
	{
		if (e.isLinkable())
		{
			b.insertFieldWithArgs(StringUtil.format(" PAGEREF {0} \\h ", bmarkName), "?");
			return;
		}

		// A non-linkable element gets its position written as plain text instead of a PAGEREF
		// field.
		b.write(Integer.toString(e.getPosition()));
	}
	private String getEmptyMessage() throws Exception 
	{
		String message;
		// Under \b with no usable bookmark, the message is "not defined" when \b has a non-empty
		// argument and "no name given" otherwise. Without that case, \a or \c selects the
		// table-of-figures wording.
		if (isBold() && getColor() == null)
		{
			FieldArguments a;
			boolean notDefined = (a = getFieldCode().findSwitch("\\b")) != null && !a.getNodesValue().isEmpty();
			message = notDefined ? "Error! Bookmark not defined." : "Error! No bookmark name given.";
		}
		else
		{
			message = !isStrikeThrough() ? "No table of contents entries found." : "No table of figures entries found.";
		}

		return message;
	}
	private MergeHandler createEntryBuilder(ElementContext e)
	{
		int styleIdx;
		styleIdx = getStyleIndex(e.getLevel(), false);
		// Both handlers use the level's style index. tof is false here, so the figure index 35 is
		// never used.
		if (isHyperlinkSwitch() && e.isLinkable())
		{
			return new StyleFilter(styleIdx, getTableFormat().getDocumentContext().getPageList());
		}

		return new RevisionMerger(styleIdx, getTableFormat().getDocumentContext().getPageList());
	}
	private String generateBookmarkName(String[] names)
	{
		String bmarkName;
		// New ids are drawn until the name, such as _Toc12, is not among the collected item names.
		do
		{
			bmarkName = StringUtil.format("_Toc{0}", getTableFormat().getDocument().getNextId());
		}
		while (ArrayUtil.indexOf(names, bmarkName) >= 0);
		return bmarkName;
	}
	static int getStyleIndex(int level, boolean tof)
	{
		// A table of figures always uses 35. Otherwise levels 1 to 9 map to 19 to 27, and any
		// other level falls back to 19.
		if (tof)
		{
			return 35;
		}

		switch (level)
		{
			case 1:
				return 19;
			case 2:
				return 20;
			case 3:
				return 21;
			case 4:
				return 22;
			case 5:
				return 23;
			case 6:
				return 24;
			case 7:
				return 25;
			case 8:
				return 26;
			case 9:
				return 27;
			default:
				return 19;
		}

	}

	/** Returns 1 or 2 for a known switch name, otherwise 0.
	 * 
	 * @param name Name of the switch to check.*/
	@Override
	@Deprecated
	public int resolveId(String name)
	{
		switch (switches.indexOf(name))
		{
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			{
				return 1;
			}

			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			{
				return 2;
			}

			default:
			{
				return 0;
			}

		}

	}

	/** Returns the level range specified with \\o switch.*/
	@Override
	@Deprecated
	public PageRange getShading()
	{
		return state14.getHeadingRange();
	}

	/** Returns the level range specified with \\l switch.*/
	@Override
	@Deprecated
	public PageRange getBorder()
	{
		return state14.getListRange();
	}

	/** Specifies whether \\f switch was specified.*/
	@Override
	@Deprecated
	public boolean isItalic()
	{
		return getFieldCode().hasSwitch("\\f");
	}

	/** Returns the value derived from the \\f switch argument.*/
	@Override
	@Deprecated
	public int getFontSize()
	{
		return state14.getSeparatorIndex();
	}

	/** Specifies whether \\o switch was specified.*/
	@Override
	@Deprecated
	public boolean isAllCaps()
	{
		return getFieldCode().hasSwitch("\\o");
	}

	/** Specifies whether \\n switch was specified.*/
	private boolean hasNoPageNumbersSwitch()
	{
		return getFieldCode().hasSwitch("\\n");
	}

	/** Specifies whether \\l switch was specified.*/
	@Override
	@Deprecated
	public boolean isUnderline()
	{
		return getFieldCode().hasSwitch("\\l");
	}

	/** Specifies whether \\t switch was specified.*/
	@Override
	@Deprecated
	public boolean isHidden()
	{
		return getFieldCode().hasSwitch("\\t");
	}

	/** Specifies whether \\c or \\a switch was specified.*/
	@Override
	@Deprecated
	public boolean isStrikeThrough()
	{
		if (!getFieldCode().hasSwitch("\\a") && !getFieldCode().hasSwitch("\\c"))
		{
			return false;
		}

		return true;
	}

	/** Returns bookmark name specified with \\b switch.*/
	public String getBookmarkName()
	{
		return getFieldCode().getSwitchArgument("\\b", false);
	}

	/** Returns the argument of \\c switch.*/
	@Override
	public String getFontName()
	{
		return getFieldCode().getSwitchArgument("\\c", false);
	}

	/** Returns the argument of \\a switch.*/
	@Override
	public String getLanguage()
	{
		return getFieldCode().getSwitchArgument("\\a", false);
	}

	/** Specifies whether \\b switch was specified.*/
	@Override
	@Deprecated
	public boolean isBold()
	{
		return getFieldCode().hasSwitch("\\b");
	}

	/** Returns the bookmark named with \\b switch, or null.*/
	@Override
	@Deprecated
	public Bookmark getColor() throws Exception 
	{
		Document2 document = getTableFormat().getDocument();
		Bookmark bookmark = null;
		if (getBookmarkName() != null)
		{
			bookmark = document.getContentRange().getBookmarks().findBookmark(getBookmarkName());
		}

		// A found bookmark counts only if both its start and its end have an ancestor of kind 3.
		// Otherwise null is returned, just as for a missing bookmark.
		if (bookmark != null && !(bookmark.getStart().getAncestor(3) != null && bookmark.getEnd().getAncestor(3) != null))
		{
			bookmark = null;
		}

		return bookmark;
	}

	/** Returns the argument of \\d switch.*/
	public String getSeparatorText()
	{
		return getFieldCode().getSwitchArgument("\\d", false);
	}

	/** Specifies whether \\h switch was specified.*/
	public boolean isHyperlinkSwitch()
	{
		return getFieldCode().hasSwitch("\\h");
	}

	/** Returns the argument of \\p switch.*/
	public String getPrefix()
	{
		return getFieldCode().getSwitchArgument("\\p", false);
	}

	/** Returns sequence name specified with \\s switch.*/
	public String getSequenceName()
	{
		return getFieldCode().getSwitchArgument("\\s", false);
	}

	/** Specifies whether \\u switch was specified.*/
	@Override
	public boolean isEmbossed()
	{
		return getFieldCode().hasSwitch("\\u");
	}

	/** Specifies whether \\w switch was specified.*/
	public boolean hasWordStyles()
	{
		return getFieldCode().hasSwitch("\\w");
	}

	/**
	 * Holds the parsed switch state for one build. Construction publishes it through the owner's
	 * state14 and dispose clears it, so accessors that read state14 need an open state.
	 */
	static final class TocState implements ResourceHandle
	{
		TocState(TocField toc)
		{
			owner = toc;
			headingRange = new PageRange();
			listRange = new PageRange();
			tableRange = new PageRange();
			pageNumbers = new IntDictionary(false);

			toc.state14 = this;
		}

		final PageRange getHeadingRange()
		{
			return headingRange;
		}

		final PageRange getListRange()
		{
			return listRange;
		}

		final PageRange getTableRange()
		{
			return tableRange;
		}

		final boolean isInvalidRange()
		{
			return invalidRange;
		}

		final void setInvalidRange(boolean value)
		{
			invalidRange = value;
		}

		final int getSeparatorIndex()
		{
			return separatorIndex;
		}

		final void setSeparatorIndex(int value)
		{
			separatorIndex = value;
		}

		final boolean isIncludeHyperlinks()
		{
			return includeHyperlinks;
		}

		final void setIncludeHyperlinks(boolean value)
		{
			includeHyperlinks = value;
		}

		final IntDictionary getPageNumbers()
		{
			return pageNumbers;
		}

		@Override
		public final void dispose()
		{
			// Clears the owner's reference, so a later build starts from a new state.
			owner.state14 = null;
		}

		private TocField owner;
		private PageRange headingRange;
		private PageRange listRange;
		private PageRange tableRange;
		private boolean invalidRange;
		private int separatorIndex;
		private boolean includeHyperlinks;
		private IntDictionary pageNumbers;
	}
	/**
	 * Collects nodes of type 35 that have a non-paragraph parent and strips field content from
	 * them.
	 */
	static final class NodeRemover extends NodeTypeCollector
	{
		NodeRemover()
		{
			super(35);
		}

		@Override
		protected final void addNode(Node2 n, Node2 ancestor)
		{
			if (!((Paragraph) n).hasNonParagraphParent())
			{
				return;
			}

			super.addNode(n, ancestor);
		}

		@Override
		protected final void collectNode(Node2 n)
		{
			removeFieldNodes((Paragraph) n);
		}
		/**
		 * If the node can hold an image, its children are replaced by its listed nodes of type 21,
		 * taken before the children are cleared. Otherwise each nested node of type 35 is
		 * processed the same way.
		 */
		private static void removeFieldNodes(Paragraph np)
		{
			if (np.canContain(new ImageElement(np.getDocumentContext())))
			{
				Node2[] arr = np.createNodeList(21, true).toArray();
				np.clearChildren();
				for (Node2 node : arr)
				{
					np.addLast(node);
				}

				return;
			}

			Iterator iterator = np.createNodeList(35, false).iterator();
			while (iterator.hasNext())
			{
				removeFieldNodes((Paragraph) iterator.next());
			}

		}
	}
	/**
	 * Passes each visited node to the entry's merge handler, with the node as both arguments.
	 * TocVisitor output therefore goes through the same handler as the filter chain.
	 */
	static final class ResultVisitor implements ElementVisitor2
	{
		public ResultVisitor(MergeHandler s)
		{
			handler = s;
		}

		@Override
		public final void visit(Node2 node) throws Exception
		{
			handler.apply(node, node, false, null);
		}
		private MergeHandler handler;
	}

	/**
	 * Non-null only between the construction of a TocState and its dispose.
	 */
	private TocState state14;
	/**
	 * Set by insertHeadingLink and read after the build to decide whether unwrapResult runs.
	 */
	private boolean linksAdded;
	/**
	 * The order of the names matters, because resolveId groups switches by their index here.
	 */
	private static final NameIndex switches = new NameIndex("\\h", "\\u", "\\w", "\\x", "\\z", "\\a", "\\b", "\\c", "\\d", "\\f", "\\l", "\\n", "\\o", "\\p", "\\s", "\\t");
}
