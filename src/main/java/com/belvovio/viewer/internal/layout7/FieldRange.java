/*
 * Reads integer offsets from property slots 0 to 2 and turns them into chart elements through the
 * shared context, either as a range or as single nodes. Slots 34 and 35 hold a StyleTable and a
 * lock flag.
 */
package com.belvovio.viewer.internal.layout7;

class FieldRange extends MathNode2 implements ContextProvider {
    @Override
    int nodeType() {
        return 13;
    }

    private int getStartOffset() {
        return (Integer) getProperties().get(0);
    }

    private int getEndOffset() {
        return (Integer) getProperties().get(1);
    }

    /**
     * Slot 2 may be null, and the -1 returned in that case is passed unchanged by getContext3 to
     * getNodeAt.
     */
    private int getSwitchIndex() {
        Object value = getProperties().get(2);
        if (value != null) {
            return (Integer) value;
        } else {
            return -1;
        }
    }

    @Override
    public final ChartElement getFirst() {
        return getContext().getRange(getEndOffset(), getStartOffset());
    }

    @Override
    public final ChartElement getSecond() {
        return getContext().getNodeAt(getEndOffset());
    }

    @Override
    public final ChartElement getContext3() {
        return getContext().getNodeAt(getSwitchIndex());
    }

    final StyleTable getFormat() {
        return (StyleTable) getProperties().get(34);
    }

    final boolean isLocked() {
        return (Boolean) getProperties().get(35);
    }
}
