/*
 * Exception for failed cryptographic operations, with a default message, an explicit message, a
 * message with a cause, or a message built from a format and one name.
 */
package com.belvovio.viewer.internal.shaded.thirdparty.cad.support.exceptions2.security.cryptography;

import com.belvovio.viewer.internal.exceptions2.SystemException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

@MarkerAttribute
public class CryptographicException2 extends SystemException2
{
    public CryptographicException2()
    {
        super("Error occurred during a cryptographic operation.");
    }

    public CryptographicException2(String message)
    {
        super(message);
    }

    public CryptographicException2(String message, Throwable innerException)
    {
        super(message, innerException);
    }

    /**
     * The name fills placeholder {0} of messageFormat, and it is the only argument given to the
     * formatter.
     */
    public CryptographicException2(String messageFormat, String name)
    {
        super(Strings.format(messageFormat, new Object[] { name }));
    }
}
