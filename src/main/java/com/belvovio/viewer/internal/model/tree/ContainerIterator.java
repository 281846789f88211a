/*
 * Iterates a ResourceContainer's records, choosing the source once in the constructor. It uses the
 * container's own node list when a placeable header is present. Otherwise it uses the records of
 * the first embedded metafile, if loadFirstItem found one, and falls back to the node list again.
 * Errors are rethrown wrapped in EmfException, and remove goes to the underlying iterator.
 */
package com.belvovio.viewer.internal.model.tree;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.wmf.view.MetafileRecord;

import java.util.Iterator;

public class ContainerIterator implements ErrorHandlingIterator {
    private Iterator<MetafileRecord> delegate;

    public ContainerIterator(ResourceContainer container) {
        // The choice is fixed here, so loadFirstItem must run before the iterator is created for
        // the embedded metafile to be used.
        if (container.getReference() != null)
            delegate = container.nodes.iterator();
        else if (container.getFirstItem() != null)
            delegate = container.getFirstItem().getRecords();
        else
            delegate = container.nodes.iterator();
    }

    @Override
    public void handleError(Exception ex) throws EmfException {
        throw new EmfException(ex);
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    public MetafileRecord nextNode() {
        return delegate.next();
    }

    @Override
    public void remove() {
        delegate.remove();
    }

    @Override
    public MetafileRecord next() {
        return nextNode();
    }
}
