package com.belvovio.viewer.internal.crypto.internal;

/**
 * Parameters for key agreement schemes.
 */
public final class KeyAgreementParams implements KeyAgreementSpec
{
    /**
     * Static key.
     */
    private KeyPair staticKey;

    /**
     * Ephemeral key.
     */
    private KeyPair ephemeralKey;
    
    /**
     * Initializes a new instance of the KeyAgreementParams class.
     * 
     * @param staticKey Static key.
     * @param ephemeralKey Ephemeral key.
     */
    public KeyAgreementParams(KeyPair staticKey, KeyPair ephemeralKey) 
    {
        // The ephemeral public point is computed as G multiplied by the ephemeral private value
        // and validated by PublicPoint. A null ephemeralKey throws here.
        this(
            staticKey,
            ephemeralKey, 
            new PublicPoint(ephemeralKey.domainParams.getG().multiply(ephemeralKey.privateValue), ephemeralKey.domainParams));
    }
    
    /**
     * Initializes a new instance of the KeyAgreementParams class.
     * 
     * @param staticKey Static key.
     * @param ephemeralKey Ephemeral key.
     * @param ephemeralPublicKey Ephemeral public key.
     */
    private KeyAgreementParams(KeyPair staticKey, KeyPair ephemeralKey, PublicPoint ephemeralPublicKey) 
    {
        this.staticKey = staticKey;
        this.ephemeralKey = ephemeralKey;
        
        // All three domain parameter objects must be equal by equals(). A null staticKey throws
        // NullPointerException here.
        if (!staticKey.domainParams.equals(ephemeralKey.domainParams) || !staticKey.domainParams.equals(ephemeralPublicKey.domainParams)) 
        {
            // Throwing from the constructor means no instance with mixed domain parameters is ever
            // returned.
            throw new InvalidKeyException2("Static and ephemeral keys have different domain parameters");
        }
    }    
    
    /**
     * Gets the static key.
     * 
     * @return Static key.
     */
    public KeyPair getStaticKey()
    {
        return staticKey;
    }
    
    /**
     * Gets the ephemeral key.
     * 
     * @return Ephemeral key.
     */
    public KeyPair getEphemeralKey()
    {
        return ephemeralKey;
    }
}
