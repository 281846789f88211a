/*
 * Unchecked InvalidStateException subtype for a metafile in an unusable state; it carries only the
 * supplied message.
 */
package com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3;

import com.belvovio.viewer.internal.components.imaging.core.exceptions.InvalidStateException;

public class MetafileStateException extends InvalidStateException
{
    public MetafileStateException(final String s) {
        super(s);
    }
}
