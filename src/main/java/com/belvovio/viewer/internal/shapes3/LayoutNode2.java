/*
 * A node in a layout tree that keeps a size and an offset relative to its parent, and derives
 * absolute position by walking up the parent chain. update runs a fixed sequence of hooks for
 * subclasses. prepareTree and releaseTree flatten the subtree into a pre-order list, sort it by
 * inherited depth priority and then by list position, and call a per-node hook on each entry. The
 * zOrder field shares state between collectTree and compareOrder, so sorting is only meaningful
 * right after a collect.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import java.util.Iterator;

abstract class LayoutNode2 implements Comparable
{
    public final LayoutElement2 getGroupAncestor()
    {
        // The search starts at the parent, so this node is never returned even when it is itself a
        // LayoutElement2.
        return findAncestor(LayoutElement2.class);
    }

    private LayoutNode2 parent;

    public final LayoutNode2 getParent()
    {
        return parent;
    }

    private final ItemList<LayoutNode2> children;

    public final LayoutNode2[] getChildren()
    {
        return children.toArray(new LayoutNode2[0]);
    }

    /**
     * X holds the width and Y holds the height.
     */
    private PointF2 size = new PointF2();

    public final float getWidth52()
    {
        return size.X;
    }
    public final void setWidth(float value)
    {
        size.X = value;
    }

    public final float getHeight46()
    {
        return size.Y;
    }
    public final void setHeight(float value)
    {
        size.Y = value;
    }

    public final void copySizeTo(PointF2 target)
    {
        target.copyFrom(size);
    }

    public final float getAbsoluteX()
    {
        // The offsets add up recursively along the chain, so a root at offset 10 with a child at
        // offset 5 puts the child at absolute 15.
        return parent != null ? parent.getAbsoluteX() + offsetX : offsetX;
    }
    public final float getAbsoluteY()
    {
        return parent != null ? parent.getAbsoluteY() + offsetY : offsetY;
    }

    public final FloatPoint getCenter()
    {
        return new FloatPoint(
                getAbsoluteX() + getWidth52() / 2,
                getAbsoluteY() + getHeight46() / 2);
    }

    public final RectangleF2 getBounds()
    {
        return new RectangleF2(
                getAbsoluteX(), getAbsoluteY(),
                getWidth52(), getHeight46());
    }

    private float offsetX;

    public final float getOffsetX()
    {
        return offsetX;
    }

    public final void setOffsetX(float value)
    {
        offsetX = value;
    }

    private float offsetY;

    public final float getOffsetY()
    {
        return offsetY;
    }

    public final void setOffsetY(float value)
    {
        offsetY = value;
    }

    /**
     * Zero means the node has no priority of its own, and getDepth then takes one from an
     * ancestor.
     */
    public int getDepthPriority()
    {
        return 0;
    }

    public boolean getVisible()
    {
        return visible;
    }

    public void setVisible(boolean value)
    {
        visible = value;
    }

    protected LayoutNode2()
    {
        children = new ItemList<LayoutNode2>();
    }

    protected void onUpdate(FloatSize container)
    {
    }

    /**
     * By default the node takes the container's full size; this is the last hook that update
     * calls.
     */
    protected void applyTransform(FloatSize container)
    {
        setWidth(container.getWidth());
        setHeight(container.getHeight());
    }

    void onInitialize()
    {
    }

    protected void prepareRender()
    {
    }

    /**
     * Only nodes that are visible themselves and under fully visible ancestors are prepared. They
     * are prepared in sorted depth and zOrder order, not in child order.
     */
    public final void prepareTree()
    {
        Iterator<LayoutNode2> iterator = collectTree().getItemIterator();
        try
        {
            while (iterator.hasNext())
            {
                LayoutNode2 element = iterator.next();
                if (element.isEffectivelyVisible())
                {
                    element.prepareRender();
                }
            }
        }
        finally
        {
            // The iterator is disposed even when a hook throws.
            Object disposable = iterator;
            if (TypeUtil.isAssignable(disposable, Disposable.class))
            {
                ((Disposable) disposable).dispose();
            }
        }
    }

    /**
     * Unlike prepareTree, this calls releaseResources on every node, including hidden ones.
     */
    public final void releaseTree()
    {
        Iterator<LayoutNode2> iterator = collectTree().getItemIterator();
        try
        {
            while (iterator.hasNext())
            {
                iterator.next().releaseResources();
            }
        }
        finally
        {
            Object disposable = iterator;
            if (TypeUtil.isAssignable(disposable, Disposable.class))
            {
                ((Disposable) disposable).dispose();
            }
        }
    }

    public final void addChild(LayoutNode2 element)
    {
        // The parent link is set here, which is what makes getAbsoluteX, getDepth and visibility
        // checks see this node as the owner.
        element.parent = this;
        children.addItem(element);
    }

    public final void removeChild(LayoutNode2 element)
    {
        element.parent = null;
        children.removeItem(element);
    }

    public final void removeAllChildren()
    {
        // Unlike removeChild, this leaves each removed child's parent link as it was.
        children.clear();
    }

    protected final <T extends LayoutNode2> T findAncestor(Class<T> typeInfo)
    {
        T result = null;
        LayoutNode2 element = parent;
        // The walk stops at the first ancestor the cast accepts, or after it passes the root, in
        // which case the result is null.
        while (element != null && result == null)
        {
            result = TypeUtil.cast(element, typeInfo);
            element = element.parent;
        }

        return result;
    }

    private boolean visible = true;
    /**
     * pending is set by markPending and cleared at both the start and the end of update; updated
     * is false while an update runs and true once it completes.
     */
    private boolean pending;
    private boolean updated;

    /**
     * The order is beforeUpdate, then onUpdate, then applyTransform, then the flags. An onUpdate
     * override therefore still sees the size from before applyTransform resizes the node.
     */
    public final void update(FloatSize container)
    {
        beginUpdate(container);
        runUpdate(container);
        applyLayout(container);
        markUpdated();
    }

    protected void releaseResources()
    {
    }

    public final void markPending()
    {
        pending = true;
    }

    private void markUpdated()
    {
        pending = false;
        updated = true;
    }

    private void beginUpdate(FloatSize container)
    {
        pending = false;
        updated = false;

        beforeUpdate(container);
    }

    protected void beforeUpdate(FloatSize container)
    {
    }

    private void runUpdate(FloatSize container)
    {
        onUpdate(container);
    }

    private void applyLayout(FloatSize container)
    {
        applyTransform(container);
    }

    private ItemList<LayoutNode2> collectTree()
    {
        ItemList<LayoutNode2> result = new ItemList<LayoutNode2>();

        // The list is built in pre-order with this node first, so for root → A → A1 followed by
        // sibling B, the indices are root 0, A 1, A1 2, B 3.
        result.addItem(this);
        collectDescendants(result);
        for (int index = 0; index < result.size(); index++)
        {
            // zOrder is overwritten on every collect and is only relative to the most recently
            // collected tree.
            result.get_Item(index).zOrder = index;
        }

        // The sort uses compareTo, so depth priority dominates and pre-order position breaks ties.
        result.sort();
        return result;
    }

    private void collectDescendants(ItemList<LayoutNode2> result)
    {
        Iterator<LayoutNode2> iterator = children.getItemIterator();
        try
        {
            while (iterator.hasNext())
            {
                LayoutNode2 child = iterator.next();
                result.addItem(child);
                child.collectDescendants(result);
            }
        }
        finally
        {
            Object disposable = iterator;
            if (TypeUtil.isAssignable(disposable, Disposable.class))
            {
                ((Disposable) disposable).dispose();
            }
        }
    }

    private int zOrder;

    /**
     * A lower depth sorts first. A node at depth 2 comes after any node at depth 1, whatever their
     * zOrder values.
     */
    public final int compareOrder(LayoutNode2 other)
    {
        int x = getDepth();
        int y = other.getDepth();
        if (x == y)
        {
            if (zOrder == other.zOrder)
                return 0;

            return zOrder > other.zOrder ? 1 : -1;
        }


        return x > y ? 1 : -1;
    }

    /**
     * The result is true only when this node and every ancestor up to the root report visible.
     */
    private boolean isEffectivelyVisible()
    {
        boolean visible = getVisible();
        LayoutNode2 element = getParent();
        while (element != null && visible)
        {
            visible = element.getVisible();
            element = element.getParent();
        }

        return visible;
    }

    // A node without its own priority takes the first higher priority found among its ancestors.
    private int getDepth()
    {
        int depth = getDepthPriority();
        LayoutNode2 parentGroup = getParent();
        while (parentGroup != null)
        {
            if (parentGroup.getDepthPriority() > depth)
            {
                // Only a zero depth is replaced, so the nearest higher ancestor wins. With own 0,
                // parent 3 and grandparent 5, the depth is 3. A negative own priority is never
                // replaced.
                if (depth == 0)
                {
                    depth = parentGroup.getDepthPriority();
                }
            }

            parentGroup = parentGroup.getParent();
        }

        return depth;
    }

    @Override
    public int compareTo(Object obj)
    {
        // Passing an object that is not a LayoutNode2 throws ClassCastException.
        return compareOrder((LayoutNode2) obj);
    }
}
