/*
 * Keeps an ordered list of child nodes and turns them into a node tree. Adding or replacing a
 * child sets its parent to this entry, and removing a child clears it. Rendering, searching,
 * bounds calculation and disposal walk the children in list order and hand off to each child's own
 * method. Visitor traversal and search wrap unexpected runtime failures in an ArgumentException3
 * that names the failing child's type.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;

import java.util.ArrayList;
import java.util.List;

@MarkerAttribute
public abstract class DeferredEntry extends ApsNode {

    /**
     * The order of this list is the order of traversal and rendering.
     */
    private List<ApsNode> children = new ArrayList<>();

    @Override
    public void accept(RenderVisitor visitor) {
        if (this.getDisplayNode()) {
            for (int i = 0; i < this.size(); i++) {
                ApsNode apsNode = this.get(i);
                try {
                    apsNode.accept(visitor);
                } catch (RenderError renderError) {
                    throw renderError;
                } catch (RuntimeException runtimeException) {
                    throw new ArgumentException3(StringHelper.concat(new Object[]{ObjectHelper.getType(apsNode).toString(), " : ", runtimeException.getMessage(), "[ ", runtimeException.getStackTrace(), "]"}));
                }
            }
        }
    }

    @Override
    public void accept(ApsGraphicsRenderer visitor) {
        if (this.getDisplayNode()) {
            // Only the last Group child is remembered. After all children render, popMaskLevel is
            // called once with the child count and that group, so children [Group A, other, Group
            // B] pass 3 and B.
            Group group = null;
            for (int i = 0; i < this.size(); i++) {
                ApsNode apsNode = this.get(i);
                apsNode.accept(visitor);
                if (TypeHelper.isInstanceOf(apsNode, Group.class))
                    group = (Group) apsNode;
            }
            if (group != null)
                visitor.popMaskLevel(this.size(), group);
        }
    }

    @Override
    public ApsNode findChildren(RuntimeType type) {
        // Asks each child in turn and returns the first result whose runtime type full name equals
        // the requested name exactly, so a subclass instance does not match.
        for (int i = 0; i < this.size(); i++) {
            ApsNode apsNode = this.get(i);
            try {
                ApsNode found = apsNode.findChildren(type);
                if (found == null)
                    continue;
                if (StringHelper.equals(ObjectHelper.getType(found).getFullName(), type.getFullName()))
                    return found;
            } catch (RenderError renderError) {
                throw renderError;
            } catch (RuntimeException runtimeException) {
                throw new ArgumentException3(StringHelper.concat(new Object[]{ObjectHelper.getType(apsNode).toString(), " : ", runtimeException.getMessage(), "[ ", runtimeException.getStackTrace(), "]"}));
            }

        }
        return null;
    }

    /**
     * Collects at most one result per direct child instead of stopping at the first. The list is
     * empty, not null, when nothing matches.
     */
    public List<ApsNode> findAllChildren(RuntimeType type) {
        List<ApsNode> list = new ArrayList<ApsNode>();
        for (int i = 0; i < this.size(); i++) {
            ApsNode apsNode = this.get(i);
            try {
                ApsNode found = apsNode.findChildren(type);
                if (found == null)
                    continue;
                if (StringHelper.equals(ObjectHelper.getType(found).getFullName(), type.getFullName()))
                    list.add(found);
            } catch (RenderError renderError) {
                throw renderError;
            } catch (RuntimeException runtimeException) {
                throw new ArgumentException3(StringHelper.concat(new Object[]{ObjectHelper.getType(apsNode).toString(), " : ", runtimeException.getMessage(), "[ ", runtimeException.getStackTrace(), "]"}));
            }

        }
        return list;
    }

    /**
     * Inserts the specified node.
     *
     * @param index The index.
     * @param node  The node.
     */
    public void insert(int index, ApsNode node) {
        // An index outside 0..size() throws from the list.
        node.setParent(this);
        this.children.add(index, node);
    }

    /**
     * Adds the specified node.
     *
     * @param node The node.
     */
    public void add(ApsNode node) {
        node.setParent(this);
        this.children.add(node);
    }

    /**
     * Adds all children of the specified entry.
     *
     * @param deferredEntry The entry whose children are added.
     */
    public void addAll(DeferredEntry deferredEntry) {
        // Each source child goes through add and takes this entry as parent, while the source list
        // is left unchanged.
        for (ApsNode apsNode : deferredEntry.children) {
            this.add(apsNode);
        }
    }

    /**
     * Removes the specified node.
     *
     * @param node The node.
     */
    public void remove(ApsNode node) {
        // indexOf compares with equals. A node that is not in the list is ignored and keeps its
        // parent.
        int index = this.children.indexOf(node);
        if (index == -1) return;
        node.setParent(null);
        this.children.remove(index);
    }

    /**
     * Removes at.
     *
     * @param index The index.
     */
    public void removeAt(int index) {
        // A bad index throws from get before anything changes.
        this.children.get(index).setParent(null);
        this.children.remove(index);
    }

    /**
     * Adds the items.
     *
     * @param items The items.
     */
    public void addAll(ApsNode[] items) {
        for (int i = 0; i < items.length; i++) {
            this.add(items[i]);
        }
    }

    /**
     * Clears this instance.
     */
    public void clear() {
        this.children.clear();
    }

    /**
     * Gets the item.
     *
     * @param index The index.
     * @return The node.
     */
    public ApsNode get(int index) {
        return this.children.get(index);
    }

    /**
     * Sets the item.
     *
     * @param index The index.
     * @param node  The node.
     */
    public void set(int index, ApsNode node) {
        // The slot must already exist. The old node loses its parent, and a null node is stored as
        // given.
        ApsNode node1 = this.children.get(index);
        if (node1 != null)
            node1.setParent(null);
        ApsNode node2 = node;
        if (node2 != null)
            node2.setParent(this);
        this.children.set(index, node2);
    }

    /**
     * Gets the size.
     *
     * @return The size.
     */
    public int size() {
        return this.children.size();
    }

    @Override
    void dispose() {
        // Repeat calls stop here because super.dispose sets the flag last, after the children are
        // disposed depth-first and the list is dropped.
        if (this.mIsDisposed) {
            return;
        }
        for (ApsNode node : this.children) {
            node.dispose();
        }
        this.children.clear();
        this.children = null;
        super.dispose();
    }

    @Override
    public void calcMinMaxPoints(PointF2[] minPoint, PointF2[] maxPoint, Matrix2 matrix) {
        // Every child receives the same arrays and matrix, in list order.
        super.calcMinMaxPoints(minPoint, maxPoint, matrix);
        for (int i = 0; i < this.size(); i++) {
            ApsNode node = this.get(i);
            node.calcMinMaxPoints(minPoint, maxPoint, matrix);
        }
    }
}
