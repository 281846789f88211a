package com.belvovio.viewer.internal.c.a.s.c.drawing;

/**
 * Element2 holding a TableRecord body and a code that has a setter but no getter in this class.
 */
public class Wrapper extends Element2 {
    private int code;
    private TableRecord body;

    public final TableRecord getBody() {
        return this.body;
    }

    public final void setBody(TableRecord value) {
        this.body = value;
    }

    public final void setCode(int value) {
        this.code = value;
    }
}
