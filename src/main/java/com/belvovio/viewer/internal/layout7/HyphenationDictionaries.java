/*
 * Looks up hyphenators by culture key in a static cache guarded by one lock. When a key is
 * missing, it asks the default provider once to load that key's dictionary file, then checks the
 * cache again.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.HyphenationNames;
import com.belvovio.viewer.internal.crypto.internal.ObjectCache;

public class HyphenationDictionaries {
    private static ObjectCache<Hyphenator> cache = new ObjectCache<Hyphenator>();
    private static Object lock = new Object();
    private static OutputWriter defaultProvider = null;

    public static OutputWriter getDefaultProvider() {
        return defaultProvider;
    }

    /**
     * Cache reads happen inside the lock, but the provider call runs outside it. A cached entry
     * whose isInstance() is true yields null, not the entry. If the second lookup also misses, or
     * no provider exists, the method warns through the layout (when it is non-null) and returns
     * null.
     */
    static Hyphenator getHyphenator(int culture, DocumentLayout layout) throws Exception {
        int key = culture;
        for (int attempt = 0; ; attempt++) {
            Hyphenator hyphenator;
            synchronized (lock) {
                hyphenator = cache.get(key);
            }

            if (hyphenator != null) {
                return hyphenator.isInstance() ? null : hyphenator;
            }

            // Ask the default provider once to load the dictionary, then look it up again.
            OutputWriter provider;
            if (attempt != 0 || (provider = getDefaultProvider()) == null) {
                if (layout != null) {
                    NodeHelper.warn(layout, "Missing hyphenation dictionary. Lines of text can wrap differently.", null);
                }

                break;
            }

            provider.writeOutput(HyphenationNames.getFileName(key));
        }

        return null;
    }
}
