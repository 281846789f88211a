/*
 * Image fill that renders embedded image bytes into a drawing node. prepare reads the bytes from
 * the lazily created content; with no bytes it returns a solid node of the empty color. Otherwise
 * it builds an XmlContext from the bytes, applies image effects from the content's children, clips
 * and transforms to the inset image bounds, lets the image store draw, and finally pushes a
 * centering transform when visible is set. Opacity is kept as a type-5 Settings child of the
 * content, and the getters create default parts on first read.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;
import com.belvovio.viewer.internal.crypto.internal.ImageHeaders;
import com.belvovio.viewer.internal.crypto.internal.ImageSize;
import com.belvovio.viewer.internal.crypto.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.Node3;
import com.belvovio.viewer.internal.crypto.internal.SolidColorNode;
import com.belvovio.viewer.internal.crypto.internal.XmlContext;

class ShapeFill4 extends ShapeFill5 {
   private EmbeddedResource content;
   private ImageStore fill;
   /**
    * Zero leaves the image size from the header unchanged; any other value goes to
    * ImageSize.scaled.
    */
   private int inset;
   /**
    * Read by hasPattern and written by setRange; when true, prepare pushes the centering transform
    * last.
    */
   private boolean visible = true;
   private Matrix2 transform = new Matrix2();
   /**
    * Created lazily as an ImageEffectApplier; copyFill does not copy it, so a clone builds its
    * own.
    */
   private ElementHandler2 renderer;

   @Override
   final Node3 prepare(ShapeRenderContext context) throws Exception {
      byte[] imageData;
      if ((imageData = this.getContent().getBytes()) == null) {
         return new SolidColorNode(DrColor2.EMPTY);
      } else {
         XmlContext outputElement = new XmlContext(imageData);
         // Effects are handled before renderContent pushes the clip and transform, and the center
         // transform is pushed after both.
         this.getRenderer().handle(outputElement, context, this.getContent().getChildren());
         this.renderContent(outputElement, context, imageData);
         if (this.visible) {
            renderCenter(outputElement, context);
         }

         return outputElement;
      }
   }

   /**
    * Copies inset and visible, and takes copies of the transform, store and content only where
    * those fields are non-null; setTransform can null the transform even though it starts set.
    */
   @Override
   final ShapeFill5 copyFill() {
      ShapeFill4 clone = new ShapeFill4();
      clone.inset = this.inset;
      clone.visible = this.visible;
      if (this.transform != null) {
         clone.transform = this.transform.copy();
      }

      if (this.fill != null) {
         clone.fill = this.fill.copy();
      }

      if (this.content != null) {
         clone.content = this.content.copy();
      }

      return clone;
   }

   @Override
   public boolean equals(Object obj) {
      // Comparing through the getters creates any missing transform, store or content on both
      // objects as a side effect.
      if (!super.equals(obj)) {
         return false;
      } else {
         ShapeFill4 other = (ShapeFill4)obj;
         return other.inset == this.inset && other.visible == this.visible && ArchiveUtil.objectsEqual(other.getTransform(), this.getTransform()) && ArchiveUtil.objectsEqual(other.getFill5(), this.getFill5()) && ArchiveUtil.objectsEqual(other.getContent(), this.getContent());
      }
   }

   @Override
   public int hashCode() {
      // The getters never return null, so each null check passes and every part is XORed into the
      // hash.
      int hash = super.hashCode();
      hash ^= HashUtils.hashInt(this.inset);
      hash ^= HashUtils.hashBoolean(this.visible);
      if (this.getTransform() != null) {
         hash ^= this.getTransform().hashCode();
      }

      if (this.getFill5() != null) {
         hash ^= this.getFill5().hashCode();
      }

      if (this.getContent() != null) {
         hash ^= this.getContent().hashCode();
      }

      return hash;
   }

   @Override
   public final double getOpacity() {
      Settings alpha;
      // Defaults to fully opaque, 1.0, when the content has no type-5 child.
      return (alpha = this.findOpacityNode()) == null ? 1.0 : alpha.getValue();
   }

   @Override
   public final void setOpacity(double value) {
      Settings alpha;
      // Adds a Settings child only when none exists, so repeated calls update the same node
      // instead of piling up children.
      if ((alpha = this.findOpacityNode()) == null) {
         alpha = new Settings();
         this.getContent().getChildren().add(alpha);
      }

      alpha.setValue(value);
   }

   @Override
   public final boolean hasPattern() {
      return this.visible;
   }

   @Override
   public final void setRange(boolean value) {
      this.visible = value;
   }

   @Override
   public final byte[] getBytes() throws Exception {
      return this.getContent().getBytes();
   }

   @Override
   public final int getFillType() {
      // Reads the field directly, so no default store is created: type 3 when no store is set or
      // the store reports 3, otherwise 2.
      return this.fill == null || this.fill.getFillType() == 3 ? 3 : 2;
   }

   @Override
   final DrColor2 render(ShapeRenderContext context) {
      // Always black, whatever the context.
      return DrColor2.BLACK;
   }

   @Override
   final int getKind() {
      return 0;
   }

   /**
    * Maps the rectangle from (0,0) with the image's width and height through the fill transform.
    */
   private BoundsRect createTransformedBounds(float width, float height) {
      BoundsRect origin = new BoundsRect(0.0F, 0.0F, width, height);
      BoundsRect transformed;
      return transformed = this.getTransform().transform(origin);
   }

   private void renderContent(XmlContext outputElement, ShapeRenderContext context, byte[] imageData) throws Exception {
      // The size comes from the image header and then has the inset applied before clipping and
      // drawing.
      ImageSize size = this.applyInset(ImageHeaders.readImageSize(imageData));
      applyClip(outputElement, size);
      this.getFill5().apply(outputElement, context, size);
   }

   // Clips the output to the transformed image bounds, limited to the image area.
   private void applyClip(XmlContext outputElement, ImageSize bounds) {
      BoundsRect region;
      // Example: a region spanning -10 to 120 horizontally, over an image whose right edge is 100,
      // clips to 0..100.
      float left = (region = this.createTransformedBounds(bounds.getWidth(), bounds.getHeight())).getLeft() < 0.0F ? 0.0F : region.getLeft();
      float right = region.getRight() > bounds.getRight() ? bounds.getRight() : region.getRight();
      float top = region.getTop() < 0.0F ? 0.0F : region.getTop();
      float bottom = region.getBottom() > bounds.getBottom() ? bounds.getBottom() : region.getBottom();
      outputElement.setClipBounds(BoundsRect.fromEdges(left, top, right, bottom));
      // The matrix is built from the unclamped region, so drawing follows the full transform while
      // the clip limits what shows.
      Matrix3 transform = Matrix3.fromBounds(region, outputElement.getCurrentTransform());
      outputElement.getMatrixStack().push(transform, 1);
   }

   private ImageSize applyInset(ImageSize bounds) {
      // With a zero inset, the same ImageSize instance is returned.
      if (this.inset == 0) {
         return bounds;
      } else {
         int left = bounds.getLeft();
         int top = bounds.getTop();
         int right = bounds.getRight();
         int bottom = bounds.getBottom();
         return ImageSize.scaled(left, top, right, bottom, (double)this.inset, this.inset);
      }
   }

   private Settings findOpacityNode() {
      Settings alpha = null;

      // Scans from the last child backwards, so the latest type-5 child wins when there are
      // several.
      for(int i = this.getContent().getChildren().size() - 1; i >= 0; --i) {
         if (((CloneableValue2)this.getContent().getChildren().get(i)).getType() == 5) {
            alpha = (Settings)this.getContent().getChildren().get(i);
            break;
         }
      }

      return alpha;
   }

   private static void renderCenter(XmlContext graphics, ShapeRenderContext context) {
      // Centers on half the context offset size; for example, 200 by 100 gives the point (100,
      // 50).
      Matrix3 transform = NodeHelper.centerTransform(context, GeometryMath.packPoint(context.getOffset().getWidth() / 2.0F, context.getOffset().getHeight() / 2.0F));
      graphics.getMatrixStack().push(transform, 1);
   }

   final EmbeddedResource getContent() {
      if (this.content == null) {
         this.content = new EmbeddedResource();
      }

      return this.content;
   }

   final void setContent(EmbeddedResource value) {
      this.content = value;
   }

   final int getInset() {
      return this.inset;
   }

   final void setInset(int value) {
      this.inset = value;
   }

   final Matrix2 getTransform() {
      if (this.transform == null) {
         this.transform = new Matrix2();
      }

      return this.transform;
   }

   final void setTransform(Matrix2 value) {
      this.transform = value;
   }

   final ImageStore getFill5() {
      if (this.fill == null) {
         this.fill = new DefaultImageStore();
      }

      return this.fill;
   }

   final void setFill(ImageStore value) {
      this.fill = value;
   }

   private ElementHandler2 getRenderer() {
      if (this.renderer == null) {
         this.renderer = new ImageEffectApplier();
      }

      return this.renderer;
   }

   @Override
   public final LayoutStyle buildFill(ShapeRenderContext context) {
      // Always wraps the empty color, whatever the context.
      DrColor2 color = DrColor2.EMPTY;
      return NodeHelper.wrapFill(color);
   }
}
