/*
 * Models a tree of SmartArt shapes in which each node keeps its parent and shape info while
 * subclasses supply the child list. Depth, 1-based position and siblings are found by walking
 * parent links and searching the parent's child list by reference. accept adds every shape to a
 * collection in pre-order, and addConnectors builds connector positions for children of node type
 * 1 or 2.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.libs.office.shapes3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

abstract class TreeNode
{
  private final TreeNode parentNode;
  private final SmartArtShape nodeInfo;

  public TreeNode getParentNode()
  {
    return this.parentNode; } 
  public final SmartArtShape getNodeInfo() { return this.nodeInfo; } 
  public final int getNodeType() {
    return this.nodeInfo.getStyleIndex();
  }

  public final String getNodeName() {
    return this.nodeInfo.getText10();
  }

  /**
   * Counts parent links up to the root: a root gives 0 and a child of a child gives 2.
   */
  public final int getDepth() {
    if (this.parentNode == null) {
      return 0;
    }
    TreeNode node = this.parentNode;
    int num = 1;
    while (node.parentNode != null) {
      node = node.getParentNode();
      num++;
    }
    return num;
  }

  /**
   * Position is 1-based and a root reports 1; a node not found by reference in its parent's list
   * raises ImageFormatException.
   */
  public final int getIndexInParent() {
    if (this.parentNode == null) {
      return 1;
    }
    ItemList list = this.parentNode.getChildNodes();
    for (int i = 0; i < list.size(); i++) {
      if (list.get_Item(i) == this) {
        return i + 1;
      }
    }
    throw new ImageFormatException("Invalid state of node. Node are not attached to parent");
  }

  /**
   * Siblings are found by reference in the parent's list; the first child has no previous sibling,
   * the last has no next, and a root has neither.
   */
  public final TreeNode getPreviousSibling() {
    if (getParentNode() != null) {
      ItemList list = this.parentNode.getChildNodes();
      for (int i = 0; i < list.size(); i++) {
        if ((i != 0) && (list.get_Item(i) == this)) {
          return (TreeNode)list.get_Item(i - 1);
        }
      }
    }
    return null;
  }
  public final TreeNode getNextSibling() {
    if (getParentNode() != null) {
      ItemList list = this.parentNode.getChildNodes();
      for (int i = 0; i < list.size(); i++) {
        if ((i != list.size() - 1) && (list.get_Item(i) == this))
          return (TreeNode)list.get_Item(i + 1);
      }
    }
    return null;
  }
  protected abstract ItemList<TreeNode> getChildNodes();

  protected TreeNode(TreeNode parent, SmartArtShape info) {
    this.parentNode = parent;
    this.nodeInfo = info;
  }

  /**
   * Each child of type 1 or 2 is joined to its neighbours at i-1 and i+1, so such a child is
   * expected to sit between two siblings. The connector takes its column index from this node and
   * its row index from the child, and recursion reaches only connector children that have
   * children.
   */
  public void addConnectors(ShapeCollection2 collection) {
    ItemList children = getChildNodes();
    for (int i = 0; i < children.size(); i++) {
      TreeNode child = (TreeNode)children.get_Item(i);
      if ((child.getNodeType() == 1) || (child.getNodeType() == 2))
      {
        TreeNode prefixNode = (TreeNode)children.get_Item(i - 1);
        TreeNode sufixNode = (TreeNode)children.get_Item(i + 1);
        ListPosition connector = new ListPosition(1);
        connector.assignColumnIndex(this.nodeInfo, collection);
        connector.assignRowIndex(child.nodeInfo, collection);
        connector.setPrefixPoint(prefixNode.nodeInfo);
        connector.setSuffixPoint(sufixNode.nodeInfo);
        collection.add(connector);

        if (child.getChildNodes().size() > 0)
          child.addConnectors(collection);
      }
    }
  }

  /**
   * Adds this node's shape before its children's, so the collection receives a pre-order walk; the
   * iterator is disposed if it is Disposable.
   */
  public final void accept(ShapeCollection7 collection) {
    collection.add(this.nodeInfo);
    Iterator emmiter = getChildNodes().iterator(); 
    try { 
      while (emmiter.hasNext()) {
        TreeNode node = (TreeNode)emmiter.next();
        node.accept(collection);
      }
    } finally { if (TypeUtil.isAssignable(emmiter, Disposable.class)) ((Disposable)emmiter).dispose();
    }
  }
}
