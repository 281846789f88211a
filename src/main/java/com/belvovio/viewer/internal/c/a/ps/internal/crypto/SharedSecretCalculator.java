/*
 * Holds two numbers built from an own private key and a peer public key, and combines them with a
 * supplied value through modPow to yield shared-secret bytes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.crypto;

public class SharedSecretCalculator
{
    AdaptiveResampler ownKey;
    AdaptiveResampler peerKey;


    public SharedSecretCalculator(byte[] ownPrivateKey, byte[] peerPublicKey)
    {
        ownKey = new AdaptiveResampler(ownPrivateKey);
        peerKey = new AdaptiveResampler(peerPublicKey);
    }


    public final byte[] computeSecret(byte[] peerPublicKey)
    {
        AdaptiveResampler _peerKey = new AdaptiveResampler(peerPublicKey);
        AdaptiveResampler sharedSecretNumber = _peerKey.modPow(peerKey, ownKey);
        byte[] result = sharedSecretNumber.toByteArray();
        // The temporary numbers are cleared once their bytes are taken, while the stored keys stay
        // for later calls.
        _peerKey.clear();
        sharedSecretNumber.clear();
        return result;
    }


    public final AdaptiveResampler getOwnKey()
    {
        return ownKey;
    }


    public final AdaptiveResampler getPeerKey()
    {
        return peerKey;
    }
}
