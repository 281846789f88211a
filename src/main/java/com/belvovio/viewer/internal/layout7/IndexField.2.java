/*
 * Builds an index into the document. createOwnerNode validates the field (its placement, the
 * character range and an optional bookmark) and gathers entries into a RuleSet, either from a
 * bookmark range or from the whole document. It then writes them through a layout copy held in
 * fieldState while writing lasts. writeEntries recurses by level, and writeEntry copies each
 * entry's text through applyEntryLinks and IndexEntryRenderer. writePageReferences and
 * writeSeeAlso then add page numbers and cross-reference text, batching it in a StringBuilder that
 * flushBuilder writes with bold or italic run properties. fieldState is set only around the
 * writeEntries call, so every writing helper must run inside it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.OptionalValue;
import com.belvovio.viewer.internal.layout7.internal.ResourceLock;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.internal.ValueFactory;
import com.belvovio.viewer.internal.crypto.internal.ValueResolver;

/**  
 * Encapsulates functionality of the Index field
*/
public class IndexField extends Field2 implements NameResolver2
{
	/**
	 * Holds the owner format and the builder for one index write. It is assigned just before
	 * writeEntries and set to null just after, and every writing helper dereferences it.
	 */
	private ParserState fieldState;
	/**
	 * resolveId's case numbers are positions in this array, so reordering the names changes the
	 * ids it returns.
	 */
	private static final NameIndex switchKeywords;
	
	/**
	 * Copies the nodes of a source range, as walked by RangeWalker, into positions directly after
	 * a target node, and inserts a space where a paragraph or section changes. Each instance is
	 * used for one renderEntry call.
	 */
	static final class IndexEntryRenderer
	{
		private DocumentModel document;
		private Node2 outputNode;
		private ContentRange2 source;
		private MergeHandler options;
		private Node2 target;
		private Node2 lastNode;
		
		private ShapeWrapper lastSection;
		private ImageElement pendingSpace;
		private ImageElement pendingText;
		
		/**
		 * Builds a detached ImageElement nested under a Cell, a CrossPaintContext and a
		 * ColumnNode2 in the target's document. Only that innermost element is handed to
		 * RangeWalker as the output node.
		 */
		private IndexEntryRenderer(ContentRange2 source, MergeHandler options, Node2 target)
		{		
			DocumentModel doc = target.getDocument();
	        ImageElement text = new ImageElement(doc);
	        Cell paragraph = new Cell(doc);
	        CrossPaintContext paragraphProperties = new CrossPaintContext(doc);
	        ColumnNode2 tableProperties = new ColumnNode2(doc);
	
	        tableProperties.addChild(paragraphProperties);
	        paragraphProperties.addChild(paragraph);
	        paragraph.addChild(text);
	
	        this.document = doc;
	        this.outputNode = text;
	        this.target = target;
	        this.source = source;
	        this.options = options;
		}
		
		public static void renderEntry(ContentRange2 source, MergeHandler options, Node2 target) throws Exception
		{
			IndexEntryRenderer renderer = new IndexEntryRenderer(source, options, target);
			renderer.processNodes();
		}

		private void processNodes() throws Exception
		{
			// The walk may return null, in which case nothing is copied.
			ContentRange2 proxy = RangeWalker.walk(source, outputNode, options, null, true, 7);
	
			if (proxy == null)
			{
				return;
			}
	        
	        for (Node2 n : proxy)
	        {
	            // Any node that is an ancestor of the most recently cloned node is skipped, so a
	            // container reached after one of its cloned descendants is not cloned as well.
	            if (isDuplicateNode(n))
	            {
	                continue;
	            }
	
	            // Type 8 nodes go to handleParagraph as Cell and type 6 nodes go to handleSection
	            // as ShapeWrapper. Any other node is cloned only if it implements Formattable.
	            switch (n.getNodeType())
	            {
	                case 8:
	                    handleParagraph((Cell)n);
	                    break;
	
	                case 6:
	                    handleSection((ShapeWrapper)n);
	                    break;
	
	                default:
	                    if (n instanceof Formattable)
	                    {
	                        handleNode(n);
	                    }
	                    break;
	            }
	        }
		}
		
