/*
 * Walks the children of a time container of node type 5. Each child named "seq" goes to one of two
 * sequence readers, chosen by its node type: 6 uses the timeline's document model and 7 uses its
 * sequence model. Children with other names are skipped, and any other node type is rejected.
 * edgeAttributes is passed through unchanged to whichever reader runs.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.AnimationNode2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.TimeContainer;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.formats.presentation.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.formats.presentation.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.formats.presentation.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class AnimationSequenceReader {
    /**
     * Index 0 of this map is "seq", the only case the child switch handles; names at any other
     * index fall through and are ignored.
     */
    private static final StringIndexMap SEQUENCE_TAG = new StringIndexMap("seq");

    public static void readAnimationSequences(Matrix3 animationTimeline, TimeContainer parElement, StyleHolder2 edgeAttributes) {
        if (animationTimeline == null) {
            throw new ArgumentNullException3("animationTimeLine");
        }
        if (parElement == null) {
            throw new ArgumentNullException3("parElement");
        }
        // Node type 5 is the only accepted container type; anything else raises
        // ImageFormatException before any child is read.
        if (parElement.getNodeType() != 5) {
            throw new ImageFormatException();
        }
        Iterator iEnumerator = parElement.getChildren().getEnumerator();
        try {
            while (iEnumerator.hasNext()) {
                ElementHolder element = (ElementHolder) iEnumerator.next();
                switch (SEQUENCE_TAG.indexOf(element.getName())) {
                    case 0:
                        readSequenceElement(animationTimeline, (AnimationNode2) element.getElement(), edgeAttributes);
                        break;
                }
            }
        } finally {
            // Runs even when a reader throws, so an enumerator that is Disposable is released on
            // both normal and failing exits.
            if (TypeUtil.isAssignable(iEnumerator, Disposable.class)) {
                ((Disposable) iEnumerator).dispose();
            }
        }
    }

    /**
     * A seq child must be node type 6 or 7; any other value throws ArgumentOutOfRangeException2,
     * which ends the whole walk once the enumerator has been disposed.
     */
    private static void readSequenceElement(Matrix3 animationTimeLine, AnimationNode2 seqElement, StyleHolder2 edgeAttributes) {
        switch (seqElement.getNodeType()) {
            case 6:
                DocumentSequenceReader.readSequence((DocumentModel) animationTimeLine.getDocumentModel(), seqElement, edgeAttributes);
                return;
            case 7:
                SequenceArgumentChecker.checkSequenceArguments((SequenceModel) animationTimeLine.getSequenceModel(), seqElement, edgeAttributes);
                return;
            default:
                throw new ArgumentOutOfRangeException2("seqElement", "Only root sequence types allowed");
        }
    }
}
