/*
 * Keeps an ordered list of gradient stops, read from gs child elements or added through
 * createGradientStop. writeTo writes them back as gs children under the a prefix in list order.
 * initItems runs in both constructors, so the list exists before any parsing or creation.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class GradientStopList extends XmlElementBase {
  private ItemList<GradientStop> items;
  private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("gs");
  
  public GradientStopList(XmlReader reader) {
    initItems();
    parseChildren(reader, new ChildHandler() {
      @Override public boolean handleChild(XmlReader child) {
        // Any child other than gs returns false and adds nothing to the list.
        switch (ATTRIBUTE_KEYS.indexOf(reader.getLocalName())) {
          case 0:  // gs
            GradientStop stop = new GradientStop(reader);
            items.addItem(stop);
            return true;
          default:
            return false;
        }
      }
    });
  }
  
  public GradientStopList() {
    initItems();
  }
  
  private void initItems() {
    items = new ItemList<GradientStop>();
  }
  
  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
    writer.addRelationship(prefix, localName, null);
    Iterator<GradientStop> iterator = this.items.iterator();
    try {
      while (iterator.hasNext()) {
        GradientStop stop = iterator.next();
        stop.writeTo("a", writer, "gs");
      }
    } finally {
      if (TypeUtil.isAssignable(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
    writer.writeEndElement();
  }
  
  /**
   * Appends a new stop built by the no-argument constructor and returns it, so the caller
   * configures it in place. Each call adds another stop, and that stop is written after those
   * already in the list.
   */
  public final GradientStop createGradientStop() {
    GradientStop stop = new GradientStop();
    items.addItem(stop);
    return stop;
  }
  
  public final GradientStop[] getGradientStops() {
    // Returns the stops as a typed GradientStop array through the list's toArray, in list order.
    return items.toArray(new GradientStop[0]);
  }
}
