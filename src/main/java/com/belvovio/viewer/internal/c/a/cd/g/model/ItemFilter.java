/*
 * Gathers page nodes while visiting a model, then uses the first gathered page to choose which
 * tree nodes it refers to. Visiting must come first: until visitPageNode has added a page,
 * filterItems returns its input unchanged and hasValues returns false. Both queries walk the
 * page's attribute children and then each attribute's visibility children.
 */
package com.belvovio.viewer.internal.c.a.cd.g.model;

import com.belvovio.viewer.internal.c.a.cd.g.collections.RingQueue;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.vendor.lib.cd.support.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.tree.InstanceNode;
import com.belvovio.viewer.internal.c.a.cd.g.tree.TreeNode;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class ItemFilter extends NodeVisitor {
    /**
     * Pages gathered by visitPageNode; the two queries read only the item at index 0.
     */
    private ItemList<ModelViewNode> pages;

    final ItemList<ModelViewNode> getPages() {
        return pages;
    }

    private void setPages(ItemList<ModelViewNode> value) {
        pages = value;
    }

    public ItemFilter() {
        setPages(new ItemList<ModelViewNode>());
    }

    @Override
    void visitPageNode(ModelViewNode node) {
        getPages().addItem(node);
    }

    public final TreeNode[] filterItems(TreeNode[] nodes) {
        if (getPages().size() <= 0) {
            return nodes;
        }

        return filterByPage(nodes, getPages().get_Item(0));
    }

    public final boolean hasValues() {
        if (getPages().size() <= 0) {
            return false;
        }

        return hasValuesOn(getPages().get_Item(0));
    }

    /**
     * Each attribute child of the page selects, once for each visibility child whose state is
     * "on", every buffered instance whose id equals the attribute's node id. For nodes A (id "1")
     * and B (id "2") and one attribute with node id "2" and one "on" child, the pass requeues A
     * and moves B to the result, giving [B]. A matched node leaves the buffer, so a second "on"
     * child or a later attribute with the same id cannot add it again.
     */
    private TreeNode[] filterByPage(TreeNode[] nodes, ModelViewNode page) {
        ItemList<TreeNode> result = null;
        result = new ItemList<TreeNode>();

        InstanceAttributesNode generalField;
        InstanceVisibilityNode valueResult;
        TreeNode retrievedNode;
        RingQueue<TreeNode> buffer;
        buffer = new RingQueue<TreeNode>(ArrayUtils2.asList(nodes));

        Iterator iterator = page.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                generalField = TypeHelper.as((SceneNode) iterator.next(), InstanceAttributesNode.class);

                if (generalField == null) {
                    continue;
                }

                Iterator results = generalField.getChildren().iterator();
                try {
                    while (results.hasNext()) {
                        valueResult = TypeHelper.as((SceneNode) results.next(), InstanceVisibilityNode.class);

                        // Children that are not visibility nodes (null from the cast helper), or
                        // whose state is not exactly "on", leave the buffer untouched; the
                        // constant-first equals also copes with a null state.
                        if (valueResult == null || !"on".equals(valueResult.getState())) {
                            continue;
                        }

                        // The size is read once so the loop makes exactly one rotation; reading it
                        // each time would end the pass early once matches shrink the buffer,
                        // leaving later entries unchecked. Entries that are not InstanceNode are
                        // dequeued and not put back, so they drop out on the first pass.
                        for (int i = 0, to = buffer.size(); i < to; i++) {
                            retrievedNode = buffer.dequeue();

                            InstanceNode retrievedInstance = TypeHelper.as(retrievedNode, InstanceNode.class);

                            if (retrievedInstance != null) {
                                if (!Strings.areEqual(retrievedInstance.getId(), generalField.getNodeId())) {
                                    buffer.enqueue(retrievedNode);
                                } else {
                                    result.addItem(retrievedNode);
                                }
                            }
                        }
                    }
                } finally {
                    // Iterators are disposed in finally blocks when they implement Disposable, so
                    // this also happens when a cast throws or the method returns early.
                    if (TypeHelper.is(results, Disposable.class)) {
                        ((Disposable) results).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result.toArray(new TreeNode[0]);
    }

    /**
     * Returns true as soon as any attribute child of the page has any visibility child, whatever
     * its state, so it can be true while filterByPage finds nothing "on".
     */
    private boolean hasValuesOn(ModelViewNode page) {
        InstanceAttributesNode page_Attributes;

        Iterator iterator = page.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                page_Attributes = TypeHelper.as((SceneNode) iterator.next(), InstanceAttributesNode.class);

                if (page_Attributes == null) {
                    continue;
                }

                Iterator results = page_Attributes.getChildren().iterator();
                try {
                    while (results.hasNext()) {
                        if (TypeHelper.as((SceneNode) results.next(), InstanceVisibilityNode.class) != null) {
                            return true;
                        }
                    }
                } finally {
                    if (TypeHelper.is(results, Disposable.class)) {
                        ((Disposable) results).dispose();
                    }
                }
            }

            return false;
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

}
