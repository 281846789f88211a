/*
 * Declares a closeable source that opens an input stream for a named resource, given cache keys
 * and a temporary flag.
 */
package com.belvovio.viewer.internal.c.a.pd.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens input streams for named resources.
 */
public interface StreamOpener extends Closeable {
	InputStream openStream(String resourceKey, String[] preferedCacheKey, boolean isTemporary) throws IOException;
}
