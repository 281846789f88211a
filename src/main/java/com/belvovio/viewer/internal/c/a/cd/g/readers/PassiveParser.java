/*
 * Creates PlainRecord elements, and parse reads no bytes and reports success, leaving finishing to
 * the inherited base behaviour.
 */
package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.core.formats.graphics.hoops.model.RenderState;
import com.belvovio.viewer.internal.core.formats.graphics.hoops.records.PlainRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

public class PassiveParser extends BaseReader {
    @Override
    public StyleElement createElement() {
        return new PlainRecord();
    }

    @Override
    public boolean parse(RenderState state, StyleElement newElement) {
        return true;
    }
}
