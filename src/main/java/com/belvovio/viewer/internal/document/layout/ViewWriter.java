/*
 * Writes a view to the given output sink.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.io.file.OutputSink;

public interface ViewWriter {
  void write(OutputSink output);
}
