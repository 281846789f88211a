package com.belvovio.viewer.internal.c.a.pd.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Adds a writer to StreamOpener, so one provider both reads and writes resources by key and closes
 * as one Closeable.
 */
public interface StreamProvider extends StreamOpener {
	/**
	 * Gets an output stream for the resource with the specified key.
	 *
	 * @param resourceKey    name of the resource.
	 * @param preferedCacheKey cache keys for the resource.
	 * @return stream to write the resource to
	 * @throws IOException
	 */
	OutputStream createWriter(String resourceKey, String[] preferedCacheKey) throws IOException;


}
