/*
 * Computes an int hash from an object and an extra int supplied by the caller.
 */
package com.belvovio.viewer.internal.layout7;

interface ValueHasher {
    int hash(Object obj, int i);
}
