/*
 * Routes elements from a Context into its node structures: dispatchAll passes every element of
 * context.getElements() to dispatch, which acts only on level-2 elements with non-empty content
 * text. Kind 1 walks the tree from the root node with a non-deferred ReferenceAdder, kind 2 gives
 * cells a reference to the element, and other kinds do nothing. dispatchDeferred runs the same
 * walk with the deferred flag and skips the level and text checks.
 */
package com.belvovio.viewer.internal.layout6;

import java.util.Iterator;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class EventRouter {
    static void dispatchAll(Context context) {
        Iterator i = (context.getElements().iterator());
        try {
            while (i.hasNext()) {
                Element element = (Element) i.next();
                dispatch(context, element);
            }
        } finally {
            // Runs even if dispatch throws, closing the iterator when TypeHelper.isSpecialIterator
            // reports it as a CloseableIterator.
            if (TypeHelper.isSpecialIterator(i, CloseableIterator.class)) {
                ((CloseableIterator) i).close();
            }
        }
    }

    static void dispatch(Context context, Element element) {
        if (element.getLevel() != 2 || StringHelper.isNullOrEmpty(element.getContentText())) {
            return;
        }

        switch (element.getKind()) {
            case 1: {
                NodeWalker.walk(context.getRootNode(), new ReferenceAdder(element, false), 0);
                break;
            }
            case 2: {
                Iterator i = (context.getCells().iterator());
                try {
                    while (i.hasNext()) {
                        Cell4 cell = (Cell4) i.next();
                        Cell existing = (Cell) CollectionUtils.findOrDefault(Cell.class, cell.getNode(), new ParentMatcher(element.getQualifiedName()));
                        // A reference is added only when the cell's node holds no Cell matched by
                        // ParentMatcher for the element's qualified name.
                        if (existing == null) {
                            cell.getNode().add(element.createRef());
                        }
                    }
                } finally {
                    if (TypeHelper.isSpecialIterator(i, CloseableIterator.class)) {
                        ((CloseableIterator) i).close();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    static void dispatchDeferred(Context context, Element element) {
        NodeWalker.walk(context.getRootNode(), new ReferenceAdder(element, true), 0);
    }
}
