/*
 * Signature formatter that stores a key cast to ContextFactory and passes createSignature straight
 * to it. setHashAlgorithm only checks that the name builds a SHA-1 implementation. It stores
 * nothing, so the name has no effect on signing.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

import com.belvovio.viewer.internal.common.framework.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.framework.system.exceptions.CryptographicUnexpectedOperationException;
import com.belvovio.viewer.internal.common.framework.system.security.helpers.Localization;

public class DsaSignatureDeformatter extends SignatureFormatter
{
    private ContextFactory key;

    @Override
    public byte[] createSignature(byte[] hashValue)
    {
        // setKey must have been called first.
        if (this.key == null)
            throw new CryptographicUnexpectedOperationException(Localization.getText("missing key"));
        return this.key.createSignature(hashValue);
    }

    @Override
    public void setHashAlgorithm(String strName)
    {
        if (strName == null)
            throw new ArgumentNullException("strName");
        try
        {
            // Only a SHA-1 implementation passes the cast inside createFromName
            Sha1Algorithm.createFromName(strName);
        }
        catch (ClassCastException ex)
        {
            // Only a failed cast is turned into this error; any other exception from
            // createFromName passes through unchanged.
            throw new CryptographicUnexpectedOperationException(Localization.getText("DSA requires SHA1"));
        }
    }

    @Override
    public void setKey(AsymmetricKey key)
    {
        // A key of any other type fails the cast with ClassCastException.
        if (key != null)
            this.key = (ContextFactory) key;
        else throw new ArgumentNullException("key");
    }
}
