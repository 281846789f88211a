package com.belvovio.viewer.internal.pak2;

import com.belvovio.viewer.internal.io6.ByteStream;

import java.io.InputStream;

/**
 * Resourse loader class
 * 
 */
public final class ResourceLoader
{
    /**
     * Loads file from resources.
     *
     * @param packageName The name of the package where the file resides
     * @param fileName The file name.
     */
    public static ByteStream loadResource(final String packageName, final String fileName)
    {
        // Null names and a null or empty file name are rejected with IllegalStateException before
        // any lookup.
        String path = buildResourcePath(packageName, fileName);
        InputStream resourceStream = ResourceLoader.class.getResourceAsStream(path);

        // getResourceAsStream returns null when nothing matches, so a missing file fails here
        // rather than later.
        if (resourceStream == null)
            throw new IllegalStateException(String.format("Resource file %s not found in assembly", path));

        return ByteStream.fromInputStream(resourceStream);
    }

    /**
     * Build resource path
     * @param packageName Package name
     * @param fileName File name
     * @return path to the resourses file
     */
    private static String buildResourcePath(String packageName, String fileName)
    {
        if (packageName == null)
            throw new IllegalStateException("packageName is null");

        if (fileName == null)
            throw new IllegalStateException("fileName is null");

        if (fileName.length() == 0)
            throw new IllegalStateException("fileName is empty");

        // An empty package name means the file name is used as the path unchanged.
        if (packageName.length() == 0)
            return fileName;

        // Dots become slashes and one trailing slash is added: "a.b" with "x.bin" gives
        // "a/b/x.bin". With no leading slash the path resolves relative to this class's package.
        String resPackagePath = packageName.replace('.', '/');
        if (resPackagePath.charAt(resPackagePath.length() - 1) != '/')
            resPackagePath += '/';

        return resPackagePath + fileName;
    }
}
