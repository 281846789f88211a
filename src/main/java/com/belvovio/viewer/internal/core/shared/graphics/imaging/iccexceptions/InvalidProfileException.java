/*
 * Subclass of ApplicationException2 that passes a message through; CurveTag throws it for an
 * oversized entry count.
 */
package com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions;

import com.belvovio.viewer.internal.exceptions2.ApplicationException2;

public class InvalidProfileException extends ApplicationException2
{
    public InvalidProfileException( String message)
    {
        super( message );
    }
}
