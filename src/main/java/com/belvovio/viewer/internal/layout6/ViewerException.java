/*
 * An exception carrying a message and an inner cause, built on ComparisonException and marked with
 * CalendarMarker. Its constructors are package-private, so only this package creates it.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout.core.model.exceptions.ComparisonException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;

@CalendarMarker
public class ViewerException extends ComparisonException {

    ViewerException() {
        super();
    }

    ViewerException(String message, Throwable innerException) {
        super(message, innerException);
    }
}
