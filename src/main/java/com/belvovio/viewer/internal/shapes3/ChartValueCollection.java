/*
 * Holds an ordered list of ShapeProperty2 entries behind the ShapePropertyCollection interface,
 * passing count, indexed lookup and enumeration to one ItemList. Entries can only be appended
 * through the package-private addEntry. The typed, non-generic and Iterator views all return the
 * same list enumerator.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

public class ChartValueCollection implements ShapePropertyCollection {
  private ItemList<ShapeProperty2> items = new ItemList<ShapeProperty2>();

  @Override
  public final int getCount() {
    return items.size();
  }

  /**
   * Package-private, so code outside this package can read entries but cannot add them.
   */
  final void addEntry(ShapeProperty2 item) {
    items.addItem(item);
  }

  @Override
  public final ShapeProperty2 getEntryAt(int idx) {
    return items.get_Item(idx);
  }

  @Override
  public final EntryCollection<ShapeProperty2> getEnumerator() {
    return items.getEnumerator();
  }

  @Override
  public ItemCollection getNonGenericEnumerator() {
    return getEnumerator();
  }

  @Override
  public Iterator iterator() {
    return getEnumerator();
  }
}
