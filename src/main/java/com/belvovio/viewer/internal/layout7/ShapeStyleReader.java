/*
 * Creates a styled renderer whose style is looked up by the context's ODF version in a shared
 * table. The table holds one entry, key 1, mapped to a ShapeStyle with all three parts null.
 */
package com.belvovio.viewer.internal.layout7;

final class ShapeStyleReader extends
        StyledTextRenderer
 {
    private static StyleTable styleMap;

    ShapeStyleReader(TableContext context) {
        super(context);
        // The static block below fills styleMap before any constructor can run, so this lookup
        // never sees an empty table.
        setStyle(styleMap.find(context.getOdfVersion()));
    }

    static {
        (styleMap = new StyleTable())
                .put(1, new ShapeStyle(null, null, null));
    }
}
