/*
 * A final IntValueBase subclass with one int-taking constructor.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class IntBoundedHolderB extends IntValueBase {
    public IntBoundedHolderB(int value) {
    }
}
