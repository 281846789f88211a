/*
 * Signals access to a path that is not on the disk, as an IoException with default or caller text.
 */
package com.belvovio.viewer.internal.c.a.cd.g.e.io;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class PathNotOnDiskException extends IoException {
    public PathNotOnDiskException() {
        super("Attempted to access a path that is not on the disk.");
    }

    public PathNotOnDiskException(String s) {
        super(s);
    }
}
