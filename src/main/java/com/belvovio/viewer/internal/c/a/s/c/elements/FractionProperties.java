/*
 * Models a fraction made of an optional properties child plus numerator and denominator children.
 * Each child is read by matching its local name against fPr, num and den. The no-argument
 * constructor creates empty numerator and denominator objects because writeTo writes both
 * unconditionally. The properties child is written only when present.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FractionProperties extends XmlElementBase {
   private ControlPropertiesElement fractionPr;
   private EffectListElement numerator;
   private EffectListElement denominator;
   private static final StringIndexMap KEYS;

   public FractionProperties(XmlReader reader) {
      this.parseChildren(reader, new ChildHandler() {
         @Override
         public boolean handleChild(XmlReader r) {
            // Index 0 is the properties child, 1 the numerator and 2 the denominator; num and den
            // build the same element type.
            switch(FractionProperties.KEYS.indexOf(reader.getLocalName())) {
            case 0:
               FractionProperties.this.fractionPr = new ControlPropertiesElement(reader);
               break;
            case 1:
               FractionProperties.this.numerator = new EffectListElement(reader);
               break;
            case 2:
               FractionProperties.this.denominator = new EffectListElement(reader);
               break;
            default:
               return false;
            }

            return true;
         }
      });
   }

   public FractionProperties() {
      this.numerator = new EffectListElement();
      this.denominator = new EffectListElement();
   }

   @Override
   public void writeTo(String nsPrefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(nsPrefix, localName, (String)null);
      // Children are written under the m prefix in the order fPr, num, den, regardless of the
      // order they were read in.
      if (this.fractionPr != null) {
         this.fractionPr.writeTo("m", writer, "fPr");
      }

      this.numerator.writeTo("m", writer, "num");
      this.denominator.writeTo("m", writer, "den");
      writer.endElement();
   }

   /**
    * Accepts null, which removes the properties child from the output.
    */
   public final void setFractionPr(ControlPropertiesElement fractionPr) {
      this.fractionPr = fractionPr;
   }

   public final ControlPropertiesElement getFractionPr() {
      return this.fractionPr;
   }

   public final EffectListElement getNumerator() {
      return this.numerator;
   }

   public final EffectListElement getDenominator() {
      return this.denominator;
   }

   static {
      KEYS = new StringIndexMap(new String[]{"fPr", "num", "den"});
   }
}
