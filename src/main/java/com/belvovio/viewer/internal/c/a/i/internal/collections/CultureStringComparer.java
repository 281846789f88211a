/*
 * Orders objects by a culture's string collation when both arguments are strings, and by
 * ObjectComparer.DEFAULT otherwise. The CompareInfo is captured at construction, so later changes
 * to the current culture do not affect an existing instance.
 */
package com.belvovio.viewer.internal.c.a.i.internal.collections;

import com.belvovio.viewer.internal.core.runtime.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.runtime.system.internal.calendars2.CompareInfo;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.sync.Marker;

import java.util.Comparator;

@Marker
public class CultureStringComparer implements Comparator {
    private final CompareInfo compareInfo;

    public CultureStringComparer() {
        this.compareInfo = InvokeContext.getCurrentCulture().getCompareInfo();
    }

    public CultureStringComparer(InvokeContext culture) {
        if (culture == null) {
            throw new ArgumentNullException("culture");
        }
        this.compareInfo = culture.getCompareInfo();
    }

    public static CultureStringComparer forCurrentCulture() {
        return new CultureStringComparer(InvokeContext.getCurrentCulture());
    }

    public static CultureStringComparer forInvariantCulture() {
        return new CultureStringComparer(InvokeContext.getInvariantCulture());
    }

    /**
     * Passes the 1L options value unchanged to CompareInfo.compare; a null or non-string on either
     * side takes the fallback comparer.
     */
    @Override
    public int compare(Object o, Object o2) {
        if (o instanceof String && o2 instanceof String) {
            return compareInfo.compare((String) o, (String) o2, 1L);
        }

        return ObjectComparer.DEFAULT.compare(o, o2);
    }
}
