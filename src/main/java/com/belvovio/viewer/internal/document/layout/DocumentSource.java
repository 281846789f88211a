/*
 * Supplies names, sections and a structure, and tests or filters a string-keyed dictionary of
 * local output sinks.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public interface DocumentSource {
  String[] getNames();

  Section[] getSections();

  DocumentStructure getStructure();

  boolean accepts(Dictionary2<String, OutputSink> localOutputs);

  Dictionary2<String, OutputSink> filter(Dictionary2<String, OutputSink> localOutputs);
}
