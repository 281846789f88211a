/*
 * Exception type with no state or behaviour beyond ApplicationException2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import com.belvovio.viewer.internal.exceptions2.ApplicationException2;

public class DateRangeStart extends ApplicationException2 {
    public DateRangeStart() {
    }
}
