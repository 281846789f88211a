/*
 * Math shape converter built with code 10 that, after converting, stores
 * NodeHelper.getValue(paragraph, false) as attribute 780 on the shape.
 */
package com.belvovio.viewer.internal.layout7;

final class DimensionWriter extends MathShapeConverter {
   DimensionWriter(Document2 document) {
      super(document, 10);
   }

   @Override
   protected final void afterConvert(Paragraph paragraph, ShapeNode5 shape) throws Exception {
      shape.setAttribute(780, NodeHelper.getValue(paragraph, false));
   }
}
