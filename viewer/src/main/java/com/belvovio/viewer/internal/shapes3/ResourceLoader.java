/*
 * Maps a container name and a resource name to a single name, and opens a named resource as an
 * InputStream.
 */
package com.belvovio.viewer.internal.shapes3;

import java.io.InputStream;

public interface ResourceLoader {

    String resolveName(String containerName, String resourceName);

    InputStream openStream(String name);
}
