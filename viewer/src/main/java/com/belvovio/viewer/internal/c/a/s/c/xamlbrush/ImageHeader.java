/*
 * Holds a type code, a name and a path that are set once in the constructor and exposed only
 * through getters.
 */
package com.belvovio.viewer.internal.c.a.s.c.xamlbrush;

public class ImageHeader {
    private int type;
    private String name;
    private String path;

    public ImageHeader(int type, String name, String path) {
        this.type = type;
        this.name = name;
        this.path = path;
    }

    public final int getType() {
        return type;
    }

    public final String getName() {
        return name;
    }

    public final String getPath() {
        return path;
    }
}
