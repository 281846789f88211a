/*
 * Fallback probe with no signature test. It hands s.a the data at offset itself, adds aq.f of that
 * to the result, and reports a match unless a RuntimeException is thrown.
 */
package com.belvovio.viewer.internal.c.a.cd.g.mJ;

import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.aq;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.s;

class b implements c {

    b() {

    }

    @Override
    public final boolean a(final TiffStreamReader reader, final long offset, final com.belvovio.viewer.internal.c.a.cd.i.b.a.i<TiffDataType> result) {
        try {
            // Nothing is checked first, so this probe claims any input it can read. d registers it
            // last, so it runs only after every other probe has declined.
            result.addRange(aq.f(s.a(reader, offset)));
            return true;
        } catch (RuntimeException ignored) {
            // a failed read counts as no match
        }

        return false;
    }
}
