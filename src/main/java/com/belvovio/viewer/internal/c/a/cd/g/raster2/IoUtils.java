/*
 * Small helpers: open a buffered file stream, decode Base64 text into bytes, find the location a
 * class was loaded from, and reshape strings.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.embedded.engine.drawing.errors.DataLengthException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class IoUtils {
    public static InputStream openBuffered(File file) throws FileNotFoundException {
        return new BufferedInputStream(new FileInputStream(file));
    }

    /**
     * A null result from Base64Decoder is treated as malformed input and raised as
     * DataLengthException instead of being returned.
     */
    public static byte[] toBytes(String data) {
        byte[] encodedData = Base64Decoder.decode(data);
        if (encodedData == null) {
            throw new DataLengthException("The string contains invalid characters");
        }
        return encodedData;
    }

    /**
     * Looks up the class's own .class resource and cuts that relative path off the URL text,
     * leaving the root it was loaded from. Example: for class a.B, the URL text loses its trailing
     * "/a/B.class", which is 10 characters. If the resource isn't found, calling toString on null
     * throws NullPointerException.
     */
    static String getClassLocation(Class cls) {
        String classFile = "/" + cls.getName().replace('.', '/') + ".class";
        String path = cls.getResource(classFile).toString();
        return path.substring(0, path.length() - classFile.length());
    }

    /**
     * Keeps the text between the first and the last slash of that location; for example,
     * "file:/p/q/r" gives "p/q".
     */
    public static String getPackagePath(Class cls) {
        String fullPath = getClassLocation(cls);
        return fullPath.substring(fullPath.indexOf('/') + 1, fullPath.lastIndexOf('/'));
    }

    /**
     * Returns the text before the first dot, or the whole name when the split yields no segments.
     */
    public static String getFirstSegment(String packageName) {
        String[] segments = Strings.split(packageName, '.');
        return segments.length > 0 ? segments[0] : packageName;
    }

    /**
     * Lower-cases each character and emits the second half reversed, then the first half in order;
     * with an odd length the middle character belongs to the second half. Example: "abcde" gives
     * "edcab".
     */
    public static String reverseHalves(String s) {
        StringBuilder builder = new StringBuilder();
        int end = s.length();
        int start = end / 2;
        for (int i = end - 1; i >= start; i--) {
            builder.append(CharHelper.toLowerCurrent(s.charAt(i)));
        }

        for (int i = 0; i < start; i++) {
            builder.append(CharHelper.toLowerCurrent(s.charAt(i)));
        }

        return builder.toString();
    }
}
