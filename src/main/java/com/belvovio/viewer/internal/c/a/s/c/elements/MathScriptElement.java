/*
 * Represents a script construct made of an optional properties child (sPrePr) and three arguments,
 * sub, sup and e, each an EffectListElement. Parsing sets whichever of these children appear. The
 * default constructor creates the three arguments empty and leaves the properties null until
 * createPrePr is called. writeTo emits sPrePr only when it is present, then always sub, sup and e
 * in that fixed order, whatever order they had in the input.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.lib.core.office.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MathScriptElement extends XmlElementBase {
   private ControlElement prePr;
   private EffectListElement subArg;
   private EffectListElement supArg;
   private EffectListElement baseArg;
   private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("sPrePr", "sub", "sup", "e");

   public MathScriptElement(XmlReader reader) {
      this.parseChildren(reader, new XmlElementBase.ChildHandler() {
         @Override
         public boolean handleChild(XmlReader child) {
            // A repeated child name overwrites the earlier object, so only the last sPrePr, sub,
            // sup or e of each name is kept.
            switch(MathScriptElement.ELEMENT_NAMES.indexOf(reader.getLocalName())) {
            case 0:
               MathScriptElement.this.prePr = new ControlElement(reader);
               break;
            case 1:
               MathScriptElement.this.subArg = new EffectListElement(reader);
               break;
            case 2:
               MathScriptElement.this.supArg = new EffectListElement(reader);
               break;
            case 3:
               MathScriptElement.this.baseArg = new EffectListElement(reader);
               break;
            default:
               return false;
            }

            return true;
         }
      });
   }

   public MathScriptElement() {
      // All three arguments are created up front because writeTo calls them without null checks;
      // prePr is the only member allowed to stay null.
      this.subArg = new EffectListElement();
      this.supArg = new EffectListElement();
      this.baseArg = new EffectListElement();
   }

   @Override
   public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
      writer.addRelationship(prefix, localName, (String)null);
      // The properties child is optional and is left out while it is null.
      if (this.prePr != null) {
         this.prePr.writeTo("m", writer, "sPrePr");
      }

      this.subArg.writeTo("m", writer, "sub");
      this.supArg.writeTo("m", writer, "sup");
      this.baseArg.writeTo("m", writer, "e");
      writer.writeEndElement();
   }

   /**
    * Creates the properties child on demand. A second call, or a call after parsing has already
    * set prePr, throws InvalidStateException instead of replacing it, so at most one sPrePr
    * exists.
    */
   public final ControlElement createPrePr() {
      if (this.prePr != null) {
         throw new InvalidStateException("Only one <sPrePr> element can be added.");
      } else {
         this.prePr = new ControlElement();
         return this.prePr;
      }
   }

   public final ControlElement getPrePr() {
      return this.prePr;
   }

   public final EffectListElement getSubArg() {
      return this.subArg;
   }

   public final EffectListElement getSupArg() {
      return this.supArg;
   }

   public final EffectListElement getBaseArg() {
      return this.baseArg;
   }
}
