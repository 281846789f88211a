/*
 * Models an element with two optional children: alnScr, held as a MathIntValueElement, and ctrlPr,
 * held as a RunPropsHolderElement. They come either from parsing child elements or from
 * setMathElement and addControlProperties. writeTo emits whichever children are set, under the "m"
 * prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ControlGroupElement extends XmlElementBase {
   private MathIntValueElement mathElement;
   private RunPropsHolderElement controlProperties;
   /**
    * The map holds child element local names: index 0 is alnScr and index 1 is ctrlPr.
    */
   private static final StringIndexMap attributeIndex = new StringIndexMap("alnScr", "ctrlPr");

   public ControlGroupElement(XmlReader reader) {
      this.parseChildren(reader, new XmlElementBase.ChildHandler() {
         @Override
         public boolean handleChild(XmlReader childReader) {
            // Each case assigns a single field, so a repeated child replaces the earlier one;
            // unrecognised names return false.
            switch(ControlGroupElement.attributeIndex.indexOf(reader.getLocalName())) {
            case 0:
               ControlGroupElement.this.mathElement = new MathIntValueElement(reader);
               break;
            case 1:
               ControlGroupElement.this.controlProperties = new RunPropsHolderElement(reader);
               break;
            default:
               return false;
            }

            return true;
         }
      });
   }

   public ControlGroupElement() {
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(prefix, localName, null);
      // Children are written alnScr first and then ctrlPr, whatever order they were read in.
      if (this.mathElement != null) {
         this.mathElement.writeTo("m", writer, "alnScr");
      }

      if (this.controlProperties != null) {
         this.controlProperties.writeTo("m", writer, "ctrlPr");
      }

      writer.endElement();
   }

   public final void setMathElement(MathIntValueElement mathElement) {
      this.mathElement = mathElement;
   }

   /**
    * Creates an empty ctrlPr for the caller to fill. A second call throws InvalidStateException
    * instead of replacing the existing element.
    */
   public final RunPropsHolderElement addControlProperties() {
      if (this.controlProperties != null) {
         throw new InvalidStateException("Only one <ctrlPr> element can be added.");
      } else {
         this.controlProperties = new RunPropsHolderElement();
         return this.controlProperties;
      }
   }

   public final MathIntValueElement getMathElement() {
      return this.mathElement;
   }

   public final RunPropsHolderElement getControlProperties() {
      return this.controlProperties;
   }
}
