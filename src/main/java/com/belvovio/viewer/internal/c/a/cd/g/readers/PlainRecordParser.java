/*
 * Styled-shape parser variant that skips the fill-mode byte and builds PlainStyledShape elements;
 * parsing and finishing are inherited.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.PlainStyledShape;

public class PlainRecordParser extends FlaggedRecordParser {
    @Override
    protected boolean hasOptionalByte() {
        return false;
    }

    @Override
    public StyleElement createElement() {
        return new PlainStyledShape();
    }
}
