/*
 * Accepts only Section items whose path, wrapped in a FontInfo, equals the pattern's value. The
 * pattern comes either from a copy of a given FontInfo or from a path.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;

class KeyFilter implements Filter {
    private FontInfo pattern = new FontInfo();

    public KeyFilter(FontInfo source) {
        source.copyTo(this.pattern);
    }

    public KeyFilter(String path) {
        this.pattern = new FontInfo(path);
    }

    public final boolean matches(Section section) {
        return (new FontInfo(section.getPath())).equals(this.pattern.getValue());
    }

    @Override
    public boolean accept(Object item) {
        // Casts without checking, so any item that is not a Section throws ClassCastException.
        return this.matches((Section) item);
    }
}
