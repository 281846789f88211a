package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.core.shapes.runtime.helpers.TypeCast;
import java.util.ArrayList;

class ItemCollection extends ArrayList {
  /**
   * Returns the item at the specified <paramref name="index"/>.
   *
   * @param index The zero-based index of the item.
   * @return The item.
   */
  public Item getItem(int index) {
    return TypeCast.cast(super.get(index), Item.class);
  }

  /**
   * Determines whether any item matches.
   *
   * @return <lang symbol="true" /> if any item matches, <lang symbol="false" /> otherwise.
   */
  boolean hasAnyMatch() {
    for (int i = 0; i < size(); i++) {
      if (getItem(i).matches()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Gets the count of the items that match.
   *
   * @return The count of the matching items.
   */
  int countMatches() {
    int matchCount = 0;
    for (int i = 0; i < size(); i++) {
      if (getItem(i).matches()) {
        matchCount++;
      }
    }
    return matchCount;
  }

  @Override
  public Object get(int index) {
    return getItem(index);
  }
}