		/**
		 * A paragraph whose table properties differ from the recorded section first flushes the
		 * pending section space, then any pending paragraph space. The new pending space carries
		 * this paragraph's properties and is appended only when a later paragraph or section node
		 * flushes it.
		 */
		private void handleParagraph(Cell node)
		{
			if (lastSection != null && node.getTableProperties() != lastSection)
	        {
	            flushSection();
	        }
	
	        flushParagraph();
	
	        pendingText = new ImageElement(document, " ", node.getParagraphProperties());
		}
		
		/**
		 * The paragraph space is flushed before the section space, so both are emitted in that
		 * order. This section then becomes the recorded one, with a fresh pending space.
		 */
		private void handleSection(ShapeWrapper node)
		{
			flushParagraph();
	        flushSection();
	
	        pendingSpace = new ImageElement(document, " ");
	        lastSection = node;
		}
		
		/**
		 * The source node, not its clone, is stored as lastNode, because isDuplicateNode compares
		 * later source nodes against it.
		 */
		private void handleNode(Node2 node)
		{
			lastNode = node;
	
	        Node2 clone = node.deepClone(true);
	        appendNode(clone);
		}
		
		private boolean isDuplicateNode(Node2 node)
		{
			if (lastNode == null)
	        {
	            return false;
	        }
	
	        if (!node.isAncestorOf(lastNode))
	        {
	            return false;
	        }
	
	        return true;
		}
		
		private void appendNode(Node2 node)
		{
			target.getParentNode().insertAfter(node, target);
		}
		
		private void flushParagraph()
		{
			if (pendingText == null)
	        {
	            return;
	        }
	
	        appendNode(pendingText);
	        pendingText = null;
		}
		
		/**
		 * Clearing lastSection here stops handleParagraph from flushing again until another
		 * section node is seen.
		 */
		private void flushSection()
		{
			if (pendingSpace == null)
	        {
	            return;
	        }
	
	        appendNode(pendingSpace);
	        lastSection = null;
			pendingSpace = null;
		}
	
	}

	@Override
	final ChildHandler createOwnerNode() throws Exception
	{
		// Validation errors become the field's text output in place of an index.
		LayoutSize layoutInfo = resolveEntry(getDocumentNodes());
		
		if (layoutInfo.hasErrorMessage())
		{
			return new TextWriterStep(this, layoutInfo.getErrorMessage());
		}
		
		MailMergeFieldFormat format = layoutInfo.getFieldFormat();
		FontRenderer indexStyle = null;
		
		// A style is registered only when the format's hasPattern2 flag is set. Otherwise
		// indexStyle stays null when the RuleSet is built.
		if (format.hasPattern2())
		{
			indexStyle = getDocumentNodes().getStyleRegistry().register(new FontRenderer(getDocumentNodes()));
		}
		
		RuleSet ruleSet;
		
		// With a field name, entries come only from the bookmark's start-to-end range. Without
		// one, they come from the whole document.
		if (format.hasFieldName())
		{
			Bookmark bookmark = layoutInfo.getBookmark();
			ContentRange2 source = new ContentRange2(bookmark.getStart(), false, bookmark.getEnd(), false);
			ruleSet = RuleSet.createFromRange(format, indexStyle, source);
		}
		else
		{
			ruleSet = RuleSet.createFromNodes(format, indexStyle, getTableFormat().getDocument());
		}
		
		// An empty rule set produces a message rather than an empty index.
		if (!ruleSet.hasChildren())
		{
			return new TextWriterStep(this, "No index entries found.");
		}
		
		// The lock is held for all writing and is released in finally even if writing throws.
		ResourceLock lock = getDocumentRef().acquireLock();
		try
		{
			DocumentBuilder2 sink = LayoutUtil.createLayoutCopy(this);
			
			//Section properties backup
			int savedColumns = 0;
			int savedSpacing = 0;
			
			//Specifies if user set the columns number for document
			boolean columnsSet = format.hasLevels();
			// When hasLevels is set, the current column count and spacing are saved, and
			// restorePageNumbers inserts a section break and applies the requested count with
			// spacing 720. After the entries are written, the cursor returns to the field's
			// paragraph and a second break restores the saved values.
			if (columnsSet)
			{
				//Backup old section properties
				SectionSettings2 sectionSettings = sink.getCursorBody().getSectionSettings();
				savedColumns = sectionSettings.getColumnsNumber();
				savedSpacing = sectionSettings.getColumnSpacing();
				
				//Apply the requested column layout for rendering the index
				restorePageNumbers(sink, format.getLevelCount(), 720);
			}
	
			// fieldState must exist before writeEntries runs. Writing starts at level 1 with no
			// container node, so every top-level entry opens its own paragraph.
			fieldState = new ParserState(format, sink);
			writeEntries(null, ruleSet, 1);
			fieldState = null;
			
			//Restore the saved column settings
			if (columnsSet)
			{
				sink.moveCursorTo(getParagraphFormat());
				restorePageNumbers(sink, savedColumns, savedSpacing);
			}
		}
		finally
		{
			lock.dispose();
		}
		return new NoOpBlock(this);
	}

