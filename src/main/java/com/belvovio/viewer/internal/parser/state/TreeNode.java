package com.belvovio.viewer.internal.parser.state;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Class representing a tree node.
 */
public class TreeNode {


  /**
   * The list of child nodes.
   */
  private ItemList<TreeNode> children = new ItemList<TreeNode>();


  /**
   * The list of attributes.
   */
  private Dictionary2<String, String> attributes = new Dictionary2<String, String>();
  private String name;


  /**
   * @return The list of child nodes.
   */
  public final ItemList<TreeNode> getChildren() {
    return children;
  }


  /**
   * @return The node name.
   */
  public final String getName() {
    return name;
  }


  /**
   * @param value The node name.
   */
  public final void setName(String value) {
    name = value;
  }


  /**
   * @return The list of attributes.
   */
  public final Dictionary2<String, String> getAttributes() {
    return attributes;
  }
}
