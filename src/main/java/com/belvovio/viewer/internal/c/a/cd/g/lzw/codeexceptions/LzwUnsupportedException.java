/*
 * LZW exception carrying only a message, derived from LzwBaseException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.lzw.codeexceptions;

import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwBaseException;

public class LzwUnsupportedException extends LzwBaseException {
    public LzwUnsupportedException(String message) {
        super(message);
    }
}
