/*
 * LzwException that records a code and a position along with its message; the constructor sets
 * both through private setters.
 */
package com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions;

public class LzwCodeException extends LzwException {
    private int code;
    private int position;

    public LzwCodeException(String message, int code, int position) {
        super(message);
        setCode(code);
        setPosition(position);
    }

    private void setCode(int value) {
        code = value;
    }

    private void setPosition(int value) {
        position = value;
    }
}
