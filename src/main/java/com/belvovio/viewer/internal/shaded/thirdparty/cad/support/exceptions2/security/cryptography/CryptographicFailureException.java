/*
 * Cryptographic failure exception; its no-argument constructor implicitly runs the no-argument
 * constructor of CryptographicException2, so it carries that class's default message.
 */
package com.belvovio.viewer.internal.shaded.thirdparty.cad.support.exceptions2.security.cryptography;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class CryptographicFailureException extends CryptographicException2
{
    public CryptographicFailureException()
    {
    }

    public CryptographicFailureException(String message)
    {
        super(message);
    }
}
