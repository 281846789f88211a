/*
 * Keeps one static StyleVersionTable, seeded with a single style under key 1. Each instance sets
 * the style the table returns for its context's ODF version.
 */
package com.belvovio.viewer.internal.layout7;

final class ShapeStyle extends StyledTextRenderer {
    private static StyleVersionTable styleCache;

    static {
        styleCache = new StyleVersionTable();
        styleCache.put(1, new StyleDefinition(null, new TransformEntry(0, 14, new Stroke2()), null));
    }

    ShapeStyle(TableContext context) {
        super(context);
        setStyle(styleCache.getForVersion(context.getOdfVersion()));
    }

}
