/*
 * Extends ElementVisitor with boolean visit methods for layer content: styled items, size data,
 * names, margins, codes, holders and nodes. Shapes, drawings and frames are visited together with
 * an output sink.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.core.imaging.cad.impl.property.CodeProperty;
import com.belvovio.viewer.internal.document.property.HeightData;
import com.belvovio.viewer.internal.document.property.Named;
import com.belvovio.viewer.internal.document.property.WidthData;
import com.belvovio.viewer.internal.io.file.OutputSink;

public interface LayerVisitor extends ElementVisitor {
  /**
   * Styled extends six interfaces that already have visit overloads, so a visit(Styled) overload
   * would make calls ambiguous; it uses its own method name instead.
   */
  boolean visitStyled(Styled styled);

  boolean visit(WidthData widthData);

  boolean visit(HeightData heightData);

  boolean visit(Named named);

  boolean visit(Shape2 shape, OutputSink output);

  boolean visit(Margin2 margin);

  boolean visit(CodeProperty codeProperty);

  boolean visit(LayerHolder holder);

  boolean visit(Drawing drawing, OutputSink output);

  boolean visit(LayerNode node);

  boolean visit(Frame frame, OutputSink output);
}
