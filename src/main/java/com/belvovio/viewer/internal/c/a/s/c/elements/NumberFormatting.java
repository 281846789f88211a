/*
 * Holds a number-format element made of two attributes plus any text content: style:num-format as
 * a string and style:num-letter-sync as a three-state byte. Parsing reads the attributes, skips
 * every child element, and joins the text and whitespace nodes. writeTo emits only the attributes
 * that were set, followed by the text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NumberFormatting extends XmlElementBase {
   private String numFormat;
   /**
    * -1 means unset; otherwise it holds the result of parseBooleanByte. writeTo writes "true" for
    * 1 and "false" for any other value except -1.
    */
   private byte letterSync;
   /**
    * Text nodes are appended in document order, so text on both sides of a skipped child element
    * ends up as one joined string.
    */
   private String textContent;
   private static final StringIndexMap NUMBER_ATTRS = new StringIndexMap("style:num-format", "style:num-letter-sync");

   public NumberFormatting(XmlReader reader) {
      // Defaults are set before the attributes are parsed, so a letterSync value read from the
      // input is not reset afterwards.
      this.initDefaults();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(NumberFormatting.NUMBER_ATTRS.indexOf(name)) {
            case 0:
               NumberFormatting.this.numFormat = value;
               return true;
            case 1:
               NumberFormatting.this.letterSync = parseBooleanByte(value);
               return true;
            default:
               return false;
            }
         }
      });
      if (!reader.isEmptyElement()) {
         String rootName = reader.getLocalName();
         boolean skipped = false;

         // node type 15 is the end element; reading stops at the closing tag of the root
         while((skipped && !reader.isEof() || reader.read()) && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), rootName))) {
            skipped = false;
            if (reader.getNodeType() == 1) {
               // Every child element falls into the default branch: it is skipped, and skipped is
               // set so that the loop does not read again past the node where skip() leaves the
               // reader.
               int childIndex = NUMBER_ATTRS.indexOf(reader.getLocalName());
               switch(childIndex) {
               default:
                  reader.skip();
                  skipped = true;
               }
            } else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
               // text and whitespace nodes are collected as the element's content
               this.textContent = StringUtil.concat(this.textContent, reader.getValue());
            }
         }

      }
   }

   public NumberFormatting() {
      this.initDefaults();
   }

   private void initDefaults() {
      this.letterSync = -1;
   }

   @Override
   public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
      writer.addRelationship(prefix, localName, (String)null);
      if (this.numFormat != null) {
         writer.setAttribute("style:num-format", this.numFormat);
      }

      // Left out while unset, so an input without the attribute round trips without gaining one.
      if (this.letterSync != -1) {
         writer.setAttribute("style:num-letter-sync", this.letterSync == 1 ? "true" : "false");
      }

      // Text is written after all attributes, because XML attributes must come before an element's
      // content.
      if (this.textContent != null) {
         writer.writeString(this.textContent);
      }

      writer.writeEndElement();
   }
}
