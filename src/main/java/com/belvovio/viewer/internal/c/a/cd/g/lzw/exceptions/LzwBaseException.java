/*
 * Common base for the message-only LZW exceptions, built on BaseException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions;

import com.belvovio.viewer.internal.exceptions2.BaseException;

public class LzwBaseException extends BaseException {
    public LzwBaseException(String message) {
        super(message);
    }
}
