/*
 * Holds the text:master-page-name attribute of an element as a plain string, read through the
 * attribute handler and written back unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class OdfMasterPageRef extends XmlElementBase {
   private String masterPageName;
   private static final StringIndexMap attributeNames = new StringIndexMap(new String[]{"text:master-page-name"});

   /**
    * Unlike the sibling elements there is no initDefaults, so masterPageName stays null unless the
    * attribute is present.
    */
   public OdfMasterPageRef(XmlReader reader) {
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String namespaceUri, String value) {
            switch (OdfMasterPageRef.attributeNames.indexOf(namespaceUri)) {
            case 0:
               OdfMasterPageRef.this.masterPageName = value;
               return true;
            default:
               return false;
            }
         }
      });
      // parseEmpty runs after the attributes are read.
      this.parseEmpty(reader);
   }

   public OdfMasterPageRef() {
   }

   @Override
   public void writeTo(String namespaceUri, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(namespaceUri, localName, (String)null);
      // Written without a presence check, whatever masterPageName holds.
      writer.setAttribute("text:master-page-name", this.masterPageName);
      writer.writeEndElement();
   }

}
