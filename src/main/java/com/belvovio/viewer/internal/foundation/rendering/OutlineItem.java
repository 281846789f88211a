/*
 * Holds an outline entry with a position, nesting level and title as a leaf in the render node
 * tree, and dispatches itself to either visitor type.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

@MarkerAttribute
public class OutlineItem extends ApsNode {
    private PointF2 context = PointF2.EMPTY.cloneValue();
    private final int level;
    private final String title;

    public OutlineItem(PointF2 context, int level, String title) {
        context.copyTo(this.context);
        this.level = level;
        this.title = title;
    }

    @Override
    public void accept(RenderVisitor visitor) {
        visitor.visitOutlineItem(this);
    }

    @Override
    public void accept(ApsGraphicsRenderer visitor) {
        visitor.visitOutlineItem(this);
    }

    @Override
    public ApsNode findChildren(RuntimeType tag) {
        return this;
    }

    public PointF2 getContext() {
        // Returns the held instance, so changes made by the caller reach this item.
        return context;
    }

    public void setContext(PointF2 context) {
        // Writes into the existing point rather than swapping the reference.
        context.copyTo(this.context);
    }

    public int getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }
}
