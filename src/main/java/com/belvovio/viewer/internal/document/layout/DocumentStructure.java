/*
 * Identified and described root of a document's layout: it holds sections, a node holder and a
 * table row, and takes an output sink.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.document.property.Described;
import com.belvovio.viewer.internal.document.property.Identified;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public interface DocumentStructure extends Identified, Described {
  boolean isEmpty();

  void setOutput(OutputSink output);

  String[] getNames();

  Section[] getSections();

  DocumentNodeHolder getNodeHolder();

  TableRow getRow();

  /**
   * The visitor receives the same local-outputs dictionary as
   * DocumentVisitor.visit(DocumentStructure, ...).
   */
  void accept(DocumentVisitor visitor, Dictionary2<String, OutputSink> localOutputs);

  void addSection(Section section);

  /**
   * walk is the writer-side counterpart of accept, matching
   * DocumentWriter.write(DocumentStructure).
   */
  void walk(DocumentWriter visitor);
}
