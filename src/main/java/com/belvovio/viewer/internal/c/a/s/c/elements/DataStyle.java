/*
 * Reads a number-format style element: its attributes, a text-properties child, an ordered list of
 * text, number and currency-symbol parts, and any map conditions. Each part is wrapped in an
 * ElementHolder tagged with its element name, so one ItemList keeps their document order. writeTo
 * writes the attributes, declaring a namespace prefix first when needed. It then writes the text
 * properties, each part in list order by dispatching on its tag through ATTRIBUTE_KEYS, and
 * finally all map items. Because maps sit in a separate list, they are always written after every
 * part.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DataStyle extends XmlElementBase {
   private String styleName;
   private String language;
   private String country;
   private String title;
   private byte styleVolatile;
   private String transliterationFormat;
   private String transliterationLanguage;
   private String transliterationCountry;
   private int transliterationStyle;
   private boolean automaticOrder;
   private TextProperties2 textProperties;
   /**
    * Holds parts of three kinds in input order; the holder's name ("text", "number" or
    * "currency-symbol") decides the target's type when writing, so the name and the target type
    * must stay in step.
    */
   private ItemList<ElementHolder> textItems;
   private ItemList<ConditionalFormat> mapItems;
   /**
    * Computed with the parser used for the attribute, so the comparison in writeTo matches a
    * parsed "short".
    */
   public static final int DEFAULT_TRANSLITERATION_STYLE = SizePreset.parseSize("short");
   private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap(
      "style:name",
      "number:language",
      "number:country",
      "number:title",
      "style:volatile",
      "number:transliteration-format",
      "number:transliteration-language",
      "number:transliteration-country",
      "number:transliteration-style",
      "number:automatic-order",
      "text-properties",
      "text",
      "number",
      "currency-symbol",
      "map"
   );

   /**
    * init runs first so that both ItemLists exist before the child handler adds to them, and so
    * that absent attributes keep their defaults.
    */
   public DataStyle(XmlReader reader) {
      this.init();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch (DataStyle.ATTRIBUTE_KEYS.indexOf(name)) {
               case 0:
                  DataStyle.this.styleName = value;
                  return true;
               case 1:
                  DataStyle.this.language = value;
                  return true;
               case 2:
                  DataStyle.this.country = value;
                  return true;
               case 3:
                  DataStyle.this.title = value;
                  return true;
               case 4:
                  DataStyle.this.styleVolatile = parseBooleanByte(value);
                  return true;
               case 5:
                  DataStyle.this.transliterationFormat = value;
                  return true;
               case 6:
                  DataStyle.this.transliterationLanguage = value;
                  return true;
               case 7:
                  DataStyle.this.transliterationCountry = value;
                  return true;
               case 8:
                  DataStyle.this.transliterationStyle = SizePreset.parseSize(value);
                  return true;
               case 9:
                  DataStyle.this.automaticOrder = ValueConverter.parseBoolean(value);
                  return true;
               default:
                  return false;
            }
         }
      });
      this.parseChildren(reader, new XmlElementBase.ChildHandler() {
         @Override
         public boolean handleChild(XmlReader child) {
            // Indexes 10 to 14 are child element names sharing the attribute map; attribute names
            // at 0 to 9 are not expected here and fall to default.
            switch (DataStyle.ATTRIBUTE_KEYS.indexOf(reader.getLocalName())) {
               case 10:
                  DataStyle.this.textProperties = new TextProperties2(reader);
                  return true;
               case 11:
                  // Advances the reader before reading the string, so the string is taken from
                  // after the text element's start.
                  reader.read();
                  String text = reader.readString();
                  // Text parts are stored as plain String targets, which writeTo casts back with
                  // (String).
                  DataStyle.this.textItems
                     .addItem(new ElementHolder("text", text));
                  return true;
               case 12:
                  NumberStyle5 numberStyle = new NumberStyle5(reader);
                  DataStyle.this.textItems
                     .addItem(new ElementHolder("number", numberStyle));
                  return true;
               case 13:
                  LanguageSetting languageSetting = new LanguageSetting(reader);
                  DataStyle.this.textItems
                     .addItem(new ElementHolder("currency-symbol", languageSetting));
                  return true;
               case 14:
                  ConditionalFormat conditionalFormat = new ConditionalFormat(reader);
                  DataStyle.this.mapItems.addItem(conditionalFormat);
                  return true;
               default:
                  return false;
            }
         }
      });
   }

   public DataStyle() {
      this.init();
   }

   /**
    * Leaves styleName, language, country, title and textProperties null; of these, only styleName
    * is written unconditionally.
    */
   private void init() {
      this.styleVolatile = -1;
      // "1" is the default format, and writeTo omits the attribute when the value still equals
      // "1".
      this.transliterationFormat = "1";
      this.transliterationStyle = DEFAULT_TRANSLITERATION_STYLE;
      this.automaticOrder = false;
      this.textItems = new ItemList<>();
      this.mapItems = new ItemList<>();
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
      writer.addRelationship(prefix, name, null);
      writer.setAttribute("style:name", this.styleName);
      if (this.language != null) {
         // The odftext prefix for this URI is declared only when resolveUri returns null for it;
         // the same check comes before each language, country, transliteration and automatic-order
         // attribute.
         if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
            writer.writeRelationship(
               "xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0"
            );
         }

         writer.setAttribute("number:language", this.language);
      }

      if (this.country != null) {
         if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
            writer.writeRelationship(
               "xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0"
            );
         }

         writer.setAttribute("number:country", this.country);
      }

      if (this.title != null) {
         // When a title is present and the XMLSchema URI does not resolve, the xs prefix is
         // declared before number:title is set.
         if (writer.resolveUri("http://www.w3.org/2001/XMLSchema") == null) {
            writer.writeRelationship("xmlns", "xs", null, "http://www.w3.org/2001/XMLSchema");
         }

         writer.setAttribute("number:title", this.title);
      }

      // styleVolatile is tri-state: -1 is absent and is skipped, 1 is written as "true", and any
      // other value as "false".
      if (this.styleVolatile != -1) {
         writer.setAttribute("style:volatile", this.styleVolatile == 1 ? "true" : "false");
      }

      if (!"1".equals(this.transliterationFormat)) {
         if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
            writer.writeRelationship(
               "xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0"
            );
         }

         writer.setAttribute("number:transliteration-format", this.transliterationFormat);
      }

      if (this.transliterationLanguage != null) {
         if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
            writer.writeRelationship(
               "xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0"
            );
         }

         writer.setAttribute("number:transliteration-language", this.transliterationLanguage);
      }

      if (this.transliterationCountry != null) {
         if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
            writer.writeRelationship(
               "xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0"
            );
         }

         writer.setAttribute("number:transliteration-country", this.transliterationCountry);
      }

      // Unlike its neighbours, this attribute is written without any namespace check.
      if (this.transliterationStyle != DEFAULT_TRANSLITERATION_STYLE) {
         writer.setAttribute(
            "number:transliteration-style", SizePreset.formatSize(this.transliterationStyle)
         );
      }

      if (this.automaticOrder) {
         if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
            writer.writeRelationship(
               "xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0"
            );
         }

         writer.setAttribute("number:automatic-order", this.automaticOrder ? "true" : "false");
      }

      if (this.textProperties != null) {
         this.textProperties.writeTo("style", writer, "text-properties");
      }

      // The raw Iterator is cast per element, and it is released in the finally block even when a
      // write throws.
      Iterator iterator = this.textItems.iterator();

      try {
         while (iterator.hasNext()) {
            ElementHolder textItem = (ElementHolder)iterator.next();
            // The holder's name is mapped back to its ATTRIBUTE_KEYS index. For example, "number"
            // gives 12 and the target is cast to NumberStyle5; a name outside 11 to 13 is skipped
            // without output.
            switch (ATTRIBUTE_KEYS.indexOf(textItem.getName())) {
               case 11:
                  writeText(
                     "number", writer, "text", (String)textItem.getTarget(), false
                  );
                  break;
               case 12:
                  ((NumberStyle5)textItem.getTarget())
                     .writeTo("number", writer, textItem.getName());
                  break;
               case 13:
                  ((LanguageSetting)textItem.getTarget())
                     .writeTo("number", writer, textItem.getName());
            }
         }
      } finally {
         // dispose is called only when the iterator is a Disposable, so plain iterators need
         // nothing more.
         if (TypeUtil.isAssignable(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }
      }

      // The same variable is reused for the map list, with the same dispose handling.
      iterator = this.mapItems.iterator();

      try {
         while (iterator.hasNext()) {
            ConditionalFormat map = (ConditionalFormat)iterator.next();
            // Each map is written under the "style" prefix, in the order it was parsed.
            map.writeTo("style", writer, "map");
         }
      } finally {
         if (TypeUtil.isAssignable(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }
      }

      writer.writeEndElement();
   }
}
