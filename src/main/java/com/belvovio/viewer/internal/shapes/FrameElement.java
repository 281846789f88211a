/*
 * Sets up and draws a styled text frame on a RenderContext6 canvas. The constructor picks a
 * transform from the item's shape type, rotation, flip and mirror flags and multiplies it into the
 * canvas, so everything drawn later is transformed. Call draw only after construction: it paints
 * the border, then the background, then the text inside the padded bounds. The transform helpers
 * set `transformed`. When it is set, layoutText saves the canvas, undoes the summed rotation about
 * the text rect's center while drawing, and then restores the canvas.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.model.paint.Brush;
import com.belvovio.viewer.internal.shapes.runtime.system.Disposer;
import com.belvovio.viewer.internal.shapes.runtime.system.Drawable;
import com.belvovio.viewer.internal.shapes.runtime.system.drawing.FloatPoint;
import com.belvovio.viewer.internal.shapes.runtime.system.drawing.FloatRect;
import com.belvovio.viewer.internal.shapes.runtime.system.drawing.IntPoint;
import com.belvovio.viewer.internal.shapes.runtime.system.drawing.PathBrush;
import com.belvovio.viewer.internal.shapes.runtime.system.drawing.drawing2d.CanvasState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.shapes.runtime.system.drawing.drawing2d.TransformMatrix;

class FrameElement implements Drawable {
  protected RenderContext6 canvas;
  protected float x;
  protected float y;
  protected Style textItem;
  /**
   * Copies of the position passed to the constructor; none of the code here changes them
   * afterwards.
   */
  protected float startX;
  protected float startY;
  protected float rotation;
  /**
   * Set only by the transform helpers and the rotating branch of the constructor; layoutText reads
   * it to decide whether to counter-rotate the text and restore the canvas afterwards.
   */
  private boolean transformed;
  protected boolean disposed = false;

  PathBuilder newClip(final FloatRect rect) {
    PathBuilder clipPath = new PathBuilder();
    return clipPath;
  }

  /**
   * Fills the frame using a brush built from the background style, inside a canvas save/restore so
   * that the option set here does not stay on the canvas for later drawing.
   */
  void drawBackground(final RenderContext6 canvas, final float x, final float y, final float width, final float height) {
    PathBuilder clip = this.newClip(new FloatRect(x, y, width, height));
    Brush brush = ShapeRenderer.createBrush(this.textItem.getBackground());
    CanvasState state = canvas.save();
    canvas.setOption(4, true);
    canvas.drawPath(brush, clip);
    canvas.restore(state);
  }

  /**
   * Works the same way as drawBackground, but the brush comes from the border style and the path,
   * and it is passed to fillPath instead of drawPath.
   */
  void drawBorder(final RenderContext6 canvas, final float x, final float y, final float width, final float height) throws Exception {
    PathBuilder clip = this.newClip(new FloatRect(x, y, width, height));
    PathBrush brush = ShapeRenderer.createBorderBrush(this.textItem.getBorder(), clip);
    CanvasState state = canvas.save();
    canvas.setOption(4, true);
    canvas.fillPath(brush, clip);
    canvas.restore(state);
  }

  /**
   * Order matters: the background is drawn after the border and the text is drawn last, so each
   * layer paints over the earlier ones. An empty border or background style skips that layer.
   */
  void draw() throws Exception {
    final FloatRect rect = new FloatRect(x, y, this.textItem.getBounds().getWidth(), this.textItem.getBounds().getHeight());
    if (!this.textItem.getBorder().isEmpty()) {
      this.drawBorder(this.canvas, x, y, this.textItem.getBounds().getWidth(), this.textItem.getBounds().getHeight());
    }
    if (!this.textItem.getBackground().isEmpty()) {
      this.drawBackground(this.canvas, x, y, this.textItem.getBounds().getWidth(), this.textItem.getBounds().getHeight());
    }
    this.drawText();
  }

  /**
   * Passes the object returned by getBounds straight to layoutText, which changes that rect in
   * place.
   */
  void drawText() throws Exception {
    final FloatRect rect = this.textItem.getBounds();
    this.layoutText(rect);
  }

  void layoutText(FloatRect rect) throws Exception {
    // A text that is exactly one newline draws nothing, and the transform bookkeeping below is
    // skipped too.
    if (this.textItem.getText().equals("\n")) {
      return;
    }

    // Half the background width is taken off each side. For example, a width of 4 gives
    // inflate(-2, -2), so the text keeps clear of the background edge.
    if (!this.textItem.getBackground().isEmpty()) {
      final float delta = this.textItem.getBackground().getWidth() / 2.0f;
      rect.inflate(-delta, -delta);
    }
    final float shape = ShapeRenderer.toPixels(this.textItem.getFont().getSize());

    // Alignment 7 with no left padding shifts the text right by one font size in pixels and
    // narrows it. Alignment 8 with no right padding only narrows it. The int cast treats padding
    // below 1 as zero. For example, a size of 12 px turns x 10 and width 100 into x 22 and width
    // 88.
    if (this.textItem.getAlignment() == 7 && (int) this.textItem.getPadding().getLeft() == 0) {
      rect.setX(rect.getX() + shape);
      rect.setWidth(rect.getWidth() - shape);
    } else if ((this.textItem.getAlignment() == 8 && (int) this.textItem.getPadding().getRight() == 0)) {
      rect.setWidth(rect.getWidth() - shape);
    }
    rect.setX(rect.getX() + (float) this.textItem.getPadding().getLeft());
    rect.setWidth(rect.getWidth() - (float) (this.textItem.getPadding().getLeft() + this.textItem.getPadding().getRight()));
    rect.setY(rect.getY() + (float) this.textItem.getPadding().getTop());
    rect.setHeight(rect.getHeight() - (float) (this.textItem.getPadding().getTop() + this.textItem.getPadding().getBottom()));
    final int fontHeight = this.textItem.getFont().getHeight();

    // A rect shorter than the font grows to the font height and keeps the same center. For
    // example, height 10 with font height 16 gives delta2 3, so y moves up by 3 and the height
    // becomes 16.
    if (rect.getHeight() < fontHeight) {
      final float delta2 = (fontHeight - rect.getHeight()) / 2.0f;
      rect = new FloatRect(rect.getX(), rect.getY() - delta2, rect.getWidth(), fontHeight);
    }
    CanvasState state = null;
    // The frame transform is already on the canvas. Here the text is turned back by the summed
    // rotation and flip matrix around the center of its own rect, and the canvas is saved first so
    // the change can be undone after drawing.
    if (this.transformed) {
      state = this.canvas.save();
      // The int casts truncate the center. For example, a left of 10.7 with a width of 5 gives an
      // x of 13.
      IntPoint center = new IntPoint((int) (rect.getLeft() + rect.getWidth() / 2.0f), (int) (rect.getTop() + rect.getHeight() / 2.0f));
      this.canvas.translateTransform(center.getX(), center.getY());
      TransformMatrix matrix = new TransformMatrix();
      double rotation = 0;
      // The one-element arrays act as out-parameters that computeRotation fills in.
      TransformMatrix[] matrix2 = {matrix};
      double[] rotation2 = {rotation};
      this.computeRotation(matrix2, rotation2);
      matrix = matrix2[0];
      rotation = rotation2[0];
      // The order is translate to the center, rotate by the negated angle, apply the flip scale,
      // then translate back. The composite therefore acts about the center rather than about the
      // origin.
      this.canvas.rotateTransform(-(float) rotation);
      this.canvas.multiplyTransform(matrix);
      this.canvas.translateTransform(-center.getX(), -center.getY());
    }
    ShapeRenderer.drawText(this.canvas, this.textItem, rect, this.textItem.getText(), this.textItem.getTextOptions(), this.textItem.getFont(), this.textItem.getTextColor(), this.textItem.getAlignment(), this.textItem.getVerticalAlignment());

    // state is non-null here only because the earlier transformed block ran and saved it.
    if (this.transformed) {
      this.canvas.restore(state);
    }
  }

  /**
   * Rotates by the given angle about the center of the rect at (x, y) with the item's bounds size,
   * by translating to the center, rotating, then translating back. The center coordinates pass
   * through MathUtil.scale.
   */
  private TransformMatrix rotationTransform(int rotation) {
    TransformMatrix mtr = new TransformMatrix();
    FloatRect rect = new FloatRect(x, y, this.textItem.getBounds().getWidth(), this.textItem.getBounds().getHeight());
    FloatPoint center = new FloatPoint(rect.getX() + rect.getWidth() / 2.0f, rect.getY() + rect.getHeight() / 2.0f);
    mtr.translate(MathUtil.scale(center.getX()), MathUtil.scale(center.getY()));
    mtr.rotate(rotation);
    mtr.translate(-MathUtil.scale(center.getX()), -MathUtil.scale(center.getY()));
    this.transformed = true;
    return mtr;
  }

  /**
   * Rotates the item about its center with rotateAt. For a sideways rotated box, left and top swap
   * roles when the center is found.
   */
  private TransformMatrix textTransform(Style textItem) {
    TransformMatrix mtr = new TransformMatrix();
    final int angle = textItem.getRotation();
    final float heightDiff = Math.abs(textItem.getWidth() - textItem.getHeight());
    float orX;
    float orY;
    if (textItem.isRotatedBox()) {
      if (textItem.isSideways()) {
        orX = textItem.getTop() + textItem.getHeight() / 2.0f;
        orY = textItem.getLeft() + textItem.getWidth() / 2.0f;
      } else {
        orX = textItem.getLeft() + textItem.getWidth() / 2.0f;
        orY = textItem.getTop() + textItem.getHeight() / 2.0f;
      }
    } else {
      orX = textItem.getLeft() + textItem.getWidth() / 2.0f;
      orY = textItem.getTop() + textItem.getHeight() / 2.0f;
    }

    FloatPoint ltp = new FloatPoint(MathUtil.scale(orX), MathUtil.scale(orY));
    mtr.rotateAt(angle, ltp);
    // A sideways rotated box also gets a translation. For example, width 100 and height 40 give
    // (-30, 30) before scaling, which moves the swapped box back into place.
    if (textItem.isRotatedBox()) {
      if (textItem.isSideways()) {
        mtr.translate(MathUtil.scale(textItem.getHeight() / 2.0f - textItem.getWidth() / 2.0f), MathUtil.scale(textItem.getWidth() / 2.0f - textItem.getHeight() / 2.0f));
      }
    }
    this.transformed = true;
    return mtr;
  }

  /**
   * Builds a reflection, then adds a rotation. A flip stores -1 on its axis with a translation of
   * twice the origin, so x maps to 2*origX - x. For example, origX 50 sends 40 to 60.
   */
  TransformMatrix flipTransform(Style textItem) {
    float origX;
    float origY;
    // For a non-mirrored rotated box, the origin takes top plus half the height as x and left plus
    // half the width as y, so the axes are swapped.
    if (!textItem.mirrored) {
      if (textItem.isRotatedBox()) {
        origX = textItem.getTop() + textItem.getHeight() / 2.0f;
        origY = textItem.getLeft() + textItem.getWidth() / 2.0f;
      } else {
        origX = textItem.getLeft() + textItem.getWidth() / 2.0f;
        origY = textItem.getTop() + textItem.getHeight() / 2.0f;
      }
    } else {
      origX = textItem.getLeft() + textItem.getWidth() / 2.0f;
      origY = textItem.getTop() + textItem.getHeight() / 2.0f;
    }
    final TransformMatrix mtr = new TransformMatrix(textItem.isFlipHorizontal() ? -1.0f : 1.0f, 0.0f, 0.0f, textItem.isFlipVertical() ? -1.0f : 1.0f, textItem.isFlipHorizontal() ? MathUtil.scale(origX * 2.0f) : 0, textItem.isFlipVertical() ? MathUtil.scale(origY * 2.0f) : 0);
    // When exactly one axis is flipped, the reflection reverses the sense of rotation, so the
    // angle is negated. Two flips cancel each other and keep the angle's sign.
    final float angle = (textItem.isFlipHorizontal() ^ textItem.isFlipVertical()) ? (float) (-textItem.getRotation()) : textItem.getRotation();

    FloatPoint ltp = new FloatPoint(MathUtil.scale(origX), MathUtil.scale(origY));
    mtr.rotateAt(angle, ltp);

    this.transformed = true;
    return mtr;
  }

  /**
   * Works like flipTransform, with a different origin and a final translation. A rotated box uses
   * 1 plus half its height and half its width as the origin, with left and top left out.
   */
  TransformMatrix rotatedTransform(Style textItem) {
    float origX = 0;
    float origY = 0;
    if (textItem.isRotatedBox()) {
      origX = 1 + textItem.getHeight() / 2.0f;
      origY = 1 + textItem.getWidth() / 2.0f;
    } else {
      origX = textItem.getLeft() + textItem.getWidth() / 2.0f;
      origY = textItem.getTop() + textItem.getHeight() / 2.0f;
    }
    final TransformMatrix mtr = new TransformMatrix(textItem.isFlipHorizontal() ? -1.0f : 1.0f, 0.0f, 0.0f, textItem.isFlipVertical() ? -1.0f : 1.0f, textItem.isFlipHorizontal() ? MathUtil.scale(origX * 2.0f) : 0.0f, textItem.isFlipVertical() ? MathUtil.scale(origY * 2.0f) : 0.0f);
    final float angle = (textItem.isFlipHorizontal() ^ textItem.isFlipVertical()) ? (float) (-textItem.getRotation()) : textItem.getRotation();

    FloatPoint ltp = new FloatPoint(MathUtil.scale(origX), MathUtil.scale(origY));
    mtr.rotateAt(angle, ltp);

    // The final translation depends on the case. A plain box with rotation 0 or 180 moves by left
    // and top. Non-mirrored rotated boxes, and mirrored ones at angles other than 90 and 270, use
    // the half-size difference. Mirrored rotated boxes at 90 or 270 also add top, and subtract
    // left (at 90) or add left (at 270).
    if (!textItem.isRotatedBox()) {
      if (textItem.getRotation() == 180 || textItem.getRotation() == 0) {
        mtr.translate(MathUtil.scale(textItem.getLeft()), MathUtil.scale(textItem.getTop()));
      }
    } else if (!textItem.mirrored) {
      mtr.translate(MathUtil.scale(textItem.getHeight() / 2.0f - textItem.getWidth() / 2.0f), MathUtil.scale(textItem.getWidth() / 2.0f - textItem.getHeight() / 2.0f));
    } else if (textItem.getRotation() == 90) {
      mtr.translate(MathUtil.scale(textItem.getTop() + (textItem.getHeight() / 2.0f - textItem.getWidth() / 2.0f)), MathUtil.scale(-textItem.getLeft() + (textItem.getWidth() / 2.0f - textItem.getHeight() / 2.0f)));
    } else if (textItem.getRotation() == 270) {
      mtr.translate(MathUtil.scale(textItem.getTop() + (textItem.getHeight() / 2.0f - textItem.getWidth() / 2.0f)), MathUtil.scale(textItem.getLeft() + (textItem.getWidth() / 2.0f - textItem.getHeight() / 2.0f)));
    } else {
      mtr.translate(MathUtil.scale(textItem.getHeight() / 2.0f - textItem.getWidth() / 2.0f), MathUtil.scale(textItem.getWidth() / 2.0f - textItem.getHeight() / 2.0f));
    }
    this.transformed = true;
    return mtr;
  }

  /**
   * Sets the fields, then picks a transform by shape type and multiplies it into the canvas. Some
   * branches change the shared Style: they add 180 to its rotation or reset its horizontal flip.
   */
  FrameElement(final RenderContext6 canvas, final float x, final float y, Style textItem) {
    this.transformed = false;
    this.rotation = 0.0f;
    this.canvas = canvas;
    this.textItem = textItem;
    this.x = x;
    this.y = y;
    this.startX = this.x;
    this.startY = this.y;
    TransformMatrix mtr = new TransformMatrix();
    // The transform depends on the shape type of the text item.
    switch (this.textItem.getShapeType()) {
      // Shape type 0 gets flipTransform when mirrored. It gets rotatedTransform only if it is
      // flipped or rotated; otherwise the matrix stays default-constructed.
      case 0: {
        if (this.textItem.mirrored) {
          mtr = this.flipTransform(this.textItem);
        } else if (this.textItem.isFlipHorizontal() || this.textItem.isFlipVertical() || this.textItem.getRotation() != 0) {
          mtr = this.rotatedTransform(this.textItem);
        }
      }
      break;
      case 19: {
        mtr = this.flipTransform(this.textItem);
      }
      break;
      case 13:
      case 20:
      case 87:
      case 136:
      // These types rotate about the center of the rect at (x, y) with the item's size. If that
      // size has a zero width or height, the shape bounds are used instead.
      case 32: {
        if (textItem.getRotation() != 0) {
          FloatRect originRect = new FloatRect(x, this.y, this.textItem.getBounds().getWidth(), this.textItem.getBounds().getHeight());
          if (this.textItem.getBounds().getHeight() == 0 || this.textItem.getBounds().getWidth() == 0) {
            originRect = new FloatRect(this.textItem.getShapeBounds().getX(), this.textItem.getShapeBounds().getY(), this.textItem.getShapeBounds().getWidth(), this.textItem.getShapeBounds().getHeight());
          }
          FloatPoint originCenter = new FloatPoint(originRect.getX() + originRect.getWidth() / 2.0f, originRect.getY() + originRect.getHeight() / 2.0f);
          final TransformMatrix trans = new TransformMatrix();
          trans.translate(MathUtil.scale(originCenter.getX()), MathUtil.scale(originCenter.getY()));
          trans.rotate(textItem.getRotation());
          trans.translate(-MathUtil.scale(originCenter.getX()), -MathUtil.scale(originCenter.getY()));
          this.transformed = true;
          mtr = trans;
        }
      }
      break;
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
      // These types always get a transform, even at zero rotation and with no flips.
      case 40: {
        if (this.textItem.mirrored) {
          mtr = this.flipTransform(this.textItem);
        } else {
          mtr = this.rotatedTransform(this.textItem);
        }
      }
      break;
      case 1: {
        if (this.textItem.mirrored) {
          // The horizontal flip flag is saved before flipTransform and set back afterwards, so the
          // item leaves this branch with the same flag it had.
          final boolean gt = this.textItem.isFlipHorizontal();
          mtr = this.flipTransform(this.textItem);
          this.textItem.setFlipHorizontal(gt);
        } else if (this.textItem.getRotation() > 0 && (this.textItem.getRotation() != 180 || !this.textItem.isFlipVertical())) {
          if (!this.textItem.mirrored && !this.textItem.centerRotation) {
            mtr = this.textTransform(this.textItem);
          } else {
            mtr = this.rotationTransform(textItem.getRotation());
          }
        }
      }
      break;
      case 4: {
        if (this.textItem.mirrored) {
          final boolean gt = this.textItem.isFlipHorizontal();
          mtr = this.flipTransform(this.textItem);
          this.textItem.setFlipHorizontal(gt);
        } else if (this.textItem.getRotation() > 0) {
          if (!this.textItem.centerRotation) {
            mtr = this.textTransform(this.textItem);
          } else {
            mtr = this.rotationTransform(textItem.getRotation());
          }
        }
      }
      break;
      // Type 53 without a vertical flip has 180 added to its stored rotation, and type 54 does the
      // same with one. The Style keeps the new value, so computeRotation's fallback and any later
      // reader see it.
      case 53: {
        if (!this.textItem.isFlipVertical()) {
          this.textItem.setRotation(this.textItem.getRotation() + 180);
          mtr = this.rotationTransform(this.textItem.getRotation());
        } else if (this.textItem.getRotation() > 0) {
          mtr = this.rotationTransform(this.textItem.getRotation());
        }
      }
      break;
      case 54: {
        if (this.textItem.isFlipVertical()) {
          this.textItem.setRotation(this.textItem.getRotation() + 180);
          mtr = this.rotationTransform(this.textItem.getRotation());
        } else if (this.textItem.getRotation() > 0) {
          mtr = this.rotationTransform(this.textItem.getRotation());
        }
      }
      break;
      // Other types use textTransform for a plain positive rotation. They switch to
      // rotationTransform when the item is mirrored or centerRotation is set.
      default: {
        if (this.textItem.getRotation() > 0) {
          if (!this.textItem.mirrored && !this.textItem.centerRotation) {
            mtr = this.textTransform(this.textItem);
          } else {
            mtr = this.rotationTransform(textItem.getRotation());
          }
        }
      }
      break;
    }
    // Applied once, before any drawing. If no branch set a transform, the default-constructed
    // matrix is multiplied in.
    this.canvas.multiplyTransform(mtr);
  }

  /**
   * Marks the element disposed and asks Disposer to suppress finalization, so the finalizer does
   * not run dispose a second time.
   */
  @Override
  public void dispose() {
    this.markDisposed(true);
    Disposer.suppressFinalize(this);
  }

  /**
   * Only the first call changes the flag; the argument is not read.
   */
  protected void markDisposed(final boolean b) {
    if (!this.disposed) {
      this.disposed = true;
    }
  }

  @Override
  protected void finalize() throws Exception {
    this.dispose();
  }

  // Sums the rotation of the shape and its parent groups, applying each level's flips.
  private void computeRotation(TransformMatrix[] matrix, double[] rotation) {
    // Kind 4 or shape type 1 walks up the groups. Any other item uses its own rotation, with an
    // untouched matrix.
    if (4 == textItem.shape.getKind() || 1 == textItem.getShapeType()) {
      float sx = 1.0f, sy = 1.0f;
      rotation[0] = textItem.shape.getRotation();
      if (textItem.shape.isFlipHorizontal()) {
        sx = -sx;
      }
      if (textItem.shape.isFlipVertical()) {
        sy = -sy;
      }
      // Flipping one axis reverses the rotation. For example, 30 with a horizontal flip gives -30.
      rotation[0] *= sx * sy;
      PointText shape = textItem.shape;
      // The flip signs build up going up the tree and weight each parent's rotation. For example,
      // a parent at 10 with no flip of its own, above that flipped child, adds -10, giving -40.
      while (shape.isInGroup()) {
        shape = (PointText) shape.getParent();
        if (shape.isFlipHorizontal()) {
          sx = -sx;
        }
        if (shape.isFlipVertical()) {
          sy = -sy;
        }
        rotation[0] += sx * sy * shape.getRotation();
      }
      // Java's % keeps the sign, so -400 becomes -40 and not 320.
      rotation[0] = (float) (rotation[0] % 360.0);
      // The flip matrix carries the combined sign on each axis for layoutText to multiply in after
      // the counter-rotation.
      matrix[0] = new TransformMatrix(sx, 0.0f, 0.0f, sy, 0.0f, 0.0f);
    } else {
      rotation[0] = textItem.getRotation();
    }
  }
}
