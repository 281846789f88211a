/*
 * Models one ignored-error record: a cell range string and nine boolean flags, all read from the
 * attributes of an element with no children. Reading clears every flag, matches each attribute
 * name to its index in attributeNames to pick the field, converts flag values with
 * ValueConverter.toBoolean, then consumes the empty body. Writing emits the range and then only
 * the flags that are true.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IgnoredError extends XmlElementBase {
   private String cellRange;
   private boolean evalErrorFlag;
   private boolean twoDigitTextYearFlag;
   private boolean numberStoredAsTextFlag;
   private boolean formulaFlag;
   private boolean formulaRangeFlag;
   private boolean unlockedFormulaFlag;
   private boolean emptyCellReferenceFlag;
   private boolean listDataValidationFlag;
   private boolean calculatedColumnFlag;
   /**
    * Index positions drive the switch in the constructor: index 0 is the range, and 1 through 9
    * are the flags in field order; reordering this list would route values into the wrong fields.
    */
   private static final StringIndexMap attributeNames = new StringIndexMap("sqref", "evalError", "twoDigitTextYear", "numberStoredAsText", "formula", "formulaRange", "unlockedFormula", "emptyCellReference", "listDataValidation", "calculatedColumn");

   public IgnoredError(XmlReader reader) {
      this.resetFields();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(IgnoredError.attributeNames.indexOf(name)) {
            case 0:
               IgnoredError.this.cellRange = value;
               break;
            case 1:
               IgnoredError.this.evalErrorFlag = ValueConverter.toBoolean(value);
               break;
            case 2:
               IgnoredError.this.twoDigitTextYearFlag = ValueConverter.toBoolean(value);
               break;
            case 3:
               IgnoredError.this.numberStoredAsTextFlag = ValueConverter.toBoolean(value);
               break;
            case 4:
               IgnoredError.this.formulaFlag = ValueConverter.toBoolean(value);
               break;
            case 5:
               IgnoredError.this.formulaRangeFlag = ValueConverter.toBoolean(value);
               break;
            case 6:
               IgnoredError.this.unlockedFormulaFlag = ValueConverter.toBoolean(value);
               break;
            case 7:
               IgnoredError.this.emptyCellReferenceFlag = ValueConverter.toBoolean(value);
               break;
            case 8:
               IgnoredError.this.listDataValidationFlag = ValueConverter.toBoolean(value);
               break;
            case 9:
               IgnoredError.this.calculatedColumnFlag = ValueConverter.toBoolean(value);
               break;
            default:
               // Any other attribute is reported as not handled, leaving it untouched here.
               return false;
            }

            return true;
         }
      });
      // Runs after the attribute pass, finishing the read of this element.
      this.parseEmpty(reader);
   }

   public IgnoredError() {
      this.resetFields();
   }

   /**
    * Both constructors run this, so an object built without reading starts with every flag false
    * and no range.
    */
   private void resetFields() {
      this.evalErrorFlag = false;
      this.twoDigitTextYearFlag = false;
      this.numberStoredAsTextFlag = false;
      this.formulaFlag = false;
      this.formulaRangeFlag = false;
      this.unlockedFormulaFlag = false;
      this.emptyCellReferenceFlag = false;
      this.listDataValidationFlag = false;
      this.calculatedColumnFlag = false;
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(prefix, localName, null);
      // The range is set without a null check, so it is passed even when never assigned.
      writer.setAttribute("sqref", this.cellRange);
      // Each flag is written only when true, so its ternary always yields "1"; a flag read as
      // false leaves no attribute, so an explicit false value read in is not written back out.
      if (this.evalErrorFlag) {
         writer.setAttribute("evalError", this.evalErrorFlag ? "1" : "0");
      }

      if (this.twoDigitTextYearFlag) {
         writer.setAttribute("twoDigitTextYear", this.twoDigitTextYearFlag ? "1" : "0");
      }

      if (this.numberStoredAsTextFlag) {
         writer.setAttribute("numberStoredAsText", this.numberStoredAsTextFlag ? "1" : "0");
      }

      if (this.formulaFlag) {
         writer.setAttribute("formula", this.formulaFlag ? "1" : "0");
      }

      if (this.formulaRangeFlag) {
         writer.setAttribute("formulaRange", this.formulaRangeFlag ? "1" : "0");
      }

      if (this.unlockedFormulaFlag) {
         writer.setAttribute("unlockedFormula", this.unlockedFormulaFlag ? "1" : "0");
      }

      if (this.emptyCellReferenceFlag) {
         writer.setAttribute("emptyCellReference", this.emptyCellReferenceFlag ? "1" : "0");
      }

      if (this.listDataValidationFlag) {
         writer.setAttribute("listDataValidation", this.listDataValidationFlag ? "1" : "0");
      }

      if (this.calculatedColumnFlag) {
         writer.setAttribute("calculatedColumn", this.calculatedColumnFlag ? "1" : "0");
      }

      // Closes the element after all attributes, since no children are written.
      writer.endElement();
   }
}
