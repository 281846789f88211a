/*
 * Lays out and paints a delimited group: an opening piece and a closing piece around one or more
 * child shapes, with a separator piece between neighbouring children. The constructor builds one
 * child per element of the delimiter. computeBounds then measures the children, creates the end
 * and separator layouts, stores their offsets in fields and places each child. paint reads those
 * fields back to draw the ends, separators and children. paint therefore relies on computeBounds
 * having run first; until then the end layouts are null and paint skips them.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.office.shapes3.base.collections.ArchiveException;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;

import java.util.Iterator;

final class GroupShapeLayout extends ShapeNode {
  public final BorderBox border = new BorderBox();
  /**
   * Set by layoutEnds; paint draws the opening piece only when this is non-null.
   */
  private LayoutProvider<Vector32> startLayout;
  private LayoutProvider<Vector32> endLayout;
  /**
   * Created only in the multi-child branch of computeBounds, sized from the merged children's
   * right edge.
   */
  private LayoutProvider<Vector32> separatorLayout;
  private float gapWidth;
  /**
   * startOffset and endPoint.Y are shifted down together by layoutEnds when an end piece would
   * start above zero, so the two ends stay aligned.
   */
  private float startOffset;
  private PointF2 endPoint = new PointF2();

  public GroupShapeLayout(MathDelimiterElement delimiter, DataProvider data, BorderBox borderSource) {
     super(delimiter, data);
     // This node keeps a copy of borderSource in border, while each child below gets its own
     // duplicate.
     borderSource.copyTo(this.border);
     Iterator iterator = delimiter.getElements().iterator();

     try {
        while (iterator.hasNext()) {
           this.createChild((MathContainer) iterator.next(), borderSource.duplicate());
        }
     } finally {
        // The iterator is disposed in finally when it implements Disposable, even if creating a
        // child throws.
        if (TypeUtil.isAssignable(iterator, Disposable.class)) {
           ((Disposable) iterator).dispose();
        }
     }
  }

  public final MathDelimiterElement getDelimiter() {
     return (MathDelimiterElement) this.element;
  }

  @Override
  public void paint(StyleBinding binding) {
     Graphics2 graphics = binding.primary;
     TransformablePaint paint = this.resolveClipGeometry(binding.secondary);
     if (this.startLayout != null) {
        // Each piece is drawn between creating a StateRestorer and disposing it in finally, so the
        // disposal happens even when rendering throws.
        Disposable restorer = new StateRestorer(graphics);

        try {
           graphics.scale(0.0F, this.startOffset);
           this.startLayout.render(graphics, paint);
        } finally {
           if (restorer != null) {
              restorer.dispose();
           }
        }
     }

     ArchiveException children = this.childrenView;
     // With two or more children, a separator is drawn before every child except the first, at
     // that child's X minus the separator width, so it fills the gap computeBounds left; otherwise
     // ShapeNode.paint handles the children.
     if (children.size() > 1) {
        for (int i = 0; i < children.size(); i++) {
           ShapeNode child = (ShapeNode) children.get_Item(i);
           PointF2 location = child.getLocation().copy();
           Disposable separatorRestorer = new StateRestorer(graphics);

           try {
              if (i > 0) {
                 graphics.scale(location.X - this.separatorLayout.getLayout().x, this.gapWidth);
                 this.separatorLayout.render(graphics, paint);
              }
           } finally {
              if (separatorRestorer != null) {
                 separatorRestorer.dispose();
              }
           }

           Disposable childRestorer = new StateRestorer(graphics);

           try {
              graphics.scale(location.X, location.Y);
              // Each child is painted with its own copy of the binding.
              child.paint(binding.copy());
           } finally {
              if (childRestorer != null) {
                 childRestorer.dispose();
              }
           }
        }
     } else {
        super.paint(binding.copy());
     }

     if (this.endLayout != null) {
        Disposable restorer = new StateRestorer(graphics);

        try {
           graphics.scale(this.endPoint.X, this.endPoint.Y);
           this.endLayout.render(graphics, paint);
        } finally {
           if (restorer != null) {
              restorer.dispose();
           }
        }
     }
  }

  @Override
  protected ShapeAdjust computeBounds(PointF2 location) {
     // With no elements the result is an empty ShapeAdjust, and no end layouts are created.
     if (this.getDelimiter().getElements().getCount() == 0) {
        return new ShapeAdjust();
     }
     PaperSizes sizes = this.getData().getPaperSizes(this.border.lineWidth);
     if (this.getDelimiter().getElements().getCount() == 1) {
        ShapeNode child = this.childrenView.get_Item(0);
        ShapeAdjust childBounds = child.getBounds().copy();
        FloatRectangle childRect = childBounds.position.copy();
        PointF2 offset = new PointF2();
        // A lone child sizes the end pieces from its rect's right edge: 1.01 times it, or 0.8
        // times it for a TableGridLayout; e.g. a right edge of 100 gives 101, or 80 for a table.
        float height = childRect.getRight() * 1.01F;
        if (TypeUtil.isInstance(child, TableGridLayout.class)) {
           height = childRect.getRight() * 0.8F;
        }

        // A one-element array carries the content offset back out of layoutEnds.
        PointF2[] offsetRef = {offset};
        ShapeAdjust result = this.layoutEnds(childBounds.copy(), height, sizes, offsetRef).copy();
        offsetRef[0].copyTo(offset);
        // The child is placed after the opening piece and moved down by any shift layoutEnds
        // applied to the ends.
        child.setLocation(offset.copy());
        return result;
     }

     // With several children, start from the first child's bounds, fold in each further child's
     // position with FloatRectangle.minimum, and keep the first child's scale as the running
     // width.
     ShapeAdjust bounds = this.childrenView.get_Item(0).getBounds().copy();
     float[] offsets = new float[this.childrenView.size()];

     for (int i = 1; i < this.childrenView.size(); i++) {
        ShapeNode child = this.childrenView.get_Item(i);
        FloatRectangle.minimum(bounds.position.copy(), child.getBounds().position.copy()).copyTo(bounds.position);
     }

     this.separatorLayout = this.getData().getLayoutFactory().createLayout(this.getDelimiter().getSeparatorSource(), this.border.lineWidth, bounds.position.getRight());
     float separatorWidth = this.separatorLayout.getLayout().x;
     bounds.scale += separatorWidth;

     // offsets[i] is the running width where child i starts; e.g. scales 10, 20, 30 with separator
     // width 2 give offsets 0, 12, 34 and a total of 64, since no separator follows the last
     // child.
     for (int i = 1; i < this.childrenView.size(); i++) {
        ShapeNode child = this.childrenView.get_Item(i);
        offsets[i] = bounds.scale;
        bounds.scale += child.getBounds().scale;
        if (i + 1 < this.childrenView.size()) {
           bounds.scale += separatorWidth;
        }
     }

     PointF2 offset = new PointF2();
     float right = bounds.position.getRight();
     PointF2[] offsetRef = {offset};
     ShapeAdjust result = this.layoutEnds(bounds.copy(), right, sizes, offsetRef).copy();
     offsetRef[0].copyTo(offset);
     float halfSeparator = this.separatorLayout.getLayout().z / 2.0F + sizes.getColumnWidth();
     FloatRectangle separatorRect = new FloatRectangle(this.separatorLayout.getLayout().z / 2.0F + sizes.getColumnWidth(), this.separatorLayout.getLayout().z - halfSeparator);
     FloatRectangle.minimum(result.position.copy(), separatorRect.copy()).copyTo(result.position);
     // gapWidth, which paint later passes as each separator's second coordinate, is the merged
     // content's left minus the separator rect's left, plus the downward shift from layoutEnds.
     this.gapWidth = bounds.position.left - separatorRect.left + offset.Y;

     for (int i = 0; i < this.childrenView.size(); i++) {
        ShapeNode child = this.childrenView.get_Item(i);
        // Horizontally each child is offset by the opening piece's width; vertically it is offset
        // by how far its own left lies from the merged left, plus the shift from layoutEnds.
        float top = bounds.position.left - child.getBounds().position.left;
        child.setLocationXY(offsets[i] + offset.X, top + offset.Y);
     }

     return result;
  }

  // offsetRef[0] receives the offset of the content inside the delimiters
  private ShapeAdjust layoutEnds(ShapeAdjust contentBounds, float height, PaperSizes sizes, PointF2[] offsetRef) {
     FloatRectangle contentRect = contentBounds.position.copy();
     // Both end pieces are created at the same size argument; the fields set in this method are
     // what paint uses to draw them.
     this.startLayout = this.getData().getLayoutFactory().createLayout(this.getDelimiter().getStartSource(), this.border.lineWidth, height);
     this.endLayout = this.getData().getLayoutFactory().createLayout(this.getDelimiter().getEndSource(), this.border.lineWidth, height);
     Vector32 startSize = this.startLayout.getLayout().copy();
     Vector32 endSize = this.endLayout.getLayout().copy();
     // Each end piece is centred on axis, so its offset is axis minus half its z extent.
     float axis = contentRect.left - sizes.getColumnWidth();
     this.startOffset = axis - startSize.z / 2.0F;
     this.endPoint.Y = axis - endSize.z / 2.0F;
     this.endPoint.X = startSize.x + contentBounds.scale;
     ShapeAdjust result = new ShapeAdjust();
     contentRect.copyTo(result.position);
     // Total width = opening width + content scale + closing width; the closing piece starts at
     // endPoint.X, directly after the content.
     result.scale = startSize.x + contentBounds.scale + endSize.x;
     // The height reaches down to whichever is lower: the content or an end piece.
     float maxBottom = MathUtils.maxFloat(this.startOffset + startSize.z, this.endPoint.Y + endSize.z);
     result.position.width = MathUtils.maxFloat(maxBottom, contentRect.getRight()) - contentRect.left;
     result.position.savedWidth = MathUtils.maxFloat(maxBottom, contentRect.left + contentRect.savedWidth) - contentRect.left;
     float minTop = MathUtils.minFloat(this.startOffset, this.endPoint.Y);
     // overflow is zero or negative; when an end starts above zero, left grows by that amount and
     // everything moves down so the top lands at zero. E.g. content left 10, column width 4 and
     // opening z 20 give axis 6 and startOffset -4; overflow -4 then makes left 14, startOffset 0
     // and content offset Y 4.
     float overflow = MathUtils.minFloat(minTop, 0.0F);
     result.position.left = contentRect.left - overflow;
     result.position.savedLeft = contentRect.left - MathUtils.minFloat(contentRect.left - contentRect.savedLeft, minTop);
     if (overflow < 0.0F) {
        offsetRef[0] = new PointF2(startSize.x, -overflow);
        this.startOffset -= overflow;
        this.endPoint.Y -= overflow;
     } else {
        offsetRef[0] = new PointF2(startSize.x, 0.0F);
     }

     return result;
  }
}
