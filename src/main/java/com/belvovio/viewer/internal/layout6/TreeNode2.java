/*
 * A tree node that exposes its writer node, its children, its owning context and whether it has
 * children.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.ItemCollection;

interface TreeNode2 {

    BinaryWriter getNode();

    ItemCollection<TreeNode2> getChildren();

    Context getOwner();

    boolean hasChildren();
}
