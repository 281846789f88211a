/*
 * LZW exception carrying only a message, derived from LzwBaseException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.lzw.codeexceptions;

import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwBaseException;

public class LzwOverflowException extends LzwBaseException {
    public LzwOverflowException(String message) {
        super(message);
    }
}
