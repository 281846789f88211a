/*
 * Listener that numbers inserted layout nodes 0, 1, 2 in order of insertion. It stores the number
 * under the holder key and the insertion index under TYPE_10_INT.
 */
package com.belvovio.viewer.internal.layout6;

final class SequenceNumberer extends NoOpListener {

    private int index;
    private final ConvertibleKey<Integer, Integer> indexHolder;

    public SequenceNumberer(ConvertibleKey<Integer, Integer> holder) {
        setIndex(0);
        indexHolder = holder.copy();
    }

    public void assignIndex(LayoutNode node, int i) {
        int current = getIndex();
        // The counter is read before it is incremented, so the first node gets 0, and after three
        // inserts the next node gets 3.
        setIndex(current + 1);
        node.put(Integer.class, indexHolder.copy(), current);
        node.put(Integer.class, FieldTypeCodes.TYPE_10_INT.copy(), i);
    }

    public final int getIndex() {
        return index;
    }

    private void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void onInserted(Object item, int index) {
        assignIndex((LayoutNode) item, index);
    }
}
