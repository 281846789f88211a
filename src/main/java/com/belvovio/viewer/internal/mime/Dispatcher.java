/*
 * Declares a handler that processes a seekable stream with a cookie collection.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.io.SeekableStream;

interface Dispatcher {
    void handle(SeekableStream seekableStream, CookieCollection cookieCollection);
}
