/*
 * Turns a property context into a referenced cell: resolve looks up a RefEntry by the numeric id
 * in the context, asks its Reference for a new cell, styles it from the context's child elements
 * and appends it to the tree node. Ids with no entry produce nothing.
 */
package com.belvovio.viewer.internal.common.formats.project;

import com.belvovio.viewer.internal.common.formats.project.system.arrays.Disposable;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.reflection4.KeywordTable;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

import java.util.Iterator;

final class ReferenceResolver {
    /**
     * Entries keyed by id, supplied by the caller; this class only reads them.
     */
    private final Dictionary2<Integer, RefEntry> entries;
    /**
     * Six keywords whose positions 0 to 5 select the branch taken in applyStyles.
     */
    private static final KeywordTable KEYWORDS = new KeywordTable(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));

    public ReferenceResolver(Dictionary2<Integer, RefEntry> entries) {
        this.entries = entries;
    }

    public final void resolve(PropertyContext x, TreeNode2 treeNode) {
        int id = ValueHelpers.parseInt(ValueHelpers.getTextValue(x, StringDecoder.decode(new byte[]{})));
        RefEntry[] entryHolder = new RefEntry[]{null};
        boolean isMissing = !this.entries.tryGetValue(id, entryHolder);
        RefEntry entry = entryHolder[0];
        if (isMissing) {
            return;
        }
        Cell cell = entry.getReference().createRef();
        ReferenceResolver.applyStyles(x, cell);
        treeNode.getNode().add(cell);
    }

    private static void applyStyles(PropertyContext x, Cell cell) {
        Iterator it = x.getChildNodes().getIterator();
        try {
            while (it.hasNext()) {
                PropertyContext node;
                // Skips children that are not PropertyContext and any child whose name equals the
                // excluded decoded name.
                if (!((node = TypeHelper.safeCast(it.next(), PropertyContext.class)) != null) || StringDecoder.decode(new byte[]{}).equals(node.getName())) continue;
                // Any other index leaves the cell unchanged; children mapping to the same setter
                // call it again in document order.
                switch (KEYWORDS.indexOf(node.getName())) {
                    case 0: {
                        cell.setDisplayText(node.getInnerText());
                        break;
                    }
                    case 1: 
                    case 2: 
                    case 3: {
                        cell.setAmount(ValueHelpers.parseColorValue(node.getInnerText()).copy());
                        break;
                    }
                    case 4: 
                    case 5: {
                        cell.setRich(ValueHelpers.resolveFont(node.getInnerText()).copy());
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }
}
