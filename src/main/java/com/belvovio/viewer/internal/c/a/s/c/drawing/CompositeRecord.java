/*
 * Groups a Matrix2 header, a FloatArrayRecord body and a Rect2 footer into one element. All three
 * start null and are set and read independently, with nothing here tying them together.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

import com.belvovio.viewer.internal.drawing9.Matrix2;

public class CompositeRecord extends Element2 {
    private Matrix2 header;
    private FloatArrayRecord body;
    private Rect2 footer;

    public final Matrix2 getHeader() {
        return this.header;
    }

    public final void setHeader(Matrix2 value) {
        this.header = value;
    }

    public final FloatArrayRecord getBody() {
        return this.body;
    }

    public final void setBody(FloatArrayRecord value) {
        this.body = value;
    }

    public final Rect2 getFooter() {
        return this.footer;
    }

    public final void setFooter(Rect2 value) {
        this.footer = value;
    }
}
