/*
 * Holds a relationship link id and an optional extension list, read from an r:link attribute and
 * an extLst child. writeTo makes sure the relationships namespace is bound to the r prefix, writes
 * the link attribute and then writes the extension list if one was read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RelationLinkElement extends XmlElementBase  {
   /**
    * Has no default and stays null until the attribute is read or setLinkId is called.
    */
   private String linkId;
   private DrawingRecord extensionList;

   public RelationLinkElement(XmlReader reader) {
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(ATTRIBUTE_KEYS.indexOf(name)) {
            case 0:
               RelationLinkElement.this.linkId = value;
               return true;
            default:
               return false;
            }
         }
      });
      this.parseChildren(reader, new XmlElementBase.ChildHandler() {
         @Override
         public boolean handleChild(XmlReader child) {
            // Matches on the local name, so the child's prefix does not affect whether it is
            // recognised; index 1 is the only child key.
            switch(ATTRIBUTE_KEYS.indexOf(reader.getLocalName())) {
            case 1:
               RelationLinkElement.this.extensionList = new DrawingRecord(reader);
               return true;
            default:
               return false;
            }
         }
      });
   }

   public RelationLinkElement() {
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(prefix, localName, (String)null);
      // The r prefix is declared only when the relationships namespace is not already resolvable,
      // and before r:link is written.
      if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
         writer.writeRelationship("xmlns", "r", (String)null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
      }

      writer.setAttribute("r:link", this.linkId);
      if (this.extensionList != null) {
         // Written after the attribute, as the only child, with the a prefix.
         this.extensionList.writeTo("a", writer, "extLst");
      }

      writer.endElement();
   }

   public final String getLinkId() {
      return this.linkId;
   }

   public final void setLinkId(String linkId) {
      this.linkId = linkId;
   }
   private static final StringIndexMap ATTRIBUTE_KEYS;

   static {
      ATTRIBUTE_KEYS = new StringIndexMap("r:link", "extLst");
   }
}
