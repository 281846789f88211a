/*
 * Builds and caches the pattern object of type ArchiveException for one named entry of its owner.
 * getValue computes the pattern on first use through buildValue and keeps it; computeValue
 * rebuilds it and replaces the cached one. The owner's entry for this name decides the result
 * first: the owner's any pattern, the owner's empty pattern, or a compound pattern. The compound
 * comes from the text if set, otherwise from the children folded by count, and mode then decides
 * how it is wrapped.
 */
package com.belvovio.viewer.internal.core.shared.framework.support.serialization;

import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;

class ANSI_ENCODING extends PairOperandsB {
	private bitsPerPixel owner;
	private ArchiveException value;
	private String name;
	private String text;
	private int count = 0;
	private CrossPaintContext children = new CrossPaintContext();
	private int mode = 0;

	ANSI_ENCODING(bitsPerPixel o, String n) {
		owner = o;
		name = n;
	}

	public CrossPaintContext getChildren() {
		return children;
	}

	public DateTime getEntry() {
		return owner.getEntries().find(name);
	}

	public String getText() {
		return text;
	}

	public void setText(String value) {
		text = value;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int value) {
		mode = value;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int value) {
		count = value;
	}

	/**
	 * The cached value is not rebuilt when text, children, count or mode change afterwards; call
	 * computeValue to rebuild it.
	 */
	public ArchiveException getValue() {
		if (value == null)
			computeValue();
		return value;
	}

	public ArchiveException computeValue() {
		value = buildValue();
		return value;
	}

	private ArchiveException buildValue() {
		if (getEntry().isAny())
			return owner.getAnyPattern();
		else if (getEntry().isEmpty())
			return owner.getEmptyPattern();
		else {
			ArchiveException comp = buildCompound();
			// Mode 0 returns the compound as is. Mode 1 allows the empty pattern as a choice. Mode
			// 2 allows the empty pattern or a ParseException2 wrapping the compound. Mode 3
			// returns only the wrapper. Any other mode throws.
			switch (getMode()) {
			case 0:
				return comp;
			case 1:
				return combine(owner.getEmptyPattern(), comp);
			case 2:
				return combine(owner.getEmptyPattern(), new ParseException2(owner, comp));
			case 3:
				return new ParseException2(owner, comp);
			default:
				throw new InvalidOperationException2();
			}
		}
	}

	private ArchiveException buildCompound() {
		// Text takes precedence, so children are ignored whenever text is non-null.
		if (getText() != null) {
			return new DiagonalPaintContext(owner, getText());
		}
		switch (getChildren().size()) {
		case 0:
			return owner.getEmptyPattern();
		case 1:
			// A single child's value is used directly, whatever count is.
			return getChildren().get(0).getValue();
		default:
			ArchiveException subchild = null;
			int termCount = getChildren().size();
			switch (getCount()) {
			case 1:
				// Right fold: for children a, b, c this gives join(b, c) first and then join(a,
				// join(b, c)).
				subchild = join(getChildren().get(termCount - 2).getValue(),
						getChildren().get(termCount - 1).getValue());
				for (int i = termCount - 2; i > 0; i--)
					subchild = join(getChildren().get(i - 1).getValue(), subchild);
				return subchild;
			case 2:
				// The same right fold as case 1, built with choice instead of the builder's group.
				subchild = combine(getChildren().get(termCount - 2).getValue(),
						getChildren().get(termCount - 1).getValue());
				for (int i = termCount - 2; i > 0; i--)
					subchild = combine(getChildren().get(i - 1).getValue(), subchild);
				return subchild;
			default:
				// Two or more children with a count other than 1 or 2 are rejected here.
				throw new InvalidOperationException2("Invalid pattern specification");
			}
		}
	}

	private ArchiveException join(ArchiveException l, ArchiveException r) {
		return owner.getBuilder().group(l, r);
	}

	private ArchiveException combine(ArchiveException l, ArchiveException r) {
		return l.choice(r);
	}
}
