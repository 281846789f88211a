/*
 * Holds style nodes keyed by node id. Each added node gets this set as its children container.
 * Properties are resolved from a node's own values or merged along its parent chain. Resolved
 * properties numbered 1592 to 1595 are exported to cell style keys 5016 to 5019, and
 * clearExportedProperties removes those four keys again.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntegerList;

final class StyleSet {
    private IntegerList<StyleNode> styles = new IntegerList<>();

    final void add(StyleNode styleNode) {
        // The first node added for an id is kept. Later nodes with the same id are dropped and are
        // not attached to this set.
        if (this.styles.get(styleNode.getNodeId()) == null) {
            this.styles.put(styleNode.getNodeId(), styleNode);
            styleNode.setChildren(this);
        }
    }

    final void addAll(StyleSet styleSet) {
        for (int i = 0; i < styleSet.styles.getCount(); i++) {
            add(styleSet.getAt(i));
        }
    }

    final int getIdAt(int i) {
        return this.styles.getKeyAt(i);
    }

    final void copyPropertyTo(PageBreakBox source, PageBreakBox dest, boolean z) {
        // Property 1585 holds the style id, as an Integer. If it is absent, nothing is copied.
        Object styleId = source.getOwnValue(1585);
        if (styleId != null) {
            resolveProperties(((Integer) styleId).intValue(), z).copyTo(dest);
        }
    }

    final void exportProperties(CellStyle cellStyle, int i, boolean z) {
        PageBreakBox box = new PageBreakBox();
        resolveProperties(i, z).copyTo(box);
        // Each property number is shifted by 3424, so 1593 goes to cell key 5017. Null values are
        // skipped.
        for (int i2 = 1592; i2 <= 1595; i2++) {
            if (box.get(i2) != null) {
                cellStyle.set((i2 - 1592) + 5016, box.get(i2));
            }
        }
    }

    static void clearExportedProperties(CellStyle cellStyle) {
        for (int i = 5019; i >= 5016; i--) {
            if (cellStyle.has(i)) {
                cellStyle.remove(i);
            }
        }
    }

    final StyleSet copy() {
        StyleSet styleSet = new StyleSet();
        for (int i = 0; i < this.styles.getCount(); i++) {
            // Each node is deep-copied, so the new set does not share nodes with this one.
            styleSet.add(getAt(i).deepCopy());
        }
        return styleSet;
    }

    final StyleNode get(int i) {
        return this.styles.get(i);
    }

    final StyleNode getAt(int i) {
        return this.styles.getValueAt(i);
    }

    /**
     * An unknown id gives an empty box, which also ends the parent chain. Without inheritance, the
     * node's own box is returned, not a fresh one. With inheritance, the parent chain is resolved
     * first and the node's properties are copied on top, so the child's values are applied last.
     */
    private PageBreakBox resolveProperties(int i, boolean z) {
        StyleNode styleNode = get(i);
        if (styleNode == null) {
            return new PageBreakBox();
        }
        if (!z) {
            return styleNode.getProperties();
        }
        PageBreakBox resolveProperties = resolveProperties(styleNode.getParentId(), true);
        styleNode.getProperties().copyTo(resolveProperties);
        return resolveProperties;
    }

    final int size() {
        return this.styles.getCount();
    }
}
