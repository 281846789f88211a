/*
 * Layout box for a list item whose node count is the number of boxes that collectBoxes returns.
 */
package com.belvovio.viewer.internal.layout7;

final class ItemList3 extends LayoutBox {
  public ItemList3(ModelNavigator iterator, ListItem block, IteratorAttributes state) {
    super(iterator, block, state);
  }

  @Override
  public final int getNodeCount() {
    return this.collectBoxes().size();
  }
}
