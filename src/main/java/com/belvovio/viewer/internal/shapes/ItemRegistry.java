/*
 * Tracks pending TableColumnResizer items, looked up by their limit, along with a map of flagged
 * column indexes. activate finds the newest item with a given limit, lets it adjust the column
 * widths when any exist, flags its column span and then drops it. Searches run from the end of the
 * list, so when limits are duplicated the most recently added item wins.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.spreadsheet.shapes.base.system.collections.ListUtils;
import java.util.ArrayList;
import java.util.HashMap;

class ItemRegistry 
{
   private CellGrid context;
   private HashMap rowFlags = null;
   private ArrayList items = null;

   public ItemRegistry(CellGrid tracker)
   {        
      items = new ArrayList();
      context = tracker;
      rowFlags = new HashMap();
   }

   HashMap getRowFlags()
   {
      return rowFlags;
   }

   void activate(int limit)
   {
      TableColumnResizer item = FindItem(limit);
      // An unknown limit makes activate do nothing.
      if(item == null)
         return;

      if(context.columnWidths.getCount() > 0)
         item.adjustColumnWidths(context);

      markRange(item);
      removeItem(item);
   }

   private void markRange(TableColumnResizer item)
   {
      // The range is inclusive: start 2 and end 4 set keys 2, 3 and 4. When start is greater than
      // end, nothing is set.
      for(int i = item.getStartColumn(); i <= item.getEndColumn(); i++)
         rowFlags.put(i, true);
   }

   void removeItem(TableColumnResizer item)
   { 
      int count = getCount();
      // Removes only the last entry whose limit equals the item's limit, which need not be the
      // same instance. If none matches, nothing is removed.
      for(int i = count - 1; i >= 0; i--)
      {
         TableColumnResizer t = getItemAt(i);
         if(t.getLimit() == item.getLimit())
         {
            items.remove(i);
            break;
         }
      }
   }

   TableColumnResizer getItemAt(int index)
   { 
      return (TableColumnResizer)items.get(index);
   }

   int getCount()
   {      
      return items.size();
   } 

   TableColumnResizer FindItem(int limit) 
   {       
      int count = getCount();
      for(int i = count - 1; i >= 0; i--)
      {
         TableColumnResizer t = getItemAt(i);
         if(t.getLimit() == limit)
            return t;
      }
      return null;
   }

   void addItem(TableColumnResizer item)
   {       
      ListUtils.add(items, item);
   }
}
