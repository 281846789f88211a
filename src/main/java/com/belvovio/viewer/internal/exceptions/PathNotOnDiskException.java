/*
 * An IoException for access to a path that is not on the disk, marked with ArrayMarker, with a
 * default or supplied message.
 */
package com.belvovio.viewer.internal.exceptions;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;

@ArrayMarker
public class PathNotOnDiskException extends IoException
{
    public PathNotOnDiskException()
    {
        super("Attempted to access a path that is not on the disk.");
    }

    public PathNotOnDiskException(String message)
    {
        super(message);
    }
}
