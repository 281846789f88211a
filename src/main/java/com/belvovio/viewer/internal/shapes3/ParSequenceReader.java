/*
 * Reads a sequence animation element into a document model. It checks the arguments, then hands
 * each child, which must be a "par" element, to SequenceWalker with the same style. The iterator
 * is disposed in a finally block when it implements Disposable, so it is released even when a
 * child fails the check.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationNode2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimeContainer;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import java.util.Iterator;

class ParSequenceReader {
    public static void readSequence(DocumentModel container, AnimationNode2 seqElement, StyleHolder2 nodeStyle) {
        if (container == null) {
            throw new ArgumentNullException3("sequence");
        }

        if (seqElement == null) {
            throw new ArgumentNullException3("seqElement");
        }

        // Node type 6 is the only type accepted; any other fails with ImageFormatException before
        // any child is read.
        if (seqElement.getNodeType() != 6) {
            throw new ImageFormatException();
        }

        Iterator iterator = seqElement.getChildren().createIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder node = (ElementHolder) iterator.next();
                // Children are walked in order, so the ones before a non-par child have already
                // been passed to SequenceWalker when the exception is thrown.
                if (!"par".equals(node.getName())) {
                    throw new ImageFormatException("par node container expected");
                }

                SequenceWalker.walkParElement(container, (TimeContainer)node.getElement(), nodeStyle);
            }
        } finally {
            if (TypeUtil.implementsType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

    }
}
