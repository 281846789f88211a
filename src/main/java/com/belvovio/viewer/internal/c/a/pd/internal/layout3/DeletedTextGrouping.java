/*
 * Stands in for a grouping that no longer holds content: it reports empty geometry, empty text,
 * zero metrics and a detached state, ignores setOffset and draws nothing. Each enumeration call
 * (getSize, hasNext, reset, getChild and next) throws InitializationException with a message
 * naming the instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout3;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class DeletedTextGrouping extends LayoutElement {
    /**
     * Static, so every instance returns these same two objects from getOffset, getCenter and
     * getBounds.
     */
    private static final PointF2 emptyOrigin = new PointF2();
    private static final Rectangle2 emptyBounds = new Rectangle2();

    @Override
    public PointF2 getOffset() {
        return emptyOrigin;
    }

    /**
     * Ignored, so getOffset keeps returning the shared empty point.
     */
    @Override
    public void setOffset(PointF2 offset) {
    }

    @Override
    public Rectangle2 getBounds() {
        return emptyBounds;
    }

    @Override
    public void render(Page2 page) {
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public float getMargin() {
        return 0.0F;
    }

    @Override
    public PointF2 getCenter() {
        return emptyOrigin;
    }


    @Override
    public float getSpacing() {
        // Returns 1, unlike the other metrics here, which return 0.
        return 1.0F;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public float getScale() {
        return 0.0F;
    }

    public ElementIterator<ItemReference> getSize() {
        // The message is the fixed text joined with this object's toString.
        throw new InitializationException(StringHelper.join(new String[]{"Please report exception. Can not enumerate", this.toString()}));
    }

    @Override
    public boolean hasNext() {
        throw new InitializationException(StringHelper.join(new String[]{"Please report exception. Can not enumerate", this.toString()}));
    }

    @Override
    public void reset() {
        throw new InitializationException(StringHelper.join(new String[]{"Please report exception. Can not enumerate", this.toString()}));
    }

    @Override
    public boolean isCollapsed() {
        return false;
    }

    @Override
    public void dump() {
        // Prints only a closing tag, with no opening tag and no children.
        System.out.println("</deleted>");
    }

    @Override
    public ItemReference getChild() {
        throw new InitializationException(StringHelper.join(new String[]{"Please report exception. Can not enumerate", this.toString()}));
    }

    @Override
    public float getDepth() {
        return 0.0F;
    }


    @Override
    public boolean isFixed() {
        return false;
    }

    @Override
    public String getName() {
        return "";
    }


    @Override
    public boolean isDetached() {
        // Always detached, while isCollapsed reports false.
        return true;
    }

    @Override
    public Object next() {
        // Delegates to getChild, so it throws as well.
        return this.getChild();
    }
}
