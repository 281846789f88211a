/*
 * Temp file path provider that must be initialized before it creates paths, and is disposable.
 */
package com.belvovio.viewer.internal.c.a.s.c.blob;

import com.belvovio.viewer.internal.arrays2.Disposable;

public interface TempFileService extends Disposable {
    boolean isInitialized();

    void init();

    String createTempFilePath();
}
