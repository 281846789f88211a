/*
 * Paragraph builder of kind 13 and type 2 that adds no decoration text and uses the content width;
 * dispatch handles line separators, table delimiter rows and field marks itself and passes every
 * other kind to the base class.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.layout.internal.ListUtil;

class NestedElementHandler extends TextParagraphBuilder {
	@Override
	final boolean consumeLine(String s, int width) {
		if (!acceptsLine(s, width)) {
			return false;
        }

		// Stores getCurrentText(), not the string s that was checked.
		ListUtil.add(getLines(), getCurrentText());
		return true;
	}

	@Override
	protected final String getPrefix(String dir, int level) {
		return "";
	}

	@Override
	protected final String getTrailingText(String dir, int level) {
		return "";
	}

	@Override
	protected final String getLeadingText(String dir, int level) {
		return "";
	}

	@Override
	protected final String getSuffix(String dir, int level, int width) {
		return "";
	}

	@Override
	final byte getKind() {
		return 13;
	}

	@Override
	final int getType() {
		return 2;
	}

	@Override
	final int computeWidth() {
		return getContentWidth();
	}

	@Override
	final boolean dispatch(Element2 ch) {
		switch (ch.getKind()) {
		case 16:
			((LineSeparatorNode) ch).copyFrom(this);
			setState(1);
			setKind((byte) 17);
			return false;
		case 20:
			getLines().size();
			// Needs at least one collected line: the last one becomes the delimiter row's table
			// row and is removed, and once no lines remain the state is set to 1.
			String dLine = getLines().get(getLines().size() - 1);
			((TableDelimiterRow) ch).addRow(new PipeTableRow(dLine));
			getLines().remove(getLines().size() - 1);
			if (getLines().size() == 0) {
				setState(1);
            }
			setKind((byte) 17);
			return false;
		case 26:
			DataPoint3 fm = (DataPoint3) ch;
			if (fm.getEndIndex() != 1) {
				AbstractRangeNode fieldStart = (AbstractRangeNode) findFieldMark((byte) 25, (byte) 26);
				if (fieldStart == null || (!fieldStart.isComplete() && findFieldBlock(fieldStart) != null)) {
					closeField();
					ch.setState(2);
                }
            }
			return false;
		default:
			return super.dispatch(ch);
		}
    }

	/**
	 * Starts at _f if it carries field marks, otherwise at the next mark found from it, and
	 * follows findFieldMark until a node of depth 3; returns null when the chain ends first.
	 */
	private static AbstractRangeNode findFieldBlock(Element2 _f) {
		AbstractRangeNode f = _f.hasFieldMarks((byte) 25, (byte) 26) ? (AbstractRangeNode) _f
				: (AbstractRangeNode) _f.findFieldMark((byte) 25, (byte) 26);
		while (f != null) {
			if (f.getDepth() == 3) {
				return f;
			}
			f = (AbstractRangeNode) f.findFieldMark((byte) 25, (byte) 26);
		}
		return null;
	}
}
