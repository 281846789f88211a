/*
 * Base for nodes whose subclasses must supply copyNode returning a TreeNode.
 */
package com.belvovio.viewer.internal.layout7;

abstract class TreeNode {
   abstract TreeNode copyNode();
}
