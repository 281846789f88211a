/*
 * Acts as a font provider whose lookups by name, family or flags all go to one FontCache built
 * from the given sources.
 */
package com.belvovio.viewer.internal.c.a.cd.g.truetype;

public class AdaptiveResampler extends FontProvider {
    private final FontCache cache;

    public AdaptiveResampler(FontSource2[] sources) {
        cache = new FontCache(sources);

    }

    @Override
    public FontEntry findFont(String nameOrFamily, int flags) {
        return cache.getFont(nameOrFamily, flags);
    }

    @Override
    public FontFamily2 findFontByName(String name) {
        return cache.getFamily(name);
    }

    /**
     * Later sources join the same cache that both lookups read.
     */
    public void addSource(FontSource2 source) {
        cache.addSource(source);
    }
}
