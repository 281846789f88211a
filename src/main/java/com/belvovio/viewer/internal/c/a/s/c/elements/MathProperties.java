/*
 * Holds up to nine optional math property children, each stored in its own typed field and written
 * back in one fixed order. The reading constructor walks the child elements and uses each local
 * name's index in elementNames to choose which field gets a freshly parsed child object. Writing
 * skips null fields and always uses the "m" prefix for children, whatever prefix the caller passes
 * for the element itself. Setters replace a child outright, while control properties can only be
 * created once through addControlProperties.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MathProperties extends XmlElementBase {
   private ValueElement10 baseJustification;
   private MathIntValueElement placeholderHide;
   private ByteValue radicalSpacingRule;
   private ByteValue groupSpacingRule;
   private LongValue radicalSpacing;
   private LongValue charSpacing;
   private LongValue groupSpacingValue;
   private AlternateContent3 charStyles;
   private RunPropsHolderElement controlProperties;
   /**
    * Each name's position is its case number in the constructor's switch, so reordering this list
    * would misroute children.
    */
   private static final StringIndexMap elementNames = new StringIndexMap("baseJc", "plcHide", "rSpRule", "cGpRule", "rSp", "cSp", "cGp", "mcs", "ctrlPr");

   public MathProperties(XmlReader reader) {
      this.parseChildren(reader, new XmlElementBase.ChildHandler() {
         @Override
         public boolean handleChild(XmlReader childReader) {
            // A repeated child name overwrites the field set by the earlier one, so only the last
            // such child survives.
            switch(MathProperties.elementNames.indexOf(reader.getLocalName())) {
            case 0:
               MathProperties.this.baseJustification = new ValueElement10(reader);
               break;
            case 1:
               MathProperties.this.placeholderHide = new MathIntValueElement(reader);
               break;
            case 2:
               MathProperties.this.radicalSpacingRule = new ByteValue(reader);
               break;
            case 3:
               MathProperties.this.groupSpacingRule = new ByteValue(reader);
               break;
            case 4:
               MathProperties.this.radicalSpacing = new LongValue(reader);
               break;
            case 5:
               MathProperties.this.charSpacing = new LongValue(reader);
               break;
            case 6:
               MathProperties.this.groupSpacingValue = new LongValue(reader);
               break;
            case 7:
               MathProperties.this.charStyles = new AlternateContent3(reader);
               break;
            case 8:
               MathProperties.this.controlProperties = new RunPropsHolderElement(reader);
               break;
            default:
               // Unknown child names return false, reporting the child as not handled by this
               // class.
               return false;
            }

            return true;
         }
      });
   }

   public MathProperties() {
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      // Called before the children so they are written inside this element, which endElement
      // closes at the end.
      writer.addRelationship(prefix, localName, null);
      if (this.baseJustification != null) {
         // The written order follows field order, not the order the children were read in.
         this.baseJustification.writeTo("m", writer, "baseJc");
      }

      if (this.placeholderHide != null) {
         this.placeholderHide.writeTo("m", writer, "plcHide");
      }

      if (this.radicalSpacingRule != null) {
         this.radicalSpacingRule.writeTo("m", writer, "rSpRule");
      }

      if (this.groupSpacingRule != null) {
         this.groupSpacingRule.writeTo("m", writer, "cGpRule");
      }

      if (this.radicalSpacing != null) {
         this.radicalSpacing.writeTo("m", writer, "rSp");
      }

      if (this.charSpacing != null) {
         this.charSpacing.writeTo("m", writer, "cSp");
      }

      if (this.groupSpacingValue != null) {
         this.groupSpacingValue.writeTo("m", writer, "cGp");
      }

      if (this.charStyles != null) {
         this.charStyles.writeTo("m", writer, "mcs");
      }

      if (this.controlProperties != null) {
         this.controlProperties.writeTo("m", writer, "ctrlPr");
      }

      writer.endElement();
   }

   public final void setBaseJustification(ValueElement10 baseJustification) {
      // Passing null removes the child from the output, since writeTo skips null fields.
      this.baseJustification = baseJustification;
   }

   public final void setPlaceholderHide(MathIntValueElement placeholderHide) {
      this.placeholderHide = placeholderHide;
   }

   public final void setRadicalSpacingRule(ByteValue radicalSpacingRule) {
      this.radicalSpacingRule = radicalSpacingRule;
   }

   public final void setGroupSpacingRule(ByteValue groupSpacingRule) {
      this.groupSpacingRule = groupSpacingRule;
   }

   public final void setRadicalSpacing(LongValue radicalSpacing) {
      this.radicalSpacing = radicalSpacing;
   }

   public final void setCharSpacing(LongValue charSpacing) {
      this.charSpacing = charSpacing;
   }

   public final void setGroupSpacingValue(LongValue groupSpacingValue) {
      this.groupSpacingValue = groupSpacingValue;
   }

   public final void setCharStyles(AlternateContent3 charStyles) {
      this.charStyles = charStyles;
   }

   /**
    * Creates an empty control-properties child and returns it for the caller to fill; a second
    * call throws InvalidStateException instead of replacing the first, including when the first
    * was read from input.
    */
   public final RunPropsHolderElement addControlProperties() {
      if (this.controlProperties != null) {
         throw new InvalidStateException("Only one <ctrlPr> element can be added.");
      } else {
         this.controlProperties = new RunPropsHolderElement();
         return this.controlProperties;
      }
   }

   public final ValueElement10 getBaseJustification() {
      // Getters return the stored child itself, so changes made to it show up in the next write.
      return this.baseJustification;
   }

   public final MathIntValueElement getPlaceholderHide() {
      return this.placeholderHide;
   }

   public final ByteValue getRadicalSpacingRule() {
      return this.radicalSpacingRule;
   }

   public final ByteValue getGroupSpacingRule() {
      return this.groupSpacingRule;
   }

   public final LongValue getRadicalSpacing() {
      return this.radicalSpacing;
   }

   public final LongValue getCharSpacing() {
      return this.charSpacing;
   }

   public final LongValue getGroupSpacingValue() {
      return this.groupSpacingValue;
   }

   public final AlternateContent3 getCharStyles() {
      return this.charStyles;
   }

   public final RunPropsHolderElement getControlProperties() {
      // Returns null until a ctrlPr child has been read or addControlProperties has been called.
      return this.controlProperties;
   }
}
