/*
 * getDefaultName returns StringUtil.DEFAULT_FONT whatever parser is passed, null included.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.StringUtil;

class TextStyleSource extends FontProgramMarker {
    public final String getDefaultName(ContentParser parser) {
        return StringUtil.DEFAULT_FONT;
    }
}
