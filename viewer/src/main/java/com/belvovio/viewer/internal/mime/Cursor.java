/*
 * Declares a cursor that advances, reports whether more remains, and closes.
 */
package com.belvovio.viewer.internal.mime;

interface Cursor {
    void advance();

    boolean hasMore();

    void close();
}
