/*
 * Represents an RDF container: the container element name chosen by ContainerKinds plus an ordered
 * list of string items. toXml wraps each item, after XmlNames.toXmlName, in an rdf:li element
 * inside the container element. toString gives a flat one-line listing of the same data.
 */
package com.belvovio.viewer.internal.engine.shared.platform.core.xmp;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.xml2.XmlNames;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public class XmpArray implements XmpSerializable {
   protected String arrayType;
   private final ItemList<String> items;

   public XmpArray(int valueType, String[] values) {
      // An invalid kind throws here, before the item list is created.
      this.arrayType = ContainerKinds.typeName(valueType);
      // A null array gives an empty list, so toXml and toString never see a null list.
      this.items = values == null ? new ItemList<>() : new ItemList<>(SystemArray.toGenericList(values));
   }

   public XmpArray(int containerKind) {
      // Starts the container with no items; items are added later through addItem.
      this(containerKind, (String[]) null);
   }

   public final void addItem(String itemName) {
      this.items.addItem(itemName);
   }

   @Override
   public final String toXml() {
      // For kind 1 with items a and b, the result is <rdf:Seq>, then one rdf:li element for each
      // item in list order, then </rdf:Seq>.
      MutableString content = new MutableString("<");
      content.appendString(this.arrayType);
      content.appendChar('>');
      Iterator<String> it = this.items.itemIterator();
      try {
         while (it.hasNext()) {
            String item = it.next();
            content.appendFormat("<{0}>", "rdf:li");
            // Each item is passed through XmlNames.toXmlName with false before it is written as
            // element text.
            content.appendString(XmlNames.toXmlName(item, false));
            content.appendFormat("</{0}>", "rdf:li");
         }
         content.appendString("</");
         content.appendString(this.arrayType);
         content.appendChar('>');
         return content.toString();
      } finally {
         if (TypeUtil.isAssignable(it, Disposable.class))
            ((Disposable) it).dispose();
      }
   }

   @Override
   public String toString() {
      MutableString sb = new MutableString();
      // For kind 0 with the single item x, the result is "type: rdf:Bag| x". Each item is preceded
      // by one space.
      sb.appendString(StringUtil.concat("type: ", this.arrayType, "|"));
      Iterator<String> it = this.items.itemIterator();
      try {
         while (it.hasNext()) {
            String item = it.next();
            sb.appendFormat(" {0}", item);
         }
      } finally {
         if (TypeUtil.isAssignable(it, Disposable.class))
            ((Disposable) it).dispose();
      }
      return sb.toString();
   }
}
