/*
 * Loads a list of kerning subtables: read seeks to this list's offset, reads a list of offsets and
 * loads one KerningSubtable per entry, kept in that order for the indexed getters and toArray.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

class RecordList extends OpenTypeTable {
  private GenericList<KerningSubtable> records = new GenericList<KerningSubtable>();
  RecordList(long offset)
  {
    super(offset);
  }

  /** Number of elements in the collection. */
public int getCount()
  {
    return records.size();
  }

  /** Get the element at index location.
   @param index index of the element.
   */
public KerningSubtable getItem(int index)
  {

    return records.get_Item(index);
  }
  public KerningSubtable[] toArray()
  {
    return records.toArray(new KerningSubtable[0]);
  }

  @Override
  void read(FontDataReader fd)
  {
    fd.seek(TypeHelper.toLong(offset, 10));
    GenericList<Integer> offsets = readIntList(fd);

    for (int ii = 0; ii < offsets.size(); ii++)
    {

      // Entry offsets are relative to the list, e.g. a list at 100 with entry 24 loads the
      // subtable at 124.
      records.addItem((KerningSubtable) OpenTypeTable.loadTable(new KerningSubtable(TypeHelper.toLong((TypeHelper.convertToLong(offset, 10) + TypeHelper.convertToLong(offsets.get_Item(ii), 8)), 10)), fd));
    }
  }
}
