/*
 * Holds an ordered list of attribute names read from repeated attrName child elements, and writes
 * them back as one attrName text child per name. The reading constructor first creates the empty
 * list through initDefaults and then parses the children, appending the joined text of each name.
 * addAttrName appends a name from code. writeTo opens the element, emits the names in list order
 * and closes it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class AttributeNameListElement extends XmlElementBase  {
   private ItemList<String> attrNames;

   public AttributeNameListElement(XmlReader reader) {
      this.initDefaults();
      this.parseChildren(reader, new XmlElementBase.ChildHandler() {
         @Override
         public boolean handleChild(XmlReader child) {
            // Only attrName maps to index 0; any other child returns false and is left to the base
            // parser.
            switch(ATTRIBUTE_KEYS.indexOf(reader.getLocalName())) {
            case 0:
               String text = reader.readValue();
               // An empty element adds nothing, so <attrName/> produces no list entry; otherwise
               // each piece read before the end node is appended in order, e.g. "ab" then "c"
               // gives "abc".
               if (!reader.isEmpty()) {
                  // collect the text content up to the closing node
                  while(reader.getNodeType() != 15) {
                     reader.moveNext();
                     text = StringUtil.concat(text, reader.readValue());
                  }

                  AttributeNameListElement.this.attrNames.addItem(text);
               }

               return true;
            default:
               return false;
            }
         }
      });
   }

   public AttributeNameListElement() {
      this.initDefaults();
   }

   /**
    * Must run before parseChildren, since the child handler appends to this list.
    */
   private void initDefaults() {
      this.attrNames = new ItemList<>();
   }

   @Override
   public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
      writer.addRelationship(prefix, localName, (String)null);
      Iterator iterator = this.attrNames.iterator();
      try {
         while(iterator.hasNext()) {
            String attrName = (String)iterator.next();
            this.writeText("p", writer, "attrName", attrName, false);
         }
      } finally {
         // The iterator is disposed in finally so it is released even if writing a name throws.
         if (TypeUtil.isAssignable(iterator, Disposable.class)) {
            ((Disposable)iterator).dispose();
         }

      }

      writer.endElement();
   }

   public final void addAttrName(String attrName) {
      this.attrNames.addItem(attrName);
   }

   public final String[] getAttrNames() {
      return this.attrNames.toArray(new String[0]);
   }
   private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("attrName");
}
