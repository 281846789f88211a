/*
 * Signature formatter that keeps an RsaKey and a hash algorithm and passes signing to
 * RsaSignatureHelper.sign.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

import com.belvovio.viewer.internal.common.framework.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.framework.system.exceptions.CryptographicUnexpectedOperationException;
import com.belvovio.viewer.internal.common.framework.system.security.helpers.Localization;
import com.belvovio.viewer.internal.common.framework.system.security.helpers.RsaSignatureHelper;

public class RsaSignatureFormatter extends SignatureFormatter
{
    private RsaKey key;

    private KeyedHashBase hashAlgorithm;

    @Override
    public byte[] createSignature(byte[] rgbHash)
    {
        // The checks run in order: key, then hash algorithm, then input. So setKey and
        // setHashAlgorithm must both come before signing.
        if (this.key == null)
            throw new CryptographicUnexpectedOperationException(Localization.getText("No key pair available."));
        if (this.hashAlgorithm == null)
            throw new CryptographicUnexpectedOperationException(Localization.getText("Missing hash algorithm."));
        if (rgbHash == null)
            throw new ArgumentNullException("rgbHash");
        return RsaSignatureHelper.sign(this.key, this.hashAlgorithm, rgbHash);
    }

    @Override
    public void setHashAlgorithm(String strName)
    {
        // The name is instantiated now and cast to KeyedHashBase, so a bad name fails here rather
        // than at signing.
        this.hashAlgorithm = KeyedHashBase.createFromName(strName);
    }

    @Override
    public void setKey(AsymmetricKey key)
    {
        if (key != null)
            this.key = (RsaKey) key;
        else throw new ArgumentNullException("key");
    }
}
