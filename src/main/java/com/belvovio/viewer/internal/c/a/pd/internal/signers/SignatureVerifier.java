/*
 * Checks signatures by decoding the signature bytes into r and s, finishing the digest that
 * callers fed through newCalculator, and handing both to the DsaEngine. Decoding mirrors the
 * generator's layouts: a fixed 64-byte form for Ed25519 and Nyberg-Rueppel engines, a split octet
 * string for ECDSA, and a DER SEQUENCE of two INTEGERs otherwise.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.signers;

import com.belvovio.viewer.internal.c.a.pd.internal.asn1.Asn1Integer;
import com.belvovio.viewer.internal.c.a.pd.internal.asn1.Asn1Object;
import com.belvovio.viewer.internal.c.a.pd.internal.asn1.Asn1Parser;
import com.belvovio.viewer.internal.c.a.pd.internal.asn1.OctetString;
import com.belvovio.viewer.internal.c.a.pd.internal.api.AsymmetricKeyParam;
import com.belvovio.viewer.internal.c.a.pd.internal.api.Calculator;
import com.belvovio.viewer.internal.c.a.pd.internal.api.SignatureException;
import com.belvovio.viewer.internal.c.a.pd.internal.api.Verifier;
import com.belvovio.viewer.internal.c.a.pd.internal.crypto.Digest;
import com.belvovio.viewer.internal.c.a.pd.internal.crypto.DsaEngine;
import com.belvovio.viewer.internal.c.a.pd.internal.calculators.DigestCalculator;
import com.belvovio.viewer.internal.c.a.pd.internal.util.ByteArrays;

import java.io.IOException;
import java.math.BigInteger;

class SignatureVerifier<T extends AsymmetricKeyParam>
    implements Verifier<T>
{
    private final DsaEngine signer;
    private final Digest digest;
    private final T key;
    /**
     * Requests clearing of the decoded ECDSA octet buffer.
     */
    private final boolean clearInput;

    SignatureVerifier(DsaEngine signer, Digest digest, T key)
    {
        this(signer, digest, key, false);
    }

    SignatureVerifier(DsaEngine signer, Digest digest, T key, boolean clearInput)
    {
        this.signer = signer;
        this.digest = digest;
        this.key = key;
        this.clearInput = clearInput;
    }

    public T getParameters()
    {
        return key;
    }

    public Calculator newCalculator()
    {
        return new DigestCalculator(digest);
    }

    public boolean verifySignature(byte[] sig)
        throws SignatureException
    {
        try
        {
            // Decoding runs before doFinal, so a signature rejected with IOException leaves the
            // digest unfinalized.
            BigInteger[] sVals = decodeSignature(sig);
            byte[] digestBytes = new byte[digest.getDigestSize()];
            digest.doFinal(digestBytes, 0);
            return signer.verifySignature(digestBytes, sVals[0], sVals[1]);
        }
        catch (IOException e)
        {
            // Only IOException is wrapped; a ClassCastException from the casts in decodeSignature
            // propagates unchanged.
            throw new SignatureException("Unable to process signature: " + e.getMessage(), e);
        }
    }

    public BigInteger[] decodeSignature(byte[] sig)
        throws IOException
    {
        BigInteger[] vals = new BigInteger[2];
        // Reads s from bytes 0 to 31 and r from bytes 32 to 63, both as unsigned values, matching
        // the generator's fixed layout.
        if (signer instanceof Ed25519Signer || signer instanceof NybergRueppelSigner)
        {
            byte[] rS = new byte[32];
            byte[] sS = new byte[32];
            // Any length other than 64 is rejected before copying.
            if (sig.length != 64)
            {
                throw new IOException("malformed signature");
            }

            System.arraycopy(sig, 0, sS, 0, 32);
            System.arraycopy(sig, 32, rS, 0, 32);

            vals[0] = new BigInteger(1, rS);
            vals[1] = new BigInteger(1, sS);
        }
        else if (signer instanceof EcdsaSigner)
        {
            // The octet string holds s in its first half and r in its second, as the generator
            // writes them.
            byte[] b = ((OctetString) OctetString.fromByteArray(sig)).getOctets();
            byte[] r = new byte[b.length / 2];
            byte[] s = new byte[b.length / 2];
            if (clearInput)
            {
                ArrayClearer.clear(b);
            }
            System.arraycopy(b, 0, s, 0, b.length / 2);
            System.arraycopy(b, b.length / 2, r, 0, b.length / 2);
            vals = new BigInteger[2];
            vals[0] = new BigInteger(1, r);
            vals[1] = new BigInteger(1, s);
        }
        else
        {
            // Anything but a two-element structure is rejected.
            Asn1Object sigObj = (Asn1Object)Asn1Parser.fromByteArray(sig);
            if (sigObj.size() != 2)
            {
                throw new IOException("malformed signature");
            }
            // Re-encoding in DER and comparing byte for byte rejects input that parses but is not
            // in exact DER form, such as trailing bytes after the structure.
            if (!ByteArrays.areEqual(sig, sigObj.getEncoded("DER")))
            {
                throw new IOException("malformed signature");
            }

            // Element 0 is r and element 1 is s; getInstance handles the conversion from each
            // parsed element.
            vals[0] = Asn1Integer.getInstance(sigObj.getObjectAt(0)).getValue();
            vals[1] = Asn1Integer.getInstance(sigObj.getObjectAt(1)).getValue();
        }
        return vals;

    }
}
