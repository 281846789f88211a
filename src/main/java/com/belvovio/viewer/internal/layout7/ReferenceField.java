/*
 * Evaluates a reference to a bookmark whose name is the first argument. Switches choose whether
 * the result is the referenced paragraph's list number in one of three forms, the code from
 * TextOutline.buildFieldCode, or the bookmarked content through TextOutline.replaceField.
 * createOwnerNode checks the name and the bookmark first, then takes the first switch that is set,
 * in the order \n, \r, \w, \p. The static number helpers are also called by StyleRefField with a
 * null bookmark, and then numbering is located from the paragraph alone. Every number string
 * passes through stripTrailingDot, so an empty result becomes "0".
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.util.BooleanFlag;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * REF { bookmarkname [\h] [\n | \p | \r] [\f] [\t] [\w] [\d delimiter] }
 */
public class ReferenceField extends Field2 implements NameResolver2, ContentSource2 {
	/**
	 * The array order must match the case indices in resolveId.
	 */
	private static final NameIndex SWITCHES = new NameIndex(new String[] { "\\f", "\\h", "\\n", "\\p", "\\r", "\\t", "\\w", "\\d" });

	@Override
	final int getKind() throws Exception {
		// \p with none of \n, \r or \w gives kind 0. Otherwise TextOutline decides, and it is told
		// whether a numbering switch is present.
		boolean positional = hasPositionalSwitch();
		if (!positional && isPositionRelative()) {
			return 0;
		}
		return TextOutline.resolveFieldKind(this, getBookmarkName(), positional);
	}

	@Override
	final SeriesLegendEntry createOwnerNode() throws Exception {
		// A name that is null or has no text yields an error result, and no bookmark lookup is
		// tried.
		if (!StringUtils.hasText(getBookmarkName())) {
			return new TextWriterStep(this, "Error! No bookmark name given.");
		} else {
			Bookmark bookmark;
			if ((bookmark = NodePredicate.findBookmark(this, getBookmarkName())) == null) {
				return new TextWriterStep(this, "Error! Reference source not found.");
			} else {
				// Non-null only in the plain form, where none of \n, \r, \w or \p is set. See
				// getRefTarget.
				ContentRange2 target = getRefTarget(bookmark);
				// TextOutline.applyField may set this flag. Its value is read right afterwards and
				// is used only by replaceField in the last branch.
				BooleanFlag flag = new BooleanFlag(false);
				Paragraph2 paragraph = TextOutline.applyField(this, bookmark, hasPositionalSwitch(), flag);
				boolean flagValue = flag.getValue();
				// Precedence is \n, then \r, then \w, then \p. For example, a field with both \r
				// and \n is formatted as \n. In each numbering branch, appendSuffix adds the \p
				// code when \p is also set.
				if (isParagraphNumber()) {
					return appendSuffix(bookmark, formatNumber(bookmark, paragraph, isSuppressNonDelimiters()));
				} else if (isRelativeContext()) {
					// The relative form measures the number against this field's own parent
					// paragraph.
					return appendSuffix(bookmark, buildNumber(bookmark, paragraph, getTableFormat().getParentParagraph(), isSuppressNonDelimiters(), getNumberFormat()));
				} else if (isFullContext()) {
					return appendSuffix(bookmark, formatText(bookmark, paragraph, isSuppressNonDelimiters(), getNumberFormat()));
				} else if (isPositionRelative()) {
					// \p with no numbering switch returns only the code built by TextOutline.
					String code = TextOutline.buildFieldCode(this, bookmark);
					return new DefaultField(this, code);
				} else {
					return TextOutline.replaceField(this, bookmark, target, paragraph, flagValue, hasTextFormat());
				}
			}
		}
	}

	/**
	 * Follows the branch order of createOwnerNode, so the bookmark's range is fetched only when
	 * the last branch will use it.
	 */
	private ContentRange2 getRefTarget(Bookmark bookmark) throws Exception {
		if (isParagraphNumber()) {
			return null;
		} else if (isRelativeContext()) {
			return null;
		} else if (isFullContext()) {
			return null;
		} else if (isPositionRelative()) {
			return null;
		} else {
			return bookmark.getRangeBounds();
		}
	}

