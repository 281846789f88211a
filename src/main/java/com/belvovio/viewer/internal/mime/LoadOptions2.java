/*
 * Base holder for load settings: an encoding, protection settings, a defaults flag, a cache key
 * and a sealed flag. The public deprecated setter converts a Charset with Encoding2.getEncodingOf
 * and passes it to assignEncoding, while package code reads and writes the encoding through the
 * plain accessor pair.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.encoding4.Encoding2;

import java.nio.charset.Charset;

public abstract class LoadOptions2 {
    boolean useDefaults = false;
    Encoding2 encoding;
    ProtectionLevel settings;
    private SerializedHolder cacheKey;
    private boolean sealed;

    @Deprecated
    public final void setEncoding(Charset value) {
        assignEncoding(Encoding2.getEncodingOf(value));
    }

    /**
     * Package-private and overridable, so same-package subclasses can intercept every
     * Charset-based change that setEncoding routes here.
     */
    void assignEncoding(Encoding2 value) {
        encoding = value;
    }

    Encoding2 getEncodingValue() {
        return encoding;
    }

    void setEncodingValue(Encoding2 value) {
        encoding = value;
    }

    public final ProtectionLevel getSettings() {
        return settings;
    }

    public final boolean isSealed() {
        return sealed;
    }

    final SerializedHolder getCacheKey() {
        return cacheKey;
    }

    final void setCacheKey(SerializedHolder value) {
        cacheKey = value;
    }
}
