/*
 * Fills the four name slots inherited from BitWriter with fully qualified
 * System.Security.Cryptography type names for DSA signing and SHA-1.
 */
package com.belvovio.viewer.internal.digest;

class DsaProviderNames
        extends BitWriter
{
    public DsaProviderNames()
    {
        setDeformatterName("System.Security.Cryptography.DSASignatureDeformatter");
        setDigestName("System.Security.Cryptography.SHA1CryptoServiceProvider");
        setFormatterName("System.Security.Cryptography.DSASignatureFormatter");
        setKeyAlgorithmName("System.Security.Cryptography.DSACryptoServiceProvider");
    }
}
