/*
 * Styled-shape parser variant that reads the extra fill-mode byte and builds ClonedStyledShape
 * elements; all reading and finishing are inherited.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.ClonedStyledShape;

public class ExtendedRecordParser extends FlaggedRecordParser {
    @Override
    protected boolean hasOptionalByte() {
        return true;
    }

    @Override
    public StyleElement createElement() {
        return new ClonedStyledShape();
    }
}
