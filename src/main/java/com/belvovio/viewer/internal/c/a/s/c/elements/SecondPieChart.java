/*
 * Collects the secondPiePt points of a chart as NumericValue3 items. The points are filled either
 * from child elements of the reader or through addSecondPiePt, and writeTo writes each one back as
 * a secondPiePt child under the c prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.core.api.shared.collections.generic.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class SecondPieChart extends XmlElementBase {
  private ItemList<NumericValue3> secondPiePts;

  /**
   * The table holds a single name, so index 0 is the only match in handleChild.
   */
  private static final StringIndexMap propertyNames = new StringIndexMap("secondPiePt");

  public SecondPieChart(final XmlReader reader) {
    initDefaults();
    parseChildren(reader, new ChildHandler() {

      public boolean handleChild(final XmlReader e) {
        switch (propertyNames.indexOf(reader.getLocalName())) {
          case 0:
            NumericValue3 point = new NumericValue3(reader);
            SecondPieChart.this.secondPiePts.addItem(point);

            return true;
        } 

        return false;
      }
    });
  }

  public SecondPieChart() {
    initDefaults();
  }

  /**
   * Both constructors create the list, so a chart with no points is written as an empty element.
   */
  private void initDefaults() {
    this.secondPiePts = new ItemList<NumericValue3>();
  }

  @Override
  public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
    writer.addRelationship(prefix, localName, null);

    Iterator<NumericValue3> en = this.secondPiePts.getIterator();

    try {
      while (en.hasNext()) {
        NumericValue3 item = en.next();
        item.writeTo("c", writer, "secondPiePt");
      }
    } finally {
      // Disposes the iterator if it is Disposable, even when writing a point throws.
      if (TypeUtil.isAssignable(en, Disposable.class)) {
        ((Disposable) en).dispose();
      }
    }

    writer.endElement();
  }

  /**
   * Appends an empty point and returns it so the caller can fill it; writeTo emits points in the
   * list's iteration order.
   */
  public final NumericValue3 addSecondPiePt() {
    NumericValue3 item = new NumericValue3();
    this.secondPiePts.addItem(item);

    return item;
  }

  public final NumericValue3[] getSecondPiePts() {
    return secondPiePts.toArray(new NumericValue3[0]);
  }
}
