/*
 * An ordered map from start dates to the revisions of one index. resetLimits walks every entry and
 * sets each revision's limit back to 6. first returns the value of the first entry in the map's
 * order, or null when the map is empty.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.formats.layout.system.collections.generic.KeyValuePair;
import com.belvovio.viewer.internal.core.formats.layout.system.collections.generic.OrderedDictionary;

import java.util.Date;
import java.util.Iterator;

public class RevisionList extends OrderedDictionary<Date, Revision>
{
    /**
     * Resets the limit to default value of 6
     */
    final void resetLimits()
    {
        Iterator iterator = iterator();

        while(iterator.hasNext()) {
            KeyValuePair item = (KeyValuePair)iterator.next();
            ((Revision)item.getValue()).resetLimit();
        }
    }

    /**
     * Gets the first revision in a list.
     */
    final Revision first()
    {
        EntryIterator orderedDictionaryIterator = getEntries().getEnumerator();

        try {
            return orderedDictionaryIterator.hasNext() ? (Revision) orderedDictionaryIterator.nextEntry().getValue() : null;
        } finally {
            // The entry iterator is disposed even when the value cast throws, and also on the
            // empty path.
            if(orderedDictionaryIterator != null)
                orderedDictionaryIterator.dispose();
        }
    }

}
