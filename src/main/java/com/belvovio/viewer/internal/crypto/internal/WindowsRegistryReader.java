/*
 * Reads registry string values through a native-call helper, and falls back to an empty map
 * whenever the helper is unavailable or throws.
 */
package com.belvovio.viewer.internal.crypto.internal;

import com.aspose.words.internal.a1.WindowsNativeCall;

import java.util.Collections;
import java.util.Map;

public final class WindowsRegistryReader {

    private WindowsNativeCall nativeCall;

    public WindowsRegistryReader() {
        this(WindowsNativeCall.getInstance());
    }

    private WindowsRegistryReader(WindowsNativeCall comInteropCall) {
        nativeCall = comInteropCall;
    }

    public final Map<String, String> readRegistryStringValues(int key, String subkeys) {
        if (nativeCall == null) {
            return Collections.emptyMap();
        }
        try {
            return nativeCall.readRegistryStringValues(key, subkeys);
        } catch (Throwable throwable) {
            // Dropping the helper after its first failure makes every later call return the empty
            // map without trying the native call again.
            nativeCall = null;
            ExceptionHandler.handle(throwable);
        }
        return Collections.emptyMap();
    }
}
