/*
 * Implemented by types that can report their algorithm identifier value.
 */
package com.belvovio.viewer.internal.crypto.internal;

public interface HasAlgorithmIdentifier
{
    AlgorithmIdentifierValue getAlgorithmIdentifier();
}
