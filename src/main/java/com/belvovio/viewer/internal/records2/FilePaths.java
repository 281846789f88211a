/*
 * Cleans and normalizes a path and rejects the result if it still contains any of
 * StringUtils.INVALID_CHARS; resolvePath also creates the directory when it is absent.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.io6.Directory2;
import com.belvovio.viewer.internal.c.a.n.internal.io6.PathHelper;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

public class FilePaths {
    public static String resolvePath(String path) {
        String directory = normalizePath(path);
        // Creation only happens after validation, so an invalid path throws ArgumentException
        // before anything is created on disk.
        if (!Directory2.exists(directory)) {
            Directory2.createDirectory(directory);
        }

        return directory;
    }

    public static String normalizePath(String path) {
        String directory = PathHelper.normalize(PathHelper.clean(path));
        if (StringUtils.containsAny(directory, StringUtils.INVALID_CHARS)) {
            // The message quotes the path as passed in, not the normalized form.
            throw new ArgumentException(StringUtils.format("Invalid file path: \"{0}\".", new Object[]{path}));
        }

        return directory;
    }
}
