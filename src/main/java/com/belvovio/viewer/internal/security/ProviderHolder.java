/*
 * Lazily creates one CacheAwareAllocator on the first getProvider call and returns that same
 * Provider instance on later calls.
 */
package com.belvovio.viewer.internal.security;

import com.belvovio.viewer.internal.core.shared.hosting.bridge.porting.util.crypto.jce.provider.CacheAwareAllocator;

import java.security.Provider;

public class ProviderHolder {

    private static Provider provider;

    public static Provider getProvider() {
        if (provider == null) {
            provider = new CacheAwareAllocator();
        }
        return provider;
    }

}
