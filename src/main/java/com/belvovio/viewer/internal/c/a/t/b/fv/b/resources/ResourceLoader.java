/*
 * Opens a classpath resource as a Stream2, building its path from a dotted package name and a file
 * name.
 */
package com.belvovio.viewer.internal.c.a.t.b.fv.b.resources;

import com.belvovio.viewer.internal.io7.Stream2;

import java.io.InputStream;

public final class ResourceLoader {

    public static Stream2 loadResource(String namespace, String resourceFileName) {
        String resourceFullName = resolvePath(namespace, resourceFileName);

        // The built path has no leading slash, so Class.getResourceAsStream resolves it relative
        // to this class's own package.
        InputStream resourceStream = ResourceLoader.class.getResourceAsStream(resourceFullName);
        if (resourceStream == null) {
            throw new IllegalStateException(String.format("Resource file %s not found in assembly", resourceFullName));
        }

        return Stream2.fromInputStream(resourceStream);
    }

    /**
     * Turns dots into slashes and ensures one trailing slash, so "a.b" and "x.pak" give
     * "a/b/x.pak". An empty package name returns the file name alone, and a null or empty file
     * name throws.
     */
    private static String resolvePath(String packageName, String fileName) {
        if (packageName == null) {
            throw new IllegalStateException("packageName is null");
        }

        if (fileName == null) {
            throw new IllegalStateException("fileName is null");
        }

        if (fileName.length() == 0) {
            throw new IllegalStateException("fileName is empty");
        }

        if (packageName.length() == 0) {
            return fileName;
        }

        String filePath = packageName.replace('.', '/');
        if (filePath.charAt(filePath.length() - 1) != '/') {
            filePath += "/";
        }

        return filePath + fileName;
    }
}
