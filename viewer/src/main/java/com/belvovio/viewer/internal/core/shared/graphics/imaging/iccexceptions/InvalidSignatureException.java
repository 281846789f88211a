/*
 * Unchecked exception, extending RuntimeException unlike its package siblings, that the tag
 * classes throw from checkSignature on a signature mismatch.
 */
package com.belvovio.viewer.internal.core.shared.graphics.imaging.iccexceptions;

public class InvalidSignatureException extends RuntimeException
{

    public InvalidSignatureException( )
    {
        super( );
    }

    public InvalidSignatureException( String message )
    {
        super( message );
    }
}
