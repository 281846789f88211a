/*
 * Receives progress reports carrying a byte count, and a completion notice.
 */
package com.belvovio.viewer.internal.c.a.cd.g.decompression;

public interface ZlibCallback {
    void onProgress(int readedByte);
	
    void onComplete();
}
