/*
 * Adds a hook to the record iterator for reporting a failure; the shown implementations either
 * skip past it or rethrow it as a StreamException.
 */
package com.belvovio.viewer.internal.c.a.a.c.elements;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.metafile.MetafileRecord;

import java.util.Iterator;

public interface ElementIterator extends Iterator<MetafileRecord> {
    void handleError(Exception error) throws StreamException;
}
