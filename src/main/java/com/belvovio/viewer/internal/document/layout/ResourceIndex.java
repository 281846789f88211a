/*
 * Index over a document's sections and structure that loads a string-keyed dictionary of output
 * sinks and tests names with contains.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public interface ResourceIndex {
  Section[] getSections();

  DocumentStructure getStructure();

  boolean isEmpty();

  void load(Dictionary2<String, OutputSink> localOutputs);

  boolean contains(String name);

  Dictionary2<String, OutputSink> getEntries();
}
