/*
 * Extends ElementVisitor with boolean visit overloads for the structural document parts. These are
 * structures, node holders, columns, borders, styles, property bases, layout styles, grids, and
 * page holders and nodes.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.core.imaging.cad.impl.property.PropertyBase;
import com.belvovio.viewer.internal.core.imaging.cad.impl.property.Style;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.io.file.OutputSink;

public interface DocumentVisitor extends ElementVisitor {
  /**
   * Only this overload takes the string-keyed dictionary of local output sinks, the same one
   * passed to DocumentStructure.accept.
   */
  boolean visit(DocumentStructure structure, Dictionary2<String, OutputSink> localOutputs);

  boolean visit(DocumentNodeHolder holder);

  boolean visit(Column column);

  boolean visit(Border border);

  boolean visit(Style style);

  boolean visit(PropertyBase base);

  boolean visit(LayoutStyle style);

  boolean visit(Grid grid);

  boolean visit(PageNodeHolder holder);

  boolean visit(PageNode node);
}
