/*
 * Keeps the last page index handed out for a Context. load takes it from the highest node by
 * IndexComparator, recount renumbers the whole tree from 0 and keeps one less than the next free
 * index, and increment bumps it only when the context's cursor advances.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.ItemCollection;

final class PageCounter {
    private int lastIndex;
    private final Context context;

    public PageCounter(Context context, int lastIndex) {
        this.context = context;
        this.lastIndex = lastIndex;
    }

    public final void load(ItemCollection<LayoutNode> nodes) {
        LayoutNode last = Extremes.max(
                LayoutNode.class,
                nodes,
                new IndexComparator());
        // With no nodes, the index given to the constructor is kept.
        if (last != null) {
            this.lastIndex = ((Integer) last.getTyped(Integer.class,
                    FieldTypeCodes.TYPE_1_INT.code())).intValue();
        }
    }

    public final int increment() {
        if (this.context.getCursor().advance()) {
            this.lastIndex++;
            return Integer.valueOf(this.lastIndex).intValue();
        }

        // 0 signals that the cursor did not advance; lastIndex is left unchanged.
        return 0;
    }

    public final void recount() {
        try (Scope scope = this.context.enter(new DelegatingStage(this.context.getCursor()))) {
            IndexAssigner assigner = new IndexAssigner(this.context);
            NodeTraversal.walk(this.context.getRoot(), assigner, 0);
            this.lastIndex = assigner.peekNextIndex() - 1;
        }
    }
}
