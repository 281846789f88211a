/*
 * Extends ElementVisitor with visit overloads for view and sheet node holders and for the
 * bordered, spaced and sized properties. Two overloads also take an output sink.
 */
package com.belvovio.viewer.internal.document.layout;

import com.belvovio.viewer.internal.core.imaging.cad.impl.property.Bordered;
import com.belvovio.viewer.internal.core.imaging.cad.impl.property.Sized;
import com.belvovio.viewer.internal.core.imaging.cad.impl.property.Spaced;
import com.belvovio.viewer.internal.io.file.OutputSink;

public interface ElementVisitorExt extends ElementVisitor {
  boolean visit(Visitor visitor, OutputSink output);

  boolean visit(ViewNodeHolderFactory factory);

  boolean visit(ViewNodeHolder holder);

  boolean visit(Bordered bordered);

  boolean visit(SheetHolderWrapper holder);

  boolean visit(SheetHolder sheet);

  boolean visit(Spaced spaced);

  /**
   * SheetNode extends Sized, Spaced, Bordered and IdProperty, which all have overloads here, and
   * there is no visit(SheetNode). Sheet nodes are therefore reached through SheetNode.accept.
   */
  boolean visit(Sized sized);

  /**
   * The fully qualified name selects the Handler type of this layout package.
   */
  boolean visit(com.belvovio.viewer.internal.document.layout.Handler handler, OutputSink output);
}
