/*
 * Declares a copyable counter with a count and a seekable long position.
 */
package com.belvovio.viewer.internal.mime;

interface Counter2 {
    Counter2 copy();

    int getCount();

    long getPosition();

    void seek(long j);
}
