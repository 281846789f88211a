package com.belvovio.viewer.internal.crypto.internal;

import java.security.NoSuchAlgorithmException;

/// <summary>
/// Delegate that returns null when the platform check is set.
/// </summary>
final class NullableDelegate implements Reference {
    private final Reference value;

    NullableDelegate(Reference value) {
        this.value = value;
    }

    @Override
    public final Object invoke(Object parameter) throws NoSuchAlgorithmException {
        // When PlatformInfo.isRestricted() is true, the wrapped reference is never invoked and
        // callers receive null.
        if (PlatformInfo.isRestricted()) {
            return null;
        }

        return value.invoke(parameter);
    }
}
