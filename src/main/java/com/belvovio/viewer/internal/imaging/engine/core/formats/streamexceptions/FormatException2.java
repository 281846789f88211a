/*
 * StateException subtype for the stream exception package; its single constructor just passes the
 * message upward.
 */
package com.belvovio.viewer.internal.imaging.engine.core.formats.streamexceptions;

import com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions.StateException;

public class FormatException2 extends StateException
{

    public FormatException2(String message) {
        super(message);
    }
}
