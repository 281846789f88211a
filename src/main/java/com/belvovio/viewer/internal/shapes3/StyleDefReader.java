/*
 * Reads and writes the styleDef element of a chart part. Reading stores, through setGridLines, a
 * ColorTransform2 built from each styleDef element at depth 1 and then marks this part dirty;
 * writing serializes getGridLines back under the styleDef name between beginWrite and endWrite.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorTransform2;

class StyleDefReader extends ChartXmlElementBase {
   void readStyleDefs(ChartElements currentObject) {
      this.parseContent();

      while(this.getXmlReader().hasNext()) {
         if (this.getXmlReader().getDepth() == 1 && this.getXmlReader().getLocalName().equals("styleDef")) {
            currentObject.setGridLines(new ColorTransform2(this.getXmlReader()));
         }
      }

      this.markDirty();
   }

    void writeStyleDefs(ChartElements currentObject) {
      this.beginWrite();
      currentObject.getGridLines().writeTo(null, this.getXmlWriter(), "styleDef");
      this.endWrite();
   }

   public StyleDefReader(RelationshipOwnerPart part, SlideRenderContext context) {
      super(part, context);
   }

   public StyleDefReader(RelationshipOwnerPart part, SlideExportContext context) {
      super(part, context);
   }
}
