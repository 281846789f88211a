package com.belvovio.viewer.internal.text.support;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

import java.io.InputStream;

public class ResourceLoader {
    /**
     * Opens loading data stream of the resource
     *
     * @param type     Class used to locate the resource
     * @param path     Path to the file
     * @return Stream, or null if the resource is not found
     */
    public static InputStream openResourceStream(Class type, String path) {
        return type.getResourceAsStream(path);
    }

    /**
     * Loads resource data
     *
     * @param type     Class used to locate the resource
     * @param path     Path to the file
     * @return Stream of file
     */
    public static AsyncStream loadResource(Class type, String path) {
        // Strips the fixed resource-folder prefix. The remaining name has no leading slash, so
        // Class.getResourceAsStream resolves it relative to the package of type. Paths without the
        // prefix are passed on unchanged.
        String fileName = path.replace("/Aspose/Foundation/Resources/", "");
        InputStream stream = openResourceStream(type, fileName);
        // A missing resource raises an error naming the stripped file name, rather than returning
        // null as openResourceStream does.
        if (stream == null) {
            throw new IllegalStateException(StringUtil.format("Cannot find resource '{0}'.", fileName));
        }

        return AsyncStream.fromInputStream(stream);
    }
}
