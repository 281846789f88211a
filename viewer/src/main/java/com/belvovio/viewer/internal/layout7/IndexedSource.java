/*
 * Declares lookup of a single object by integer index.
 */
package com.belvovio.viewer.internal.layout7;

interface IndexedSource {
    Object get(int index);
}
