/*
 * Finds classpath resources relative to a given class. openResource returns null when the resource
 * is absent. openResourceOrThrow turns that null into an IllegalStateException naming the path,
 * and wraps the stream it found as a ByteStream.
 */
package com.belvovio.viewer.internal.core.ported.net.internal.utils;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.io6.ByteStream;

import java.io.InputStream;

public class ResourceLoader {

    public static InputStream openResource(Class<?> clazz, String resourcePath) {
        return clazz.getResourceAsStream(resourcePath);
    }

    public static ByteStream openResourceOrThrow(Class<?> clazz, String resourcePath) {
        InputStream stream = openResource(clazz, resourcePath);
        if (stream == null) throw new IllegalStateException(StringUtils.format("Cannot find resource '{0}'.", new Object[]{resourcePath}));
        return ByteStream.fromInputStream(stream);
    }
}
