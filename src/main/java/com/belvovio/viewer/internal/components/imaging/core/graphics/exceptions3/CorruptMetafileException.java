/*
 * Unchecked InvalidStateException subtype for a metafile judged corrupt; it carries only the
 * supplied message.
 */
package com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3;

import com.belvovio.viewer.internal.components.imaging.core.exceptions.InvalidStateException;

public class CorruptMetafileException extends InvalidStateException
{
    public CorruptMetafileException(final String s) {
        super(s);
    }
}
