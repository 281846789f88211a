/*
 * Renderer whose style is looked up by ODF version in a shared static table that registers only
 * version 1.
 */
package com.belvovio.viewer.internal.layout7;

final class StyleBackedLayout extends StyledTextRenderer {
    private static StyleTable cacheTable;

    StyleBackedLayout(TableContext tableContext) {
        super(tableContext);
        this.setStyle(cacheTable.get(tableContext.getOdfVersion()));
    }

    static {
        cacheTable = new StyleTable();
        cacheTable.put(1, new TableStyle(null, null, null));
    }
}
