/*
 * Finds an element factory for given bounds by asking a ColorLookup, and returns null when the
 * lookup reports no match.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dwfimage;

import com.belvovio.viewer.internal.codepages.Bounds;
import com.belvovio.viewer.internal.document.layout.ColorLookup;
import com.belvovio.viewer.internal.document.layout.ElementFactory;
import com.belvovio.viewer.internal.document.layout.ElementFactory2;

public class ImageResolver implements ElementFactory2 {
    private ColorLookup resolver;

    public ImageResolver(ColorLookup resolver) {
        this.resolver = resolver;
    }

    @Override
    public final ElementFactory resolve(Bounds bounds) {
        // The one-slot array is an out parameter; the returned flag, not the slot, decides the
        // result, so anything left in the slot on failure is ignored.
        final ElementFactory[] result = new ElementFactory[] { null };
        boolean found = resolver.tryResolve(bounds, result);
        ElementFactory element = result[0];
        return found ? element : null;
    }
}
