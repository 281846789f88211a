/*
 * A ShapeRule that accepts nodes of type 2, and nodes of type 16384 whose column's parent run has
 * exactly one break. matchParent and matchChild call each other, stepping from a block to its
 * previous node. The walk ends with false when the BlockNode cast or findTarget yields no target.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ObjectUtil;

final class ParentShapeRule extends ShapeRule {
  @Override
  final boolean acceptsNode(LayoutElement node) {
    switch (node.getNodeType()) {
      case 2:
        return true;
      case 16384:
        ColumnPart column = (ColumnPart) node.getAncestor(2);
        // The ancestor from getAncestor(2) is taken as a ColumnPart, and its parent must be a
        // SpacingNode whose properties are a RunState. Any other type throws ClassCastException.
        return ((RunState) ((SpacingNode) column.getParentNode()).getProperties()).getBreaks().length == 1;
      default:
        return false;
    }
  }

  @Override
  final boolean matchParent(TableCell cell, boolean visible) throws Exception {
    BlockNode parent = ObjectUtil.tryCast(cell, BlockNode.class);
    if (parent == null) {
      return false;
    } else {
      BlockNode child = findTarget(parent);
      if (child == null) {
        return false;
      } else {
        TableCell image = (BlockNode) parent.getPrevious();
        // For a continued target in visible mode, when the previous node sits inside a type-16
        // wrapper, the match moves out to the wrapper's parent.
        if (child.isContinued() && visible && image.getParent().getNodeType() == 16) {
          LayoutNode5 wrapper = (LayoutNode5) image.getParent();
          image = (ImageNode) wrapper.getParent();
        }

        return this.matchChild(child, image, visible);
      }
    }
  }

  @Override
  final boolean matchChild(LayoutNode5 textShape, TableCell layer, boolean visible) throws Exception {
    return this.matchParent(layer, visible);
  }

  private static BlockNode findTarget(BlockNode image) throws Exception {
    // A null result means there is no target: the block is empty or excluded, or the paragraph's
    // properties are inactive.
    if (image.isEmpty()) {
      return null;
    } else if (isExcluded(image)) {
      return null;
    } else {
      LayoutContext paragraph = (LayoutContext) image.getParentNode();
      if (!((ParagraphProps) paragraph.getProperties()).isActive()) {
        return null;
      } else {
        BlockNode table = paragraph.getFirstBlock();
        // The paragraph's first block is used when it shares the image's parent. Otherwise the
        // first child of the image's parent is used, or null when it is not a BlockNode.
        if (table.getParent() == image.getParent()) {
          return table;
        } else {
          LayoutNode2 cell = image.getParent();
          table = ObjectUtil.tryCast(cell.getFirstChild(), BlockNode.class);
          if (table == null) {
            return null;
          }
          paragraph = (LayoutContext) table.getParentNode();
          return table;
        }
      }
    }
  }
}
