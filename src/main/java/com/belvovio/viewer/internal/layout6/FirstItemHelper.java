/*
 * Returns the first element of an item collection, or a newly created instance of the given class
 * when the collection is empty. Indexed lists are read at position 0 directly; other collections
 * are enumerated for one element and the enumerator is disposed afterwards.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.ItemEnumerator;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class FirstItemHelper {
    public static <T> T firstOrDefault(Class<T> t,
                                       ItemCollection<T> items) {
        // A null collection is rejected with ArgumentNullException rather than treated as empty.
        if (items == null)
            throw new ArgumentNullException(
                    StringDecoder.decode(new byte[]{-106}));
        IndexedList indexed = TypeHelper.coerce(items,
                IndexedList.class);
        // An empty indexed list does not return here; it falls through to enumeration, which then
        // yields the created default.
        if ((indexed != null) && (indexed.size() > 0))
            return indexed.size() > 0 ? (T) indexed.getAt(0) : (T) TypeHelper
                    .createInstance(t);
        ItemEnumerator<T> enumerator = items.getEnumerator();
        try {
            if (enumerator.hasNext())
                return enumerator.next();
        } finally {
            if (enumerator != null)
                enumerator.dispose();
        }
        // Reached only when enumeration found no element; the result comes from
        // TypeHelper.createInstance, not null.
        return (T) TypeHelper.createInstance(t);
    }
}
