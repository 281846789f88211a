/*
 * Reads and writes a table cell's value-type and date-value attributes. The date is parsed with
 * the invariant culture into the instance's own DateTimeValue. On writing, it is formatted with a
 * fixed pattern only when it differs from nullDate, and value-type is omitted when it is date.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class OdfDateCell extends XmlElementBase {
   private String valueType;
   private DateTimeValue dateValue = new DateTimeValue();
   /**
    * Copied from DEFAULT_VALUE once and shared as the unset marker; initDefaults copies it into
    * each instance rather than sharing the reference.
    */
   public static final DateTimeValue nullDate = DateTimeValue.DEFAULT_VALUE.copy();
   private static final StringIndexMap attributeNames = new StringIndexMap(new String[]{"table:value-type", "table:date-value"});

   public OdfDateCell(XmlReader reader) {
      this.initDefaults();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String namespaceUri, String value) {
            switch (OdfDateCell.attributeNames.indexOf(namespaceUri)) {
            case 0:
               OdfDateCell.this.valueType = value;
               return true;
            case 1:
               // copyTo overwrites the existing dateValue object in place instead of replacing the
               // field.
               DateTimeValue.parse(value, CultureInfo2.getInvariantCulture(), 16).copyTo(OdfDateCell.this.dateValue);
               return true;
            default:
               return false;
            }
         }
      });
      this.parseEmpty(reader);
   }

   public OdfDateCell() {
      this.initDefaults();
   }

   private void initDefaults() {
      this.valueType = "date";
      nullDate.copyTo(this.dateValue);
   }

   @Override
   public void writeTo(String namespaceUri, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(namespaceUri, localName, (String)null);
      // date is the default from initDefaults, so it is never written explicitly.
      if (!"date".equals(this.valueType)) {
         writer.setAttribute("table:value-type", this.valueType);
      }

      // the date is written only when it differs from the unset default
      if (DateTimeValue.notEquals(this.dateValue, nullDate)) {
         // The pattern is fixed, independent of the culture used when parsing.
         writer.setAttribute("table:date-value", ValueConverter.formatDate(this.dateValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
      }

      writer.writeEndElement();
   }

}
