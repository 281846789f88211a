/*
 * Opens a resource relative to a given class and wraps it as a Stream2. When getResourceAsStream
 * returns null, openResource throws IllegalStateException with the resource name.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.helpers;

import com.belvovio.viewer.internal.c.a.t.engine.arrays.StringExtensions;
import com.belvovio.viewer.internal.io7.Stream2;

import java.io.InputStream;

public class ResourceLoader {

    public static InputStream getResourceStream(Class<?> clazz, String name) {
        return clazz.getResourceAsStream(name);
    }

    public static Stream2 openResource(Class<?> clazz, String name) {
        InputStream stream = getResourceStream(clazz, name);
        if (stream != null) return Stream2.fromJavaStream(stream);
        else throw new IllegalStateException(StringExtensions.format("Cannot find resource '{0}'.", new Object[]{name}));
    }
}
