/*
 * Probe that reads a header sized by ad.d from 14 and the remaining length, decodes all of it with
 * n.bwQ().c, and compares the text with F.b. On a match, bytes 12 and 13 decide where the data
 * starts. What s.a reads there is added to the result. A RuntimeException means no match.
 */
package com.belvovio.viewer.internal.c.a.cd.g.mJ;

import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ad;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.aq;
import com.belvovio.viewer.internal.c.a.cd.g.imageloaders.s;
import com.belvovio.viewer.internal.encoding2.n;

public class e implements c {

    public e() {

    }

    @Override
    public final boolean a(final TiffStreamReader reader, final long offset, final com.belvovio.viewer.internal.c.a.cd.i.b.a.i<TiffDataType> result) {
        try {
            final byte[] header = reader.readBytes(offset, ad.d(14L, reader.getLength() - offset));
            if (!F.b(n.bwQ().c(header, 0, header.length), "")) {
                return false;
            }

            // & 0xFF turns each signed byte into 0..255 so it can equal 0xFF. Bytes FF FF give
            // offset + 18, while FF 00 or 00 FF give offset + 8. If the header holds fewer than 14
            // bytes, the indexing throws ArrayIndexOutOfBoundsException, and the catch turns that
            // into no match.
            final int headerOffset = (header[12] & 0xFF) == 0xFF && (header[13] & 0xFF) == 0xFF ? 18 : 8;
            result.addRange(aq.f(s.a(reader, offset + headerOffset)));
            return true;
        } catch (RuntimeException ignored) {
            // a failed read counts as no match
        }

        return false;
    }
}
