/*
 * Signals a missing dictionary key, has only a default-message constructor and carries
 * ArrayMarker.
 */
package com.belvovio.viewer.internal.exceptions;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;

@ArrayMarker
public class KeyNotFoundException2 extends SystemException2
{
    public KeyNotFoundException2()
    {
        super("The given key was not present in the dictionary.");
    }
}
