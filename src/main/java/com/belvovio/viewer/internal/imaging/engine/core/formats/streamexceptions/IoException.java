/*
 * StateException subtype in the stream exception package, carrying nothing but the message handed
 * to StateException.
 */
package com.belvovio.viewer.internal.imaging.engine.core.formats.streamexceptions;

import com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions.StateException;

public class IoException extends StateException
{

    public IoException(String message) {
        super(message);
    }
}
