/*
 * Keeps one process-wide cache of FontFace objects, keyed first by font name, then by size, then
 * by each face's index within a per-size list. getFont holds one lock for the whole lookup and
 * creates any missing name or size level on the way. It then scans the list for a face whose
 * getIndex equals the offset and asks FontFactory for a new face only when none matches, storing
 * it for later calls. Callers reach the single shared instance through getInstance.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.fonts.FontFace;
import com.belvovio.viewer.internal.fontsystem.FontFactory;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;

import java.util.Iterator;

final class FontCache {

    private static final FontCache INSTANCE = new FontCache();
    private final Dictionary3<String, Dictionary3<Float, VersionedList<FontFace>>> fontsByName = new Dictionary2();
    /**
     * Guards both dictionary levels and the per-size lists, which are touched only inside getFont
     * under this lock.
     */
    private final Object lock = new Object();

    private FontCache() {}

    public final FontFace getFont(String name, float size, int offset) {
        synchronized (this.lock) {
            // A one-element array serves as the out parameter that tryGetValue fills.
            Dictionary3<Float, VersionedList<FontFace>>[] fontsBySizeHolder = new Dictionary3[] { null };
            boolean isAbsent = !this.fontsByName.tryGetValue(name, fontsBySizeHolder);
            Dictionary3<Float, VersionedList<FontFace>> fontsBySize = fontsBySizeHolder[0];
            if (isAbsent) {
                fontsBySize = new Dictionary2();
                this.fontsByName.addItem(name, fontsBySize);
            }

            VersionedList<FontFace>[] versionedListHolder = new VersionedList[] { null };
            // The size is boxed as a Float key, so lookups rely on Float equality; for example
            // 12.0f and 12.000001f get separate lists.
            boolean isAbsent2 = !fontsBySize.tryGetValue(Float.valueOf(size), versionedListHolder);
            VersionedList<FontFace> versionedListBySize = versionedListHolder[0];
            if (isAbsent2) {
                versionedListBySize = new VersionedList();
                fontsBySize.addItem(Float.valueOf(size), versionedListBySize);
            }

            FontFace fontForOffset = null;
            Iterator fontEnumerator = versionedListBySize.getEnumerator();

            try {
                while(true) {
                    if (!fontEnumerator.hasNext()) {
                        break;
                    }

                    FontFace font = (FontFace)fontEnumerator.next();
                    if (font.getIndex() == offset) {
                        fontForOffset = font;
                        break;
                    }
                }
            } finally {
                // Closes the enumerator when it is a CloseableIterator, including when the scan
                // breaks early or throws.
                if (TypeHelper.isSpecialIterator(fontEnumerator, CloseableIterator.class)) {
                    ((CloseableIterator)fontEnumerator).close();
                }

            }

            // On a miss the new face is stored, so a later call with the same name, size and
            // offset returns this same object.
            if (fontForOffset == null) {
                fontForOffset = FontFactory.instance().createFont(name, size, offset);
                versionedListBySize.addItem(fontForOffset);
            }

            return fontForOffset;
        }
    }

    public static FontCache getInstance() {
        return INSTANCE;
    }
}
