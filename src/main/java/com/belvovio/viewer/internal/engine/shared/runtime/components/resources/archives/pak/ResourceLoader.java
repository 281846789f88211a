package com.belvovio.viewer.internal.engine.shared.runtime.components.resources.archives.pak;

import com.belvovio.viewer.internal.engine.shared.runtime.system.io.Stream;

import java.io.InputStream;

/**
 * A tool for loading resource files from a given package.
 */
public final class ResourceLoader {
    /**
     * Loads a resource file from the given package.
     *
     * @param packageName The package of the containing resource.
     * @param fileName    The name of the resource file.
     */
    public static Stream loadResource(String packageName, String fileName) {
        // For example, package "a.b" with file "x.pak" resolves to "a/b/x.pak".
        String resourceName = resolveResourcePath(packageName, fileName);

        // A name without a leading '/' resolves relative to this class's package, while a leading
        // '/' makes it absolute.
        InputStream stream = ResourceLoader.class.getResourceAsStream(resourceName);
        // A missing resource is reported as an error, never returned as null.
        if (stream == null) {
            throw new IllegalStateException(String.format("Resource file %s not found in assembly", resourceName));
        }
        return Stream.fromInputStream(stream);
    }

    private static String resolveResourcePath(String packageName, String fileName) {
        if (packageName == null) {
            throw new IllegalStateException("packageName is null");
        }

        if (fileName == null) {
            throw new IllegalStateException("fileName is null");
        }

        if (fileName.length() == 0) {
            throw new IllegalStateException("fileName is empty");
        }

        // An empty package means the file name is used as is.
        if (packageName.length() == 0) {
            return fileName;
        }

        char SLASH = '/';

        String convertedPackageName = packageName
                .replace('.', SLASH);

        char lastPackageNameChar = convertedPackageName.charAt(convertedPackageName.length() - 1);

        // Avoids a doubled slash: "a/b/" stays as it is, while "a.b" becomes "a/b/".
        if (lastPackageNameChar != SLASH) {
            convertedPackageName += SLASH;
        }

        return convertedPackageName + fileName;
    }
}
