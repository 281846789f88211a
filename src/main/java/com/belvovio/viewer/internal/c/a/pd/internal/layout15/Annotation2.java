/*
 * Holds a layout node's flags, values and rectangle table, and answers value lookups and hit tests
 * against rectangles picked relative to the inherited position and limit. accept wraps a selector
 * visit between enter and leave. applyActions gives each action handler a copy of the node and
 * marks the node visible on success.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout15;

import com.belvovio.viewer.internal.c.a.pd.internal.layoutcore.LayoutOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.layoutcore.LayoutResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IndexOutOfRangeException;

public class Annotation2 extends LayoutNode {

    private int flags;
    private int[] values;
    private int[][] rects;

    public Annotation2(LayoutResult doc, String id, String name,
                         String href, int flags, int[] values, int[][] rects, LayoutOptions opts) {
        super(doc, id, name, href, opts);
        this.flags = flags;
        this.values = values;
        this.rects = rects;
    }

    /**
     * Copies references, so the copy shares the values and rects arrays with the source; visible
     * is not copied and starts false.
     */
    public Annotation2(Annotation2 other) {
        super(other);

        this.flags = other.flags;
        this.values = other.values;
        this.rects = other.rects;
    }

    /**
     * Returns 0 when values is null or vk is at or past its end, e.g. vk 3 with three values gives
     * 0.
     */
    public int getValue(int vk) {
        if (values != null && vk < values.length) {
            return values[vk];
        }
        return 0;
    }

    public boolean testPoint(HitTesting.Probe point) {
        return testPointAt(point, 0);
    }

    public boolean testPointAt(HitTesting.Probe pt, int rk) {
        boolean hasRect;

        // The index is position plus the offset; with position 2, rk 1 and limit 3, index 3 is not
        // below limit and throws.
        if (this.position + rk < limit) {
            hasRect = pt.test(this.rects[this.position + rk], this.flags);
        } else {
            throw new IndexOutOfRangeException();
        }

        return hasRect;
    }

    public int[] getFirstRect() {
        return getRect(0);
    }

    public int[] getRect(int rk) {
        int[] rect;

        if (this.position + rk < limit) {
            rect = this.rects[this.position + rk];
        } else {
            throw new IndexOutOfRangeException();
        }

        return rect;
    }

    public boolean accept(SelectorNode selector) {
        boolean result;

        enter((LayoutElement) selector);
        result = selector.accept(this);
        leave();

        return result;
    }

    /**
     * Returns true for any non-empty array, even when every entry is null or every handler fails;
     * advance runs only in that case.
     */
    public boolean applyActions(Actions.Action[] actions, int cellIndex) {
        boolean result;

        if (actions != null && actions.length > 0) {
            result = true;
            for (Actions.Action action : actions) {
                if (action != null) {
                    Actions.Handler handler = action.getHandler();
                    if (handler != null) {
                        // Each handler gets its own copy, so it works on a separate node that
                        // shares this node's arrays.
                        if (handler.apply(new Annotation2(this), action.getArgument())) {
                            this.setVisible(true);
                        }
                    }
                }
            }

            advance(cellIndex);
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public void reset() {
        super.reset();
    }

    private boolean visible;

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
