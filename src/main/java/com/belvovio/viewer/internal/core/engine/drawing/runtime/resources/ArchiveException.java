/*
 * Opens a bundled classpath resource named by a dotted package and a file name and wraps it as an
 * OutputSink, throwing IllegalStateException when it cannot be found.
 */
package com.belvovio.viewer.internal.core.engine.drawing.runtime.resources;

import com.belvovio.viewer.internal.io.file.OutputSink;

import java.io.InputStream;

public final class ArchiveException {
    public static OutputSink openResource(String packageName, String fileName) {
        String path = resourcePath(packageName, fileName);

        // A path without a leading slash is resolved relative to this class's package.
        InputStream input = ArchiveException.class.getResourceAsStream(path);

        if (input == null)
            throw new IllegalStateException(String.format("Resource file %s not found in assembly", path));

        return OutputSink.fromInputStream(input);
    }

    private static String resourcePath(String packageName, String fileName) {
        if (packageName == null)
            throw new IllegalStateException("packageName is null");

        if (fileName == null)
            throw new IllegalStateException("fileName is null");

        if (fileName.length() == 0)
            throw new IllegalStateException("fileName is empty");

        if (packageName.length() == 0)
            return fileName;

        // Example: package "a.b" and file "x.pak" give "a/b/x.pak"; an empty package returns the
        // file name unchanged.
        String result = packageName.replace('.', '/');

        if (result.charAt(result.length() - 1) != '/')
            result = result + '/';

        result = result + fileName;
        return result;
    }
}
