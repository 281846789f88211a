/*
 * Probe that tests the string read at offset against three signatures in turn with F.b. The first
 * one that passes sets the skip, 8 bytes for the first and 12 for the other two. s.a then reads
 * from that point and the result is added. No match, or any RuntimeException, returns false.
 */
package com.belvovio.viewer.internal.c.a.cd.g.mJ;

import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ad;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.aq;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.s;

public class f implements c {

    public f() {

    }

    @Override
    public final boolean a(final TiffStreamReader reader, final long offset, final com.belvovio.viewer.internal.c.a.cd.i.b.a.i<TiffDataType> result) {
        try {
            final String simpleSig = reader.a(offset, ad.d(20L, reader.getLength() - offset));
            int signatureLength;
            // The tests run in order, so if several pass, the earliest one decides the skip.
            if (F.b(simpleSig, "")) {
                signatureLength = 8;
            } else if (F.b(simpleSig, "")) {
                signatureLength = 12;
            } else if (F.b(simpleSig, "")) {
                signatureLength = 12;
            } else {
                return false;
            }

            // A match on the second signature at offset 40 hands s.a position 52.
            result.addRange(aq.f(s.a(reader, offset + signatureLength)));
            return true;
        } catch (RuntimeException ignored) {
            // a failed read counts as no match
        }

        return false;
    }
}
