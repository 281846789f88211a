/*
 * A final IntHolderBase subclass with one int-taking constructor.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class IntBoundedHolderA extends IntHolderBase {
    public IntBoundedHolderA(int value) {
    }
}
