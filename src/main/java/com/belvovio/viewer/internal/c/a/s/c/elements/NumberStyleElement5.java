/*
 * Holds four number-style attributes, two flags, a style code and an optional calendar name, read
 * from attributes only and written back with their defaults omitted. The element has no child
 * content, so parsing ends with parseEmpty instead of parseChildren. Before writing a flag or the
 * calendar, writeTo declares the matching namespace if the writer cannot yet resolve it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NumberStyleElement5 extends XmlElementBase  {
   private boolean numberTextual;
   private boolean possessiveForm;
   /**
    * Holds a code from SizeModeMap2 and equals DEFAULT_STYLE unless a number:style attribute sets
    * another.
    */
   private int styleIndex;
   /**
    * Not set by initDefaults, so it stays null unless the attribute is present.
    */
   private String calendar;

   public NumberStyleElement5(XmlReader reader) {
      this.initDefaults();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(ATTRIBUTE_KEYS.indexOf(name)) {
            case 0:
               NumberStyleElement5.this.numberTextual = ValueConverter.parseBoolean(value);
               return true;
            case 1:
               NumberStyleElement5.this.possessiveForm = ValueConverter.parseBoolean(value);
               return true;
            case 2:
               NumberStyleElement5.this.styleIndex = SizeModeMap2.parse(value);
               return true;
            case 3:
               NumberStyleElement5.this.calendar = value;
               return true;
            default:
               return false;
            }
         }
      });
      this.parseEmpty(reader);
   }

   public NumberStyleElement5() {
      this.initDefaults();
   }

   private void initDefaults() {
      this.numberTextual = false;
      this.possessiveForm = false;
      this.styleIndex = DEFAULT_STYLE;
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(prefix, localName, (String)null);
      // The flags are written only when true, because false matches the default and is omitted.
      if (this.numberTextual) {
         // The namespace is declared only when the writer cannot resolve it yet, and always before
         // the attribute is set.
         if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
            writer.writeRelationship("xmlns", "odftext", (String)null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
         }

         writer.setAttribute("number:textual", this.numberTextual ? "true" : "false");
      }

      if (this.possessiveForm) {
         if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
            writer.writeRelationship("xmlns", "odftext", (String)null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
         }

         writer.setAttribute("number:possessive-form", this.possessiveForm ? "true" : "false");
      }

      // A style that parsed to the same code as "short" is omitted, so reading
      // number:style="short" and writing again drops the attribute.
      if (this.styleIndex != DEFAULT_STYLE) {
         writer.setAttribute("number:style", SizeModeMap2.format(this.styleIndex));
      }

      if (this.calendar != null) {
         if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0") == null) {
            writer.writeRelationship("xmlns", "odfnum", (String)null, "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
         }

         writer.setAttribute("number:calendar", this.calendar);
      }

      writer.endElement();
   }
   public static final int DEFAULT_STYLE;
   private static final StringIndexMap ATTRIBUTE_KEYS;

   static {
      // DEFAULT_STYLE is assigned before any instance exists, so initDefaults can rely on it.
      DEFAULT_STYLE = SizeModeMap2.parse("short");
      ATTRIBUTE_KEYS = new StringIndexMap("number:textual", "number:possessive-form", "number:style", "number:calendar");
   }
}
