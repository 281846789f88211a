/*
 * Carries a SerializedHolder that DocumentReader hands to DocumentReader3.
 */
package com.belvovio.viewer.internal.mime;

public class Settings2 {
    private SerializedHolder holder;

    final SerializedHolder getHolder() {
        return this.holder;
    }
}
