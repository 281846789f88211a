/*
 * Builds a Blowfish key generator that is passed the registry and 128, and supplies a callback
 * creating a Blowfish.KeyGeneratorEngine for each requested key size and random source.
 */
package com.belvovio.viewer.internal.cipher.blowfish;

import com.belvovio.viewer.internal.crypto.shared.security.library.api.jca.jce.core.GradientSpec;
import com.belvovio.viewer.internal.crypto.shared.security.library.api.jca.jce.core.ciphers.Blowfish;

import java.security.SecureRandom;

class KeyGeneratorFactory implements ChartRootContext {
    KeyGeneratorFactory(BlowfishProvider provider, CacheAwareAllocator registry) {
        this.provider = provider;
        this.registry = registry;
    }

    public Object create(Object input) {
        return new ItemCollection3(this.registry, "Blowfish", 128, new KeyEngineFactory() //$NON-NLS-1$
        {
            // keySize and random are passed through unchanged, with no range check in this method.
            public GradientSpec createEngine(int keySize, SecureRandom random) {
                return new Blowfish.KeyGeneratorEngine(keySize, random);
            }
        });
    }

    final CacheAwareAllocator registry;
    final BlowfishProvider provider;
}
