/*
 * Callback that receives an AsyncStream to act on and returns nothing.
 */
package com.belvovio.viewer.internal.c.a.s.c.imageformat;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public interface StreamConsumer {
    void accept(AsyncStream stream);
}
