/*
 * Describes a table member reference made of a field name, a member type, an optional member name
 * and a value type, all taken from attributes with no child content. The two kinds are held as
 * integer codes: RadarStyleNames and DataPilotDisplayKind look them up from their names when
 * reading and turn them back into names when writing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TitleElement extends XmlElementBase {
   private String fieldName;
   private int memberType;
   private String memberName;
   private int valueType;

   public TitleElement(XmlReader reader) {
      this.initDefaults();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(ATTRIBUTE_KEYS.indexOf(name)) {
            case 0:
               TitleElement.this.fieldName = value;
               return true;
            case 1:
               TitleElement.this.memberType = RadarStyleNames.indexOfName(value);
               return true;
            case 2:
               TitleElement.this.memberName = value;
               return true;
            case 3:
               TitleElement.this.valueType = DataPilotDisplayKind.parseKind(value);
               return true;
            default:
               return false;
            }
         }
      });
      this.parseEmpty(reader);
   }

   public TitleElement() {
      this.initDefaults();
   }

   /**
    * Both codes start at 0, while the two names stay null until they are read.
    */
   private void initDefaults() {
      this.memberType = 0;
      this.valueType = 0;
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(prefix, localName, (String)null);
      // The field name, member type and type are written every time; only the member name is
      // skipped when it is null.
      writer.setAttribute("table:field-name", this.fieldName);
      writer.setAttribute("table:member-type", RadarStyleNames.nameOf(this.memberType));
      if (this.memberName != null) {
         writer.setAttribute("table:member-name", this.memberName);
      }

      writer.setAttribute("table:type", DataPilotDisplayKind.toName(this.valueType));
      writer.endElement();
   }
   private static final StringIndexMap ATTRIBUTE_KEYS;

   static {
      ATTRIBUTE_KEYS = new StringIndexMap("table:field-name", "table:member-type", "table:member-name", "table:type");
   }
}
