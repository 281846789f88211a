/*
 * Message-only LZW exception derived from LzwBaseException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions;

public class LzwFormatException extends LzwBaseException {
    public LzwFormatException(String message) {
        super(message);
    }
}
