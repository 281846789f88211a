/*
 * Reads and writes an XML element carrying a persistence code, a relationship id and a list of
 * ocxPr children. The reading constructor first resets defaults, then fills the attributes through
 * a handler, then collects each ocxPr child as a FormControlProperties2 in parse order. writeTo
 * replays that state: attributes still at their defaults are skipped, and each child is written
 * back in list order under the ax prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ChartAxisControl extends XmlElementBase {
   private int persistence;
   private String relationshipId;
   private ItemList<FormControlProperties2> controls;
   /**
    * One table serves both passes: indices 0 and 1 are attribute names and index 2 is the child
    * element name, so new entries must keep these positions.
    */
   private static final StringIndexMap attributeNames = new StringIndexMap(new String[]{"ax:persistence", "r:id", "ocxPr"});

   public ChartAxisControl(XmlReader reader) {
      this.initDefaults();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String namespaceUri, String value) {
            switch (ChartAxisControl.attributeNames.indexOf(namespaceUri)) {
            case 0:
               ChartAxisControl.this.persistence = ObjectPersistType.parseValue(value);
               return true;
            case 1:
               ChartAxisControl.this.relationshipId = value;
               return true;
            default:
               return false;
            }
         }
      });
      this.parseChildren(reader, new XmlElementBase.ChildHandler() {
         @Override
         public boolean handleChild(XmlReader child) {
            switch (ChartAxisControl.attributeNames.indexOf(reader.getLocalName())) {
            case 2:
               FormControlProperties2 control = new FormControlProperties2(reader);
               ChartAxisControl.this.controls.addItem(control);
               return true;
            default:
               return false;
            }
         }
      });
   }

   public ChartAxisControl() {
      this.initDefaults();
   }

   private void initDefaults() {
      // -1 marks an unset persistence; writeTo omits the attribute while it stays -1.
      this.persistence = -1;
      // The list is created here so both constructors start with an empty, non-null list.
      this.controls = new ItemList<>();
   }

   @Override
   public void writeTo(String nsName, TransitionalUriWriter writer, String name) {
      // addRelationship comes first and writeEndElement last; every attribute and child is written
      // between them.
      writer.addRelationship(nsName, name, (String)null);
      if (this.persistence != -1) {
         writer.setAttribute("ax:persistence", ObjectPersistType.formatValue(this.persistence));
      }

      if (this.relationshipId != null) {
         // declare the relationships namespace prefix if it is not in scope yet
         if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", (String)null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
         }

         writer.setAttribute("r:id", this.relationshipId);
      }

      Iterator iterator = this.controls.itemIterator();

      // The finally block runs the disposal check even when a child's writeTo throws.
      try {
         while(iterator.hasNext()) {
            ((FormControlProperties2)iterator.next()).writeTo("ax", writer, "ocxPr");
         }
      } finally {
         // release the iterator when it holds resources
         if (TypeUtil.isAssignable(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }

      }

      writer.writeEndElement();
   }
}
