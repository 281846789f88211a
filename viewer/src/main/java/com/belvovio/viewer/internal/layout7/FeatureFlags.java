/*
 * Abstract base whose subclasses must report a kind code; its four capability checks return false
 * unless a subclass overrides them.
 */
package com.belvovio.viewer.internal.layout7;

abstract class FeatureFlags {
    abstract int getKind();

    boolean isFixedLayout() {
        return false;
    }

    boolean isRichText() {
        return false;
    }

    boolean isEncrypted() {
        return false;
    }

    boolean isSigned() {
        return false;
    }
}
