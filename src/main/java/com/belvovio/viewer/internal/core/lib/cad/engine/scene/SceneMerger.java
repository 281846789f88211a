/*
 * Combines two inputs: a tree of nodes loaded from one sink and scene nodes loaded from another. A
 * visitor filter gathers values from the scene nodes and then uses them to filter the tree. If the
 * filter gathers no values, the tree comes back unfiltered.
 */
package com.belvovio.viewer.internal.core.lib.cad.engine.scene;

import com.belvovio.viewer.internal.c.a.cd.g.model.ItemFilter;
import com.belvovio.viewer.internal.c.a.cd.g.model.NodeLoader;
import com.belvovio.viewer.internal.c.a.cd.g.model.SceneNode;
import com.belvovio.viewer.internal.core.lib.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.tree.TreeLoader;
import com.belvovio.viewer.internal.c.a.cd.g.tree.TreeNode;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

public final class SceneMerger {
    public static TreeNode[] collectNodes(OutputSink dataSource, OutputSink sceneData) {
        // If either input is missing, the method returns an empty array without loading anything.
        if (dataSource == null || sceneData == null) {
            return new TreeNode[0];
        }

        TreeNode[] nodes = TreeLoader.loadTree(dataSource);
        ChunkIterable<SceneNode> sceneNodes = NodeLoader.load(sceneData);
        ItemFilter filter = new ItemFilter();

        // Every scene node reports its values to the filter, which is then applied to the tree nodes.
        Iterator<SceneNode> it = sceneNodes.iterator();
        try {
            while (it.hasNext()) {
                SceneNode node = it.next();
                // Only top-level scene nodes are visited from here; deeper nodes are reached only
                // through the accept methods that walk their children.
                node.accept(filter);
            }
        } finally {
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }

        // In the unfiltered case the array from loadTree is returned as it is, not a copy.
        return !filter.hasValues() ? nodes : filter.filterItems(nodes);
    }
}
