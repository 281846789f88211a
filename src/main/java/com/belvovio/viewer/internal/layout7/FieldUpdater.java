/*
 * Holds two related jobs. The static helpers look up a field's style entry, wrap it in a
 * FieldResult, and hand it to TextWriter to build an item list or a content range. The instance
 * part auto-fits table column widths. initialize first checks eligibility through canUpdate, which
 * scans every cell and run. It then snapshots the rows and builds a WidthSolver. update tries the
 * solver's tracks against the block, writes the computed widths back, and then drops the solver.
 * The cell scan also sets three flags that canUpdate reads afterwards, so the scan has to finish
 * before those flags are checked.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.engine.words.internal.IntList;
import com.belvovio.viewer.internal.core.engine.words.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

class FieldUpdater
{
	/**
	 * Row snapshots taken by initialize, in child order; applyWidths pairs them with the live rows
	 * by position, so the block's rows must not change between initialize and update.
	 */
	private ArrayList<TableRow> rows;
	/**
	 * Set by createSolver once a block passes canUpdate, cleared at the end of update; while null,
	 * update calls initialize itself.
	 */
	private WidthSolver solver;
	/**
	 * These three flags are set during the hasUnsupportedCells scan and read in canUpdate; once
	 * any of them becomes true, the shown code never sets it back to false on this instance.
	 */
	private boolean hasSpannedCells;
	private boolean hasFlaggedRuns;
	private boolean hasComplexFonts;

	/**
	 * True for a fixed set of four type codes; FieldResult uses it to choose both how options are
	 * built and which rule shouldUpdate follows.
	 */
	static boolean isSpecialFieldType(int type)
	{
		switch (type)
		{
			case 52:
			case 53:
			case 54:
			case 90:
				return true;
		}
		return false;
	}

	/**
	 * Returns the first character of the text, or the fixed fallback character code 46 when the
	 * text has none.
	 */
	static char getSeparatorChar(String text)
	{
		if (StringUtils.hasText(text))
		{
			return text.charAt(0);
		}
		return 46;
	}

	static ArrayList<ImageElement> collectItems(Field2 field) throws Exception {
		return collectItemsFrom(field.getTableFormat(), field);
	}

	/**
	 * Returns an empty list rather than null when no entry matches; otherwise the FieldResult
	 * serves both as the options source and as the source of the update flag.
	 */
	public static ArrayList<ImageElement> collectItemsFrom(StartNode start, Field2 field) throws Exception {
		FieldUpdater.FieldResult result;
		if ((result = createResult(start, field)) == null)
		{
			return new ArrayList();
		}
		else
		{
			return TextWriter.buildItems(result.getField().getName(), result.getScope(), result, result.shouldUpdate());
		}
	}

	/**
	 * Same lookup as collectItemsFrom, always starting at the field's own table format, but
	 * returns null when nothing matches.
	 */
	static AtomicContentRange collectRange(Field2 field) throws Exception {
		FieldUpdater.FieldResult result;
		if ((result = createResult(field.getTableFormat(), field)) == null)
		{
			return null;
		}
		else
		{
			return TextWriter.buildRange(result.getField().getName(), result.getScope(), result, result.shouldUpdate());
		}
	}

	/**
	 * Skips TextWriter and returns the context stored on the matched entry directly.
	 */
	static TextShape findContext(Field2 field) {
		FieldUpdater.FieldResult result;
		if ((result = createResult(field.getTableFormat(), field)) == null)
		{
			return null;
		}
		else
		{
			return result.getField().getContext();
		}
	}

	/**
	 * The section searched comes from the field's table format, not from the start node. A result
	 * is produced only when an entry is found and its name is empty; every other case returns
	 * null.
	 */
	private static FieldUpdater.FieldResult createResult(StartNode start, Field2 field) {
		field.getType();
		field.getTableFormat();
		Section section = field.getTableFormat().getSection();
		start.getSection();
		StyleEntry entry;
		return (entry = section.findEntry(start)) != null && entry.isNameEmpty() ? new FieldUpdater.FieldResult(entry, start, field, section) : null;
	}

	/**
	 * Does nothing when settings are disabled; if no solver exists yet, initialize runs first and
	 * may decline, leaving the solver null.
	 */
	void update(LayoutBlock block) throws Exception {
		block.getSettings().isEnabled();
		if (!block.getSettings().isEnabled())
		{
			return;
		}
		else
		{
			if (this.solver == null)
			{
				this.initialize(block);
			}

			ScaledIntList parentWidths;
			// A row container whose parent has no widths, or whose parent widths are not in mode
			// 2, gets its own widths switched to mode 1 before any fitting happens.
			if (block.isRowContainer() && ((parentWidths = block.getParentBlock().getWidths()) == null || parentWidths.getMode() != 2))
			{
				if (block.getWidths() != null)
				{
					block.getWidths().setMode(1);
				}
			}

			// Auto-width blocks and blocks without a solver stop here, although the mode change
			// above has already been applied.
			if (block.isAutoWidth() || this.solver == null)
			{
				return;
			}
			else
			{
				// fitted is combined with |=, so once one track fits it stays true. tryFit is
				// still evaluated on each later track, but advance is no longer called.
				boolean fitted = false;

				this.solver.start();
				while (this.solver.hasCurrent())
				{
					TrackSizes track = this.solver.nextTrack();

					// tryFit is retried on the same track object after every successful advance,
					// until it fits or advance returns false.
					while (!(fitted |= TextOutline.tryFit(block, track)) && this.solver.advance())
					{
						;
					}
				}

				// Cell widths are rewritten only when the solver has data and no track fitted. For
				// example, if the first track fits, shouldApply is false and the cells keep their
				// widths, but the block widths below still receive the solver's computed values.
				boolean shouldApply = !this.solver.isEmpty() && !fitted;
				LayoutSettings settings;
				ScaledIntList result = this.solver.computeResult(settings = getLayoutSettings(block), shouldApply);
				if (shouldApply)
				{
					applyWidths(block, this.rows);
				}

				if (block.getWidths() != null)
				{
					block.getWidths().setValues(result.getValues());
					block.getWidths().setMode(result.getMode());
				}
				// Cleared so that the next update collects fresh rows and builds a new solver.
				this.solver = null;
			}
		}
	}

	/**
	 * Returns null and sets fit mode 1 when the block is ineligible or the new solver has no data;
	 * otherwise returns the range the solver builds for the block's format.
	 */
	ThicknessRange initialize(LayoutBlock block) throws Exception {
		block.getSettings().isEnabled();
		if (!block.getSettings().isEnabled())
		{
			return null;
		}
		else
		{
			WidthSolver previous = this.solver;
			if (!this.canUpdate(block))
			{
				block.setFitMode(1);
				return null;
			}
			else
			{
				this.rows = collectRows(block);
				this.createSolver(block, this.rows);
				if (this.solver.isEmpty())
				{
					block.setFitMode(1);
					return null;
				}
				else
				{
					return this.solver.buildRange(block.getSettings().getFormat());
				}
			}
		}
	}

	/**
	 * The starting widths are the block's own widths when valid; otherwise a copy of the settings'
	 * column widths, or an empty list when there are none. The preferred width is divided by 50,
	 * so 5000 becomes 100, and -1 means no preference. Passes then run until the solver reports
	 * none are needed.
	 */
	private void createSolver(LayoutBlock block, ArrayList<TableRow> rows) {
		IntList widths;
		if (ScaledIntList.isValid(block.getWidths()))
		{
			widths = block.getWidths().getValues();
		}
		else
		{
			widths = new IntList();
			if (block.getSettings().getColumnWidths() != null)
			{
				widths.addAll(block.getSettings().getColumnWidths());
			}
		}

		int preferredWidth = block.getSettings().hasPreferredWidth() ? block.getSettings().getPreferredWidth() / 50 : -1;
		this.solver = new WidthSolver(widths, rows, preferredWidth, true, block.getLayoutOptions().getCompatibility());

		while (this.solver.needsPass())
		{
			this.solver.runPass();
		}
	}

	/**
	 * Builds one TableRow per child of the block, in order; every child is cast to PictureShape.
	 */
	private static ArrayList<TableRow> collectRows(LayoutBlock block) throws Exception {
		ArrayList rows = new ArrayList();

		for (PictureShape row = (PictureShape)block.getFirstChild(); row != null; row = (PictureShape)row.getNextSibling())
		{
			ListUtil.add(rows, new TableRow(row));
		}

		return rows;
	}

	/**
	 * Walks the rows in the same order as collectRows and takes snapshot cells by index, stopping
	 * at each row's terminator cell. Each row and cell must have a matching snapshot entry, or the
	 * list lookup throws.
	 */
	private static void applyWidths(LayoutBlock block, ArrayList<TableRow> rows) {
		int rowIndex = 0;

		for (PictureShape row = (PictureShape)block.getFirstChild(); row != null; row = (PictureShape)row.getNextSibling())
		{
			TableRow tableRow = rows.get(rowIndex++);
			int cellIndex = 0;

			for (FrameNode2 cell = (FrameNode2)row.getFirstChild(); !cell.isTerminator(); cell = (FrameNode2)cell.getNextSibling())
			{
				cell.setWidth((tableRow.getCells().get(cellIndex++)).getWidth());
			}

			row.setFirstWidth(tableRow.getFirstCell().getWidth());
			row.setLastWidth(tableRow.getLastCell().getWidth());
		}
	}

	/**
	 * The settings come from the document that owns the first run of the block's last row.
	 */
	private static LayoutSettings getLayoutSettings(LayoutBlock block) throws Exception {
		SectionBreakRun run;
		TextStyleCore.checkNodeType((run = ((PictureShape)block.getLastChild()).getFirstRun()).getNodeType());
		LayoutSettings settings;
		return settings = run.getDocument().getLayoutInfo().getOptions().getSettings();
	}

	/**
	 * Refuses the block when any of these holds: auto width; source format 50 or 51; settings that
	 * cannot auto-fit; a fixed-layout first item; locked settings; a row container inside an
	 * auto-width parent; an unsupported cell; or spanned cells combined with either flagged runs
	 * or complex fonts.
	 */
	private boolean canUpdate(LayoutBlock block) throws Exception {
		if (block.isAutoWidth())
		{
			return false;
		}
		else if (block.getLayoutOptions().getSourceFormat() == 50 || block.getLayoutOptions().getSourceFormat() == 51)
		{
			return false;
		}
		else if (!block.getSettings().canAutoFit())
		{
			return false;
		}
		else
		{
			int fixedLayout;
			// Only wrapped or positioned formats look at the first item of the first row; format
			// kind 2048 there counts as a fixed layout.
			if (!block.getSettings().getFormat().isWrapped() && !block.getSettings().getFormat().isPositioned())
			{
				fixedLayout = 0;
			}
			else
			{
				PictureShape firstRow;
				ImageNode firstItem = (ImageNode)(firstRow = (PictureShape)block.getFirstChild()).getFirstItem();
				CellFormatInfo format = (CellFormatInfo)firstItem.getFormat();
				fixedLayout = format.getKind() == 2048 ? 1 : 0;
			}

			if (fixedLayout != 0)
			{
				return false;
			}
			else if (block.getSettings().isLocked())
			{
				return false;
			}
			else if (block.isRowContainer() && block.getParentBlock().isAutoWidth())
			{
				return false;
			}
			else
			{
				// This call must come before the span checks below, because it is the scan that
				// sets hasSpannedCells, hasFlaggedRuns and hasComplexFonts.
				int unsupported = !this.hasUnsupportedCells(block) && !block.isAutoWidth() ? 0 : 1;
				// Spanned cells alone are accepted; only their combination with one of the other
				// two flags rejects the block.
				if (this.hasSpannedCells)
				{
					if (this.hasFlaggedRuns)
					{
						return false;
					}

					if (this.hasComplexFonts)
					{
						return false;
					}
				}

				return unsupported == 0;
			}
		}
	}

	/**
	 * Visits every non-skipped cell of every row until the first disqualifying one. Because it
	 * returns early, the flags only reflect the cells visited up to that point. Unlike
	 * applyWidths, this walk runs to null rather than stopping at a terminator.
	 */
	private boolean hasUnsupportedCells(LayoutBlock block) throws Exception {
		for (PictureShape row = (PictureShape)block.getFirstChild(); row != null; row = (PictureShape)row.getNextSibling())
		{
			for (FrameNode2 cell = (FrameNode2)row.getFirstChild(); cell != null; cell = (FrameNode2)cell.getNextSibling())
			{
				if (!cell.getCellFormat().isSkipped())
				{
					int span;
					if ((span = cell.getSpan()) <= 0)
					{
						return true;
					}

					// A span above 1 does not disqualify the cell here; it is only recorded for
					// canUpdate to weigh.
					if (span > 1)
					{
						this.hasSpannedCells = true;
					}

					if (!((FrameProps)cell.getProperties()).isResolved())
					{
						return true;
					}

					if (((FrameProps)cell.getProperties()).isRotated())
					{
						return true;
					}

					FrameProps props = (FrameProps)cell.getProperties();
					// Alignment codes 1, 3, 4, 5 and 7 reject the cell at once; any other code
					// goes on to check the cell's children.
					switch (props.getAlignment())
					{
					case 1:
					case 3:
					case 4:
					case 5:
					case 7:
						return true;
					default:
						for (LayoutBox2 child = cell.getFirstChild(); child != null; child = child.getNextSibling())
						{
							// A nested block (layout type 4) whose width is Integer.MIN_VALUE
							// rejects the cell; paragraph children (type 32) are checked run by
							// run.
							if (child.layoutType() == 4)
							{
								LayoutBlock nested;
								if ((nested = (LayoutBlock)child).getWidthValue() == Integer.MIN_VALUE)
								{
									return true;
								}
							}
							else if (child.layoutType() == 32 && this.hasUnsupportedContent((LayoutContext)child))
							{
								return true;
							}
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Rejects a paragraph whose cell style has kind 1 or any non-zero flags, or that contains a
	 * disqualifying run, or that is followed by a special node. While it scans, it also raises
	 * hasFlaggedRuns and hasComplexFonts.
	 */
	private boolean hasUnsupportedContent(LayoutContext context) throws Exception {
		if (((ParagraphProps)context.getProperties()).hasCellStyle())
		{
			CellStyleSettings cellStyle;
			if ((cellStyle = ((ParagraphProps)context.getProperties()).getCellStyle()).getKind() == 1)
			{
				return true;
			}

			if (cellStyle.getFlags() != 0)
			{
				return true;
			}
		}

		// The loop stops at the first non-zero tab position, so {0, 0, 720} gives true at index 2;
		// an empty tab array gives false.
		boolean hasNonZeroTab = false;
		boolean bordered = context.getBorder() != null && context.getBorder().isVisible();
		int[] positions = ((ParagraphProps)context.getProperties()).getTabs().getPositions();
		for (int i = 0; i < positions.length && !hasNonZeroTab; i++)
		{
			hasNonZeroTab = positions[i] != 0;
		}
		boolean newLayout = context.getLayoutOptions().usesNewLayout() || context.getLayoutOptions().getVersion() >= 14;
		boolean simpleLayout = context.getOwnerDocument().getCompatOptions().isSimpleLayout();
		// nestedFields gates the requiresFallback check and holds only for paragraphs inside row
		// containers where nesting is allowed.
		boolean nestedFields = context.getParentBlock().isRowContainer() && context.getLayoutOptions().allowsNesting();
		Argument lastRun;
		// end is the node after the last run, so the loop includes the last run itself; if the
		// chain ends sooner, the null check stops the loop.
		Argument end = (Argument)(lastRun = context.getLastRun()).getNext();

		for (Argument node = context.getFirstRun(); node != null && node != end; node = (Argument)node.getNext())
		{
			if (node.getNodeType() == 12803)
			{
				// A run of type 12803 is rejected when its script is not 5121 while some tab is
				// non-zero, or when it is a special symbol.
				if (node.getScript() != 5121 && hasNonZeroTab)
				{
					return true;
				}

				SymbolRun symbol;
				if ((symbol = (SymbolRun)node).isSpecialSymbol())
				{
					return true;
				}
			}

			if (newLayout && node.isComplexScript())
			{
				return true;
			}

			// A field run of type 25604 is rejected when its kind is 4, when it is locked or
			// dirty, or when it is nested and needs the fallback.
			if (node.getNodeType() == 25604)
			{
				if (NodeHelper.getFieldKind(node) == 4)
				{
					return true;
				}

				TextElement5 field;
				if ((field = (TextElement5)node).getFieldData().isLocked())
				{
					return true;
				}

				if (field.getFieldData().isDirty())
				{
					return true;
				}

				if (nestedFields && requiresFallback(field))
				{
					return true;
				}
			}

			int symbolCode;
			if (node.getNodeType() == 0 && node instanceof FontStyle2 && ((symbolCode = ((FontStyle2)node).getSymbolCode()) == 70 || symbolCode == 83))
			{
				return true;
			}

			if (node instanceof FootnoteMark)
			{
				return true;
			}

			if (node instanceof SpanComment)
			{
				return true;
			}

			if (node.getRunProperties().getEffects().isHidden())
			{
				return true;
			}

			if (context.getLayoutOptions().checksSpacing() && TextJustifier.isJustifiable(node.getNodeType()) && node.isWhitespace())
			{
				return true;
			}

			// A visible border plus a run of type 10754 only raises a flag here; canUpdate turns
			// that flag into a rejection only when spanned cells also exist.
			if (bordered && node.getNodeType() == 10754)
			{
				this.hasFlaggedRuns = true;
			}

			// Evaluated once per run until some run counts as complex, and skipped in simple
			// layout. A run counts when it has any font feature tags, or when its first character
			// maps to class 3.
			if (!this.hasComplexFonts && !simpleLayout)
			{
				int hasFeatures = FontFeatures.featureTagsFor(node.getRunProperties()).length > 0 ? 1 : 0;
				int mappedClass = CharClassMap.lookupMappedClass(node.getFirstChar()) == 3 ? 1 : 0;
				boolean complex = hasFeatures != 0 || mappedClass != 0;
				this.hasComplexFonts = complex;
			}
		}

		if (followedBySpecialNode(context))
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns false at block depth zero. Otherwise it walks forward from the last run, skipping
	 * entries that are not Argument nodes. It returns true when a node of type 21788 or 21779
	 * appears before any node owned by a different, non-null context.
	 */
	private static boolean followedBySpecialNode(LayoutContext context) throws Exception {
		if (context.countBlockDepth() == 0)
		{
			return false;
		}
		else
		{
			LinkedListCursor cursor;
			(cursor = context.getOwnerStory().getNodes().copy()).seek(context.getLastRun());

			boolean found = false;
			for (CursorNode entry = cursor.getCurrent(); entry != null; entry = entry.getNextEntry())
			{
				Argument node;
				if ((node = ArchiveUtil.safeCast(entry, Argument.class)) == null)
				{
					continue;
				}

				// stop at the first node that belongs to another context
				if (node.getParentContext() != context && node.getParentContext() != null)
				{
					break;
				}

				if (node.getNodeType() == 21788 || node.getNodeType() == 21779)
				{
					found = true;
					break;
				}
			}

			return found;
		}
	}

	/**
	 * Right-to-left paragraphs never need the fallback; any other field needs it only when it has
	 * a result and is nested.
	 */
	private static boolean requiresFallback(TextElement5 field) {
		if (field.getParentParagraph().getParagraphFormat().isRightToLeft())
		{
			return false;
		}
		else
		{
			return field.getFieldData().hasResult() && field.getFieldData().isNested();
		}
	}

	/**
	 * Carries the matched entry, the start node, the field and the section, and acts as the
	 * options source that TextWriter reads.
	 */
	static final class FieldResult implements OptionsSource
	{
		private StyleEntry entry;
		private Section section;
		private StartNode start;
		private Field2 field;

		FieldResult(StyleEntry entry, StartNode start, Field2 field, Section section)
		{
			this.entry = entry;
			this.start = start;
			this.field = field;
			this.section = section;
		}

		/**
		 * Returns false when the section's fields are not updatable. Otherwise types 0, 2 and 3
		 * read Boolean attribute 265 from the start node's style source, and type 13 is always
		 * false. The special types follow the owner's field options, and any other type throws
		 * IllegalStateException.
		 */
		final boolean shouldUpdate()
		{
			if (!this.section.getFields().isUpdatable())
			{
				return false;
			}
			else
			{
				switch (this.field.getType())
				{
				case 0:
				case 2:
				case 3:
					return (Boolean)this.start.getRunProperties().getStyleSource().fetchAttribute(this.start, 265);
				case 13:
					return false;
				default:
					if (FieldUpdater.isSpecialFieldType(this.field.getType()))
					{
						return this.field.getTableFormat().getOwner().getFieldOptions().isUpdateEnabled();
					}
					else
					{
						throw new IllegalStateException("Invalid reference field type for the operation.");
					}
				}
			}
		}

		/**
		 * Special types get options built from the start node. Other types get a deep clone of the
		 * table format's run properties, with the start node's run properties applied on top,
		 * except for type 13. In both cases a parent reference, when present, is merged in last.
		 */
		@Override
		public final ImageOptions getOptions()
		{
			ImageOptions options;
			if (FieldUpdater.isSpecialFieldType(this.field.getType()))
			{
				options = NodeHelper.createOptions(this.start, 1);
			}
			else
			{
				options = (ImageOptions)this.field.getTableFormat().getRunProperties().deepClone();
				if (this.field.getType() != 13)
				{
					this.start.getRunProperties().applyTo(options);
				}
			}

			if (this.entry.hasParentRef())
			{
				this.entry.getParentRef().mergeInto(options);
			}

			return options;
		}

		final StyleEntry getField()
		{
			return this.entry;
		}

		final Section getScope()
		{
			return this.section;
		}
	}
}
