/*
 * Holds an ordered list of geoLocationQueryResult entries. The reading constructor parses each
 * matching child into a GeoLocationQueryResult and appends it, and writeTo writes the list element
 * back with one child per entry. Both constructors create the list first, so it is empty rather
 * than null when no children are present.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class GeoLocationResultList extends XmlElementBase {
  private ItemList<GeoLocationQueryResult> items;
  private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("geoLocationQueryResult");
  
  public GeoLocationResultList(XmlReader reader) {
    initItems();
    parseChildren(reader, new ChildHandler() {
      @Override public boolean handleChild(XmlReader child) {
        // Only the single name at position 0 matches; any other child returns false and is not
        // stored.
        switch (ATTRIBUTE_KEYS.indexOf(reader.getLocalName())) {
          case 0:  // geoLocationQueryResult
            GeoLocationQueryResult item = new GeoLocationQueryResult(reader);
            items.addItem(item);
            return true;
          default:
            return false;
        }
      }
    });
  }
  
  public GeoLocationResultList() {
    initItems();
  }
  
  private void initItems() {
    items = new ItemList<GeoLocationQueryResult>();
  }
  
  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
    writer.addRelationship(prefix, localName, null);
    Iterator<GeoLocationQueryResult> iterator = this.items.iterator();
    try {
      while (iterator.hasNext()) {
        GeoLocationQueryResult item = iterator.next();
        // Children always use the cx prefix, whatever prefix this element itself was written with.
        item.writeTo("cx", writer, "geoLocationQueryResult");
      }
    } finally {
      // The iterator is disposed when it implements Disposable, including when a child write
      // throws.
      if (TypeUtil.isAssignable(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
    writer.writeEndElement();
  }
}
