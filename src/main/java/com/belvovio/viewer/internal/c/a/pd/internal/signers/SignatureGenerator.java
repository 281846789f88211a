/*
 * Produces signatures by finishing a digest, passing the hash to a DsaEngine and encoding the
 * resulting pair of numbers in a byte layout chosen by the engine's class. A new instance cannot
 * hand out a calculator until attachRandom has run the RandomInitializer on the engine; that call
 * returns a fresh generator flagged as ready, sharing the same engine, digest, key and
 * initializer. Callers feed data through the calculator from newCalculator, which is built over
 * the same digest, then call generateSignature or writeSignature to finalize it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.signers;

import com.belvovio.viewer.internal.c.a.pd.internal.asn1.Asn1EncodableVector;
import com.belvovio.viewer.internal.c.a.pd.internal.asn1.Asn1Integer;
import com.belvovio.viewer.internal.c.a.pd.internal.asn1.Asn1OctetBytes;
import com.belvovio.viewer.internal.c.a.pd.internal.asn1.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.api.AsymmetricKeyParam;
import com.belvovio.viewer.internal.c.a.pd.internal.api.Calculator;
import com.belvovio.viewer.internal.c.a.pd.internal.api.SignatureGenerationException;
import com.belvovio.viewer.internal.c.a.pd.internal.api.Signer;
import com.belvovio.viewer.internal.c.a.pd.internal.api.SignerStateException;
import com.belvovio.viewer.internal.c.a.pd.internal.crypto.Digest;
import com.belvovio.viewer.internal.c.a.pd.internal.crypto.DsaEngine;
import com.belvovio.viewer.internal.c.a.pd.internal.calculators.DigestCalculator;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

class SignatureGenerator<T extends AsymmetricKeyParam>
    implements Signer
{
    private final DsaEngine signer;
    private final Digest digest;
    private final T key;
    private final RandomInitializer initializer;
    /**
     * Only true on instances made by attachRandom; newCalculator refuses to work while it is
     * false.
     */
    private final boolean randomAttached;
    /**
     * When true, the ECDSA branch zeroes its temporary r/s buffer once the encoded copy has been
     * made.
     */
    private final boolean clearOutput;


    SignatureGenerator(DsaEngine signer, Digest digest, T key, RandomInitializer initializer)
    {
        this(false, signer, digest, key, initializer, false);
    }

    SignatureGenerator(DsaEngine signer, Digest digest, T key, RandomInitializer initializer,  boolean clearOutput)
    {
        this(false, signer, digest, key, initializer, clearOutput);
    }

    SignatureGenerator(boolean randomAttached, DsaEngine signer, Digest digest, T key, RandomInitializer initializer, boolean clearOutput)
    {
        this.randomAttached = randomAttached;
        this.signer = signer;
        this.digest = digest;
        this.key = key;
        this.initializer = initializer;
        this.clearOutput = clearOutput;
    }

    public T getParameters()
    {
        return key;
    }

    public Calculator newCalculator()
    {
        if (!randomAttached)
        {
            throw new SignerStateException("Signer requires a SecureRandom to be attached before use");
        }
        return new DigestCalculator(digest);
    }

    public byte[] generateSignature() throws SignatureGenerationException
    {
        byte[] digestValue = new byte[digest.getDigestSize()];
        // doFinal runs outside the try, so exceptions from finalizing the digest are not wrapped
        // in SignatureGenerationException.
        digest.doFinal(digestValue, 0);
        try
        {
            // Any exception from the engine or from encoding, including the IOException of
            // encodeSignature, is rethrown as SignatureGenerationException with the cause kept.
            return encodeSignature(signer.generateSignature(digestValue));
        }
        catch (Exception e)
        {
            throw new SignatureGenerationException("Unable to create signature: " + e.getMessage(), e);
        }
    }

    public int writeSignature(byte[] buffer, int bufferOff) throws SignatureGenerationException
    {
        byte[] signature = generateSignature();
        // Writes the full signature at bufferOff; the buffer must have signature.length bytes free
        // from that offset, or arraycopy throws.
        System.arraycopy(signature, 0, buffer, bufferOff, signature.length);
        return signature.length;
    }

    private byte[] encodeSignature(BigInteger[] rs)
        throws IOException
    {
        // Fixed 64-byte layout: s right-aligned in bytes 0 to 31 and r right-aligned in bytes 32
        // to 63, with shorter values left-padded by zeros.
        if (signer instanceof Ed25519Signer || signer instanceof NybergRueppelSigner)
        {
            byte[] sig = new byte[64];
            byte[] ePTempR = rs[0].toByteArray();
            byte[] ePTempS = rs[1].toByteArray();
            // toByteArray adds a leading zero sign byte when the top bit is set; e.g. a 256-bit s
            // comes back as 33 bytes starting with 0, and that byte is skipped so 32 bytes fill
            // the half.
            if (ePTempS[0] != 0)
            {
                System.arraycopy(ePTempS, 0, sig, 32 - ePTempS.length, ePTempS.length);
            }
            else
            {
                System.arraycopy(ePTempS, 1, sig, 32 - (ePTempS.length - 1), ePTempS.length - 1);
            }
            if (ePTempR[0] != 0)
            {
                System.arraycopy(ePTempR, 0, sig, 64 - ePTempR.length, ePTempR.length);
            }
            else
            {
                System.arraycopy(ePTempR, 1, sig, 64 - (ePTempR.length - 1), ePTempR.length - 1);
            }

            return sig;
        }
        else if (signer instanceof EcdsaSigner)
        {
            byte[] r = rs[0].toByteArray();
            byte[] s = rs[1].toByteArray();
            // Each half is as long as the longer of r and s; e.g. r of 33 bytes and s of 32 gives
            // 66 bytes, s at offset 1 and r at offset 33, with any sign bytes kept.
            byte[] b = new byte[r.length > s.length ? r.length * 2 : s.length * 2];
            System.arraycopy(s, 0, b, b.length / 2 - s.length, s.length);
            System.arraycopy(r, 0, b, b.length - r.length, r.length);
            byte[] encoded = new Asn1OctetBytes(b).getEncoded();
            if (clearOutput)
            {
                ArrayClearer.clear(b);
            }
            return encoded;
        }
        else
        {
            // Other engines get a DER SEQUENCE of two INTEGERs, r then s.
            Asn1EncodableVector v = new Asn1EncodableVector();
            v.add(new Asn1Integer(rs[0]));
            v.add(new Asn1Integer(rs[1]));
            return new Asn1Sequence(v).getEncoded("DER");
        }
    }

    public SignatureGenerator<T> attachRandom(SecureRandom random)
    {
        // Initializes the shared engine with the random source; this also affects the current
        // instance's engine, since both hold the same object.
        initializer.initialize(signer, random);
        return new SignatureGenerator<T>(true, signer, digest, key, initializer, clearOutput);
    }

    public Signer withRandom(SecureRandom random)
    {
        return attachRandom(random);
    }

    public Object withRandomObject(SecureRandom random) {
        return attachRandom(random);
    }

    /**
     * Supplies the engine-specific step that binds a SecureRandom to the engine before signing.
     */
    interface RandomInitializer
    {
        void initialize(DsaEngine signer, SecureRandom random);
    }
}
