/*
 * Keeps a list of NamePair entries and finds or appends pairs by their two names.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.port.system.StringUtils;
import com.belvovio.viewer.internal.shapes.port.system.collections.ListUtils;

class DefinedNameList
  extends ItemList6
{
  public NamePair getPair(int index)
  {
    return (NamePair)this.items.get(index);
  }
  
  int findOrAddPair(String first, String second, String value)
  {
    // Linear search comparing both names with the true flag passed to StringUtils.compare; on a
    // match the existing index is returned and the given value is not stored.
    for (int i = 0; i < getCount(); i++)
    {
      NamePair pair = (NamePair)this.items.get(i);
      if ((StringUtils.compare(first, pair.getFirst(), true) == 0) && (StringUtils.compare(second, pair.getSecond(), true) == 0)) {
        return i;
      }
    }
    NamePair pair = new NamePair(first, second);
    pair.value = value;
    ListUtils.add(this.items, pair);
    // The new pair was appended last, so its index is the count minus one.
    return getCount() - 1;
  }
  
  int indexOfPair(NamePair pair)
  {
    return this.items.indexOf(pair);
  }

@Override
public Object get(int index) {
	
	return getPair(index);
}

}
