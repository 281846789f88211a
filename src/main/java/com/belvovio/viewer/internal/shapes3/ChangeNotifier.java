/*
 * Tracks a shape's visible and locked flags and broadcasts every change. Each setter stores its
 * flag and calls notifyChanged. notifyChanged bumps a version counter, resolves the parent when it
 * is a LazyValueNode, and then runs a forwarding operation that executes every non-null listener
 * held in listenerHolder. That forwarding operation is assigned inside the anonymous list's
 * initializer, so it exists as soon as the list is built.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class ChangeNotifier extends BaseShape {
    final DelegateList<RenderOperation> listenerHolder;
    private RenderOperation changeListener;
    private boolean visible;
    private boolean locked;
    /**
     * Incremented on every setter call, even when the new flag equals the old one.
     */
    private long version;
    private MatrixNode parent;

    public ChangeNotifier(MatrixNode parent) {
        this.listenerHolder = new DelegateList<RenderOperation>() {
            {
                // Forwards a change to every registered listener.
                ChangeNotifier.this.changeListener = new RenderOperation() {
                    @Override
                    public void execute() {
                        for (RenderOperation op : delegates) {
                            if (op != null) {
                                op.execute();
                            }
                        }
                    }
                };
            }
        };
        this.parent = parent;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
        this.notifyChanged();
    }

    final boolean isLocked() {
        return this.locked;
    }

    final void setLocked(boolean locked) {
        this.locked = locked;
        this.notifyChanged();
    }

    private void notifyChanged() {
        ++this.version;
        if (TypeUtil.isInstance(this.parent, LazyValueNode.class)) {
            ((LazyValueNode) this.parent).resolve();
        }

        RenderOperation op = this.changeListener;
        // Listeners are not run while the list is empty, and the forwarding loop skips null
        // entries.
        if (op != null && !this.listenerHolder.isEmpty()) {
            op.execute();
        }

    }
}