	/**
	 * The checks run in order and stop at the first error: the field's placement, then a range
	 * switch lacking its text, then the bookmark. fieldFormat is built only after the placement
	 * check passes, so that first error reaches LayoutSize with a null format, which
	 * createOwnerNode never reads.
	 */
	private LayoutSize resolveEntry(TextWriter2 layout) throws Exception
	{
		String errorMessage = null;
        MailMergeFieldFormat fieldFormat = null;
        Bookmark bookmark = null;

        if (!isIndexAllowed(getTableFormat()))
        {
            errorMessage = "Error! Index not allowed in footnote, endnote, header, footer, or comment.";
        }
        else if ((fieldFormat = new MailMergeFieldFormat(this)).hasBulletRange() && !fieldFormat.hasBulletRangeText())
        {
            errorMessage = "Error! Not a valid range of characters.";
        }
        else if (fieldFormat.hasFieldName())
        {
            // A bookmark whose start lies outside the allowed area is treated as missing and gives
            // the same "not defined" error.
            if((bookmark = layout.findBookmark(fieldFormat.getFieldName())) != null)
            {
                if(!isIndexAllowed(bookmark.getStart()))
                {
                	bookmark = null;
                }
            }
           
            if (bookmark == null)
            {
                errorMessage = "Error! Bookmark not defined.";
            }
        }

        return new LayoutSize(errorMessage, fieldFormat, bookmark);
	}
	
	/**
	 * This check is applied both to the field's own node and to a bookmark's start node. It
	 * requires an ancestor of type 3.
	 */
	private static boolean isIndexAllowed(Node2 parent)
    {
        // Allowed only inside the main text body
        if (parent.getAncestorOfType(3) == null)
        {
            return false;
        }

        return true;
    }
	
	/**
	 * Used both to apply the requested columns and to restore the saved ones. Each call inserts
	 * its own section break, so a column-set index adds two breaks.
	 */
	private static void restorePageNumbers(DocumentBuilder2 sink, int columns, int columnSpacing)
	{
		// Insert a section break before changing the column settings
        sink.insertSectionBreakChecked(0);

        SectionSettings2 sectionSettings = sink.getCursorBody().getSectionSettings();
        sectionSettings.setColumnsNumber(columns);
        sectionSettings.setColumnSpacing(columnSpacing);
	}
	
