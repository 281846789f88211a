/*
 * Mutable holder for a cipher algorithm OID, a key length and an IV, with no checks in any
 * constructor or setter.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cms;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.digest.ObjectIdentifier;

public final class CipherParameters
{
    private ObjectIdentifier algorithm;
    private int keyLength;
    private byte[] iv;

    /**
     * Defaults to the OID 1.2.840.113549.3.7 labelled "3des", a key length of 0 and an empty IV.
     */
    public CipherParameters()
    {
        algorithm = new ObjectIdentifier("1.2.840.113549.3.7", "3des");
        iv = new byte[0];
    }

    /**
     * keyLength stays 0 here; only the three-argument constructor or setKeyLength changes it.
     */
    public CipherParameters(ObjectIdentifier algorithmOid)
    {
        algorithm = algorithmOid;
        iv = new byte[0];
    }

    public CipherParameters(ObjectIdentifier algorithmOid, int keyLength)
    {
        algorithm = algorithmOid;
        this.keyLength = keyLength;
        iv = new byte[0];
    }

    public int getKeyLength()
    {
        return keyLength;
    }

    public void setKeyLength(int keyLength)
    {
        this.keyLength = keyLength;
    }

    public ObjectIdentifier getAlgorithm()
    {
        return algorithm;
    }

    public void setAlgorithm(ObjectIdentifier value)
    {
        algorithm = value;
    }

    public byte[] getIv()
    {
        return iv;
    }

    /**
     * The array is stored as given, so later changes made by the caller show through getIv.
     */
    public void setIv(byte[] iv)
    {
        this.iv = iv;
    }
}
