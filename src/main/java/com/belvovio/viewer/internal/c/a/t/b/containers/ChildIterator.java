/*
 * Iterates a SourcedContainer's records from a source fixed at construction. It uses the
 * container's own children when the container has a placeable header or no first item yet, and
 * otherwise the records of that first item. resolveFirstItem must therefore run before
 * construction to take effect.
 */
package com.belvovio.viewer.internal.c.a.t.b.containers;

import java.util.Iterator;

public class ChildIterator implements ErrorAwareIterator {
	private Iterator<com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord> delegate;

	public ChildIterator(SourcedContainer rootNode) {
		if (rootNode.getAltSource() != null) {
			this.delegate = rootNode.children.iterator();
		} else if (rootNode.getFirstItem() != null) {
			this.delegate = rootNode.getFirstItem().getRecords();
		} else {
			this.delegate = rootNode.children.iterator();
		}
	}

	@Override
	public void onError(Exception exception)
			throws com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2 {
		// Any record failure is rethrown as ImageException2, which ends the walk.
		throw new com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2(exception);
	}

	@Override
	public boolean hasNext() {
		return this.delegate.hasNext();
	}

	public com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord nextItem() {
		return this.delegate.next();
	}

	@Override
	public void remove() {
		this.delegate.remove();
	}

	@Override
	public com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord next() {
		return this.nextItem();
	}
}
