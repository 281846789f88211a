/*
 * Registers one signature deformatter, one hash algorithm, one signature formatter and one
 * asymmetric algorithm with the PaintFill base, by type-name string.
 */
package com.belvovio.viewer.internal.c.a.s.c.sha512;

class CryptoConfig extends PaintFill
{
    public CryptoConfig()
    {
        this.addSignatureDeformatter("System.Security.Cryptography.RSAPKCS1SignatureDeformatter");
        this.addHashAlgorithm("System.Security.Cryptography.SHA1CryptoServiceProvider");
        this.addSignatureFormatter("System.Security.Cryptography.RSAPKCS1SignatureFormatter");
        this.addAsymmetricAlgorithm("System.Security.Cryptography.RSACryptoServiceProvider");
    }

    @Override
    public AsymmetricSignature create(AsymmetricKey asymmetricAlgorithm)
    {
        return super.create(asymmetricAlgorithm);
    }
}
