/*
 * Mutable holder for hash settings, cipher settings and two integers that CipherState consumes.
 * CipherState reads keySize as the byte length of a newly generated salt and saltSize as its hash
 * iteration count, and saveState writes both back the same way.
 */
package com.belvovio.viewer.internal.records2;

public class EncryptionParams
{
    private HashSettings hash;
    private SymmetricEncryptionParams cipher;
    private int keySize;
    private int saltSize;

    public HashSettings getHash()
    {
        return this.hash;
    }

    public void setHash(HashSettings value)
    {
        this.hash = value;
    }

    public SymmetricEncryptionParams getCipher()
    {
        return this.cipher;
    }

    public void setCipher(SymmetricEncryptionParams value)
    {
        this.cipher = value;
    }

    public int getKeySize()
    {
        return this.keySize;
    }

    public void setKeySize(int value)
    {
        this.keySize = value;
    }

    public int getSaltSize()
    {
        return this.saltSize;
    }

    public void setSaltSize(int value)
    {
        this.saltSize = value;
    }
}
