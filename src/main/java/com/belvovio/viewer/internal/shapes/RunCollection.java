/*
 * Holds the LabelTree children of one LabelItem, which createItem passes as the parent of each new
 * LabelItem; the other members fetch, insert and remove list entries by position.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.port.system.collections.ListUtils;

import java.util.Collection;

class RunCollection
  extends ItemList6
  implements ItemList5
{
  private LabelItem labelItem;
  
  RunCollection(LabelItem labelItem)
  {
    this.labelItem = labelItem;
  }
  
  @Override
  public LabelTree getItem(int index)
  {
    return (LabelTree)this.items.get(index);
  }
  
  @Override
  public LabelTree createItem(Object value)
  {
    LabelItem item = new LabelItem(this.labelItem, value);
    // Only createItem sets an item's index, from the value ListUtils.add returns; inserting or
    // removing items elsewhere moves list positions without setting it again.
    item.setIndex(ListUtils.add(this.items, item));
    return item;
  }
  
  @Override
  public void insertItem(int index, LabelTree item)
  {
    this.items.add(index, item);
  }
  
  @Override
  public void removeAt2(int index)
  {
    this.items.remove(index);
  }
  
  @Override
  public void removeRange(int start, int count)
  {
    ListUtils.removeRange(this.items, start, count);
  }
  
  @Override
  public void addAllAt(int index, Collection collection)
  {
    this.items.addAll(index, collection);
  }

@Override
public Object get(int index) {
	
	return getItem(index);
}
}
