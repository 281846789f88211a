/*
 * Computes a squarified treemap. Nodes are built from an item collection, either as a flat list
 * ordered by size or as a two-level tree taken from label trees. They are then packed into a width
 * × height rectangle. distributeSpace scales each size to an area, grows a row of nodes while the
 * aspect ratio of its last node keeps improving, then fixes the row across the shorter side and
 * shrinks the free area. distributeChildSpace repeats this inside each top-level rectangle for its
 * children. All passes share availableWidth/Height and usedWidth/Height as the remaining area and
 * its moving origin, so setWidth and setHeight must be called before any layout.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Stack;

import com.belvovio.viewer.internal.core.engine.shapes.system.runtime.Bounds;
import com.belvovio.viewer.internal.core.engine.shapes.system.runtime.StringBuilderUtils;
import com.belvovio.viewer.internal.core.engine.shapes.system.runtime.StringUtils;
import com.belvovio.viewer.internal.core.engine.shapes.system.runtime.collections.ListUtils;

class TreeLayout {
  private int width;
  private int height;
  /**
   * Size of the still unfilled area during a pass; worstAspectRatio reads these to size a trial
   * row.
   */
  private double availableWidth;
  private double availableHeight;
  /**
   * Origin of the unfilled area, advanced by each closed row; distributeSpace does not reset
   * these, so a pass starts from whatever the constructor or a previous pass left.
   */
  private double usedWidth;
  private double usedHeight;
  /**
   * Length of the deepest leaf-to-root path seen by buildHierarchy; distributeChildSpace skips
   * nesting when it is below 2.
   */
  int maxLevel;
  private ArrayList items;
  
  public void setWidth(final int width) {
    this.width = width;
  }
  
  public void setHeight(final int height) {
    this.height = height;
  }
  
  ArrayList getItems() {
    return this.items;
  }
  
  public TreeLayout() {
    this.usedWidth = 0.0;
    this.usedHeight = 0.0;
    this.maxLevel = 1;
  }
  
  /**
   * Builds one node per collection item with its index, size and size as text, inserting each by a
   * backward scan so the list stays largest-first and a node equal to existing ones lands after
   * them. Example sizes 5, 8, 5: [5], then 8 beats 5 at j=0 and goes to the front giving [8,5],
   * then 5 ≤ the last 5 and is appended giving [8,5,5].
   */
  public ArrayList sortEntries(final ItemCollection3 collection) {
    this.items = new ArrayList();
    for (int i = 0; i < collection.getCount(); ++i) {
      final ShapeProperties6 properties = collection.getItem(i);
      final LayoutNode item = new LayoutNode();
      item.setIndex(i);
      item.setLabel(Bounds.toText(properties.getValue()));
      item.setSize(properties.getValue());
      if (this.items.size() != 0) {
        // keep the list ordered from largest to smallest size
        for (int j = this.items.size() - 1; j >= 0; --j) {
          final LayoutNode layoutNode = (LayoutNode) this.items.get(j);
          if (item.getSize() <= layoutNode.getSize()) {
            if (j == this.items.size() - 1) {
              ListUtils.add(this.items, item);
              break;
            }
            this.items.add(j + 1, item);
            break;
          }
          else if (j == 0) {
            // Reached only when the new size exceeds every existing one; the loop ends right after
            // because j is 0.
            this.items.add(0, item);
          }
        }
      }
      else {
        ListUtils.add(this.items, item);
      }
    }
    return this.items;
  }
  
  /**
   * Pairs item i with trees.get(i) and keeps two levels of each leaf's ancestry: the root, when
   * its path is at least as deep as any seen so far, and the leaf; intermediate ancestors get no
   * node. Example: leaf L under root P gives a depth-2 node P in items with L (depth 1, parent P)
   * in its children; a following leaf under another root captioned like P joins that same children
   * list.
   */
  public ArrayList buildHierarchy(final ArrayList trees, final ItemCollection3 collection) {
    int maxDepth = 1;
    this.items = new ArrayList();
    LayoutNode lastTopNode = null;
    for (int i = 0; i < collection.getCount(); ++i) {
      final ShapeProperties6 properties = collection.getItem(i);
      final LabelTree leaf = (LabelTree) trees.get(i);
      LabelTree ancestor = leaf.getParent();
      ArrayList siblings = null;
      if (ancestor != null) {
        // collect the path from the leaf up to the root
        final Stack stack = new Stack();
        stack.push(leaf);
        stack.push(ancestor);
        // Counts the leaf plus each ancestor, so after the climb depth equals the path length and
        // the root is on top of the stack.
        int depth = 2;
        while (ancestor.getParent() != null) {
          ancestor = ancestor.getParent();
          stack.push(ancestor);
          ++depth;
        }
        final LabelTree root = ancestor;
        // maxDepth only grows, so a path shorter than an earlier one has its root skipped and its
        // leaf added straight to items.
        if (depth > maxDepth) {
          maxDepth = depth;
        }
        siblings = this.items;
        // Pops from root to leaf while depth counts down, so the root gets the full path length
        // and the leaf gets 1.
        while (stack.size() > 0) {
          final LabelTree current = (LabelTree) stack.pop();
          if (depth >= maxDepth || depth <= 1) {
            LayoutNode node = null;
            // Reuses the previous top node when this root's caption matches it, so leaves of
            // equally captioned roots share one parent.
            if (depth == maxDepth && lastTopNode != null && StringUtils.areEqual(lastTopNode.getLabel(), StringBuilderUtils.asString(current.getCaption()))) {
              node = lastTopNode;
            }
            // A leaf always gets a fresh node, even when its caption matches the last top node.
            if (node == null || current == leaf) {
              node = new LayoutNode();
              node.renderer = current;
              node.setLabel(StringBuilderUtils.asString(current.getCaption()));
              node.depth = depth;
              if (depth < maxDepth) {
                node.parent = lastTopNode;
              }
              if (leaf == current) {
                node.setIndex(i);
                node.setSize(properties.getValue());
              }
              else {
                // Non-leaf nodes are indexed by their position in the list they join, not by item.
                node.setIndex(siblings.size());
              }
              ListUtils.add(siblings, node);
              if (depth == maxDepth) {
                lastTopNode = node;
              }
            }
            if (node.children == null) {
              node.children = new ArrayList();
            }
            siblings = node.children;
          }
          --depth;
        }
      }
      else {
        // A parentless leaf is dropped when its caption equals the last top node's; lastTopNode is
        // not updated here.
        siblings = null;
        if (lastTopNode == null || !StringUtils.areEqual(lastTopNode.getLabel(), StringBuilderUtils.asString(leaf.getCaption()))) {
          final LayoutNode node = new LayoutNode();
          node.setIndex(i);
          node.renderer = leaf;
          node.setLabel(StringBuilderUtils.asString(leaf.getCaption()));
          node.setSize(properties.getValue());
          node.depth = 1;
          ListUtils.add(this.items, node);
        }
      }
    }
    this.maxLevel = maxDepth;
    return this.items;
  }
  
  /**
   * Sorts list in place (stable, so equal sizes keep their order) and lays out only nodes with
   * positive size; the others stay in the returned list with no position, and if none is positive
   * nothing is placed. Each descent is the node's share of width × height divided by 100: for 200
   * × 100 and sizes 60 and 40, scale is 20000 / 100 / 100 = 2, giving 120 and 80.
   */
  public ArrayList distributeSpace(final ArrayList list) {
    this.availableWidth = this.width;
    this.availableHeight = this.height;
    double totalSize = 0.0;
    ArrayList positive = null;
    Collections.sort(list, new DescendingComparator());
    for (int i = 0; i < list.size(); ++i) {
      final LayoutNode layoutNode = (LayoutNode) list.get(i);
      if (layoutNode.getSize() > 0.0) {
        totalSize += layoutNode.getSize();
      }
    }
    final double scale = this.width * this.height / totalSize / 100.0;
    positive = new ArrayList();
    for (int j = 0; j < list.size(); ++j) {
      final LayoutNode layoutNode = (LayoutNode) list.get(j);
      layoutNode.setDescent(scale * layoutNode.getSize());
      if (layoutNode.getSize() > 0.0) {
        ListUtils.add(positive, layoutNode);
      }
    }
    int rowStart = 0;
    int rowEnd = 0;
    // Starting bound for each row's first trial; a trial whose ratio exceeds it closes the row.
    double bestRatio = 999.0;
    // True when the free area is wider than tall; a row is then a column spanning the height,
    // otherwise a strip spanning the width.
    boolean wide = this.exceeds(this.availableWidth, this.availableHeight);
    while (rowEnd != positive.size()) {
      final double ratio = this.worstAspectRatio(positive, rowStart, rowEnd, wide);
      // The trial including rowEnd made the ratio worse, so nodes rowStart..rowEnd-1 are placed at
      // their last accepted sizes and rowEnd starts the next row. Example on 200 × 100 with
      // descents 120 and 80: the first alone gives ratio 1.2; adding the second makes a 200-wide
      // column whose 40-high cell has ratio 5, so the first closes as a 120 × 100 column.
      if (ratio > bestRatio || ratio < 1.0) {
        // close the current row and place its nodes
        double offsetX = 0.0;
        double offsetY = 0.0;
        for (int l = rowStart; l < rowEnd; ++l) {
          final LayoutNode layoutNode = (LayoutNode) positive.get(l);
          layoutNode.setTop(this.usedWidth + offsetX);
          layoutNode.setBottom(this.usedHeight + offsetY);
          if (wide) {
            offsetY += layoutNode.getLeft();
          }
          else {
            offsetX += layoutNode.getRight();
          }
        }
        // All nodes of a row share its thickness, so the first node's right (wide) or left value
        // is how far the origin advances.
        final LayoutNode first = (LayoutNode) positive.get(rowStart);
        if (wide) {
          this.usedWidth += first.getRight();
        }
        else {
          this.usedHeight += first.getLeft();
        }
        this.availableWidth = this.width - this.usedWidth;
        this.availableHeight = this.height - this.usedHeight;
        wide = this.exceeds(this.availableWidth, this.availableHeight);
        rowStart = rowEnd;
        rowEnd = rowStart;
        bestRatio = 999.0;
      }
      else {
        // Commits the trial sizes: worstAspectRatio writes only baseline and ascent, and a later
        // rejected trial overwrites them, so right and left keep the last accepted layout.
        for (int index = rowStart; index <= rowEnd; ++index) {
          final LayoutNode layoutNode = (LayoutNode) positive.get(index);
          layoutNode.setRight(layoutNode.getBaseline());
          layoutNode.setLeft(layoutNode.getAscent());
        }
        bestRatio = ratio;
        ++rowEnd;
      }
    }
    // The loop ends with the last row still open; it is placed here with its accepted sizes.
    double offsetX = 0.0;
    double offsetY = 0.0;
    for (int index = rowStart; index < rowEnd; ++index) {
      final LayoutNode layoutNode = (LayoutNode) positive.get(index);
      layoutNode.setTop(this.usedWidth + offsetX);
      layoutNode.setBottom(this.usedHeight + offsetY);
      if (wide) {
        offsetY += layoutNode.getLeft();
      }
      else {
        offsetX += layoutNode.getRight();
      }
    }
    return list;
  }
  
  /**
   * Lays out the top level, then, when maxLevel is at least 2, packs each top node's children into
   * that node's rectangle with the same row algorithm; only one level of children is placed.
   * Sorting and filtering happen on a copied list, so node.children keeps its order, while
   * positions are written to the shared child nodes.
   */
  public ArrayList distributeChildSpace(final ArrayList list) {
    final ArrayList space = this.distributeSpace(list);
    if (this.maxLevel < 2) {
      return space;
    }
    for (int i = 0; i < space.size(); ++i) {
      final LayoutNode layoutNode = (LayoutNode) space.get(i);
      if (layoutNode.children != null) {
        if (layoutNode.children.size() != 0) {
          final ArrayList children = new ArrayList(layoutNode.children);
          Collections.sort(children, new DescendingComparator());
          this.availableWidth = layoutNode.getRight();
          this.availableHeight = layoutNode.getLeft();
          double unusedTotal = 0.0;
          double totalSize = 0.0;
          this.usedWidth = layoutNode.getTop();
          this.usedHeight = layoutNode.getBottom();
          // Walks backward so removing a non-positive child does not skip the next one.
          for (int j = children.size() - 1; j >= 0; --j) {
            final LayoutNode child = (LayoutNode) children.get(j);
            if (child.getSize() > 0.0) {
              totalSize += child.getSize();
            }
            else {
              children.remove(j);
            }
          }
          // Scales sizes to the parent's area rather than the whole canvas.
          final double scale = this.availableWidth * this.availableHeight / totalSize / 100.0;
          for (int k = 0; k < children.size(); ++k) {
            final LayoutNode child = (LayoutNode) children.get(k);
            child.setDescent(scale * child.getSize());
          }
          int rowStart = 0;
          int rowEnd = 0;
          double bestRatio = 999.0;
          boolean wide = this.exceeds(this.availableWidth, this.availableHeight);
          while (rowEnd != children.size()) {
            final double ratio = this.worstAspectRatio(children, rowStart, rowEnd, wide);
            if (ratio > bestRatio || ratio < 1.0) {
              double offsetX = 0.0;
              double offsetY = 0.0;
              for (int index = rowStart; index < rowEnd; ++index) {
                final LayoutNode child = (LayoutNode) children.get(index);
                child.setTop(this.usedWidth + offsetX);
                child.setBottom(this.usedHeight + offsetY);
                if (wide) {
                  offsetY += child.getLeft();
                }
                else {
                  offsetX += child.getRight();
                }
              }
              final LayoutNode first = (LayoutNode) children.get(rowStart);
              if (wide) {
                this.usedWidth += first.getRight();
              }
              else {
                this.usedHeight += first.getLeft();
              }
              // Free area is measured to the parent's far edges, so rows stay inside the parent
              // rectangle.
              this.availableWidth = layoutNode.getTop() + layoutNode.getRight() - this.usedWidth;
              this.availableHeight = layoutNode.getBottom() + layoutNode.getLeft() - this.usedHeight;
              wide = this.exceeds(this.availableWidth, this.availableHeight);
              rowStart = rowEnd;
              rowEnd = rowStart;
              bestRatio = 999.0;
            }
            else {
              for (int index = rowStart; index <= rowEnd; ++index) {
                final LayoutNode child = (LayoutNode) children.get(index);
                child.setRight(child.getBaseline());
                child.setLeft(child.getAscent());
              }
              bestRatio = ratio;
              ++rowEnd;
            }
          }
          double offsetX = 0.0;
          double offsetY = 0.0;
          for (int index = rowStart; index < rowEnd; ++index) {
            final LayoutNode child = (LayoutNode) children.get(index);
            child.setTop(this.usedWidth + offsetX);
            child.setBottom(this.usedHeight + offsetY);
            if (wide) {
              offsetY += child.getLeft();
            }
            else {
              offsetX += child.getRight();
            }
          }
        }
      }
    }
    return space;
  }
  
  /**
   * Sizes nodes start..end inclusive as one row: when wide it is a column of height
   * availableHeight and width rowArea / availableHeight × 100, each node taking a height share by
   * descent; otherwise the same with the sides swapped. Returns the aspect ratio of the node at
   * end, since ratio is overwritten each pass. Example: free 200 × 100, one node of descent 120
   * gives 120 × 100 and ratio 1.2.
   */
  private double worstAspectRatio(final ArrayList list, final int start, final int end, final boolean wide) {
    double rowArea = 0.0;
    double ratio = 0.0;
    for (int i = start; i <= end; ++i) {
      final LayoutNode layoutNode = (LayoutNode) list.get(i);
      rowArea += layoutNode.getDescent();
    }
    double availableWidth;
    double availableHeight;
    if (wide) {
      availableWidth = rowArea / this.availableHeight * 100.0;
      availableHeight = this.availableHeight;
    }
    else {
      availableHeight = rowArea / this.availableWidth * 100.0;
      availableWidth = this.availableWidth;
    }
    for (int j = start; j <= end; ++j) {
      final LayoutNode layoutNode = (LayoutNode) list.get(j);
      if (wide) {
        layoutNode.setBaseline(availableWidth);
        layoutNode.setAscent(availableHeight * (layoutNode.getDescent() / rowArea));
      }
      else {
        layoutNode.setBaseline(availableWidth * (layoutNode.getDescent() / rowArea));
        layoutNode.setAscent(availableHeight);
      }
      ratio = Math.max(layoutNode.getAscent() / layoutNode.getBaseline(), layoutNode.getBaseline() / layoutNode.getAscent());
    }
    return ratio;
  }
  
  /**
   * Equal sides count as not wide, so a square area gets a strip spanning its width.
   */
  private boolean exceeds(final double first, final double second) {
    return first > second;
  }
  
  /**
   * Largest size first. Equal sizes compare as 0.
   */
  private class DescendingComparator implements Comparator
  {
    @Override
    public int compare(final Object first, final Object second) {
      final LayoutNode layoutNode = (LayoutNode)first;
      final LayoutNode layoutNode2 = (LayoutNode)second;
      return Double.compare(layoutNode2.getSize(), layoutNode.getSize());
    }
  }
}
