/*
 * Represents a form property with a name, a value type and a sequence of list-value children, read
 * from XML and written back in the same shape. The reading constructor parses the two attributes
 * and then collects every list-value child in document order. writeTo emits both attributes and
 * then each stored value as a list-value element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class FormPropertyElement extends XmlElementBase  {
   private String propertyName;
   /**
    * Stored as the code from DataType2.parse and turned back into text by DataType2.format when
    * writing; 0 is the default.
    */
   private int valueType;
   private ItemList<OfficeValue> listValues;

   public FormPropertyElement(XmlReader reader) {
      this.initDefaults();
      this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
         @Override
         public boolean handleAttribute(String name, String value) {
            switch(ATTRIBUTE_KEYS.indexOf(name)) {
            case 0:
               FormPropertyElement.this.propertyName = value;
               return true;
            case 1:
               FormPropertyElement.this.valueType = DataType2.parse(value);
               return true;
            default:
               return false;
            }
         }
      });
      this.parseChildren(reader, new XmlElementBase.ChildHandler() {
         @Override
         public boolean handleChild(XmlReader child) {
            // Index 2 is the only child key; the attribute keys at 0 and 1 fall to default here.
            switch(ATTRIBUTE_KEYS.indexOf(reader.getName())) {
            case 2:
               OfficeValue listValue = new OfficeValue(reader);
               FormPropertyElement.this.listValues.addItem(listValue);
               return true;
            default:
               return false;
            }
         }
      });
   }

   public FormPropertyElement() {
      this.initDefaults();
   }

   /**
    * Runs first in both constructors so the list exists before children are appended; propertyName
    * is not set here.
    */
   private void initDefaults() {
      this.valueType = 0;
      this.listValues = new ItemList<>();
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(prefix, localName, (String)null);
      // Both attributes are written every time, whether or not they were present when reading.
      writer.setAttribute("form:property-name", this.propertyName);
      writer.setAttribute("office:value-type", DataType2.format(this.valueType));
      Iterator iterator = this.listValues.iterator();
      try {
         while(iterator.hasNext()) {
            OfficeValue listValue = (OfficeValue)iterator.next();
            // Each value is written with an empty prefix and the local name list-value.
            listValue.writeTo("", writer, "list-value");
         }
      } finally {
         if (TypeUtil.isAssignable(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }

      }

      writer.endElement();
   }
   private static final StringIndexMap ATTRIBUTE_KEYS;

   static {
      ATTRIBUTE_KEYS = new StringIndexMap("form:property-name", "office:value-type", "list-value");
   }
}
