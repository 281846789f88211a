/*
 * Evaluates a sequence field. Its first argument names the sequence, and an optional second
 * argument names a bookmark. createOwnerNode returns the first error that applies, in this order:
 * not in the main document, no sequence name, bookmark not defined. hasError runs the same three
 * checks against a bookmark map supplied by the caller. A \h field in context mode 0 renders as
 * empty text. Otherwise the document's shared sequence tracker is initialized with a new
 * FontRenderer on every evaluation, and then it evaluates this field.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.internal.SwitchArgument;

/**
 * SEQ { identifier [\c] [\h] [\n] [\r number] [\s number]}
 */
public class SequenceField2 extends Field2 implements NameResolver2 {
	private static final NameIndex SWITCHES = new NameIndex(new String[] { "\\c", "\\h", "\\n", "\\r", "\\s" });

	@Override
	final SeriesLegendEntry createOwnerNode() throws Exception {
		if (isNotInMainDocument()) {
			return new TextWriterStep(this, "Error! Main Document Only.");
		} else if (hasNoSequence()) {
			return new TextWriterStep(this, "Error! No sequence specified.");
		} else if (isBookmarkMissing(getDocumentNodes().getBookmarks())) {
			return new TextWriterStep(this, "Error! Bookmark not defined.");
		} else if (isHyperlinkField() && (getFieldOptions().getContext().getMode() == 0)) {
			return new DefaultField(this, "");
		} else {
			getDocumentNodes().getSequenceTracker().initialize(new FontRenderer(getDocumentNodes()));
			LayoutResult result = getDocumentNodes().getSequenceTracker().evaluate(this);
			return new DefaultField(this, result);
		}
	}

	final boolean hasError(FieldMapBuilder bookmarks) throws Exception {
		return isNotInMainDocument() || hasNoSequence() || isBookmarkMissing(bookmarks);
	}

	private boolean isBookmarkMissing(FieldMapBuilder bookmarks) throws Exception {
		// A missing bookmark counts as an error only when a bookmark name was given and it does
		// not resolve.
		return StringUtils.hasText(getBookmarkName()) && bookmarks.resolveField(getBookmarkName()) == null;
	}

	private boolean isNotInMainDocument() {
		// Not having an ancestor of type 3 counts as being outside the main document, unless \c is
		// set.
		return (getTableFormat().getAncestorByType(3) == null) && !isChapter();
	}

	private boolean hasNoSequence() {
		return !StringUtils.hasText(getSequenceName());
	}

	public String getSequenceName() {
		return getResultInfo().getName(0);
	}

	public String getBookmarkName() {
		return getResultInfo().getName(1);
	}

	final boolean isChapter() {
		return getResultInfo().containsName("\\c");
	}

	final boolean isHyperlinkField() {
		return getResultInfo().containsName("\\h");
	}

	final boolean isRestart() {
		return getResultInfo().containsName("\\r");
	}

	final SwitchArgument getRestartValue() {
		return getResultInfo().getSwitchArgument("\\r");
	}

	final boolean isHeadingReset() {
		return getResultInfo().containsName("\\s");
	}

	final SwitchArgument getHeadingLevel() {
		return getResultInfo().getSwitchArgument("\\s");
	}

	@Override
	@Deprecated
	public int resolveId(String name) {
		// \c, \h and \n return 1. \r and \s, which take a number, return 2. Unknown names return
		// 0.
		switch (SWITCHES.indexOf(name)) {
			case 0:
			case 1:
			case 2:
				return 1;
			case 3:
			case 4:
				return 2;
			default:
				return 0;
		}
	}
}
