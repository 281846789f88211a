/*
 * Collects, during a visitor walk, text elements that have a layout and sit inside a DiagramItem,
 * and swaps each one for a new DiagramItem. The DiagramItem visit and leave methods keep the
 * innermost enclosing item in currentLocation and stack the outer ones. visit(TextElement3) only
 * queues a triple (parent, old element, replacement). The queued swaps run in leave(Anchor), after
 * the anchor's content has been walked rather than during it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout20;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Anchor;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.CompositeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.DiagramItem;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.ElementVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.TextElement3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.ArrayDeque;
import java.util.Iterator;

public class ChangeRecorder extends ElementVisitor {
    /**
     * Innermost DiagramItem being visited. It is null outside any DiagramItem, and then
     * visit(TextElement3) queues nothing.
     */
    private DiagramItem currentLocation = null;
    /**
     * Holds the outer DiagramItems. poll returns null on an empty deque, so leaving the outermost
     * item resets currentLocation to null.
     */
    private ArrayDeque<DiagramItem> locationStack = new ArrayDeque<DiagramItem>();
    /**
     * Each entry is {parent, element to remove, element to add}.
     */
    private GenericList<CompositeElement[]> pendingChanges = new GenericList<CompositeElement[]>();

    @Override
    public void leave(Anchor anchor) {
        // For each queued triple in turn, removes the old element from its parent and then adds
        // the replacement.
        Iterator iterator = pendingChanges.iterator();
        try {
            while (iterator.hasNext()) {
                CompositeElement[] change = (CompositeElement[]) iterator.next();
                change[0].remove(change[1]);
                change[0].add(change[2]);
            }
        } finally {
            // Runs even if remove or add throws, so a Disposable iterator is always disposed.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Cleared so that a later leave(Anchor) does not apply the same swaps again.
        pendingChanges.clear();
    }

    @Override
    public void visit(DiagramItem diagramItem) {
        if (currentLocation != null) {
            // Only a real item is pushed. With A containing B, visiting B pushes A, leaving B
            // restores A, and leaving A polls null.
            locationStack.push(currentLocation);
        }
        currentLocation = diagramItem;
    }

    @Override
    public void leave(DiagramItem diagramItem) {
        // The enclosing DiagramItem, if any, becomes current again.
        currentLocation = locationStack.poll();
    }

    @Override
    public void visit(TextElement3 textElement) {
        // Only text elements with a layout inside a DiagramItem get replaced. The parent recorded
        // is the innermost enclosing DiagramItem.
        if (textElement.getLayout() != null && currentLocation != null) {
            // The replacement gets only a layout, built from the text element's layout and its
            // measured bounds. No other property is carried over.
            DiagramItem diagramItem = new DiagramItem();
            Rectangle2 bounds = LayoutVisitor.measureBounds(textElement, false).getBounds();
            diagramItem.setLayout(LayoutVisitor.transformElement(textElement.getLayout(), bounds.getBounds()));
            // Queued, not applied, so the parent's children stay unchanged while the walk is still
            // inside it.
            pendingChanges.addItem(new CompositeElement[]{currentLocation, textElement, diagramItem});
        }
    }
}
