/*
 * Holds an ordered list of child ContentNodes and keeps each child's parent link pointing at this
 * node while the child is in the list. Adding, inserting or setting a child attaches it, and
 * removing or replacing one detaches it with setParent(null). accept and applyColors walk the
 * children in index order, so a tree of these elements is traversed depth-first. accept also wraps
 * any failure in a child with that child's type name and stack trace.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public abstract class CompositeElement
    extends ContentNode
{

    /**
     * Child nodes
     */
    private final ItemList<ContentNode> children = new ItemList<ContentNode>();

    public int getChildCount()
    {
        return children.size();
    }

    public ContentNode getChild(int index)
    {
        return children.get_Item(index);
    }

    public void setChild(int index, ContentNode item)
    {
        // The slot's previous occupant is detached before the new one is attached, so replacing a
        // child with itself leaves it attached. Either value may be null.
        ContentNode oldValue = this.children.get_Item(index);
        if (oldValue != null)
        {
            oldValue.setParent(null);
        }

        ContentNode newValue = item;
        if (newValue != null)
        {
            newValue.setParent(this);
        }

        this.children.set_Item(index, newValue);
    }

    @Override
    public void accept(GraphicsVisitor visitor)
    {
        if (isVisible()) // avoid processing invisible elements
        {
            // The count is read once, before the loop. A failure thrown inside a nested composite
            // is wrapped again at each level, so the message grows with the depth of the tree.
            for (int i = 0, n = getChildCount(); i < n; i++) {
                ContentNode child = getChild(i);
                try
                {
                    child.accept(visitor);
                }
                catch (Throwable ex)
                {
                    throw new ArgumentException(StringUtils.concat(ObjectUtils.getTypeName(child), " : ", ex.getMessage(), "[ ", formatStackTrace(ex), "]"));
                }
            }
        }
    }

    private static String formatStackTrace(Throwable ex)
    {
        StringBuilder stackTrace = new StringBuilder(1000);
        for (StackTraceElement aStack : ex.getStackTrace()) {
            // Each frame becomes "Class.method", then a newline and a tab, then "line in file" and
            // a newline.
            stackTrace.append(aStack.getClassName()).append('.').append(aStack.getMethodName()).append("\n\t").append(aStack.getLineNumber())
                    .append(" in ").append(aStack.getFileName()).append('\n');
        }
        return stackTrace.toString();
    }

    public void insertChild(int index, ContentNode item)
    {
        item.setParent(this);
        children.insertItem(index, item);
    }

    public int addChild(ContentNode item)
    {
        item.setParent(this);
        children.add(item);
        // Returns the new child's index, e.g. 2 when two children were already present.
        return children.size() - 1;
    }

    public void removeChild(ContentNode item)
    {
        // Only the first match is removed. An item that is not in the list is ignored, and its
        // parent is left alone.
        int found = children.indexOf(item);
        if (found != -1)
        {
            item.setParent(null);
            children.removeAt(found);
        }
    }

    public void addChildren(ContentNode[] array)
    {
        for (ContentNode item : array)
        {
            addChild(item);
        }
    }

    public void clearChildren()
    {
        children.clear();
    }

    final int indexOfChild(ContentNode item)
    {
        return children.indexOf(item);
    }

    @Override
    public void applyColors(FloatPoint[] ctpntBase, FloatPoint[] ctpntOption, Matrix2 ctm)
    {
        super.applyColors(ctpntBase, ctpntOption, ctm);
        for (int i = 0, n = getChildCount(); i < n; i++)
        {
            // This node's own colors are applied first, and then every child gets the same points
            // and matrix.
            getChild(i).applyColors(ctpntBase, ctpntOption, ctm);
        }
    }
}
