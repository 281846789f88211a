/*
 * Caches one StandardEncoding per font name, built from an array in which index i gives the glyph
 * name for code i.
 */
package com.belvovio.viewer.internal.common.shared.rendering.core.type1;

import com.belvovio.viewer.internal.common.shared.rendering.core.collections.AttributeMap;
import com.belvovio.viewer.internal.rendering.formats.postscript.support.model.StandardEncoding;

public class EncodingCache {
    public EncodingCache() {
        entries = new AttributeMap();
    }

    private AttributeMap entries;
    private Object lock = new Object();

    public final void putEncoding(String fontName, String[] charNames) {
        // The first call for a name wins, and later calls for it are ignored even with different
        // names; the lock and the second check keep two threads from both building it.
        if (!entries.containsKey(fontName)) {
            synchronized (lock) {
                if (!entries.containsKey(fontName)) {
                    StandardEncoding encoding = new StandardEncoding();
                    for (int i = 0; i < charNames.length; i++) {
                        encoding.setGlyphName(i, charNames[i]);
                    }
                    entries.put(fontName, encoding);
                }
            }
        }
    }

    /**
     * Returns null for a name that was never stored.
     */
    final StandardEncoding getEncoding(String fontName) {
        return entries.containsKey(fontName) ?
                (StandardEncoding) entries.get(fontName) : null;
    }
}
