/*
 * Models a text span whose timing comes from its part. Visitors are dispatched to this node type,
 * subclasses supply the count, text, label, index, items, name and offset, and the base class
 * derives a packed time value from the part's position once, then caches it. The part is cast to
 * several concrete types (AbstractReadStep, TableCell, ShapeNode2), so each accessor needs the
 * matching part or owner type.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.GeometryMath;

import java.util.ArrayList;

abstract class AbstractClockSource extends TextSpan2 {
    AbstractClockSource(DocumentPart2 documentPart) throws Exception {
        super(documentPart);
    }

    @Override
    final void accept(NodeVisitor2 visitor) throws Exception {
        visitor.visit(this);
    }

    abstract int getCount() throws Exception;

    abstract boolean isEmpty();

    abstract String getText() throws Exception;

    abstract String getLabel();

    abstract int getMaxLength();

    abstract int getIndex() throws Exception;

    abstract ArrayList<String> getItems() throws Exception;

    abstract String getName();

    abstract long getOffset() throws Exception;

    /**
     * Casts the part to AbstractReadStep, so any other part type throws ClassCastException.
     */
    final boolean isFinished() throws Exception {
        return ((AbstractReadStep) part).isReady();
    }

    @Override
    final long getTime() throws Exception {
        // Computed only once; the resolved flag keeps later calls returning the cached time even
        // if the part's position or owner level changes afterwards.
        if (!resolved) {
            part.getOwner();
            long position = part.getPosition();
            // low half is used as is, high half is shifted by the base offset and the owner's level
            time = GeometryMath.pack((int) position / 1000.0F,
                    ((int) (position >> 32) + part.getBaseOffset() + ((TableCell) part.getOwner()).getLevel()) / 1000.0F);
            resolved = true;
        }
        return time;
    }

    /**
     * Divides the owner's timing delay by 1000, so a delay of 1500 yields 1.5 seconds. The owner
     * must be a ShapeNode2.
     */
    float getDelaySeconds() throws Exception {
        return ((ShapeNode2) part.getOwner()).getTiming().delay / 1000.0F;
    }
}
