/*
 * Holds an element with an id GUID and a step code, reads them from XML attributes, and writes
 * each one back only when it differs from its static default. Both constructors start from the
 * defaults through initDefaults. An attribute missing from the input therefore keeps its default
 * value and is left out again on write.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class BuildInfo extends XmlElementBase {
   /**
    * Allocated here so that initDefaults can copy the default GUID into an existing instance
    * instead of replacing it.
    */
   private StyleGuid id = new StyleGuid();
   private byte bldStep;
   public static final StyleGuid DEFAULT_ID;
   public static final byte DEFAULT_BLD_STEP;
   private static final StringIndexMap KEYS;

   public BuildInfo(XmlReader reader) {
      this.initDefaults();
      this.parseAttributes(reader, new AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            // The position in KEYS picks the field: 0 is id and 1 is bldStep. Any other name
            // returns false and is not consumed here.
            switch(BuildInfo.KEYS.indexOf(name)) {
            case 0:
               BuildInfo.this.id = new StyleGuid(value);
               return true;
            case 1:
               BuildInfo.this.bldStep = BackgroundTypes.parseType(value);
               return true;
            default:
               return false;
            }
         }
      });
      this.parseEmpty(reader);
   }

   public BuildInfo() {
      this.initDefaults();
   }

   private void initDefaults() {
      DEFAULT_ID.copyTo(this.id);
      this.bldStep = DEFAULT_BLD_STEP;
   }

   @Override
   public void writeTo(String nsPrefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(nsPrefix, localName, (String)null);
      if (StyleGuid.notEquals(this.id, DEFAULT_ID)) {
         // id is written upper-case in braces
         writer.setAttribute("id", StringUtil.concat("{", StringUtil.toUpper(ValueConverter.formatGuid(this.id.copy())), "}"));
      }

      if (this.bldStep != DEFAULT_BLD_STEP) {
         writer.setAttribute("bldStep", BackgroundTypes.typeName(this.bldStep));
      }

      writer.endElement();
   }

   static {
      // DEFAULT_ID is a copy of the empty GUID, and the default step is the code parsed from "sp".
      // writeTo compares against both to decide what to omit.
      DEFAULT_ID = StyleGuid.EMPTY.copy();
      DEFAULT_BLD_STEP = BackgroundTypes.parseType("sp");
      KEYS = new StringIndexMap(new String[]{"id", "bldStep"});
   }
}
