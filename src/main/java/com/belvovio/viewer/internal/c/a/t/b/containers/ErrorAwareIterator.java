/*
 * A record iterator with an onError hook for reporting a failed record; ChildIterator rethrows,
 * while NodeIterator skips ahead.
 */
package com.belvovio.viewer.internal.c.a.t.b.containers;

import java.util.Iterator;

public interface ErrorAwareIterator
		extends
			Iterator<com.belvovio.viewer.internal.c.a.t.b.metafile.MetafileRecord> {
	void onError(Exception exception)
			throws com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
}
