/*
 * Reads and writes an element whose only data is the "r:id" relationship attribute; any other
 * attribute is reported as unhandled. On output the element always gets the "cx" prefix in the
 * chartex namespace, whatever prefix the caller passes, and an "r" namespace declaration is added
 * when the writer cannot resolve that namespace yet.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartExReference extends XmlElementBase {
   private String relId;
   private static final StringIndexMap RELID_ATTR = new StringIndexMap("r:id");

   public ChartExReference(XmlReader reader) {
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            // Matches only the exact name "r:id", prefix included; an attribute bound to the same
            // namespace under another prefix is not taken.
            switch(ChartExReference.RELID_ATTR.indexOf(name)) {
            case 0:
               ChartExReference.this.relId = value;
               return true;
            default:
               return false;
            }
         }
      });
      this.parseEmpty(reader);
   }

   public ChartExReference() {
   }

   @Override
   public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
      // The prefix argument is ignored here, unlike in the sibling element classes, which pass it
      // through.
      writer.addRelationship("cx", localName, "http://schemas.microsoft.com/office/drawing/2014/chartex");
      // Declares xmlns:r only when the relationships namespace is not already in scope, so a
      // declaration made on an ancestor is not repeated.
      if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
         writer.writeRelationship("xmlns", "r", (String)null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
      }

      if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
         writer.writeRelationship("xmlns", "r", (String)null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
      }

      // Written after the namespace check so that the "r" prefix used in the attribute name is
      // bound.
      writer.setAttribute("r:id", this.relId);
      writer.writeEndElement();
   }

   public final String getRelId() {
      return this.relId;
   }

   public final void setRelId(String value) {
      this.relId = value;
   }
}
