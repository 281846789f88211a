/*
 * Holds a bar-properties child and an "e" child, reads them from an XmlReader by local name, and
 * writes them back under the "m" prefix. The optional barPr is written only when present; the "e"
 * child is always written after it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class BarChartElement extends XmlElementBase {
   private ControlContainer barPr;
   private EffectListElement element;
   private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap(
      "barPr", "e"
   );

   public BarChartElement(XmlReader reader) {
      this.parseChildren(reader, new XmlElementBase.ChildHandler() {
         @Override
         public boolean handleChild(XmlReader child) {
            // Child names are looked up in ATTRIBUTE_KEYS: index 0 is "barPr" and index 1 is "e".
            // Any other name returns false and is left unhandled here.
            switch (BarChartElement.ATTRIBUTE_KEYS.indexOf(reader.getLocalName())) {
               case 0:
                  BarChartElement.this.barPr = new ControlContainer(reader);
                  return true;
               case 1:
                  BarChartElement.this.element = new EffectListElement(reader);
                  return true;
               default:
                  return false;
            }
         }
      });
   }

   /**
    * Creates an empty EffectListElement so that writeTo, which calls element.writeTo without a
    * null check, has something to write.
    */
   public BarChartElement() {
      this.element = new EffectListElement();
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
      writer.addRelationship(prefix, name, null);
      if (this.barPr != null) {
         this.barPr.writeTo("m", writer, "barPr");
      }

      // Written after barPr, so the output order is always barPr, then e.
      this.element.writeTo("m", writer, "e");
      writer.writeEndElement();
   }

   public final void setBarPr(ControlContainer value) {
      this.barPr = value;
   }

   public final ControlContainer getBarPr() {
      return this.barPr;
   }

   public final EffectListElement getElement() {
      return this.element;
   }
}
