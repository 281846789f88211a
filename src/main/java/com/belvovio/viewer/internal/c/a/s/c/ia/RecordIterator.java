/*
 * Record iterator whose handleError lets each implementation choose between skipping a failed
 * record and rethrowing the error.
 */
package com.belvovio.viewer.internal.c.a.s.c.ia;

import com.belvovio.viewer.internal.metafile3.MetafileRecord;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;

import java.util.Iterator;

public interface RecordIterator extends Iterator<MetafileRecord> {
    void handleError(Exception exception) throws ViewerException;
}
