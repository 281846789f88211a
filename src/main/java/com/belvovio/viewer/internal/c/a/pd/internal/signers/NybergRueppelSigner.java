package com.belvovio.viewer.internal.c.a.pd.internal.signers;

import com.belvovio.viewer.internal.pdf.internal.crypto.CipherParameters;
import com.belvovio.viewer.internal.pdf.internal.crypto.DsaEngine;
import com.belvovio.viewer.internal.pdf.internal.params.ParametersWithRandom;

import java.math.BigInteger;
import java.security.SecureRandom;

class NybergRueppelSigner implements DsaEngine {
    SignerKeyParameters key;
    SecureRandom random;

    /**
     * Initialise the Nyberg-Rueppel signer for signature generation or
     * verification.
     *
     * @param forSigning true if we are generating a signature, false
     *                   for verification.
     * @param param      the necessary NR private/public key and random parameters
     *                   (random only required for signing).
     */
    public void init(boolean forSigning, CipherParameters param) {
        // Signing needs a ParametersWithRandom that wraps a private key. Verification takes the
        // public key itself. Any other type fails with ClassCastException.
        if (forSigning) {
            if (!(param instanceof ParametersWithRandom)) {
                throw new IllegalArgumentException("No random provided where one required.");
            }

            ParametersWithRandom pAram = (ParametersWithRandom) param;

            this.random = ((ParametersWithRandom) param).getRandom();
            this.key = (SignerPrivateKeyParameters) pAram.getParameters();
        } else {
            this.key = (SignerPublicKeyParameters) param;
        }
    }

    /**
     * Generate a signature for the given message using Nyberg-Rueppel.
     *
     * @param message the message to be signed.
     * @return a two element BigInteger array containing r and s repectively.
     */
    public BigInteger[] generateSignature(byte[] message) {
        byte[] mBytes = new byte[message.length];

        // the message bytes are read in reverse order
        for (int i = 0; i != mBytes.length; i++) {
            mBytes[i] = message[mBytes.length - 1 - i];
        }

        // The value is read as unsigned, so m is never negative. For example, {0x01, 0x02}
        // reverses to {0x02, 0x01}, giving m = 0x0201 = 513. An empty message gives m = 0.
        BigInteger m = new BigInteger(1, mBytes);
        SignerDomainParameters params = key.getParameters();
        BigInteger k;

        // Draw bitLength(q) random bits and retry while k >= q, so k is uniform over [0, q).
        do {
            k = new BigInteger(params.getQ().bitLength(), random);
        } while (k.compareTo(params.getQ()) >= 0);

        // r = (g^k mod p) mod q and s = (k·m + x·r) mod q.
        BigInteger r = params.getG().modPow(k, params.getP()).mod(params.getQ());
        BigInteger s = (k.multiply(m).add(((SignerPrivateKeyParameters) key).getX().multiply(r))).mod(params.getQ());

        BigInteger[] res = new BigInteger[2];

        res[0] = r;
        res[1] = s;

        return res;
    }


    /**
     * return true if the value r and s represent a Nyberg-Rueppel
     * signature for the passed in message for standard Nyberg-Rueppel parameters.
     *
     * @param message the message that was supposed to have been signed.
     * @param r       the signature value r.
     * @param s       the signature value s.
     */
    public boolean verifySignature(byte[] message, BigInteger r, BigInteger s) {
        byte[] mBytes = new byte[message.length];

        for (int i = 0; i != mBytes.length; i++) {
            mBytes[i] = message[mBytes.length - 1 - i];
        }

        BigInteger m = new BigInteger(1, mBytes);
        SignerDomainParameters params = key.getParameters();
        BigInteger zero = BigInteger.valueOf(0);

        // Both r and s must lie strictly between 0 and q. Anything else is rejected before any
        // exponentiation.
        if ((zero.compareTo(r) >= 0) || (params.getQ().compareTo(r) <= 0)) {
            return false;
        }

        if ((zero.compareTo(s) >= 0) || (params.getQ().compareTo(s) <= 0)) {
            return false;
        }

        // For prime q, m^(q-2) mod q is the inverse of m. For example, q = 7 and m = 3 give 3^5 =
        // 243 ≡ 5, and 3·5 = 15 ≡ 1. If m ≡ 0 mod q, then t is 0.
        BigInteger t = m.modPow(params.getQ().subtract(new BigInteger("2")), params.getQ());
        BigInteger u = s.multiply(t).mod(params.getQ());
        // q - r equals -r mod q, so v = -r·m⁻¹.
        BigInteger v = (params.getQ().subtract(r)).multiply(t).mod(params.getQ());

        // With y = g^x, the exponent u + x·v is (s - x·r)/m = k, so this recomputes (g^k mod p)
        // mod q and compares it with r.
        return params.getG().modPow(u, params.getP()).multiply(((SignerPublicKeyParameters) key).getY().modPow(v, params.getP())).mod(params.getP()).mod(params.getQ()).
                equals(r);
    }
}