	/**
	 * Walks one level of the rule set. A child whose name has a separator (indexOfSeparator is not
	 * -1) is written as an entry at this level, and one without a separator is recursed into at
	 * level + 1 with the same container. Letter headings appear only at level 1 when hasPattern is
	 * set, and only when the character at the separator, mapped by ListUtil.toListChar, differs
	 * from the previous one. For example, mapped characters A, A, B give headings A and B.
	 */
	private void writeEntries(Node2 container, RuleSet group, int level) throws Exception
	{
		if (!group.hasChildren())
        {
            return;
        }

        boolean levelStart = (level == 1);
        boolean beginSection = (levelStart && fieldState.getOwner().hasPattern());
        int entryStyle = getStyleIdForLevel(level);

        char lastHeader = '\0';
        for (int index = 0; index < group.getChildCount(); index++)
        {
        	String fullName = group.getChildName(index);
            int sep = StringUtils.indexOfSeparator(fullName);

            if (sep != -1)
            {
                if (beginSection)
                {
                    char newHeader = ListUtil.toListChar(fullName.charAt(sep));

                    if (lastHeader != newHeader)
                    {
                        writeLetterHeading(newHeader);
                        lastHeader = newHeader;
                    }
                }

                writeEntry(container, group, level, index, entryStyle);
            }
            else
            {
                writeEntries(container, group.getChildAt(index), level + 1);
            }
        }
	}

	/**
	 * Levels 1 to 9 map to ids 10 to 18 (level + 9). Any other level, such as 10 reached through
	 * deeper recursion, throws IllegalArgumentException.
	 */
	private static int getStyleIdForLevel(int level)
	{
		switch (level)
		{
			case 1:
				return 10;
			case 2:
				return 11;
			case 3:
				return 12;
			case 4:
				return 13;
			case 5:
				return 14;
			case 6:
				return 15;
			case 7:
				return 16;
			case 8:
				return 17;
			case 9:
				return 18;
			default:
				throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: subentryLevel");
		}
	}

	/**
	 * Starts a paragraph with style id 33, clears the paragraph style override and sets keep-next
	 * on it. It then writes the letter as formatted by the owner's formatItem.
	 */
	private void writeLetterHeading(char letter) throws Exception
	{
		LayoutUtil.insertParagraphWithStyle(this, fieldState.getStyleSheet(), 33);
		LayoutUtil.setParagraphStyle(fieldState.getStyleSheet(), null);
		
		Cell textPara = fieldState.getStyleSheet().getCursorParagraph();
		LayoutUtil.attachCell(fieldState.getStyleSheet().getDocument(), textPara);
		textPara.getAttributes().setKeepNext(true);
		
		String letterText = fieldState.getOwner().formatItem(letter);
		TextWriter.writeText(this, fieldState.getStyleSheet(), letterText);
	}

	/**
	 * With a null node, a new paragraph at entryStyle is started, and an empty run is created as
	 * the anchor the entry text is copied after.
	 */
	private void writeEntry(Node2 node, RuleSet group, int level, int index, int entryStyle) throws Exception
	{
		if (node == null)
        {
            LayoutUtil.insertParagraphWithStyle(this, fieldState.getStyleSheet(), entryStyle);
            LayoutUtil.setParagraphStyle(fieldState.getStyleSheet(), null);
			node = LayoutUtil.createTextRun(fieldState.getStyleSheet());
            fieldState.getStyleSheet().moveCursorTo(node);
        }

        RuleSet entry = group.getChildAt(index);

        // When isLegal is set, subentries are written into their parent's anchor run, not into new
        // paragraphs. The first level-2 entry of a group with no page rules is preceded by ": ",
        // and any other entry below level 1 by "; ".
        if (fieldState.getOwner().isLegal())
        {
            if (index == 0 && level == 2 && !group.hasRules())
            {
                TextWriter.writeText(this, fieldState.getStyleSheet(), ": ");
            }
            else if (level != 1)
            {
                TextWriter.writeText(this, fieldState.getStyleSheet(), "; ");
            }
        }

        // Insert entry text
        Node2 insertPos = node.getNextSibling();
        applyEntryLinks(entry.getSelectorSource(), node, entryStyle);

        // Trim the text at the edges of the inserted content
        Node2 startSibling = (insertPos != null) ? insertPos.getPreviousSibling() : node.getParentNode().getFirstChild();
        // insertPos was read before copying, so afterwards its previous sibling and node's next
        // sibling bound the copied content. Without a next sibling, the parent's first child is
        // used as the start.
        Node2 endSibling = node.getNextSibling();
        trimEdgeText(startSibling, endSibling, true);
        trimEdgeText(endSibling, startSibling, false);

        // Insert reference list
        writePageReferences(node, entry, entryStyle);

        // In non-legal mode the anchor run is removed and subentries receive null, so each
        // subentry starts its own paragraph. In legal mode the anchor is kept for the subentries
        // and is removed after them, but only at level 1.
        if (!fieldState.getOwner().isLegal())
        {
            node.remove();
            node = null;
        }

        // Add the subentries of the current entry.
        writeEntries(node, entry, level + 1);

        // Remove the top-level entry node once its subentries are written
        if (level == 1 && fieldState.getOwner().isLegal())
        {
            node.remove();
        }
	}

