/*
 * Computes results for numbering fields as paragraphs are visited in order, storing each outermost
 * field's result on the document. Callers pick the page with setSection, call begin for each
 * paragraph, then report field starts and ends through onStart, onEnd and onEndItem; the nesting
 * depth these keep limits evaluation to depth-one fields. Types 52 to 54 format per-level
 * paragraph counters kept only for main-document paragraphs, while type 90 draws on per-page
 * results, per-paragraph slots keyed by list id and a per-page SectionState. Formats are created
 * on demand, cached, and chained through the previous style node.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntegerList;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;

import java.util.HashMap;

final class FieldCodeBuilder
{
	private Document2 document;
	private TreeNode2 lastStyle;
	/**
	 * Raised by each non-removed start except type 49 and lowered by the matching end; fields are
	 * evaluated only at depth 1.
	 */
	private int nestingDepth;
	private ElementCache currentPage;
	private SectionState sectionState;
	private int currentLevel = -1;
	private boolean mainDocumentOnly;
	private boolean levelStarted;
	/**
	 * Set once text is found before a type-90 field in this paragraph; begin clears it.
	 */
	private boolean hasNonText;
	/**
	 * End of the paragraph's last type-90 field; checkNodes scans back only to here, or to the
	 * first node when null.
	 */
	private Node2 lastNode;
	private Paragraph currentFormat;
	/**
	 * Maps a list id to one of slotObjects; that object's array index is the list's level slot.
	 */
	private IntegerList<Object> formatBySlot = new IntegerList <Object >();
	private Shading3<Paragraph> namedFormats;
	private HashMap<ElementCache, SectionState> sectionStates = new HashMap<ElementCache, SectionState>();
	private HashMap<FormatKey, Paragraph> formatCache;
	/**
	 * Ten counters: index 0 counts paragraphs without a level and index n+1 counts level n.
	 */
	private int[] levelCounters;
	private int lastLevel = -1;

	private static Object[] slotObjects = createSlots();

	FieldCodeBuilder(Document2 doc)
	{
		document = doc;
		document.prepareFields();
	}

	final void begin(Cell cell, boolean numbered, boolean mainOnly)
	{
		// Runs before the flags are reset because it reads the previous paragraph's level,
		// mainDocumentOnly and levelStarted, and saves that level into the selected SectionState.
		updateLevel(cell);
		mainDocumentOnly = mainOnly;
		levelStarted = false;
		hasNonText = false;
		lastNode = null;
		currentFormat = null;
		resetSlots();
		// sectionState is used here, so setSection must have run first. The list level is stored
		// plus one, so level 0 takes slot 1.
		if (numbered)
		{
			currentFormat = cell.getListInfo().getList();
			sectionState.setFormat(currentFormat);

			if (currentFormat != null)
			{
				assignSlot(currentFormat, cell.getListInfo().getListLevel() + 1);
			}
		}
	}

	final void setSection(ElementCache page)
	{
		selectSection(page);
	}

	private void updateLevel(Cell cell)
	{
		if (currentLevel != -1)
		{
			sectionState.setSlot(currentLevel);
			if (mainDocumentOnly && levelStarted)
			{
				lastLevel = currentLevel;
			}
		}

		currentLevel = levelOf(cell);
	}

	private static int levelOf(Cell cell)
	{
		// A heading ancestor wins, so heading level 1 gives level 0; otherwise the cell's
		// attribute 1280 supplies the level.
		GroupChild child = headingOf(cell.getAncestor(1));
		int level;
		if (child != null)
		{
			level = child.getHeadingLevel() - 1;
		}
		else
		{
			level = ((Integer)cell.getAttr(1280, 1)).intValue();

			// 9 stands for "no level"
			if (level == 9)
			{
				level = -1;
			}
		}

		return level;
	}

	private void selectSection(ElementCache page)
	{
		if (currentPage == page)
		{
			return;
		}

		sectionState = ArchiveUtil.get(sectionStates, page);
		if (sectionState == null)
		{
			sectionState = new SectionState();
			sectionStates.put(page, sectionState);
		}

		currentPage = page;
	}

	private void resetSlots()
	{
		if (formatBySlot.getCount() != 0)
		{
			formatBySlot.clear();
		}
	}

	private void assignSlot(Paragraph format, int index)
	{
		// Indexes above 8 are clamped, so index 12 stores slot 8.
		int lv = Math.min(index, slotObjects.length - 1);
		formatBySlot.set(format.getListId(), slotObjects[lv]);
	}

	private int findSlot(Paragraph format)
	{
		Object o;
		if ((o = formatBySlot.get(format.getListId())) == null)
		{
			return -1;
		}

		return ArrayReverser.get(slotObjects, o, 0, slotObjects.length);
	}

	final void onStart(StartNode start)
	{
		if (start.isRemoved())
		{
			return;
		}
		// Type 49 leaves the depth unchanged, so fields directly inside a top-level type-49 field
		// still run at depth 1.
		if (countsNesting(start.getFieldType()))
		{
			nestingDepth++;
		}

		if (nestingDepth == 1 && FieldUpdater.isFieldType(start.getFieldType()))
		{
			document.setFieldResult(start, createField(start));
		}
	}

	// ----------------------------------------------------------------------
	// Field creation
	// ----------------------------------------------------------------------
	private StyleEntry createField(StartNode start)
	{
		// Counting runs before the format is built; it also allocates levelCounters, which
		// buildResult reads.
		switch (start.getFieldType())
		{
		case 52:
		case 53:
		case 54:
			countLevel();
			break;
		default:
			break;
		}

		switch (start.getFieldType())
		{
		case 52:
			return createFormatField(2, '.', true, 0);
		case 53:
		{
			DirectiveField directive = (DirectiveField)start.getField();
			int level = directive.getArgs().getNumbers().get(0);
			return createFormatField(3, FieldUpdater
				.firstChar(directive.getSeparator()), !directive.isSuppressed(), level);
		}
		case 54:
		{
			ItemField item = (ItemField)start.getField();
			int level = item.getArgs().getNumbers().get(0);
			return createFormatField(1, FieldUpdater
				.firstChar(item.getSeparator()), true, level);
		}
		case 90:
			return fromItem((SequenceField)start.getField());
		default:
			throw new IllegalStateException();
		}
	}

	private void countLevel()
	{
		if (levelStarted)
		{
			return;
		}

		levelStarted = true;
		if (!mainDocumentOnly)
		{
			return;
		}
		if (levelCounters == null)
		{
			levelCounters = new int[10];
		}

		// Example: at level 1 this increments levelCounters[2] and zeroes index 0 and indexes 3 to
		// 9; a paragraph without a level only increments index 0.
		levelCounters[currentLevel + 1]++;
		if (currentLevel != -1)
		{
			levelCounters[0] = 0;
			for (int i = currentLevel + 1; i < 9; i++)
			{
				levelCounters[i + 1] = 0;
			}
		}
	}

	private StyleEntry createFormatField(int type, char ch, boolean trim, int flags)
	{
		if (!mainDocumentOnly)
		{
			return errorField("Main Document Only.");
		}

		TextShape result = buildResult(getFormat(type, ch, trim, flags));

		return toField(result);
	}

	private Paragraph getFormat(int type, char ch, boolean trim, int flags)
	{
		if (type == 2 && currentLevel == -1)
		{
			type = 1;
		}

		int style;
		if ((style = WheelFill.toStyle(flags)) == 255)
		{
			style = 0;
		}

		FormatKey key = new FormatKey(type, ch, trim, style);
		Paragraph format;
		// Cached per type, separator, trim flag and style, so each combination is built once per
		// builder.
		if (formatCache != null && (format = ArchiveUtil.get(formatCache, key)) != null)
		{
			return format;
		}

		format = NodeHelper.create(document, lastStyle, type, ch, trim, style);
		// Each new format's style node is passed as the predecessor to the next NodeHelper.create
		// call.
		lastStyle = format.getStyleNode();
		if (formatCache == null)
		{
			formatCache = new HashMap<FormatKey, Paragraph>();
		}

		formatCache.put(key, format);

		return format;
	}

	private TextShape buildResult(Paragraph format)
	{
		format.getLevels().getCount();
		// l is the current level, else one deeper than lastLevel, else 0, capped at 8. Example:
		// level -1 with lastLevel 2 gives l = 3, so levels[0..2] take counters 1 to 3 and
		// levels[3] takes counter 0, the count of paragraphs without a level.
		int l = Math.min(computeLevel(lastLevel), 8);

		int[] levels = new int[9];
		levels[l] = levelCounters[currentLevel + 1];
		for (int i = 0; i < l; i++)
		{
			levels[i] = levelCounters[i + 1];
		}

		return new TextShape(format, l, levels);
	}

	private int computeLevel(int i)
	{
		return currentLevel != -1 ? currentLevel : i != -1 ? i + 1 : 0;
	}

	private StyleEntry errorField(String c)
	{
		AttributeMap attrs = new AttributeMap();
		attrs.set(60, IndirectValue.DEFAULT_VALUE);
		if (document.getOptions().isStrictMode())
		{
			attrs.setAll(IndirectValue.DEFAULT_VALUE);
		}

		return new StyleEntry(c, attrs);
	}

	private static StyleEntry toField(TextShape result)
	{
		String s = MathTextConverter.toText(result, null);
		AttributeMap attrs = null;
		ListFormat listFormat;
		if ((listFormat = result.getListFormat()).getStyleType() == 23)
		{
			attrs = new AttributeMap();
			listFormat.getRunProps().copyTo(attrs, AttributeMap.RUN_KEYS);
		}
		return new StyleEntry(s, attrs, result);
	}

	private StyleEntry fromItem(SequenceField field)
	{
		// checkNodes runs first because buildItem and setCurrent both read hasNonText.
		checkNodes(field.getStart());
		Paragraph format = resolveFormat(field.getFormatName());
		TextShape result = buildItem(field, format);
		setCurrent(field.getEnd(), format);

		return toField(result);
	}

	private void checkNodes(StartNode start)
	{
		if (hasNonText)
		{
			return;
		}

		// Walks back from the field to lastNode; the first node that isTextNode accepts sets the
		// flag, which then holds until the next begin.
		for (Node2 node = start.getPrevious(); node != lastNode; node = node.getPrevious())
		{
			if (isTextNode(node))
			{
				hasNonText = true;
				break;
			}
		}
	}

	private static boolean isTextNode(Node2 node)
	{
		switch (node.getNodeType())
		{
		case 9:
		case 10:
			return false;
		case 21:
			return !StringUtils.isEmptyOrWhitespace(node.getText());
		default:
			return true;
		}
	}

	private Paragraph resolveFormat(String c)
	{
		Paragraph format;
		if (!StringUtils.isEmpty(c))
		{
			return resolveNamed(c);
		}

		if (currentFormat != null)
		{
			return currentFormat;
		}
		if ((format = sectionState.getFormat()) != null)
		{
			return format;
		}

		return resolveNamed("NumberDefault");
	}

	private Paragraph resolveNamed(String s)
	{
		StringUtils.isEmpty(s);

		Paragraph format;
		format = namedFormats != null ? namedFormats.get(s) : null;
		if (format != null)
		{
			return format;
		}

		int namedId;
		// The three default names build a format through NodeHelper; other names are looked up in
		// the document and fall back to NumberDefault, which has id 1 and so ends the recursion.
		if ((namedId = namedId(s)) == 0)
		{
			format = document.getFormats().getFontTable(s) != null ? document.getFormats()
				.getFontTable(s) : resolveNamed("NumberDefault");
		}
		else
		{
			format = NodeHelper.create(document, lastStyle, namedId);
			lastStyle = format.getStyleNode();
		}

		if (namedFormats == null)
		{
			namedFormats = new Shading3<Paragraph>(false);
		}

		// Cached under the requested name even when it is the fallback, so later lookups skip the
		// search.
		namedFormats.set(s, format);

		return format;
	}

	private static int namedId(String s)
	{
		if (StringUtils.equalsIgnoreCase(s, "NumberDefault"))
		{
			return 1;
		}
		if (StringUtils.equalsIgnoreCase(s, "OutlineDefault"))
		{
			return 2;
		}
		if (StringUtils.equalsIgnoreCase(s, "LegalDefault"))
		{
			return 3;
		}

		return 0;
	}

	private TextShape buildItem(SequenceField field, Paragraph format)
	{
		TextShape result = currentPage.getOrCreate(format);

		int slot;
		boolean fresh = (slot = findSlot(format)) == -1;

		int lv;
		// Negative means no start value: reuse this paragraph's slot for the list, else for list
		// id -1 the section's saved level when repeating or when the page has no format yet, else
		// the result's current value.
		if ((lv = field.getStartValue()) < 0)
		{
			if (!fresh)
			{
				lv = slot;
			}
			else if (format.getListId() == -1 && (field.isRepeat() || sectionState.getFormat() == null))
			{
				lv = computeLevel(sectionState.getSlot());
			}
			else
			{
				lv = result.getCurrentValue();
			}
		}

		// A slot is stored when no text precedes the field or the list has none yet, one deeper
		// when no text precedes. Example: lv 2 with no text stores slot 3, which a later field of
		// that list in this paragraph reuses when it gives no start value.
		if (!hasNonText || fresh)
		{
			assignSlot(format, hasNonText ? lv : lv + 1);
		}

		result.update(format, lv, !hasNonText);
		int resetLevel;
		if ((resetLevel = field.getResetLevel()) >= 0)
		{
			result.resetTo(resetLevel);
		}

		return result;
	}

	private void setCurrent(ToggleNode end, Paragraph format)
	{
		// The next checkNodes scan stops at this end node.
		lastNode = end;
		if (!hasNonText || currentFormat == null)
		{
			currentFormat = format;
		}
		// Only a field with no preceding text sets the page's format, which resolveFormat can fall
		// back to in later paragraphs.
		if (!hasNonText)
		{
			sectionState.setFormat(format);
		}
	}

	final void onEnd(FieldSeparatorNode node)
	{
		if (node.isRemoved())
		{
			return;
		}
		decrement(node.getFieldType());
	}

	private void decrement(int type)
	{
		if (countsNesting(type))
		{
			nestingDepth--;
		}
	}

	private static boolean countsNesting(int ft)
	{
		switch (ft)
		{
		case 49:
			return false;
		default:
			return true;
		}
	}

	final void onEndItem(ToggleNode end)
	{
		if (end.isRemoved())
		{
			return;
		}
		if (!end.isInner())
		{
			decrement(end.getFieldType());
		}
	}

	// ----------------------------------------------------------------------
	// Tools
	// ----------------------------------------------------------------------
	private static GroupChild headingOf(GroupChild child)
	{
		GroupChild parent;
		while (!child.isHeading())
		{
			if ((parent = child.getParentGroup()) == null)
			{
				return null;
			}
			child = parent;
		}

		return child;
	}

	private static Object[] createSlots()
	{
		// Nine distinct objects for slots 0 to 8, shared by every builder; findSlot maps an object
		// back to its index.
		Object[] objects = new Object[9];
		for (int i = 0; i < 9; i++)
		{
			objects[i] = new Object();
		}

		return objects;
	}

	/**
	 * Per-page state: the last format set for the page and the level saved by updateLevel, -1
	 * until then.
	 */
	static final class SectionState
	{
		private Paragraph format;
		private int slot = -1;

		final Paragraph getFormat()
		{
			return format;
		}

		final void setFormat(Paragraph format)
		{
			this.format = format;
		}

		final int getSlot()
		{
			return this.slot;
		}
		final void setSlot(int i)
		{
			slot = i;
		}
	}

	private static class FormatKey
	{
		private int level;
		private char ch;
		private boolean flag;
		private int extra;

		FormatKey(int level, char ch, boolean flag, int extra)
		{
			this.level = level;
			this.ch = ch;
			this.flag = flag;
			this.extra = extra;
		}

		private boolean matches(FormatKey other)
		{
			if (ArchiveUtil.isNull(other, null))
			{
				return false;
			}
			if (ArchiveUtil.isNull(other, this))
			{
				return true;
			}

			return other.level == this.level && other.ch == this.ch && other.flag == this.flag
				&& other.extra == this.extra;
		}

		@Override
		public boolean equals(Object obj)
		{
			return matches(ArchiveUtil.cast(obj, FormatKey.class));
		}

		@Override
		public int hashCode()
		{
			// The character fills the low 16 bits, the flag's int value is shifted to bit 16 and
			// the level starts at bit 17; extra is left out, so keys differing only in it share a
			// hash and equals tells them apart.
			return this.ch | ArchiveUtil.toInt(this.flag) << 16 | this.level << 17;
		}
	}
}
