package com.belvovio.viewer.internal.digest3;

/**
 * Represents digest implementation provider.
 */
public abstract class DigestProvider extends DigestBase {
    /**
     * Initializes a new instance of the {@link DigestProvider} class.
     */
    protected DigestProvider() {
        // Every subclass gets this digestSize value, which is held in DigestBase.
        this.digestSize = 512;
    }

    /**
     * Create digest provider.
     *
     * @return The digest provider.
     */
    public static DigestProvider createDefault() {
        // DefaultDigestProvider is built through the same name-based path as any other provider.
        return DigestProvider.createByName(DefaultDigestProvider.class.getName());
    }

    /**
     * Create digest or any other class which derives from the <see cref="DigestProvider"/> class.
     *
     * @param typeName qualified type name to instantiate.
     * @return Digest provider implementation.
     */
    public static DigestProvider createByName(String typeName) {
        // The cast throws ClassCastException if the created object is not a DigestProvider.
        return (DigestProvider) ClassInstantiator.createInstance(typeName);
    }
}
