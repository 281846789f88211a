/*
 * Unchecked InvalidStateException subtype for a metafile that cannot be handled; it carries only
 * the supplied message.
 */
package com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3;

import com.belvovio.viewer.internal.components.imaging.core.exceptions.InvalidStateException;

public class UnsupportedMetafileException extends InvalidStateException
{
    public UnsupportedMetafileException(final String s) {
        super(s);
    }
}
