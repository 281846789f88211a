package com.belvovio.viewer.internal.archive2;

import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.InputStream;

/**
 * Helper for retrieving embedded resources.
 *
 */
public final class EmbeddedResources {
    /**
     * Returns the embedded resource with the given name in given namespace.
     *
     * @param namespaceName package of the resource, dots are mapped to slashes
     * @param resourcePath  file name of the resource inside the package
     * @return stream of the resource
     */
    public static Stream2 loadResource(String namespaceName, String resourcePath) {
        String manifestResource = resourcePath(namespaceName, resourcePath);
        // With no leading slash, getResourceAsStream resolves the name relative to this class's
        // package: ("a.b", "x.bin") is looked up as
        // com/belvovio/viewer/internal/archive2/a/b/x.bin.
        InputStream ras = EmbeddedResources.class.getResourceAsStream(manifestResource);
        if (ras == null) {
            throw new IllegalStateException(String.format("Resource file %s not found in assembly", manifestResource));
        }
        return Stream2.fromJava(ras);
    }

    private static String resourcePath(String namespaceName, String resourcePath) {
        if (namespaceName == null)
            throw new IllegalStateException("packageName is null");
        if (resourcePath == null)
            throw new IllegalStateException("fileName is null");

        if (resourcePath.length() == 0)
            throw new IllegalStateException("fileName is empty");

        // An empty namespace uses the file name as it is.
        if (namespaceName.length() == 0)
            return resourcePath;

        String namespace = namespaceName.replace('.', '/');
        // A slash is added only if missing, so "a.b." and "a.b" both give "a/b/".
        if (namespace.charAt(namespace.length() - 1) != '/') {
            namespace += '/';
        }
        return namespace + resourcePath;
    }
}
