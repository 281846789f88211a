/*
 * Page box base that holds its own first and last child and leaves the candidate search and attach
 * steps to subclasses. findPair searches the columns before the given one, nearest first, and
 * searches the columns after it only when the backward search finds nothing. The backward hit goes
 * in slot 0 and the forward hit in slot 1, so at most one slot is non-null.
 */
package com.belvovio.viewer.internal.layout7;

abstract class OperandBinder extends PageBox {
	private DocumentPart2 firstChild;
	private DocumentPart2 lastChild;

	OperandBinder(DocumentLayout layout) {
		super(layout);
	}

	@Override
	final LayoutContext createContext(SectionBreakRun part) throws Exception {
		return buildContext(part);
	}

	@Override
	final DocumentPart2 getFirstChild() {
		return firstChild;
	}

	@Override
	final void setFirstChild(DocumentPart2 firstChild) {
		this.firstChild = firstChild;
	}

	@Override
	final DocumentPart2 getLastChild() {
		return lastChild;
	}

	@Override
	final void setLastChild(DocumentPart2 lastChild) {
		this.lastChild = lastChild;
	}

	@Override
	final LayoutNode2 getLayoutFor(DocumentPart2 child) {
		// This box gives no child layouts; any call throws IllegalStateException.
		throw new IllegalStateException();
	}

	abstract PositionedBlock findCandidate(ColumnPart column, boolean ascending) throws Exception;

	abstract void attach(ColumnPart column, PositionedBlock section);

	final PositionedBlock[] findPair(ColumnPart column, boolean ascending) throws Exception {
		PositionedBlock[] pair = new PositionedBlock[2];
		pair[0] = searchPrevious(column);
		if (pair[0] == null) {
			pair[1] = searchNext(column);
		}
		return pair;
	}

	private PositionedBlock searchPrevious(ColumnPart column) throws Exception {
		PositionedBlock candidate = null;
		ColumnPart cursor = column.getPrevious();
		// Stops at the first non-null candidate or at the end of the previous-column chain; the
		// given column itself is never tested.
		while (candidate == null && cursor != null) {
			candidate = findCandidate(cursor, false);
			cursor = cursor.getPrevious();
		}
		return candidate;
	}

	private PositionedBlock searchNext(ColumnPart column) throws Exception {
		PositionedBlock candidate = null;
		ColumnPart cursor = column.getNext();
		// Mirrors searchPrevious but walks the next-column chain.
		while (candidate == null && cursor != null) {
			candidate = findCandidate(cursor, false);
			cursor = cursor.getNext();
		}
		return candidate;
	}
}
