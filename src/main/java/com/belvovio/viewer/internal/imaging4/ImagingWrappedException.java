/*
 * Exception type extending FormatException2 that adds no state or behaviour; its constructors pass
 * nothing, a message, or a message with an ExceptionBase cause to the base class.
 */
package com.belvovio.viewer.internal.imaging4;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.exceptions.ExceptionBase;
import com.belvovio.viewer.internal.exceptions.FormatException2;

@ArrayMarker
public class ImagingWrappedException extends FormatException2 {
    public ImagingWrappedException() {
    }

    public ImagingWrappedException(String Value) {
        super(Value);
    }

    public ImagingWrappedException(String Value, ExceptionBase InnerException) {
        super(Value, InnerException);
    }
}
