/*
 * Opens a classpath resource, named by a dotted package and a file name, as a Stream2, throwing
 * IllegalStateException for null or empty arguments or a missing resource.
 */
package com.belvovio.viewer.internal.pak;

import com.belvovio.viewer.internal.io.Stream2;

import java.io.InputStream;

public final class ResourceLoader {
    public static Stream2 loadResource(String packageName, String resourceName) {
        String resourcePath = ResourceLoader.resolvePath(packageName, resourceName);
        // A path without a leading slash is resolved by Class.getResourceAsStream relative to this
        // class's package.
        InputStream stream = ResourceLoader.class.getResourceAsStream(resourcePath);
        if (stream == null) {
            throw new IllegalStateException(String.format("Resource file %s not found in assembly", resourcePath));
        }
        return Stream2.fromStream(stream);
    }

    private static String resolvePath(String packageName, String resourceName) {
        if (packageName == null) {
            throw new IllegalStateException("packageName is null");
        }
        if (resourceName == null) {
            throw new IllegalStateException("fileName is null");
        }
        if (resourceName.length() == 0) {
            throw new IllegalStateException("fileName is empty");
        }
        // An empty package name returns the file name unchanged.
        if (packageName.length() == 0) {
            return resourceName;
        }
        // Example: package a.b with x.bin gives a/b/x.bin, while a.b. already ends in a slash, so
        // none is added.
        String path = packageName.replace('.', '/');
        if (path.charAt(path.length() - 1) != '/') {
            path = path + '/';
        }
        return path + resourceName;
    }
}
