/*
 * Disposable binary data that reports its size and gives its bytes or a stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.blob;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.arrays2.Disposable;

public interface Blob2 extends Disposable {
    long getSize();

    byte[] getBytes();

    AsyncStream getStream();
}
