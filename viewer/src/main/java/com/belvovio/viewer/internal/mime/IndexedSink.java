/*
 * Declares a sink that stores an object at an integer index.
 */
package com.belvovio.viewer.internal.mime;

interface IndexedSink {
    void put(int i, Object obj);
}
