/*
 * Static helpers for opening a buffered file stream, decoding Base64 text with failure raised as
 * an ImagingException, finding the root a class was loaded from, taking the first segment of a
 * dotted name, and rotating a string's halves in lower case.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.core.shared.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reflection based resource utilities.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * Opens a file as a {@link BufferedInputStream}.
     *
     * @param file the file to open.
     * @return a buffered input stream over the file
     * @throws FileNotFoundException if the file does not exist
     */
    public static InputStream openBuffered(File file) throws FileNotFoundException {
        return new BufferedInputStream(new FileInputStream(file));
    }

    static byte[] toBytes(String base64) {
        // A null result from the decoder is treated as invalid input and raised as an
        // ImagingException instead of being returned.
        byte[] bytes = Base64Decoder.decode(base64);
        if (bytes == null)
            throw new ImagingException("The string contains invalid characters");
        return bytes;
    }

    static String getClassLocation(Class<?> clientClass) {
        // For class a.b.C the resource name is "/a/b/C.class". Removing that suffix from the URL
        // string leaves the location of the class root, and an empty string is returned when the
        // resource is not found.
        String classFileName = "/" + clientClass.getName().replace('.', '/') + ".class";
        URL classURL = clientClass.getResource(classFileName);
        if (classURL == null)
            return StringHelper.EMPTY;
        String classLocation = classURL.toString();
        return classLocation.substring(0, classLocation.length() - classFileName.length());
    }

    static String getPackagePath(Class<?> clientClass) {
        String location = getClassLocation(clientClass);
        // For a location such as "file:/app/classes", this keeps the text after the first slash
        // and before the last one, giving "app".
        return location.substring(location.indexOf('/') + 1, location.lastIndexOf('/'));
    }

    static String getRootName(String packageName) {
        String[] arr = StringHelper.split(packageName, '.');
        // When the split yields nothing, the whole name is returned unchanged.
        return arr.length > 0 ? arr[0] : packageName;
    }

    static String swapHalves(String text) {
        StringBuilder builder = new StringBuilder();
        int n = text.length();
        int m = n / 2;
        // The back half, including the middle character for odd lengths, is written in reverse
        // order, then the front half follows in order. So "abcdef" becomes "fedabc" and "abcde"
        // becomes "edcab", all lower-cased.
        for (int i = n - 1; i >= m; i--) {
            builder.append(CharHelper.toLowerCurrent(text.charAt(i)));
        }
        for (int i = 0; i < m; i++) {
            builder.append(CharHelper.toLowerCurrent(text.charAt(i)));
        }
        return builder.toString();
    }
}
