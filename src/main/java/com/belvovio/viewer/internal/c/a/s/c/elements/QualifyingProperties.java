/*
 * Holds a target string, an optional id and an optional signed-properties child, read from one
 * element and written back under the "xd" prefix. One name table serves both passes: the attribute
 * pass accepts indices 0 and 1, the child pass only index 2, so a name in the wrong role is
 * reported as not handled.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class QualifyingProperties extends XmlElementBase {
   private String target;
   private String id;
   private SignatureProperties2 signedProperties;
   private static final StringIndexMap attributeNames = new StringIndexMap("Target", "Id", "SignedProperties");

   public QualifyingProperties(XmlReader reader) {
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(QualifyingProperties.attributeNames.indexOf(name)) {
            case 0:
               QualifyingProperties.this.target = value;
               break;
            case 1:
               QualifyingProperties.this.id = value;
               break;
            default:
               return false;
            }

            return true;
         }
      });
      this.parseChildren(reader, new XmlElementBase.ChildHandler() {
         @Override
         public boolean handleChild(XmlReader childReader) {
            // Child names use the same table as attributes; only SignedProperties, at index 2, is
            // accepted here.
            switch(QualifyingProperties.attributeNames.indexOf(reader.getLocalName())) {
            case 2:
               QualifyingProperties.this.signedProperties = new SignatureProperties2(reader);
               break;
            default:
               return false;
            }

            return true;
         }
      });
   }

   public QualifyingProperties() {
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      // The prefix argument is not used: the element is always written as "xd" with this fixed
      // namespace.
      writer.addRelationship("xd", localName, "http://uri.etsi.org/01903/v1.3.2#");
      String existingPrefix = writer.resolveUri("http://www.w3.org/2000/09/xmldsig#");
      // If the XML signature namespace has no prefix yet, it is declared as the default namespace
      // on this element.
      if (existingPrefix == null) {
         writer.writeRelationship("xmlns", "", null, "http://www.w3.org/2000/09/xmldsig#");
      }

      // Target is set without a null check, while Id is written only when present.
      writer.setAttribute("Target", this.target);
      if (this.id != null) {
         writer.setAttribute("Id", this.id);
      }

      if (this.signedProperties != null) {
         this.signedProperties.writeTo("xd", writer, "SignedProperties");
      }

      writer.endElement();
   }

   public final SignatureProperties2 addSignedProperties() {
      // A second call throws rather than replacing the child, even when the first came from
      // reading.
      if (this.signedProperties != null) {
         throw new InvalidStateException("Only one <signedProperties> element can be added.");
      } else {
         this.signedProperties = new SignatureProperties2();
         return this.signedProperties;
      }
   }

   public final void setTarget(String target) {
      this.target = target;
   }
}
