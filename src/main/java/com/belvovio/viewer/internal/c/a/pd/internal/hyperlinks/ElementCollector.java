/*
 * Collects hyperlinks from an XPS document tree with a depth-first walk from the root element.
 * Each descendant whose link target matches the requested type is added. Parents come before their
 * descendants and siblings come in index order; the root itself is never checked.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hyperlinks;

import com.belvovio.viewer.internal.xps2.Element2;
import com.belvovio.viewer.internal.xps2.Hyperlink;
import com.belvovio.viewer.internal.xps2.LinkTarget;
import com.belvovio.viewer.internal.xps2.XpsDocument;

import java.util.ArrayList;
import java.util.Collection;

public class ElementCollector {
    private ElementCollector() {
    }

    public static Collection<Hyperlink> collectItems(XpsDocument doc) {
        return collectItemsOfType(doc, LinkTarget.class);
    }

    public static <T extends LinkTarget> Collection<Hyperlink> collectItemsOfType(XpsDocument doc, Class<T> type) {
        ArrayList<Hyperlink> collector = new ArrayList<Hyperlink>();
        collectRecursive(doc.getRootElement(), collector, type);
        return collector;
    }

    private static <T extends LinkTarget> void collectRecursive(Element2 node, Collection<Hyperlink> collector, Class<T> type) {
        for (int i = 0; i < node.getChildCount(); i++) {
            LinkTarget target = node.getChild(i).getLinkTarget();
            if (target != null) {
                // Matching uses the exact class, so a subclass of type does not match; passing
                // LinkTarget.class accepts every non-null target.
                if (type == LinkTarget.class || target.getClass() == type) {
                    collector.add(node.getChild(i));
                }
            }

            // The recursion goes as deep as the element tree.
            if (node.getChild(i).getChildCount() > 0) {
                collectRecursive(node.getChild(i), collector, type);
            }
        }
    }
}
