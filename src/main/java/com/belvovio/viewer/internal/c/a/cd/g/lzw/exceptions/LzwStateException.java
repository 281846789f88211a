/*
 * Message-only LZW exception derived from LzwBaseException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions;

public class LzwStateException extends LzwBaseException {
    public LzwStateException(String message) {
        super(message);
    }
}
