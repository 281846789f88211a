/*
 * Re-sorts an element's action map by a text key and reports which entries moved. buildIndexMap
 * copies each action into a sorted list, clears the original map, and re-adds the actions in
 * sorted order. It returns a map from each moved action's old position to its new one.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.HashMap;

class IndexRemapper
{
    static HashMap buildIndexMap(IndexTitleElement indexTitleElement)
    {
        com.belvovio.viewer.internal.spreadsheet.core.shapes.common.drawing2.collections.SortedList<String, IndexedAction> newMap = new com.belvovio.viewer.internal.spreadsheet.core.shapes.common.drawing2.collections.SortedList<String, IndexedAction>();

        Format4CharMap oldMap = indexTitleElement.getActionMap();
        for (int i = 0; i < oldMap.getCount(); i++)
        {
            IndexAction oldAction = oldMap.getAction( i );

            String index;
            // Sheet index 0 keys the action with a trailing "~". Other indexes are 1-based, so the
            // sheet at index minus one supplies the upper-cased name that follows "!".
            if (oldAction.getSheetIndex() == 0)
                index = oldAction.getText() + "~";
            else
            {
                // Look up sheet name
                String name = indexTitleElement.getSheet( oldAction.getSheetIndex() - 1 ).getName().toUpperCase();
                index = oldAction.getText() + "!" + name;
            }

            IndexedAction newItem = new IndexedAction( oldAction );
            newItem.originalIndex = i;
            newMap.put( index, newItem );
        }

        oldMap.clear();

        // Build map of changed indexes
        HashMap indexMap = new HashMap();
        for (int i = 0; i < newMap.getCount(); i++)
        {
            IndexedAction newItem = newMap.getValueAt( i );
            oldMap.add( newItem.action, false );

            // Entries that stay in place get no key. If the entries at positions 0 and 1 swap
            // places, the result is {0=1, 1=0}.
            if (newItem.originalIndex != i)
                indexMap.put( newItem.originalIndex, i );
        }

        return indexMap;
    }
}
