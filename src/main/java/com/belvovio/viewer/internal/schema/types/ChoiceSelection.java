/*
 * Expands a selection node inside a binary tree of RangeList nodes. apply takes the positions the
 * PositionBase returns for the selector and records a transition from each one to the stored
 * choice in the TransitionTable. It then puts the resulting subtree into the parent in this node's
 * place. A position whose particle is not the same object as the choice marks the PositionBase
 * non-deterministic. applyTo and isTerminal always throw, so this node must be replaced before a
 * traversal reaches them.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.collections.IndexCollection;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;

import java.util.Iterator;

public class ChoiceSelection extends StepHandler {
    protected ItemList2 selector;
    protected Object choice;

    public ChoiceSelection(ItemList2 selector, Object choice) {
        this.selector = selector;
        this.choice = choice;
    }

    public IndexCollection select(PositionBase ep) {
        return ep.getPositions(selector);
    }

    @Override
    public void apply(RangeList ll, PositionBase ep, TransitionTable tb) {
        StepHandler temp = null;

        Iterator enumerator = select(ep).getEnumerator();
        try {
            while (enumerator.hasNext()) {
                int position = TypeUtil.unbox(enumerator.next(), int.class).intValue();
                if (ep.getParticleAt(position) != choice) {
                    ep.setDeterministic(false);
                }

                // Positions p1, p2, p3 give Header(Header(f1, f2), f3), because each new leaf
                // becomes the right child of the tree built so far; with no positions temp stays
                // null, and null replaces this node.
                FixedLengthFacet next = new FixedLengthFacet(tb.addTransition(position, choice));
                if (temp == null) {
                    temp = next;
                } else {
                    RangeList alternative = (new Header());
                    alternative.setLeft(temp);
                    alternative.setRight(next);
                    temp = alternative;
                }
            }

        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        if (ll.getLeft() == this) {
            ll.setLeft(temp);
        } else {
            ll.setRight(temp);
        }
    }

    @Override
    public void applyTo(BitArray2 nextPos, BitArray2 firstPos, BitArray2[] followPos) {
        throw new ImageFormatException();
    }

    @Override
    public boolean isTerminal() {
        throw new ImageFormatException();
    }
}
