/*
 * InvalidStateException subtype for a WMF header that cannot be read; the no-argument constructor
 * supplies a default message.
 */
package com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3;

import com.belvovio.viewer.internal.components.imaging.core.exceptions.InvalidStateException;

public class WmfHeaderException extends InvalidStateException
{
    public WmfHeaderException() {
        this("Unable to read wmf header");
    }
    
    public WmfHeaderException(final String s) {
        super(s);
    }
}
