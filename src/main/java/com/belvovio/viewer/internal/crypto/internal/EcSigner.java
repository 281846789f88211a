/*
 * Produces EC-family signatures over data fed through a digest, encoding the (r, s) pair in one of
 * three layouts chosen by the type of the signer engine. A new instance starts without a random
 * source, and newSigner throws until initRandom has been called. initRandom attaches the
 * SecureRandom to the engine through the Randomizer and returns a new instance that is marked
 * ready. getSignature finalizes the digest, asks the engine for r and s, and encodes them.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;

final class EcSigner<T extends ResourceBase> implements SignerFactory
{
    /**
     * A callback that connects a SecureRandom to the signer engine; it is invoked from withRandom.
     */
    interface Randomizer
    {
        void attachRandom(SignerEngine key, SecureRandom random);
    }

    private final DigestEngine digest;
    private final SignerEngine key;
    private final T params;
    private final Randomizer randomizer;
    /**
     * True only on instances created by withRandom; newSigner checks it before handing out an
     * output.
     */
    private final boolean hasRandom;
    private final boolean normalizeLowS;

    EcSigner(SignerEngine key, DigestEngine digest, T params, Randomizer randomizer)
    {
        this(false, key, digest, params, randomizer, false);
    }

    EcSigner(SignerEngine key, DigestEngine digest, T params, Randomizer randomizer, boolean normalizeLowS)
    {
        this(false, key, digest, params, randomizer, normalizeLowS);
    }

    private EcSigner(boolean hasRandom, SignerEngine key, DigestEngine digest, T params, Randomizer randomizer, boolean normalizeLowS)
    {
        this.hasRandom = hasRandom;
        this.key = key;
        this.digest = digest;
        this.params = params;
        this.randomizer = randomizer;
        this.normalizeLowS = normalizeLowS;
    }

    @Override
    public final SignatureOutput newSigner()
    {
        if (!hasRandom)
        {
            throw new SignerStateException("Signer requires a SecureRandom to be attached before use");
        }

        return new DigestOutput(digest);
    }

    @Override
    public final byte[] getSignature() throws SigningException
    {
        // The same digest object that newSigner wrapped in a DigestOutput is finalized here, and
        // the resulting hash is what the engine signs.
        byte[] digestBytes = new byte[digest.getDigestSize()];
        digest.doFinal(digestBytes, 0);
        try
        {
            BigInteger[] rs = key.generateSignature(digestBytes);
            return encodeSignature(rs);
        }
        catch (Exception exception)
        {
            // Any failure from signing or from encoding is rethrown as a SigningException that
            // carries the original message and cause.
            throw new SigningException("Unable to create signature: " + exception.getMessage(), (Throwable)exception);
        }
    }

    private byte[] encodeSignature(BigInteger[] rs) throws IOException
    {
        byte[] signature;
        // Engines other than the GOST and DSTU types get a DER SEQUENCE of two INTEGERs, r
        // followed by s.
        if (!(key instanceof GostSigner) && !(key instanceof EcGostSigner))
        {
            if (!(key instanceof DstuSigner))
            {
                TaggedObject s = new TaggedObject();
                s.add(new AsnInteger(rs[0]));
                s.add(new AsnInteger(rs[1]));

                signature = new AsnSequence(s).getEncoded("DER");
            }
            else
            {
                // In the DSTU layout the buffer is twice the length of the longer of r and s. s is
                // right-aligned in the first half and r in the second. For example, r of 33 bytes
                // and s of 32 bytes give 66 bytes, with s at offset 1 and r at offset 33.
                byte[] r = rs[0].toByteArray();
                byte[] s = rs[1].toByteArray();

                int size = r.length > s.length ? (r.length << 1) : (s.length << 1);
                byte[] rawSignature = new byte[size];

                System.arraycopy(s, 0, rawSignature, rawSignature.length / 2 - s.length, s.length);
                System.arraycopy(r, 0, rawSignature, rawSignature.length - r.length, r.length);

                if (normalizeLowS)
                {
                    // When the flag is set, the whole buffer is byte-reversed before it is wrapped
                    // in an OCTET STRING.
                    ByteArrays.reverse(rawSignature);
                }

                signature = (new OctetString(rawSignature)).getEncoded();
            }
        }
        else
        {
            // The GOST layout is a fixed 64 bytes, with s right-aligned in the first 32 and r in
            // the last 32. A leading zero sign byte from BigInteger.toByteArray is dropped, so a
            // 33-byte value starting with 0 copies 32 bytes. After that, each value must fit in 32
            // bytes.
            signature = new byte[64];

            byte[] r = rs[0].toByteArray();
            byte[] s = rs[1].toByteArray();

            if (s[0] != 0)
            {
                System.arraycopy(s, 0, signature, 32 - s.length, s.length);
            }
            else
            {
                System.arraycopy(s, 1, signature, 32 - (s.length - 1), s.length - 1);
            }

            if (r[0] != 0)
            {
                System.arraycopy(r, 0, signature, 64 - r.length, r.length);
            }
            else
            {
                System.arraycopy(r, 1, signature, 64 - (r.length - 1), r.length - 1);
            }
        }

        return signature;
    }
    
    /**
     * This changes the shared engine by attaching the random, then returns a fresh instance with
     * the same fields and the ready flag set. The original instance stays not ready but shares the
     * engine that now has the random attached.
     */
    private EcSigner<T> withRandom(SecureRandom random)
    {
        randomizer.attachRandom(key, random);
        return new EcSigner<T>(true, key, digest, params,randomizer, normalizeLowS);
    }

    @Override
    public final Object initRandom(SecureRandom random)
    {
        return withRandom(random);
    }
}
