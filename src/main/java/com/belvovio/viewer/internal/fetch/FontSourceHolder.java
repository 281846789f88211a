/*
 * Holds one RootProvider as a font source behind a plain getter and setter; it is null until set.
 */
package com.belvovio.viewer.internal.fetch;

import com.belvovio.viewer.internal.c.a.s.c.svgstyle.RootProvider;

public class FontSourceHolder {

    private RootProvider fontSource;

    public final RootProvider getFontSource() {
        return fontSource;
    }

    public final void setFontSource(RootProvider value) {
        fontSource = value;
    }

}
