/*
 * Creates style resolvers, each a new StylesheetContext for the given marker and holder node.
 */
package com.belvovio.viewer.internal.c.a.s.c.css;

import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Marker;

public class StyleFactory {

    public final StyleResolver createResolver(Marker marker, CssNode holderNode) {
        return new StylesheetContext(marker, holderNode);
    }
}
