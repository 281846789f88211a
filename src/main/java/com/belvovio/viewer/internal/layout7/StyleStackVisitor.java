package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.ItemVisitor;
import com.belvovio.viewer.internal.crypto.internal.LineStyle;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.crypto.internal.PathSegment3;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

/**
 * Walks a render tree and builds a parallel tree in which each decoration or path becomes a styled
 * copy with a set stroke and line join. These copies are nested under cleared copies of the
 * original groups. The stack's bottom entry is an empty root, and applyTo returns it. visit and
 * endVisit for groups must pair up so that each push is matched by a pop.
 */
final class StyleStackVisitor extends ItemVisitor {
  private NodeStack<DrawingShape> groupStack;
  private float strokeWidth;
  private boolean outlined;

  private StyleStackVisitor(float strokeWidth, boolean outlineMode) {
    this.groupStack = new NodeStack<DrawingShape>();
    this.groupStack.push(new DrawingShape());
    this.strokeWidth = strokeWidth;
    this.outlined = outlineMode;
  }

  public static DrawingShape applyTo(RenderContext2 root, float strokeWidth, boolean groupHighlights) throws Exception {
    // Outline mode is off here, so every stroke is red.
    StyleStackVisitor visitor = new StyleStackVisitor(strokeWidth, false);
    root.accept(visitor);
    return visitor.currentGroup();
  }

  @Override
  public final void visit(DrawingShape group) {
    DrawingShape cloned = (DrawingShape) group.copy();
    cloned.clear();
    // Inserted at index 0, as styled nodes are too, so siblings end up in reverse visit order:
    // visiting A then B gives B, A.
    pushGroup(cloned);
  }

  @Override
  public final void endVisit(DrawingShape group) {
    popGroup();
  }

  @Override
  public final void visit(DecorationRenderer styles) {
    DecorationRenderer cloned = (DecorationRenderer) styles.copy();
    // Only a copy that already has a line gets that line reset to black.
    appendStyledNode(cloned, cloned.getLine() != null, 0);
  }

  @Override
  public final void visit(PathSegment3 path) {
    appendStyledNode(DecorationRenderer.fromPath(path.getPath()), true, 0);
  }

  private void appendStyledNode(DecorationRenderer styles, boolean newPath, int insertIndex) {
    if (newPath) {
      styles.setLine(new LineStyle(DrColor2.BLACK));
    }

    DrColor2 strokeColor = outlined
    ? new DrColor2(30, DrColor2.BLACK)
    : DrColor2.RED;
    styles.setStroke(new Content2(strokeColor, strokeWidth));
    styles.getStyle().setLineJoin(2);
    currentGroup().insert(insertIndex, styles);
  }

  private void pushGroup(DrawingShape newGroup) {
    currentGroup().insert(0, newGroup);
    groupStack.push(newGroup);
  }

  private void popGroup() {
    DrawingShape group = groupStack.pop();
    // Looked up after the pop, so the index is the group's place within its parent.
    int insertIndex = currentGroup().indexOf((RenderContext2) group);

    // An empty group is dropped from its parent, and no fill node is added for it.
    if (group.getCount() == 0) {
      // Remove empty groups.
      currentGroup().removeAt(insertIndex);
    } else {
      if (group.getFill() != null) {
        // Inserting at the group's own index places the fill node just before the group.
        appendStyledNode(
          new DecorationRenderer(group.getFill().getSegment()),
          false,
          insertIndex);
      }
    }
  }

  private DrawingShape currentGroup() {
    return groupStack.peek();
  }
}