	/**
	 * Chains a SpaceNormalizingWriter over the entry range with a RevisionComparer built from the
	 * entry style and the page list. A RenderingAdapter is added only when the entry belongs to
	 * another document model, and the composite is handed to IndexEntryRenderer to copy the
	 * content after target.
	 */
	private void applyEntryLinks(ContentRange2 entry, Node2 target, int entryStyle) throws Exception
	{
		MergeHandler s1 = new SpaceNormalizingWriter(entry);
        MergeHandler s2 = new RevisionComparer(entryStyle, getTableFormat().getDocument().getPageList());

        CompositeFilter2 source = new CompositeFilter2(new MergeHandler[] { s1, s2 });

        DocumentModel sourceDocument = entry.getDocumentModel();
        if (sourceDocument != getTableFormat().getDocument())
        {
        	RenderingAdapter advanceState = new RenderingAdapter(sourceDocument, getTableFormat().getDocument(), 0);
            source.addFilter(advanceState);
        }

        // Copy the entry content after the target node
        IndexEntryRenderer.renderEntry(entry, source, target);
	}

	/**
	 * Walks from sibling, in the direction the flag selects, while nodes are of type 21. Blank
	 * runs are removed, and the first non-blank run is capitalized (flag true) or uncapitalized
	 * (flag false), which ends the walk. Removing terminator also ends it.
	 */
	private static void trimEdgeText(Node2 sibling, Node2 terminator, boolean capitalize)
	{
		for (Node2 n = sibling; n.getNodeType() == 21; )
	    {
	        ImageElement rn = (ImageElement)n;
	        // The next sibling is read before the current run may be removed.
	        n = n.getSibling(capitalize);

	        if (!StringUtils.isNullOrBlank(rn.getText()))
	        {
	            String newText = capitalize ? StringUtil.capitalize(rn.getText()) : StringUtil.uncapitalize(rn.getText());
	            rn.setText(newText);
	            break;
	        }
	        rn.remove();

	        if (rn == terminator)
	        {
	            break;
	        }
	    }
	}

	/**
	 * Groups consecutive references under a key made of range.getStart() and the computed start
	 * page, flushing the pending list whenever the key changes. Hyperlink-flagged references are
	 * skipped here and left to writeSeeAlso. A linked, non-collapsed reference with an end is
	 * written as a range. One without an end flushes and writes the invalid-bookmark message. Any
	 * other reference becomes the pending list if none is set.
	 */
	private void writePageReferences(Node2 node, RuleSet entry, int entryStyle) throws Exception
	{
		if (!entry.hasRules())
        {
            return;
        }

        fieldState.resetListState();
        int startPage1 = -1;
        int startPage2 = -1;

        for (BookmarkRange range : entry.getRules())
        {
            if (range.getFormat().hasHyperlink())
            {
                continue;
            }

            // Page numbers stay 0 unless the owner's hasPattern2 flag is set. In that case they
            // come from the range's start and end indices.
            int startPage = 0;
            int endPage = 0;

            if (fieldState.getOwner().hasPattern2())
            {
                if (range.hasEnd())
                {
                    startPage = range.getStartIndex();
                    endPage = range.getEndIndex();
                }
                else
                {
                    startPage = range.getStartIndex();
                }
            }

            // For example, two references with the same start and the same page match the key on
            // the second one, so nothing is flushed between them.
            if (range.getStart() != startPage1 || startPage != startPage2)
            {
                flushPageRange(startPage2);
                startPage1 = range.getStart();
                startPage2 = startPage;
            }

            if (range.getFormat().hasLink() && !range.isCollapsed())
            {
                if (range.hasEnd())
                {
                    writePageRange(range, startPage, endPage);
                }
                else
                {
                    flushPageRange(startPage);
                    writeInvalidBookmark(range, startPage);
                }
            }
            else if(!fieldState.hasCurrentList())
            {
            	fieldState.setCurrentList(range);
            }
        }

        // A final flush writes any list still pending after the loop.
        flushPageRange(startPage2);
        
        writeSeeAlso(node, entry, entryStyle);
	}
	
