/*
 * Detects data types at an offset by trying a fixed, ordered list of probes that the static
 * initializer builds once. a gives every probe the same reader, offset and result list. It returns
 * the result as an array from the first probe that reports a match, or null when none does. The
 * iterator is disposed in a finally block, so this happens on both return paths and when an
 * exception escapes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.mJ;

import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.R;

import java.util.Iterator;

public final class d {

    /**
     * The list is shared by all calls and filled only in the static initializer. Its order decides
     * which probe wins when several could match.
     */
    private static com.belvovio.viewer.internal.c.a.cd.i.b.a.i<c> a;

    static {
        final com.belvovio.viewer.internal.c.a.cd.i.b.a.i<c> probes = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<c>();
        probes.addItem(new a());
        probes.addItem(new e());
        probes.addItem(new f());
        probes.addItem(new g());
        probes.addItem(new h());
        probes.addItem(new i());
        // b tests no signature, so it must stay last. Placed earlier, it would claim input meant
        // for the probes after it.
        probes.addItem(new b());
        a = probes;
    }

    public static TiffDataType[] a(final TiffStreamReader reader, final long offset) {
        final com.belvovio.viewer.internal.c.a.cd.i.b.a.i<TiffDataType> res = new com.belvovio.viewer.internal.c.a.cd.i.b.a.i<TiffDataType>();
        Iterator<c> probeIterator = a.iterator();
        try {
            while (probeIterator.hasNext()) {
                c probe = probeIterator.next();
                // Every probe receives the same res list. Probes in this package call addRange
                // only as their last step before returning true.
                if (probe.a(reader, offset, res)) {
                    return res.toArray(new TiffDataType[0]);
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(probeIterator, R.class)) {
                ((R) probeIterator).dispose();
            }
        }
        // null, not an empty array, means no probe matched, so callers must check for it.
        return null;
    }
}
