/*
 * Returns the items that come after a given item in the list that processKind(2) builds from
 * first(item). An empty list is returned when first gives null or the item is not in that list.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;

final class SiblingFinder extends NodeWalker {
  public SiblingFinder(ModelNavigator navigator, boolean strict) {
    super(navigator, strict);
  }

  @Override
  public final ArrayList<ListItem> process(ListItem item) {
    ListItem firstItem;
    if ((firstItem = first(item)) == null) {
      return new ArrayList<>();
    }
    ArrayList siblings;
    if (!(siblings = processKind(2, firstItem)).contains(item)) {
      item.getOwner();
      isStrict();
      return new ArrayList<>();
    }
    int indexOf = siblings.indexOf(item);
    // Example: with siblings [a, b, c, d] and item b, indexOf is 1, so the range starts at 2 with
    // count 4-1-1=2 and gives [c, d]; for the last item the count is 0.
    return ListUtil.getRange(siblings, indexOf + 1, siblings.size() - indexOf - 1);
  }
}