	/**
	 * Writes the pending list as one reference: the separator or trailer, then the page for the
	 * list's start, flushed in the list's format.
	 */
	private void flushPageRange(int endPage) throws Exception
	{
		if (!fieldState.hasCurrentList())
        {
            return;
        }
		
		StringBuilder entry = newEntryBuilder();
        BookmarkRange list = fieldState.getCurrentList();
        appendPageNumber(entry, null, list, list.getStart(), endPage);
        appendEntryText(entry, list);
	}

	/**
	 * The pending list, if any, supplies the start of the range, and otherwise the range itself
	 * does. The text is start page, the owner's range separator, then the range's end page.
	 */
	private void writePageRange(BookmarkRange range, int startPage, int endPage) throws Exception
	{
		BookmarkRange list = fieldState.hasCurrentList() ? fieldState.getCurrentList() : range;

        StringBuilder entry = newEntryBuilder();

        appendPageNumber(entry, null, list, list.getStart(), startPage);
        appendFormattedText(entry, fieldState.getOwner().getRangeSeparator(), list.getFormat(), null);
        appendPageNumber(entry, null, range, range.getEnd(), endPage);
        appendEntryText(entry, range);
	}

	/**
	 * The buffered separator is written plain first. Ids 60 and, when fields are enabled, 250 are
	 * then set to IndirectValue.EMPTY for the message text. The saved run properties are restored
	 * before the range's start page is added.
	 */
	private void writeInvalidBookmark(BookmarkRange range, int startPage) throws Exception
	{
		StringBuilder entry = newEntryBuilder();

        flushBuilder(entry, null);
        
        ImageOptions runState = fieldState.getStyleSheet().getRunProperties();

        IndirectValue noChange = IndirectValue.EMPTY;
        IndexedStore props = fieldState.getStyleSheet();

        props.set2(60, noChange);

        if (fieldState.getStyleSheet().getDocument().getFields().isEnabled())
        {
            props.set2(250, noChange);
        }

        TextWriter.writeText(this, fieldState.getStyleSheet(), "Error! Not a valid bookmark in entry on page ");

        fieldState.getStyleSheet().setRunProperties(runState, false);

        appendPageNumber(entry, null, range, range.getStart(), startPage);

        appendEntryText(entry, range);
	}

	/**
	 * Seeds the buffer with the trailer when isInListMode is true and with the separator
	 * otherwise. writePageReferences calls resetListState first, and appendEntryText calls
	 * enterListState after each reference.
	 */
	private StringBuilder newEntryBuilder()
	{
	    String rule = fieldState.isInListMode() ? fieldState.getOwner().getTrailer() : fieldState.getOwner().getSeparator();
		return new StringBuilder(rule);
	}

	private void appendEntryText(StringBuilder entry, BookmarkRange range) throws Exception
	{
		flushBuilder(entry, range.getFormat());
        fieldState.enterListState();
	}

	/**
	 * With hasPattern2 set, the numeric page (for example "12" for startPage 12) is written,
	 * followed by the owner's prefix and the range's extra value. Otherwise only the extra value
	 * for the given position is written.
	 */
	private void appendPageNumber(StringBuilder entry, TextStyle2 parent, BookmarkRange range, int position, int startPage) throws Exception
	{
		String extra = range.getExtra().getExtraValue(position);

        appendFormattedText(entry, fieldState.getOwner().hasPattern2() ? Integer.toString(startPage) : extra, parent, range.getFormat());

        if (fieldState.getOwner().hasPattern2())
        {
            ArchiveUtil.appendText(entry, fieldState.getOwner().getPrefix());
            ArchiveUtil.appendText(entry, extra);
        }
	}

