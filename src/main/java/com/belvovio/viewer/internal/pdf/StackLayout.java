/*
 * Stacks the non-floating children top to bottom at the left inset, laying out nested boxes before
 * measuring them, and sets the box's total size from the stack.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.Iterator;

class StackLayout extends LayoutBox {

    /**
     * Next free y position; only the constructor resets it, so each performLayout call continues
     * from where the previous one ended.
     */
    protected float cursorY;

    public StackLayout(ContentProvider source) {
        super(source);
        this.cursorY = 0;
    }

    @Override
    void performLayout() {
        if (insets != null) {
            cursorY += insets.getTopInset();
        }

        Iterator tempVar = children.iterator();
        while (tempVar.hasNext()) {
            ShapeLayout entry = (ShapeLayout) tempVar.next();

            if (entry.isFloating()) {
                continue;
            }

            LayoutBox renderer = TypeHelper.asType(entry, LayoutBox.class);
            if (renderer != null) {
                renderer.performLayout();
            }

            totalWidth = MathHelper.max(entry.getSize().getWidth(), totalWidth);

            entry.setPosition(new PointF2(insets != null ? insets.getLeftInset() : 0, cursorY));

            // E.g. a top inset of 5 and children 10 and 20 high place them at y 5 and 15, giving a
            // totalHeight of 35 before addInsets.
            cursorY += entry.getSize().getHeight();
        }

        totalHeight = cursorY;
        addInsets();
    }
}
