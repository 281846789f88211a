/*
 * Fixes up a declaration list against a map of resolved declarations. Entries with empty values
 * are removed and, where the map holds a non-empty declaration of the same name, replaced by it at
 * the map's position. Then every flagged map entry that the list still lacks is added.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class DependencyOrderer
{
    static void orderDependencies(ItemList8 items, StyleDeclarations resolveMap)
    {
        // Collects the names first so the list is not changed while it is being iterated.
        ArrayList<String> propertyNames = new ArrayList<String>();
        for (CssDeclaration declaration : items)
        {
            if (declaration.getValue().isEmpty())
                ListUtil.addTo(propertyNames, declaration.getName());
        }
        for (String entry : propertyNames)
        {
            items.removeName(entry);
            CssDeclaration supportEntry = resolveMap.getEntry(entry);
            if (supportEntry != null && !supportEntry.getValue().isEmpty())
            {
                items.add(supportEntry);
                items.setIndexFrom(entry, resolveMap);
            }
        }
        // A flagged name removed in the second loop returns here even when its map value is empty,
        // because the list no longer holds it.
        for (CssDeclaration entry : resolveMap)
        {
            NamedRule definition = TypeRegistry.forName(entry.getName());
            if (definition.isFlagged() && items.getByKey(entry.getName()) == null)
            {
                items.add(entry);
                items.setIndexFrom(entry.getName(), resolveMap);
            }
        }
    }
}
