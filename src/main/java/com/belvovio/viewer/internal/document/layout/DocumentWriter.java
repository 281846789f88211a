/*
 * Writer-side counterpart of DocumentVisitor: void write and handle methods cover the same
 * structural parts, and findPrimary returns an output sink.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.core.imaging.cad.impl.property.PropertyBase;
import com.belvovio.viewer.internal.core.imaging.cad.impl.property.Style;
import com.belvovio.viewer.internal.c.a.cd.g.tree2.NodeContainer;
import com.belvovio.viewer.internal.io.file.OutputSink;

public interface DocumentWriter extends ElementVisitorBase {
  String getName();

  /**
   * There is no DocumentNode overload in DocumentVisitor, so nodes reach a visitor through
   * DocumentNode.accept instead.
   */
  void write(DocumentNode node);

  void write(Section section);

  void handle(Border border);

  void handle(Style style);

  void write(NodeContainer container);

  void write(DocumentStructure structure);

  void handle(DocumentNodeHolder holder);

  void handle(Column column);

  void handle(PageNode node);

  void handle(PropertyBase base);

  void write(PageDelegate delegate);

  OutputSink findPrimary();
}
