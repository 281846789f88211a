/*
 * Mutable holder of three public int fields, with no behaviour.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class IntTriple {
    public int first;
    public int second;
    public int third;
}