	/**
	 * Buffered text is flushed in the background style before a change, so each flush writes a run
	 * of uniform bold and italic state. appendPageNumber passes null as background: if the range
	 * format is bold, the buffered separator is written plain and the number waits to be flushed
	 * in the range's format.
	 */
	private void appendFormattedText(StringBuilder builder, String text, TextStyle2 background, TextStyle2 foreground) throws Exception
	{
	    // flush if text requires different formatting
	    if (isBoldStyle(foreground) != isBoldStyle(background) || isItalicStyle(foreground) != isItalicStyle(background))
	    {
	        flushBuilder(builder, background);
	    }

	    ArchiveUtil.appendText(builder, text);
	}

	/**
	 * The buffer is emptied before writing, and plain text is written directly. Otherwise the run
	 * properties are saved, id 60 is applied for bold and 70 for italic, plus 250 and 260 when
	 * fields are enabled. The text is written and the saved properties are restored so later text
	 * is unaffected.
	 */
	private void flushBuilder(StringBuilder entry, TextStyle2 format) throws Exception
	{
		if (entry.length() == 0)
        {
            return; // nothing to do
        }
		
		String text = entry.toString();
        entry.setLength(0);

        boolean boldText = isBoldStyle(format);
        boolean italicText = isItalicStyle(format);

        if (!(boldText || italicText))
        {
            // no bold or italic formatting
            TextWriter.writeText(this, fieldState.getStyleSheet(), text);
            return;
        }
        
        ImageOptions runState = fieldState.getStyleSheet().getRunProperties();
        boolean isFormField = fieldState.getStyleSheet().getDocument().getFields().isEnabled();

        if (boldText)
        {
        	applyCharacterStyle(fieldState.getStyleSheet(), 60);
        }
        
        if (italicText)
        {
        	applyCharacterStyle(fieldState.getStyleSheet(), 70);
        }

        if (boldText && isFormField)
        {
        	applyCharacterStyle(fieldState.getStyleSheet(), 250);
        }

        if (italicText && isFormField)
        {
        	applyCharacterStyle(fieldState.getStyleSheet(), 260);
        }

        TextWriter.writeText(this, fieldState.getStyleSheet(), text);
        fieldState.getStyleSheet().setRunProperties(runState, false);
	}

	private static boolean isBoldStyle(TextStyle2 format)
	{
        return format != null && format.isBold();
    }

	private static boolean isItalicStyle(TextStyle2 format)
	{
        return format != null && format.isItalic();
    }

	/**
	 * Resolves the id's current value through NodeHelper and stores that IndirectValue's resolved
	 * form back under the same id.
	 */
	private static void applyCharacterStyle(IndexedStore builder, int styleId)
	{
        Object props = NodeHelper.resolve(builder, styleId, 0);
        builder.set2(styleId, ((IndirectValue)props).resolve());
    }

	/**
	 * Runs only when isRootReached is true. It writes each hyperlink-flagged reference that
	 * writePageReferences skipped.
	 */
	private void writeSeeAlso(Node2 node, RuleSet entry, int entryStyle) throws Exception
	{
		if (!entry.isRootReached())
        {
            return;
        }

        for (BookmarkRange range : entry.getRules())
        {
            if (range.getFormat().hasHyperlink())
            {
                writeEntryText(node, range.getFormat(), entryStyle);
            }
        }
	}

	/**
	 * The leading text is the trailer in list mode, otherwise the separator when \e is present,
	 * otherwise the owner's suffix. The reference's background range is then copied after node in
	 * the same way as entry text.
	 */
	private void writeEntryText(Node2 node, TextStyle2 entry, int entryStyle) throws Exception
	{
		String rule;

        if (fieldState.isInListMode())
        {
            rule = fieldState.getOwner().getTrailer();
        }
        else if (hasEntrySwitch())
        {
            rule = fieldState.getOwner().getSeparator();
        }
        else
        {
            rule = fieldState.getOwner().getSuffix();
        }

        TextWriter.writeText(this, fieldState.getStyleSheet(), rule);

        applyEntryLinks(entry.getBackground(), node, entryStyle);

        fieldState.enterListState();
	}

