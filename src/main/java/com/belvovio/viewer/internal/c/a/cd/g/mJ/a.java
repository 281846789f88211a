/*
 * Probe that checks the string read at the offset against two signatures with F.e. On a match it
 * hands s.a the position 12 bytes past the offset and adds what aq.f returns to the result. Any
 * RuntimeException makes it report no match.
 */
package com.belvovio.viewer.internal.c.a.cd.g.mJ;

import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ad;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.aq;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.s;

class a implements c {

    a() {

    }

    @Override
    public final boolean a(final TiffStreamReader reader, final long offset, final com.belvovio.viewer.internal.c.a.cd.i.b.a.i<TiffDataType> result) {
        try {
            // The read length comes from ad.d applied to 8 and the number of bytes left after
            // offset.
            final String simpleSig = reader.a(offset, ad.d(8L, reader.getLength() - offset));
            if (!F.e("", simpleSig) && !F.e("GENERALE", simpleSig)) {
                return false;
            }

            // Starting at offset 100, s.a gets position 112. If s.a throws, the argument is never
            // built, so nothing is added to result.
            result.addRange(aq.f(s.a(reader, offset + 12)));
            return true;
        } catch (RuntimeException ignored) {
            // a failed read counts as no match
        }

        return false;
    }
}
