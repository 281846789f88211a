/*
 * Holds style entries keyed by integer index and can deep-copy them into another document model.
 * Lookups go through ArchiveUtil.get, and put replaces any entry at the same index. Iteration
 * walks the map's values in HashMap order, which is unspecified.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class StyleMap implements Cloneable, Iterable<StyleEntry>
{
    private HashMap<Integer, StyleEntry> itemsById = new HashMap<Integer, StyleEntry>();

    final StyleEntry getByIndex(int styleIndex)
    {
        return ArchiveUtil.get(itemsById, styleIndex);
    }

    final void put(int styleIndex, StyleEntry style)
    {
        itemsById.put(styleIndex, style);
    }

    final StyleMap cloneWith(DocumentModel doc, CopyContext context)
    {
        // The shallow clone shares the map, so it is replaced with a new one before entries are
        // added.
        StyleMap cloned = (StyleMap) memberwiseClone();

        cloned.itemsById = new HashMap<Integer, StyleEntry>();
        for (Map.Entry<Integer, StyleEntry> entry : itemsById.entrySet())
        {
            StyleEntry style = entry.getValue();
            // Each entry is cloned deeply with the copy context and then assigned to the target
            // document.
            style = (StyleEntry) style.cloneNode(true, context);
            style.setDocumentOwner(doc);
            ArchiveUtil.put(cloned.itemsById, entry.getKey(), style);
        }

        return cloned;
    }

    final boolean allSatisfied()
    {
        // An empty map counts as satisfied; the first unsatisfied entry stops the scan.
        for (StyleEntry entry : this)
        {
            if (!entry.isSatisfied())
                return false;
        }
        return true;
    }

    @Override
    public final Iterator<StyleEntry> iterator()
    {
        return itemsById.values().iterator();
    }

    private Object memberwiseClone()
    {
        try
        {
            // The class implements Cloneable, so this catch is not expected to run; if it does, it
            // becomes an unchecked exception.
            return this.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
