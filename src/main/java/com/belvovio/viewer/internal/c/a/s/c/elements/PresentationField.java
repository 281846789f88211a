/*
 * Represents a presentation field element. The reading constructor takes a name, a source code
 * parsed by DateFieldType and an optional data style name from the attributes, then gathers the
 * element's text while skipping nested elements. writeTo reverses this: it writes the name and
 * source every time, the data style only when set, and the gathered text before closing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PresentationField extends XmlElementBase {
   private String name;
   /**
    * Holds the integer code produced by DateFieldType.parse. It is 0 after resetSource when no
    * source attribute is given.
    */
   private int source;
   private String dataStyleName;
   private String text;
   private static final StringIndexMap presentationAttributeNames = new StringIndexMap("presentation:name", "presentation:source", "style:data-style-name");

   public PresentationField(XmlReader reader) {
      this.resetSource();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(PresentationField.presentationAttributeNames.indexOf(name)) {
            case 0:
               PresentationField.this.name = value;
               return true;
            case 1:
               PresentationField.this.source = DateFieldType.parse(value);
               return true;
            case 2:
               PresentationField.this.dataStyleName = value;
               return true;
            default:
               return false;
            }
         }
      });
      if (!reader.isEmptyElement()) {
         String name = reader.getLocalName();
         // After skip(), the reader already stands on the following node. needReadElement makes
         // the next loop test check isEof instead of calling read, which would drop that node.
         boolean needReadElement = false;

         // Collect text content until the matching end element; child elements are skipped
         while(needReadElement && !reader.isEof() || reader.read()) {
            if (reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), name)) {
               break;
            }

            needReadElement = false;
            if (reader.getNodeType() == 1) {
               switch(presentationAttributeNames.indexOf(reader.getLocalName())) {
               default:
                  reader.skip();
                  needReadElement = true;
                  continue;
               }
            }

            // Text and the two whitespace node kinds are appended in document order, so text split
            // across nodes ends up as one string.
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
               this.text = StringUtil.concat(this.text, reader.getValue());
            }
         }

      }
   }

   public PresentationField() {
      this.resetSource();
   }

   private void resetSource() {
      this.source = 0;
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
      writer.addRelationship(prefix, elementName, null);
      // Unlike the data style, the name is written even when null. Source is always written,
      // formatted from 0 when no attribute was read.
      writer.setAttribute("presentation:name", this.name);
      writer.setAttribute("presentation:source", DateFieldType.format(this.source));
      if (this.dataStyleName != null) {
         writer.setAttribute("style:data-style-name", this.dataStyleName);
      }

      if (this.text != null) {
         writer.writeString(this.text);
      }

      writer.writeEndElement();
   }

   public final String getText() {
      return this.text;
   }
}
