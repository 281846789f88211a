/*
 * A record iterator that also takes back a failure from its caller. Each implementation decides
 * whether to rethrow it as EmfException or to move past it.
 */
package com.belvovio.viewer.internal.model.tree;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.wmf.view.MetafileRecord;

import java.util.Iterator;

public interface ErrorHandlingIterator extends Iterator<MetafileRecord> {
    void handleError(Exception ex) throws EmfException;
}