	@Override
	@Deprecated
	public int resolveId(String name) {
		// Indices 0 to 6 (\f through \w) return 1, index 7 (\d) returns 2, and unknown names
		// return 0.
		switch (SWITCHES.indexOf(name)) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				return 1;
			case 7:
				return 2;
			default:
				return 0;
		}
	}

	@Override
	@Deprecated
	public String readText() {
		return getBookmarkName();
	}

	@Override
	@Deprecated
	public boolean isEndOfData() {
		return true;
	}

	@Override
	@Deprecated
	public boolean isComplete() {
		return true;
	}

	public String getBookmarkName() {
		return getResultInfo().getName(0);
	}

	/**
	 * Value of the \d switch. The \r and \w forms pass it to MathTextConverter.buildLabel as the
	 * delimiter.
	 */
	public String getNumberFormat() {
		return getResultInfo().getSwitchValue(
				"\\d",
				false);
	}

	public boolean hasTextFormat() {
		return getResultInfo().containsName("\\f");
	}

	/**
	 * True when any of \n, \r or \w is set. \p is left out because it combines with these as a
	 * suffix.
	 */
	private boolean hasPositionalSwitch() {
		return isParagraphNumber() || isRelativeContext() || isFullContext();
	}

	public boolean isHyperlink() {
		return getResultInfo().containsName("\\h");
	}

	public boolean isParagraphNumber() {
		return getResultInfo().containsName("\\n");
	}

	public boolean isPositionRelative() {
		return getResultInfo().containsName("\\p");
	}

	public boolean isRelativeContext() {
		return getResultInfo().containsName("\\r");
	}

	public boolean isSuppressNonDelimiters() {
		return getResultInfo().containsName("\\t");
	}

	public boolean isFullContext() {
		return getResultInfo().containsName("\\w");
	}

	/**
	 * Overload used by StyleRefField. Because the bookmark is null, findTargetNumber skips both of
	 * its bookmark-based matches.
	 */
	static String buildNumber(Paragraph2 paragraph, Paragraph2 context, boolean suppress, String delimiter) throws Exception {
		return buildNumber(null, paragraph, context, suppress, delimiter);
	}

	/**
	 * Counts how many leading levels the target number shares with the last matching list number
	 * at or before the context paragraph, and passes that count i to buildLabel. For example, if
	 * the preceding number matches the target at levels 0 and 1 but not at level 2, i ends at 2.
	 */
	private static String buildNumber(Bookmark bookmark, Paragraph2 paragraph, Paragraph2 context, boolean suppress, String delimiter) throws Exception {
		RowCursor target;
		if ((target = findTargetNumber(bookmark, paragraph)) == null) {
			// No numbering was found, and stripTrailingDot turns null into "0".
			return stripTrailingDot(null);
		} else {
			RowCursor preceding = findPrecedingList(target, context);
			int i = 0;
			if (preceding != null) {
				int level = 0;
				// Only levels below the target's index are compared, so i never exceeds it. The
				// loop stops at the first level where either the element or the remaining count
				// differs.
				int count = (target).getIndex();
				while (level < count && preceding.getElementAt(level) == target.getElementAt(level) && preceding.getRemaining(level) == target.getRemaining(level)) {
					level++;
					i++;
				}
			}
			String label = MathTextConverter.buildLabel(target, i, getDelimiterFilter(suppress), delimiter);
			return stripTrailingDot(label);
		}
	}

	/**
	 * Walks the document's paragraphs (child node type 8, deep) in order, up to and including the
	 * given one. It keeps the last paragraph whose number has the same level-0 element as the
	 * target, and returns null if none matches.
	 */
	private static RowCursor findPrecedingList(RowCursor target, Paragraph2 paragraph) {
		Paragraph3 first = target.getElementAt(0);
		RowCursor found = null;
		Iterator iterator = paragraph.getDocument().getChildNodes(8, true).iterator();
		while (iterator.hasNext()) {
			Paragraph2 current = (Paragraph2) iterator.next();
			RowCursor number = findOwningNumber(current);
			boolean matches = number != null && number.getElementAt(0) == first;
			if (matches) {
				found = number;
			}
			// The break comes after the match test, so the context paragraph itself can be the
			// match.
			if (current == paragraph) {
				break;
			}
		}
		return found;
	}

	/**
	 * Overload used by StyleRefField for the \n form, with no bookmark.
	 */
	static String formatNumber(Paragraph2 paragraph, boolean suppress) throws Exception {
		return formatNumber(null, paragraph, suppress);
	}

	private static String formatNumber(Bookmark bookmark, Paragraph2 paragraph, boolean suppress) throws Exception {
		String label = formatNumberOnly(bookmark, paragraph, suppress);
		return stripTrailingDot(label);
	}

	/**
	 * For list paragraphs, trims the alternate label by the text that lies before the first and
	 * after the last control character of the level's format string. A paragraph without the list
	 * flag gives "0".
	 */
	static String trimDelimiters(Paragraph2 paragraph) {
		if (!paragraph.isListWithFlagB()) {
			return stripTrailingDot("");
		}
		ListLabel listLabel = paragraph.getFrameFormat();
		String format = listLabel.getAltListParagraph().getStyleName();
		// i becomes the index of the first control character, and i2 the count of characters after
		// the last one. Both stay -1 when there is none, and the label is then left whole.
		// Example: for a format of length 6 with control characters at 2 and 3, i is 2 and i2 is
		// 6-3-1 = 2.
		int i = -1;
		int i2 = -1;
		int i3 = 0;
		while (i3 < format.length()) {
			char current = format.charAt(i3);
			if (Paragraph3.isControlChar(current)) {
				i = i != -1 ? i : i3;
				i2 = format.length() - i3 - 1;
			}
			i3++;
		}
		String label = listLabel.getAltLabelString();
		// An i of 0 means the format starts with a control character, so nothing is cut from the
		// front.
		if (i > 0) {
			label = StringUtil.remove(label, 0, i);
		}
		if (i2 > 0) {
			label = StringUtil.removeFrom(label, label.length() - i2);
		}
		return stripTrailingDot(label);
	}

	static String formatText(Paragraph2 paragraph, boolean suppress, String delimiter) throws Exception {
		return formatText((Bookmark) null, paragraph, suppress, delimiter);
	}

	/**
	 * The \w form builds the full label starting at level 0 of the target number. StyleRefField
	 * passes a null delimiter.
	 */
	private static String formatText(Bookmark bookmark, Paragraph2 paragraph, boolean suppress, String delimiter) throws Exception {
		RowCursor target = findTargetNumber(bookmark, paragraph);
		String label = null;
		if (target != null) {
			label = MathTextConverter.buildLabel(target, 0, getDelimiterFilter(suppress), delimiter);
		}
		return stripTrailingDot(label);
	}

	/**
	 * With \t, the shared DelimiterFilter is passed. Without it, buildLabel receives null.
	 */
	private static CharStream getDelimiterFilter(boolean suppress) {
		if (suppress) {
			return DelimiterFilter.INSTANCE;
		}
		return null;
	}

	/**
	 * When \p is set, appends a space and the TextOutline code to the text. For example, "2.1"
	 * becomes "2.1 " followed by the code. The text is never null here, because each numbering
	 * helper ends in stripTrailingDot.
	 */
	private DefaultField appendSuffix(Bookmark bookmark, String text) {
		String result = text;
		if (isPositionRelative()) {
			String code = TextOutline.buildFieldCode(this, bookmark);
			StringBuilder builder;
			// The builder's capacity covers the text, the code and the single space.
			ArchiveUtil.append(builder = new StringBuilder((text.length() + code.length()) + 1), text);
			builder.append(' ');
			ArchiveUtil.append(builder, code);
			result = builder.toString();
		}
		return new DefaultField(this, result);
	}

	/**
	 * Stateless singleton CharStream used for \t. peekAt and readAt return their index unchanged
	 * and advance does nothing. isSeparator is true for exactly the fourteen characters listed in
	 * isDelimiter.
	 */
	final static class DelimiterFilter implements CharStream {
		static DelimiterFilter INSTANCE = new DelimiterFilter();

		private DelimiterFilter() {
		}

		@Override
		public final int peekAt(int i) {
			return i;
		}

		@Override
		public final int readAt(int i) {
			return i;
		}

		@Override
		public final void advance(int n) {
		}

		@Override
		public final boolean isSeparator(char c) {
			return isDelimiter(c);
		}

		private static boolean isDelimiter(char c) {
			switch (c) {
				case '\\':
				case '(':
				case ')':
				case ',':
				case '-':
				case '.':
				case '/':
				case ':':
				case ';':
				case '|':
				case '{':
				case '}':
				case '[':
				case ']':
					return true;
				default:
					return false;
			}
		}
	}

	/**
	 * Null or text-free input becomes "0". Otherwise only one trailing dot is dropped, so "3.2."
	 * gives "3.2" and "3.2.." gives "3.2.".
	 */
	private static String stripTrailingDot(String text) {
		if (!StringUtils.hasText(text)) {
			return "0";
		}
		return (text.charAt(text.length() - 1) == '.') ? StringUtil.remove(text, text.length() - 1, 1) : text;
	}

	/**
	 * Prefers the number of the paragraph's first collected field, and falls back to the frame
	 * format's alternate level.
	 */
	private static RowCursor findOwningNumber(Paragraph2 paragraph) {
		return (findFirstNumber(paragraph) != null) ? findFirstNumber(paragraph) : paragraph.getFrameFormat().getAltLevel();
	}

	private static String formatNumberOnly(Bookmark bookmark, Paragraph2 paragraph, boolean suppress) throws Exception {
		RowCursor target;
		if ((target = findTargetNumber(bookmark, paragraph)) == null) {
			return null;
		} else {
			return MathTextConverter.toText(target, getDelimiterFilter(suppress));
		}
	}

	/**
	 * Tries four sources in order. First, the field whose selection holds the bookmark's start.
	 * Second, the paragraph's alternate level. Third, the field whose start lies in the bookmark's
	 * range. Last, the first field. A null bookmark skips the first and third, and the result is
	 * null only when all four are missing.
	 */
	private static RowCursor findTargetNumber(Bookmark bookmark, Paragraph2 paragraph) throws Exception {
		ArrayList fields = collectParagraphs(paragraph);
		return (toNumber(findMatchingByParagraph(bookmark, fields)) != null) ? toNumber(findMatchingByParagraph(bookmark, fields)) : ((paragraph.getFrameFormat().getAltLevel() != null) ? paragraph.getFrameFormat().getAltLevel() : ((toNumber(findMatchingByStyle(bookmark, fields)) != null) ? toNumber(findMatchingByStyle(bookmark, fields)) : toNumber(firstOrNull(fields))));
	}

	/**
	 * Returns null for a null field. Otherwise it maps the field to its number through
	 * FieldUpdater.getStyle.
	 */
	private static RowCursor toNumber(Field2 field) {
		if (field == null) {
			return null;
		} else {
			return FieldUpdater.getStyle(field);
		}
	}

	private static RowCursor findFirstNumber(Paragraph2 paragraph) {
		return toNumber(findFirstParagraph(paragraph));
	}

	private static Field2 findFirstParagraph(Paragraph2 paragraph) {
		return firstOrNull(TextSegment.collect(paragraph, false, 90));
	}

	private static Field2 firstOrNull(ArrayList<Field2> fields) {
		if (fields.size() == 0) {
			return null;
		} else {
			return fields.get(0);
		}
	}

	/**
	 * Returns the first field, in list order, whose selection range contains the bookmark's start
	 * among its type-9 nodes.
	 */
	private static Field2 findMatchingByParagraph(Bookmark bookmark, ArrayList<Field2> fields) {
		if (fields.size() == 0) {
			return null;
		} else if (bookmark == null) {
			return null;
		} else {
			ArrayList nodes = null;
			for (Field2 field : fields) {
				nodes = NodeFinder.findByType((field).getSelectionRange(), 9);
				if (nodes.contains(bookmark.getStart())) {
					return field;
				}
			}
			return null;
		}
	}

	private static Field2 findMatchingByStyle(Bookmark bookmark, ArrayList<Field2> fields) throws Exception {
		if (fields.size() == 0) {
			return null;
		} else if (bookmark == null) {
			return null;
		} else {
			// Type 22 is the field-start node type. A field matches when its getTableFormat node
			// is among the field starts inside the bookmark's range.
			ArrayList nodes = NodeFinder.findByType(bookmark.getRangeBounds(), 22);
			for (Field2 field : fields) {
				if (nodes.contains((field).getTableFormat())) {
					return field;
				}
			}
		}
		return null;
	}

	private static ArrayList<Field2> collectParagraphs(Paragraph2 paragraph) {
		return TextSegment.collect(paragraph, false, 90);
	}
}
