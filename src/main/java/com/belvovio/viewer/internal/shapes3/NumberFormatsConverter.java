/*
 * Moves number-format entries between a NumberFormats element and an ItemList3 of NamedIdHolder
 * items, pairing each format code with a name and each format id with an id.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.NumberFormatElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.NumberFormats;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import java.util.Iterator;

class NumberFormatsConverter {
  /**
   * Appends one holder per format element; null formats add nothing.
   */
  public static void copyItems(ItemList3 items, NumberFormats formats) {
    if (formats == null) {
      return;
    }

    for (NumberFormatElement element : formats.getItems()) {
      NamedIdHolder item = new NamedIdHolder();
      item.setName(element.getFormatCode());
      item.setId(element.getNumFmtId());
      items.add(item);
    }
  }

  /**
   * Writes the items into formats; null items writes nothing, while formats itself is not
   * null-checked.
   */
  public static void readItems(ItemList3 items, NumberFormats formats) {
    if (items == null) {
      return;
    }

    // The mask reads the count as unsigned, e.g. -1 becomes 4294967295.
    formats.setCount((items.getCount() & 0xFFFFFFFFL));
    Iterator iterator = items.iterateItems();
    try {
      while (iterator.hasNext()) {
        NamedIdHolder item = (NamedIdHolder) iterator.next();
        NumberFormatElement element = formats.createItem();
        element.setFormatCode(item.getName());
        element.setNumFmtId(item.getId());
      }
    } finally {
      if (TypeUtil.isAssignable(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
  }

}
