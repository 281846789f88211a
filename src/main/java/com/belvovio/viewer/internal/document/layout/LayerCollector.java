/*
 * Walk-side counterpart of LayerVisitor for layer content. It handles styled items, width, height,
 * names, codes, layer nodes and margins, writes shapes, drawings and frames, and exposes an output
 * sink.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.core.imaging.cad.impl.property.CodeProperty;
import com.belvovio.viewer.internal.document.property.HeightData;
import com.belvovio.viewer.internal.document.property.Named;
import com.belvovio.viewer.internal.document.property.WidthData;
import com.belvovio.viewer.internal.io.file.OutputSink;

public interface LayerCollector extends ElementVisitorBase {
  /**
   * Styled extends Named, HeightData, WidthData, ShowProperty, UnitsProperty and ClipProperty,
   * which all have handle overloads, so it uses its own method name to avoid ambiguous calls.
   */
  void handleStyled(Styled styled);

  void handle(WidthData widthData);

  void handle(HeightData heightData);

  void handle(Named named);

  OutputSink getOutput();

  void write(Shape2 shape);

  void handle(CodeProperty codeProperty);

  void write(Drawing drawing);

  void handle(LayerNode node);

  void write(Frame frame);

  void handle(Margin2 margin);
}
