/*
 * Base for font collections that keep their families in a FontCache and hand them out under a lock
 * on that cache. Subclasses set fontCache and may override initialize, which close calls before
 * passing the holder to Memory.consume.
 */
package com.belvovio.viewer.internal.compat.dotnet.system.types.fonts;

import com.belvovio.viewer.internal.compat.dotnet.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Memory;
import com.belvovio.viewer.internal.core.api.tools.base.fonts.FontCache;
import com.belvovio.viewer.internal.drawing10.FontFamily2;

public abstract class FontFamilyHolder implements CloseableIterator {
    protected FontCache fontCache;

    /**
     * Retrieves all the FontFamilies that are associated with this FontCollection.
     *
     * @return An array of FontFamily objects.
     */
    public FontFamily2[] getFamilies() {
        // If no subclass has set the cache, the call fails with ArgumentException2 rather than
        // returning an empty array.
        if (this.fontCache == null)
            throw new ArgumentException2("Parameter is not valid");

        synchronized (fontCache) {
            return this.fontCache.getFamilies();
        }
    }

    @Override
    public void close() {
        initialize(true);
        Memory.consume(this);
    }

    /**
     * Hook that close invokes with recursive set to true; it does nothing in this class.
     */
    protected void initialize(boolean recursive) {

    }

    public FontCache getFontCache() { return fontCache; }
}
