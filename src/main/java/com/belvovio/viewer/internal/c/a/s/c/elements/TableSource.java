/*
 * Holds a table source's name, type code, database name and condition attributes plus one optional
 * connection-resource child, and writes them back. Reading resets the type to 0, routes attributes
 * by indices 0 to 3 of attributeNames, then routes children by index 4 of the same table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableSource extends XmlElementBase {
   private String tableName;
   private int tableType;
   private String databaseName;
   private String condition;
   private HyperlinkElement2 connectionResource;
   /**
    * The last entry is a child element name, not an attribute; the attribute pass rejects it and
    * the child pass accepts only it.
    */
   private static final StringIndexMap attributeNames = new StringIndexMap("text:table-name", "text:table-type", "text:database-name", "text:condition", "connection-resource");

   public TableSource(XmlReader reader) {
      this.resetFields();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(TableSource.attributeNames.indexOf(name)) {
            case 0:
               TableSource.this.tableName = value;
               break;
            case 1:
               // CommandType turns the text into the stored code; 0 acts as the unset value.
               TableSource.this.tableType = CommandType.parse(value);
               break;
            case 2:
               TableSource.this.databaseName = value;
               break;
            case 3:
               TableSource.this.condition = value;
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
            switch(TableSource.attributeNames.indexOf(reader.getLocalName())) {
            case 4:
               TableSource.this.connectionResource = new HyperlinkElement2(reader);
               break;
            default:
               return false;
            }

            return true;
         }
      });
   }

   public TableSource() {
      this.resetFields();
   }

   private void resetFields() {
      // 0 means no type, so writeTo leaves text:table-type out; for example a value that
      // CommandType parses to 0 is dropped on output.
      this.tableType = 0;
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(prefix, localName, null);
      // The table name is set without a null check, unlike the optional fields below.
      writer.setAttribute("text:table-name", this.tableName);
      if (this.tableType != 0) {
         writer.setAttribute("text:table-type", CommandType.toValue(this.tableType));
      }

      if (this.databaseName != null) {
         writer.setAttribute("text:database-name", this.databaseName);
      }

      if (this.condition != null) {
         writer.setAttribute("text:condition", this.condition);
      }

      if (this.connectionResource != null) {
         // The child is always written with the "form" prefix, whatever prefix this element uses.
         this.connectionResource.writeTo("form", writer, "connection-resource");
      }

      writer.endElement();
   }
}