	/**
	 * Returns the document-grid snap setting of the enclosing type-2 ancestor, cast to
	 * ColumnNode2, as a boolean value.
	 */
	@Override
	final ValueResolver isSelectedOptimized()
	{
		return ValueFactory.fromBoolean(((ColumnNode2)getTableFormat().getAncestorByType(2)).getSectionSettings().isDocumentGridSnap());
	}

	static
	{
	    switchKeywords = new NameIndex(new String[]
	    {
	        "\\r", "\\y", "\\b", "\\c", "\\d", "\\e", "\\f", "\\g", "\\h", "\\k", "\\l", "\\p", "\\s", "\\z"
	    });
	}

	/**
	 * Indices 0 and 1 (\r, \y) give 1, indices 2 to 13 give 2, and any other result gives 0. For
	 * example, "\k" is index 9 and gives 2.
	 */
	@Deprecated
	@Override
	public int resolveId(String name)
	{
		switch (switchKeywords.indexOf(name))
	    {
	        case 0:
	        case 1: 
        		return 1;
	        case 2:
	        case 3:
	        case 4:
	        case 5:
	        case 6:
	        case 7:
	        case 8:
	        case 9:
	        case 10:
	        case 11:
	        case 12:
	        case 13:
	            return 2;

	        default:
	            return 0;

	    }
	}
	
	/**
     * Value of the \b switch.
     */
	public String getBookmarkSwitch()
	{
		return getResultInfo().getSwitchValue("\\b", false);
	}
	
	/**
     * Whether the \c switch is present.
     */
	final boolean hasCategorySwitch()
	{
		return getResultInfo().containsName("\\c");
	}
	
	/**
     * Value of the \c switch.
     */
	final OptionalValue getCategoryValue()
	{
		return getResultInfo().getOptionalValue("\\c");
	}
	
	/**
     * Value of the \d switch.
     */
	public String getSeparatorSwitch()
	{
		return getResultInfo().getSwitchValue("\\d", false);
	}
	
	/**
     * Value of the \e switch.
     */
	public String getEntrySwitch()
	{
		return getResultInfo().getSwitchValue("\\e", false);
	}
	
	/**
     * Whether the \e switch is present.
     */
	public boolean hasEntrySwitch()
	{
		return getResultInfo().containsName("\\e");
	}
	
	/**
     * Value of the \f switch.
     */
	public String getFormatSwitch()
	{
		return getResultInfo().getSwitchValue("\\f", false);
	}
	
	/**
     * Value of the \g switch.
     */
	public String getGroupSwitch()
	{
		return getResultInfo().getSwitchValue("\\g", false);
	}
	
	/**
     * Value of the \h switch.
     */
	public String getHeadingSwitch()
	{
		return getResultInfo().getSwitchValue("\\h", false);
	}
	
	/**
     * Value of the \k switch.
     */
	public String getKeySwitch()
	{
		return getResultInfo().getSwitchValue("\\k", false);
	}
	
	/**
     * Value of the \l switch.
     */
	public String getLanguageSwitch()
	{
		return getResultInfo().getSwitchValue("\\l", false);
	}
	
	/**
     * Value of the \p switch.
     */
	public String getPageSwitch()
	{
		return getResultInfo().getSwitchValue("\\p", false);
	}
	
	/**
     * Whether the \r switch is present.
     */
	public boolean hasRangeSwitch()
	{
		return getResultInfo().containsName("\\r");
	}
	
	/**
     * Value of the \s switch.
     */
	public String getSequenceSwitch()
	{
		return getResultInfo().getSwitchValue("\\s", false);
	}
	
	/**
     * Whether the \y switch is present.
     */
	public boolean hasYomiSwitch()
	{
		return getResultInfo().containsName("\\y");
	}
	
	/**
     * Value of the \z switch.
     */
	public String getStyleSwitch()
	{
		return getResultInfo().getSwitchValue("\\z", false);
	}
}
