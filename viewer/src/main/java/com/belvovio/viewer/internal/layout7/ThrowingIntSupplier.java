/*
 * Supplies an int from a source whose reading may throw a checked exception.
 */
package com.belvovio.viewer.internal.layout7;

interface ThrowingIntSupplier {
    int readInt() throws Exception;
}
