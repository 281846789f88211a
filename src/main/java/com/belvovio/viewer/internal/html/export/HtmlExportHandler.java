/*
 * Joins the closeable-iterator and stroke-sink contracts into one type without adding members.
 */
package com.belvovio.viewer.internal.html.export;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.path.StrokeSink;

public interface HtmlExportHandler extends CloseableIterator, StrokeSink {
}
