/*
 * LZW exception carrying only a message, derived directly from BaseException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.lzw.codeexceptions;

import com.belvovio.viewer.internal.exceptions2.BaseException;

public class LzwIoException extends BaseException {
    public LzwIoException(String message) {
        super(message);
    }
}
