/*
 * Maps one output sink to a dictionary of output sinks keyed by string.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public interface ColorMapper {
  Dictionary2<String, OutputSink> map(OutputSink output);
}
