package com.belvovio.viewer.internal.drawing.paths;

import com.belvovio.viewer.internal.core.api.impl.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.core.api.impl.system.Marker;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

/// <summary>
/// Implements a visitable element which contains a list of other visitable elements.
/// </summary>
@Marker
public abstract class GroupNode extends Node2 {
    /**
     * Child list. add, insert, setItem and remove keep each child's parent pointing at this group.
     */
    private final ObjectList<Node2> children;

    public GroupNode() {
        this.children = new ObjectList<Node2>();
    }

    /**
     * Gets count of components.
     */
    public int getCount() {
        return children.size();

    }

    /**
     * Gets component by index
     *
     * @param index Index of component.
     */
    public Node2 getItem(int index) {
        return children.get_Item(index);
    }

    /**
     * Change value of component by index
     *
     * @param index Index of component.
     */
    public void setItem(int index, Node2 value) {
        // The old child is detached before the new one is attached. When the same node is set
        // again at its own index, it still ends with this group as parent.
        Node2 existing = children.get_Item(index);

        if (existing != null) {
            existing.setParent(null);
        }

        Node2 tempVar = value;
        if (tempVar != null) {
            tempVar.setParent(this);
        }
        children.set_Item(index, value);

    }

    /**
     * Children are visited in index order, and only when this group is visible. The count is read
     * once before the loop.
     */
    @Override
    public void accept(NodeVisitor visitor) {
        if (isVisible()) {
            int itemCount = getCount();
            for (int i = 0; i < itemCount; i++) {
                Node2 node = getItem(i);
                try {
                    node.accept(visitor);
                } catch (NodeException e) {
                    // A NodeException from a child passes through unchanged.
                    throw e;
                } catch (Throwable throwable) {
                    // Any other failure is rethrown as ArgumentException carrying the child's type
                    // name, the message and the formatted stack trace.
                    throw new ArgumentException(
                            StringHelper.concat(TypeNames.getName(node), " : ", throwable.getMessage(), "[ ", formatStackTrace(throwable), "]"));
                }
            }
        }
    }

    /**
     * Writes each frame as "Class.method", then a new line and tab, then "line in file" and a new
     * line. The capacity of 1000 is only an initial size.
     */
    private static String formatStackTrace(Throwable exception) {
        StringBuilder result = new StringBuilder(1000);
        for (StackTraceElement frame : exception.getStackTrace())
            result.append(frame.getClassName()).append('.').append(frame.getMethodName())
                    .append("\n\t").append(frame.getLineNumber()).append(" in ").append(frame.getFileName()).append('\n');
        return result.toString();
    }

    /**
     * Insert node to the specified position. Parent of added node will be set to this.
     *
     * @param index Local index of node.
     * @param value Inserted node.
     */
    public void insert(int index, Node2 value) {
        // value must be non-null. Its parent is set before it enters the list.
        value.setParent(this);
        children.insertItem(index, value);
    }

    /**
     * Add node. Parent of node will be set to this instance of group node.
     *
     * @param value Added node.
     * @return Index of added node.
     */
    public int add(Node2 value) {
        value.setParent(this);
        children.add(value);
        // The index of the appended node, e.g. 2 when it is the third child.
        return children.size() - 1;
    }

    /**
     * Remove node.
     *
     * @param value Removed node.
     */
    public void remove(Node2 value) {
        // Does nothing when value is not a child. The parent is cleared only for a node that was
        // found.
        int index = children.indexOf(value);
        if (index != -1) {
            value.setParent(null);
            children.removeAt(index);
        }
    }

    /**
     * Adds the items in array order through add, so each gets this group as parent.
     */
    public void addAll(Node2[] range) {
        for (Node2 item : range) {
            add(item);
        }
    }

    public void clear() {
        children.clear();
    }

    final int indexOf(Node2 node) {
        return children.indexOf(node);
    }

    @Override
    public void prepare(FloatPoint[] path, FloatPoint[] points, Matrix2 matrix) {
        // The group prepares its own state first, then each child in order with the same arrays
        // and matrix.
        super.prepare(path, points, matrix);

        int childCount = getCount();
        for (int i = 0; i < childCount; i++) {
            getItem(i).prepare(path, points, matrix);
        }
    }

    /**
     * Destroy content of group elements
     */
    @Override
    public void dispose() {
        Iterator iterator = children.iterator();
        while (iterator.hasNext()) {
            Node2 item = (Node2) iterator.next();
            // Null entries are skipped.
            if (item != null) {
                item.dispose();
            }
        }

        // The list is cleared only after every child is disposed, then the base class disposes.
        children.clear();

        super.dispose();
    }
}
