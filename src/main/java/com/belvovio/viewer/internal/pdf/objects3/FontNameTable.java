/*
 * Keeps name strings in four maps chosen by a platform number (1, 2, 4 or 6), each keyed by an
 * integer id. setName fills them and ignores other platform numbers. getName and getNames read one
 * map back, selecting it by the number they are given. getNameRecords pairs every entry of map 4
 * with a string from map 1. Where no exact match exists, it prefers the entry under key 1033, and
 * otherwise takes whichever value the HashMap iterates first.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import java.util.HashMap;
import java.util.Iterator;

public class FontNameTable {
  private final HashMap table1 = new HashMap();
  private final HashMap table2 = new HashMap();
  private final HashMap table4 = new HashMap();
  private final HashMap table6 = new HashMap();

  /**
   * Values that PdfHelper.isNotEmpty rejects are dropped, and platforms without a map are ignored.
   * A repeated id overwrites the earlier value.
   */
  public void setName(int platform, int id, String value) {
    if (!PdfHelper.isNotEmpty(value)) {
      return;
    }

    HashMap map = getTableFor(platform);
    if (map != null) {
      map.put(id, value);
    }
  }

  /**
   * Same lookup as getName, but a missing or empty map becomes an IllegalStateException instead of
   * null.
   */
  public String getRequiredName(int id) {
    String result = getName(id);
    if (result == null) {
      throw new IllegalStateException("Requested a name string that is not present in the font.");
    }

    return result;
  }

  public String getName(int id) {
    HashMap map = getTableFor(id);
    if (map == null) {
      return null;
    }

    // An empty map yields null. Otherwise the key 1033 wins, and failing that the first value in
    // HashMap order, which is not defined.
    if (map.size() > 0) {
      String name = (String) map.get(1033);
      if (name == null) {
        name = (String) firstValue(map);
      }

      return name;
    }

    return null;
  }

  /**
   * Returns null for an unknown number and an empty array for an empty map; the order follows
   * HashMap iteration.
   */
  public String[] getNames(int id) {
    HashMap map = getTableFor(id);
    if (map == null) {
      return null;
    }

    String[] results = new String[map.size()];
    int count = 0;
    Iterator enumerator = map.values().iterator();
    while (enumerator.hasNext()) {
      String value = (String) enumerator.next();
      results[count++] = value;
    }

    return results;
  }

  /**
   * Both maps 4 and 1 must hold at least one entry, or the result is null; otherwise there is one
   * record per key in map 4.
   */
  public ResourceEntry[] getNameRecords() {
    HashMap table4 = getTableFor(4);
    HashMap table1 = getTableFor(1);
    if (table4.size() == 0 || table1.size() == 0) {
      return null;
    }

    ResourceEntry[] names = new ResourceEntry[table4.size()];

    int count = 0;
    Iterator enumerator = table4.keySet().iterator();
    while (enumerator.hasNext()) {
      Object key = enumerator.next();
      // For example, if map 4 has key 7 and map 1 has no key 7, the value stored under 1033 in map
      // 1 is used instead.
      String value = (String) table1.get(key);
      if (value == null) {
        value = (String) table1.get(1033);
      }

      if (value == null) {
        value = (String) firstValue(table1);
      }

      names[count++] = new ResourceEntry(value, (String) table4.get(key));
    }

    return names;
  }

  /**
   * The numbers 1, 2, 4 and 6 are the only ones with storage; any other number gives null.
   */
  private HashMap getTableFor(int platform) {
    switch (platform) {
      case 1:
        return table1;

      case 2:
        return table2;

      case 4:
        return table4;

      case 6:
        return table6;

      default:
        return null;
    }
  }

  private static Object firstValue(HashMap map) {
    Iterator enumerator = map.values().iterator();
    if (enumerator.hasNext()) {
      return enumerator.next();
    }

    return null;
  }
}
