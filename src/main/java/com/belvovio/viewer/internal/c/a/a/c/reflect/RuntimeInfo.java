/*
 * Single eagerly created instance whose getRuntimeName returns the same fixed two-letter string on
 * every call.
 */
package com.belvovio.viewer.internal.c.a.a.c.reflect;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;

@ArrayMarker
public class RuntimeInfo {

    private static RuntimeInfo INSTANCE = new RuntimeInfo();

    private RuntimeInfo() {

    }

    public static RuntimeInfo getInstance() {
        return INSTANCE;
    }

    public String getRuntimeName() {
        return "MS";
    }
}
