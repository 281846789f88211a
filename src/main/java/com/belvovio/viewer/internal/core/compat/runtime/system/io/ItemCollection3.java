/*
 * Abstract base that holds a path and file name for subclasses and offers a shared path check;
 * path starts null and ready starts false.
 */
package com.belvovio.viewer.internal.core.compat.runtime.system.io;

import com.belvovio.viewer.internal.core.compat.runtime.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.compat.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.core.compat.runtime.system.arrays.Strings;

@CalendarMarker
public abstract class ItemCollection3 {
    private static final DateValue EPOCH = new DateValue(1601, 1, 1);
    protected String path;
    protected String fileName;
    boolean ready = false;

    protected ItemCollection3() {
        path = null;
    }

    /**
     * Rejects null with ArgumentNullException3 and an empty or whitespace-only name with
     * ArgumentException2; it checks the argument without storing it.
     */
    protected void validatePath(String path) {
        if (path == null) {
            throw new ArgumentNullException3("path");
        }
        if (Strings.trim(path).length() == 0) {
            throw new ArgumentException2("An empty file name is not valid.");
        }
    }
}
