/*
 * Renders one shape to a bitmap and computes its boxes in outer coordinates. renderToBitmap sizes
 * a transparent bitmap from the page or the shape's grown box, renders through renderChildren and
 * may resize, crop or overlay text. getRenderBounds renders into a scratch bitmap to measure drawn
 * content. getBaseFrame reads the shape's own location, size, rotation and flips, filling unset
 * values from grouped shapes; transformFrame then carries that frame up through the enclosing
 * groups. renderToBitmap sets the shape's rotation to zero while it runs and restores it in a
 * finally block, so that transform is shared state during the call.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.cache3.LruCache;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Defaults;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.c.a.s.internal.drawing2d.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.internal.imaging.FallbackImageHandler;
import com.belvovio.viewer.internal.c.a.s.internal.imaging.ImageHashKey;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.Constants;
import com.belvovio.viewer.internal.c.a.s.c.css2.ImageUtils;
import com.belvovio.viewer.internal.c.a.s.c.css2.LicenseLoader;
import com.belvovio.viewer.internal.c.a.s.internal.licensing.LicenseState;
import com.belvovio.viewer.internal.c.a.s.c.css2.LookupTables;
import com.belvovio.viewer.internal.c.a.s.c.css2.StaticHolder;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.c.a.s.system.common.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Holds one shape, fixed at construction; the instance methods reach it through getShape.
 */
class ShapeRenderer8 {
   /**
    * Zero-length arrays are returned in place of null, so callers can loop over the result without
    * a null check; being empty, they can be shared by every instance.
    */
   private static final FloatPoint[] EMPTY_POINTS = new FloatPoint[0];
   private static final float[] EMPTY_FLOATS = new float[0];
   private Shape5 shape;

   /**
    * Rejects null up front, so later getShape calls can dereference the shape without checks.
    */
   public ShapeRenderer8(Shape5 shape) {
      if (shape == null) {
         throw new ArgumentNullException3("shape");
      } else {
         this.setShape(shape);
      }
   }

   public final Shape5 getShape() {
      return this.shape;
   }

   private void setShape(Shape5 value) {
      this.shape = value;
   }

   public final Presentation2 getPage() {
      // Casts the shape's presentation, so a presentation of any other type fails here with a
      // ClassCastException.
      return (Presentation2)this.getShape().getPresentation();
   }

   public final LayoutNode getTransform() {
      // The slide returned here is the first argument of every ShapeRenderContext built in this
      // class.
      return this.getShape().getSlide();
   }

   /**
    * Mirrors the shape's points about the frame centre for each flip, then rotates them about that
    * centre, and returns the same array transformed in place.
    */
   final FloatPoint[] getTransformedPoints() {
      FloatPoint[] points = this.getShape().getPainters();
      if (points == null) {
         return EMPTY_POINTS;
      } else {
         // An empty array skips building the matrix, since there is nothing to transform.
         if (points.length > 0) {
            ShapeFrame2 frame = this.getShape().getShapeFrameInternal();
            // A flip negates the axis and shifts it by twice the centre, so x becomes 2·cx − x;
            // with cx = 50, x = 20 maps to 80.
            Matrix2 m = new Matrix2(frame.getHorizontalFlip() == 1 ? -1.0F : 1.0F, 0.0F, 0.0F, frame.getVerticalFlip() == 1 ? -1.0F : 1.0F, frame.getHorizontalFlip() == 1 ? 2.0F * frame.getCenterX() : 0.0F, frame.getVerticalFlip() == 1 ? 2.0F * frame.getCenterY() : 0.0F);
            if (!FloatUtil.isNaN(frame.getRotation())) {
               // The angle is negated when exactly one axis is flipped, because a single mirror
               // reverses the sense of rotation; with no flip or with both flips the angle is used
               // as is.
               m.rotateAround(frame.getHorizontalFlip() != 1 ^ frame.getVerticalFlip() == 1 ? frame.getRotation() : -frame.getRotation(), new FloatPoint(frame.getCenterX(), frame.getCenterY()), 0);
            }

            m.transformPoints(points);
         }

         return points;
      }
   }

   final float[] getDashPattern() {
      float[] pattern = this.getShape().getQuadrantAngles();
      // A null array from the shape becomes the shared empty array.
      return pattern != null ? pattern : EMPTY_FLOATS;
   }

   /**
    * For alignment 0 or 2 the bitmap covers exactly the page; 2 then crops transparent margins.
    * For 1 the bitmap covers the shape box grown for effects, shadow, text and stroke, and the
    * result is cut down to that box. Any other value uses the larger of page and shape on each
    * axis. scaleX and scaleY multiply the pixel size.
    */
   public final RasterBitmap renderToBitmap(int alignment, float scaleX, float scaleY) {
      // Takes the larger size on each axis, so a page of 720 x 540 with a shape of 800 x 300 gives
      // 800 x 540.
      float pageWidth = ((PropertyCollection)this.getPage().getPropertyCollection()).getDimensions().getWidth() > this.getShape().getWidth() ? ((PropertyCollection)this.getPage().getPropertyCollection()).getDimensions().getWidth() : this.getShape().getWidth();
      float pageHeight = ((PropertyCollection)this.getPage().getPropertyCollection()).getDimensions().getHeight() > this.getShape().getHeight() ? ((PropertyCollection)this.getPage().getPropertyCollection()).getDimensions().getHeight() : this.getShape().getHeight();
      if (alignment == 0 || alignment == 2) {
         pageWidth = ((PropertyCollection)this.getPage().getPropertyCollection()).getDimensions().getWidth();
         pageHeight = ((PropertyCollection)this.getPage().getPropertyCollection()).getDimensions().getHeight();
      }

      float shapeWidth = this.getShape().getWidth();
      float shapeHeight = this.getShape().getHeight();
      // A copy is taken so that the shared Zero point is not changed when the offset is moved
      // below.
      PointF2 shapeOffset = PointF2.Zero.copy();
      // The current rotation is saved here so the finally block at the end can put it back after
      // it is set to zero for rendering.
      float angle = this.getShape().getTransform().getRotation();
      if (alignment == 1) {
         shapeOffset.X = this.getShape().getX();
         shapeOffset.Y = this.getShape().getY();
         EffectsCollection effects = this.getShape().getShapeProps().getEffects();
         // When the shape has effects, the box grown by them replaces the shape's own box.
         if (!effects.isEmpty()) {
            RectangleF2 rect = new RectangleF2(shapeOffset.X, shapeOffset.Y, shapeWidth, shapeHeight);
            RectangleF2 applyEffects = TextLayoutHelper2.applyEffects(effects, rect.copy());
            applyEffects.copyTo(rect);
            shapeOffset.X = rect.getX();
            shapeOffset.Y = rect.getY();
            shapeWidth = rect.getWidth();
            shapeHeight = rect.getHeight();
         }

         // When shadow bounds are enabled, the box is widened to their union with the shadow
         // rectangle.
         if (ShadowBounds.isEnabled()) {
            RectangleF2 shadowRect = ShadowBounds.getShadowBounds(this.getShape()).copy();
            RectangleF2 rect = new RectangleF2(shapeOffset.X, shapeOffset.Y, shapeWidth, shapeHeight);
            RectangleF2.union(rect.copy(), shadowRect.copy()).copyTo(rect);
            shapeOffset.X = rect.getX();
            shapeOffset.Y = rect.getY();
            shapeWidth = rect.getWidth();
            shapeHeight = rect.getHeight();
         }

         // Text can overflow the shape. The height is raised to the text height when the text is
         // taller, and the offset is moved by the text offset. The width is left as it is.
         if (TypeUtil.isInstance(this.getShape(), AutoShape.class) && ((AutoShape)this.getShape()).getTextFrame() != null) {
            AutoShape autoShape = (AutoShape)TypeUtil.cast(this.getShape(), AutoShape.class);
            if (autoShape.hasText()) {
               TextFrame textFrame = (TextFrame)autoShape.getTextFrame();
               ShapeLayoutHelper.alignShape(textFrame.textProvider, this.getShape().getWidth(), this.getShape().getHeight(), null);
               PointF2 textSize = textFrame.textProvider.getSize().copy();
               shapeHeight = shapeHeight > textSize.Y ? shapeHeight : textSize.Y;
               PointF2.add(shapeOffset, textFrame.textProvider.getOffset()).copyTo(shapeOffset);
            }
         }

         // Rendering runs with no rotation; the saved angle is restored in the outer finally
         // block.
         this.getShape().getTransform().setRotation(0.0F);
         // Single-element arrays serve as out-parameters for expandForStroke, and their values are
         // copied back right after the call.
         float[] shapeWidthArr = new float[]{shapeWidth};
         float[] shapeHeightArr = new float[]{shapeHeight};
         PointF2[] shapeOffsetArr = new PointF2[]{shapeOffset};
         float[] pageWidthArr = new float[]{pageWidth};
         float[] pageHeightArr = new float[]{pageHeight};
         this.expandForStroke(shapeOffsetArr, shapeWidthArr, shapeHeightArr, pageWidthArr, pageHeightArr);
         shapeOffsetArr[0].copyTo(shapeOffset);
         shapeWidth = shapeWidthArr[0];
         shapeHeight = shapeHeightArr[0];
         pageWidth = pageWidthArr[0];
         pageHeight = pageHeightArr[0];
      }

      // The bitmap gets the scaled size rounded half-even; for example, 720 wide at scaleX 1.5
      // gives 1080 pixels.
      RasterBitmap result = new RasterBitmap(TypeUtil.toInt(MathUtils.roundHalfEven((double)(pageWidth * scaleX)), 14), TypeUtil.toInt(MathUtils.roundHalfEven((double)(pageHeight * scaleY)), 14), 2498570);
      Graphics2 canvas = Graphics2.create(result);

      try {
         // The bitmap starts fully transparent, and the graphics used only for clearing are
         // released at once.
         canvas.clear(ArgbColor.getTransparent().duplicate());
      } finally {
         if (canvas != null) {
            canvas.dispose();
         }

      }

      float dpi = 96.0F;
      // A fresh id ties this render to MemoryTracker: it is added here, pixel usage is recorded on
      // success, and it is removed if a runtime exception escapes.
      StyleGuid renderState = StyleGuid.newGuid().copy();

      try {
         MemoryTracker.addToCache(renderState.copy());
         result.setResolution(dpi, dpi);
         // The renderer gets the unscaled page size rounded half-even, while the bitmap holds the
         // scaled pixel size.
         Canvas2 renderer = new Canvas2(result, TypeUtil.toInt(MathUtils.roundHalfEven((double)pageWidth), 14), TypeUtil.toInt(MathUtils.roundHalfEven((double)pageHeight), 14));

         try {
            // A new image cache and style are made on each call, so no render state is kept
            // between calls.
            LruCache<ImageHashKey, FallbackImageHandler> imageCache = new LruCache<>(ImageHashKey.class, FallbackImageHandler.class);
            ShapeStyle5 shapeStyle = new ShapeStyle5();
            ShapeRenderContext context = new ShapeRenderContext(this.getTransform(), imageCache, shapeStyle);
            // Shifts drawing so that the top-left of the grown box lands at the bitmap origin.
            if (shapeOffset.X != 0.0F || shapeOffset.Y != 0.0F) {
               renderer.translate(-shapeOffset.X, -shapeOffset.Y);
            }

            this.renderChildren(renderer, context, LockGuard.getEmptyInstance());
         } finally {
            if (renderer != null) {
               renderer.dispose();
            }

         }

         // Copies the top-left region sized to the box times the scale into a new bitmap and
         // disposes the larger one; a 200 x 100 box at scale 2 keeps 400 x 200 pixels. Source and
         // destination rectangles are equal, so the copy does not stretch.
         if (alignment == 1) {
            int resizedWidth = TypeUtil.toInt(MathUtils.round(shapeWidth * scaleX), 14);
            int resizedHeight = TypeUtil.toInt(MathUtils.round(shapeHeight * scaleY), 14);
            RasterBitmap surfaceResized = new RasterBitmap(resizedWidth, resizedHeight, 2498570);
            Graphics2 canvasResized = Graphics2.create(surfaceResized);

            try {
               RectangleF2 resizedRect = new RectangleF2(0.0F, 0.0F, resizedWidth, resizedHeight);
               canvasResized.drawImage(result, resizedRect.copy(), resizedRect.copy(), 2);
            } finally {
               if (canvasResized != null) {
                  canvasResized.dispose();
               }

            }

            result.dispose();
            result = surfaceResized;
         }

         // Replaces the bitmap with a copy that has its transparent border cut away, and disposes
         // the original.
         if (alignment == 2) {
            RasterBitmap cropped = ImageUtils.cropTransparent(result);
            result.dispose();
            result = cropped;
         }

         String[] textHolder = new String[]{null};
         byte[][] encodedBytes = new byte[][]{null};
         // Reads a signature and encoded bytes from the page's user context; encodedBytes is an
         // out-parameter.
         int[] signatureValues = Presentation2.readSignature((ObjectPairEntry)this.getPage().getUserContext(), encodedBytes);
         byte[] encodedData = encodedBytes[0];
         String[] productInfo = LicenseLoader.getProductInfo();
         // When the signature equals presetValuesB and data is present, the decoded text, split on
         // any line break form, replaces the product info lines.
         if (Arrays.equals(signatureValues, PresetTables.presetValuesB) && encodedData != null && encodedData.length > 0) {
            productInfo = StringUtil.split(Presentation2.decodeText(encodedData), new String[]{"\r\n", "\n", "\r", "\n\r"}, 0);
         }

         // The token starts as EXPECTED_HASH. When the current token equals FALLBACK_HASH, the
         // state is refreshed and read again; if the refresh throws IllegalStateException, the
         // token goes back to EXPECTED_HASH.
         int[] secureToken = LookupTables.EXPECTED_HASH;
         LicenseState.getInstance();
         if (LicenseState.getToken() == LookupTables.FALLBACK_HASH) {
            try {
               LicenseState.getInstance().refresh();
               LicenseState.getInstance();
               secureToken = LicenseState.getToken();
            } catch (IllegalStateException e) {
               secureToken = LookupTables.EXPECTED_HASH;
               CommonUtil.ignoreException(e);
            }
         }

         // Only the first product info line is used.
         String message = productInfo[0];
         // Draws the first product info line over the image unless the checks above pass
         if ((!Arrays.equals(LicenseLoader.getLicenseBytes(), Constants.nameBytes) || StaticHolder.getSharedValue() == null || !(StaticHolder.getSharedValue() instanceof LicenseLoader)) && !Arrays.equals(signatureValues, PresetTables.presetValuesC) && !Arrays.equals(secureToken, LookupTables.FALLBACK_HASH)) {
            TextRunProperties.FontSettings cacheState = new TextRunProperties.FontSettings();
            cacheState.fontName = "Arial";
            cacheState.fontSize = 26.0F;
            cacheState.bold = true;
            TextRunProperties resultText = new TextRunProperties(this.getPage(), 72.0F, cacheState.copy());
            resultText.setLayoutColor(ArgbColor.fromArgb(192, 255, 216, 207).duplicate());
            resultText.setRendering(true);
            Graphics2 resultCanvas = Graphics2.create(result);

            try {
               // The text is laid out over the whole bitmap in a brush with alpha 192, so the
               // image stays visible beneath it.
               resultCanvas.drawString(message, new FontValue("Arial", 26.0F), new SolidBrush2(ArgbColor.fromArgb(192, 255, 216, 207).duplicate()), new RectangleF2(0.0F, 0.0F, (float)result.getWidth(), (float)result.getHeight()));
            } finally {
               if (resultCanvas != null) {
                  resultCanvas.dispose();
               }

            }
         }

         MemoryTracker.recordPixelUsage(renderState.copy(), result);
      } catch (RuntimeException e) {
         MemoryTracker.removeFromCache(renderState.copy());
         result.dispose();
         throw e;
      } finally {
         // Runs on success and on failure, so the shape's rotation is restored after the zeroing
         // above.
         this.getShape().getTransform().setRotation(angle);
      }

      return result;
   }

   /**
    * Left empty here; getFrame and getBaseBox call it before they read the base frame.
    */
   void prepare() {
   }

   /**
    * Measures what the shape actually draws by rendering it into a scratch bitmap four times its
    * size. The bitmap is offset so that it starts half a width and half a height before the shape.
    * For a shape at (100, 50) sized 40 x 20, the bitmap is 160 x 80 and covers x 80 to 240 and y
    * 40 to 120.
    */
   final RectangleF2 getRenderBounds() {
      // Width and height are clamped to at least 1, so the scratch bitmap never has a zero size.
      RectangleF2 shapeRect = new RectangleF2(this.getShape().getX(), this.getShape().getY(), this.getShape().getWidth() > 1.0F ? this.getShape().getWidth() : 1.0F, this.getShape().getHeight() > 1.0F ? this.getShape().getHeight() : 1.0F);
      RasterBitmap bmp = new RasterBitmap(TypeUtil.toInt(shapeRect.getWidth() * 4.0F, 13), TypeUtil.toInt(shapeRect.getHeight() * 4.0F, 13), 2498570);
      StyleGuid renderState = StyleGuid.newGuid().copy();

      RectangleF2 result;
      try {
         MemoryTracker.addToCache(renderState.copy());
         // Makes the empty colour transparent, so the content bounds below pick up only drawn
         // pixels.
         bmp.makeTransparent(ArgbColor.getEmpty().duplicate());
         float dpi = 96.0F;
         bmp.setResolution(dpi, dpi);
         FloatPoint originOffset = new FloatPoint(shapeRect.getX() - shapeRect.getWidth() / 2.0F, shapeRect.getY() - shapeRect.getHeight() / 2.0F);
         Canvas2 renderer = new Canvas2(bmp, bmp.getWidth(), bmp.getHeight());

         try {
            renderer.translate(-originOffset.getX(), -originOffset.getY());
            LruCache<ImageHashKey, FallbackImageHandler> imageCache = new LruCache<>(ImageHashKey.class, FallbackImageHandler.class);
            ShapeStyle5 shapeStyle = new ShapeStyle5();
            ShapeRenderContext context = new ShapeRenderContext(this.getTransform(), imageCache, shapeStyle);
            this.renderChildren(renderer, context, LockGuard.getEmptyInstance());
         } finally {
            if (renderer != null) {
               renderer.dispose();
            }

         }

         // The content bounds are found in bitmap pixels, moved back by the origin offset into
         // shape coordinates, and joined with the shape rectangle. The result is therefore never
         // smaller than the clamped shape box.
         RectangleF2 contentBounds = RectangleF2.fromRect(ImageUtils.getContentBounds(bmp)).copy();
         contentBounds.translate(originOffset.getX(), originOffset.getY());
         RectangleF2.union(shapeRect.copy(), contentBounds.copy()).copyTo(shapeRect);
         result = shapeRect;
      } finally {
         // The scratch bitmap is recorded and disposed even if rendering throws.
         MemoryTracker.recordPixelUsage(renderState.copy(), bmp);
         bmp.dispose();
      }

      return result;
   }

   /**
    * A group forwards the call to its content shape's renderer. Any other shape checks the lock
    * and then forwards to its parent's renderer, if it has a parent. The recursion ends at a shape
    * with no parent.
    */
   void renderChildren(RenderTarget renderer, ShapeRenderContext context, LockGuard lockChecker) {
      if (TypeUtil.isInstance(this.getShape(), GroupShape3.class)) {
         ((GroupShape3)TypeUtil.cast(this.getShape(), GroupShape3.class)).getContentShape().getRenderer().renderChildren(renderer, context, lockChecker);
      } else {
         lockChecker.throwIfLocked();
         if (this.getShape().getParentShape() != null) {
            this.getShape().getParentShape().getRenderer().renderChildren(renderer, context, lockChecker);
         }

      }
   }

   /**
    * Treats (width, height) as a point. It becomes the location of a frame with zero size, no
    * rotation and no flips, and applyTransform carries that frame through the enclosing groups.
    * The result's x and y are the mapped point, and its size stays zero because scaling zero gives
    * zero.
    */
   final ShapeFrame2 computeRotatedBounds(double width, double height) {
      StyleContainer transform = new StyleContainer();
      transform.spacing = 0.0F;
      transform.underlineEnabled = false;
      transform.strikeEnabled = false;
      TableCellFormat frame = new TableCellFormat();
      (new PointD(width, height)).toPointF().copyTo(frame.margins);
      PointF2.Zero.copyTo(frame.padding);
      frame.borders = transform;
      TableCellFormat result = this.applyTransform(frame).copy();
      return new ShapeFrame2(result.margins.X, result.margins.Y, result.padding.X, result.padding.Y, result.borders.underlineEnabled ? (byte)1 : 0, result.borders.strikeEnabled ? (byte)1 : 0, result.borders.spacing);
   }

   final TableCellFormat applyTransform(TableCellFormat frame) {
      // Works on a copy, so the caller's frame is not changed, and never applies offsets.
      return this.transformFrame(frame.copy(), false);
   }

   /**
    * The frame's location and size sit in margins and padding, its flips in the two border
    * booleans and its rotation in spacing. The method starts from the frame's centre and walks the
    * previous group members outward. At each level it scales the size, toggles flips, adjusts the
    * rotation and remaps the centre. It then turns the centre back into a top-left corner.
    */
   final TableCellFormat transformFrame(TableCellFormat frame, boolean applyOffsets) {
      boolean containerRotated = this.getShape().isRotatedQuarter();
      // Keeps the shape's own quarter-turn state. Comparing the running state with it tells
      // whether the axes are currently swapped relative to the shape.
      boolean originalRotated = containerRotated;
      boolean currentLineUnder = frame.borders.underlineEnabled;
      boolean currentLineStrike = frame.borders.strikeEnabled;
      float rotation = frame.borders.spacing;
      // The centre is the location plus half the size; a frame at (10, 20) sized 40 x 30 starts
      // from (30, 35).
      PointF2 originPoint = PointF2.add(frame.margins, PointF2.divide(frame.padding, 2)).copy();
      PointF2 centerPoint = originPoint.copy();
      double currentWidth = (double)frame.padding.X;
      double currentHeight = (double)frame.padding.Y;
      GroupShape2 activeGroup = this.getShape().getPreviousGroupMember();

      // Walks up the chain. A member with a slide reference steps to its own previous member;
      // otherwise the walk steps through its owner shape. It stops when neither link exists.
      for(; activeGroup != null && (activeGroup.getSlideRef() != null || activeGroup.getOwnerReference().getTarget() != null); activeGroup = activeGroup.getSlideRef() != null ? activeGroup.getPreviousGroupMember() : ((Shape5)activeGroup.getOwnerReference().getTarget()).getPreviousGroupMember()) {
         if (activeGroup.getSlideRef() != null) {
            ElementPlacement activeState = activeGroup.getShapeTransform();
            PointD activeSpace = activeGroup.getScale().copy();
            // When the running axes are turned a quarter, the group's x scale applies to height
            // and its y scale to width.
            if (!containerRotated) {
               currentWidth *= activeSpace.x;
               currentHeight *= activeSpace.y;
            } else {
               currentWidth *= activeSpace.y;
               currentHeight *= activeSpace.x;
            }

            // When the axes are swapped relative to the shape, the group's vertical flip toggles
            // the shape's horizontal one, and the reverse.
            if (containerRotated ^ originalRotated) {
               currentLineUnder ^= activeState.getVerticalAlignment() == 1;
               currentLineStrike ^= activeState.getHorizontalAlignment() == 1;
            } else {
               currentLineUnder ^= activeState.getHorizontalAlignment() == 1;
               currentLineStrike ^= activeState.getVerticalAlignment() == 1;
            }

            // A group flipped on exactly one axis reverses the sense of rotation, so the angle so
            // far is negated before the group's own angle is added. A rotation of 30 under a
            // horizontally flipped group rotated by 10 gives −20.
            if (activeState.getHorizontalAlignment() == 1 ^ activeState.getVerticalAlignment() == 1) {
               rotation = -rotation;
            }

            rotation += activeState.getRotation();
            containerRotated ^= activeGroup.isRotatedQuarter();
            // The centre is mapped through the group, and the group's own centre, its location
            // plus half its offset, becomes the reference for the next level.
            PointD rotationCenter = activeGroup.transformPoint(originPoint.copy(), centerPoint.copy(), applyOffsets);
            rotationCenter.toPointF().copyTo(originPoint);
            PointD baseOffset = PointD.divide(activeGroup.getOffset(), 2);
            PointD newPosition = PointD.add(activeState.getLocation(), baseOffset);
            PointF2 newPoint = newPosition.toPointF();
            newPoint.copyTo(centerPoint);
         } else {
            // A member reached only through its owner contributes flips and a translation by the
            // owner's location, but no scaling or rotation.
            ElementPlacement activeState = ((Shape5)activeGroup.getOwnerReference().getTarget()).getShapeTransform();
            if (containerRotated ^ originalRotated) {
               currentLineUnder ^= activeState.getVerticalAlignment() == 1;
               currentLineStrike ^= activeState.getHorizontalAlignment() == 1;
            } else {
               currentLineUnder ^= activeState.getHorizontalAlignment() == 1;
               currentLineStrike ^= activeState.getVerticalAlignment() == 1;
            }

            containerRotated ^= activeGroup.isRotatedQuarter();
            PointD originVector = originPoint.toSize();
            PointD absolutePosition = PointD.add(originVector, activeState.getLocation());
            PointF2 absolutePoint = absolutePosition.toPointF();
            absolutePoint.copyTo(originPoint);
            PointF2 centerVector = activeState.getLocation().toPointF();
            centerVector.copyTo(centerPoint);
         }
      }

      // Applies the last member once more when it belongs to a Chart. With a unit scale the centre
      // is only shifted by the group location; otherwise it is mapped through the group.
      if (activeGroup != null && TypeUtil.isInstance(activeGroup.getPresentationHolder(), Chart.class)) {
         PointD activeSpace = activeGroup.getScale().copy();
         if (!containerRotated) {
            currentWidth *= activeSpace.x;
            currentHeight *= activeSpace.y;
         } else {
            currentWidth *= activeSpace.y;
            currentHeight *= activeSpace.x;
         }

         if (containerRotated ^ originalRotated) {
            currentLineUnder ^= activeGroup.getShapeTransform().getVerticalAlignment() == 1;
            currentLineStrike ^= activeGroup.getShapeTransform().getHorizontalAlignment() == 1;
         } else {
            currentLineUnder ^= activeGroup.getShapeTransform().getHorizontalAlignment() == 1;
            currentLineStrike ^= activeGroup.getShapeTransform().getVerticalAlignment() == 1;
         }

         if (activeGroup.getShapeTransform().getHorizontalAlignment() == 1 ^ activeGroup.getShapeTransform().getVerticalAlignment() == 1) {
            rotation = -rotation;
         }

         rotation += activeGroup.getShapeTransform().getRotation();
         boolean noScale = activeSpace.x == 1.0D && activeSpace.y == 1.0D;
         if (noScale) {
            PointD activeVector = originPoint.toSize();
            PointD activeOffset = activeGroup.getTransform().getLocation();
            PointD activeResult = PointD.add(activeVector, activeOffset);
            PointF2 activePoint = activeResult.toPointF();
            activePoint.copyTo(originPoint);
         } else {
            PointD transformedPoint = activeGroup.transformPoint(originPoint.copy(), centerPoint.copy(), applyOffsets);
            transformedPoint.toPointF().copyTo(originPoint);
         }
      }

      StyleContainer state = new StyleContainer();
      state.underlineEnabled = currentLineUnder;
      state.strikeEnabled = currentLineStrike;
      // The summed angle is normalised by ShapeFrame2, since several levels can add up past a full
      // turn.
      state.spacing = ShapeFrame2.normalizeAngle(rotation);
      TableCellFormat result = new TableCellFormat();
      // Turns the centre back into a top-left corner. A centre of (100, 50) with a size of 80 x 30
      // gives (60, 35).
      result.margins = new PointF2((float)(originPoint.X - currentWidth / 2.0D), (float)(originPoint.Y - currentHeight / 2.0D));
      result.padding = new PointF2((float)currentWidth, (float)currentHeight);
      result.borders = state;
      return result;
   }

   final ShapeFrame2 getBox() {
      // The outer box without offsets applied.
      return this.getTransformedBox(false);
   }

   /**
    * Same as getFrame, with the flip booleans turned into bytes 1 or 0 for ShapeFrame2.
    */
   final ShapeFrame2 getTransformedBox(boolean isInner) {
      TableCellFormat frame = this.getFrame(isInner).copy();
      return new ShapeFrame2(frame.margins.X, frame.margins.Y, frame.padding.X, frame.padding.Y, (byte)(frame.borders.underlineEnabled ? 1 : 0), (byte)(frame.borders.strikeEnabled ? 1 : 0), frame.borders.spacing);
   }

   final TableCellFormat getTransformedFrame() {
      return this.getFrame(false);
   }

   final TableCellFormat getFrame(boolean isInner) {
      // prepare runs before the base frame is read, so that work it does is seen by the transform.
      this.prepare();
      TableCellFormat baseRect = this.getBaseFrame().copy();
      // isInner is passed on as the applyOffsets flag of transformFrame.
      return this.transformFrame(baseRect.copy(), isInner);
   }

   final ShapeFrame2 getBaseBox() {
      this.prepare();
      TableCellFormat baseFrame = this.getBaseFrame().copy();
      byte underline = (byte)(baseFrame.borders.underlineEnabled ? 1 : 0);
      byte strike = (byte)(baseFrame.borders.strikeEnabled ? 1 : 0);
      return new ShapeFrame2(baseFrame.margins.X, baseFrame.margins.Y, baseFrame.padding.X, baseFrame.padding.Y, underline, strike, baseFrame.borders.spacing);
   }

   /**
    * NaN coordinates, a NaN rotation and a flip value of −1 mean unset. When all values are set,
    * they form the frame directly. Otherwise the gaps are filled from the grouped shapes.
    */
   final TableCellFormat getBaseFrame() {
      ElementPlacement transform = this.getShape().getShapeTransform();
      PointD location = transform.getLocation().copy();
      PointD size = this.getShape().getOffset().copy();
      float rotation = transform.getRotation();
      byte horizontalFlip = transform.getHorizontalAlignment();
      byte verticalFlip = transform.getVerticalAlignment();
      if (!DoubleHelper.isNaN(location.x) && !DoubleHelper.isNaN(location.y) && !DoubleHelper.isNaN(size.x) && !DoubleHelper.isNaN(size.y) && !FloatUtil.isNaN(rotation) && horizontalFlip != -1 && verticalFlip != -1) {
         if (DoubleHelper.isNaN(location.x)) {
            location.x = 0.0D;
         }

         if (DoubleHelper.isNaN(location.y)) {
            location.y = 0.0D;
         }

         if (DoubleHelper.isNaN(size.x)) {
            size.x = 0.0D;
         }

         if (DoubleHelper.isNaN(size.y)) {
            size.y = 0.0D;
         }

         if (FloatUtil.isNaN(rotation)) {
            rotation = 0.0F;
         }

         if (horizontalFlip == -1) {
            horizontalFlip = 0;
         }

         if (verticalFlip == -1) {
            verticalFlip = 0;
         }

         // The rotation goes into spacing, the horizontal flip into underlineEnabled and the
         // vertical flip into strikeEnabled, the layout that transformFrame reads back.
         StyleContainer baseBox = new StyleContainer();
         baseBox.spacing = rotation;
         baseBox.underlineEnabled = horizontalFlip == 1;
         baseBox.strikeEnabled = verticalFlip == 1;
         TableCellFormat result = new TableCellFormat();
         location.toPointF().copyTo(result.margins);
         size.toPointF().copyTo(result.padding);
         result.borders = baseBox;
         return result;
      } else {
         // Unset values are taken from the grouped shapes until all are known
         Shape5[] groupedShapes = this.getShape().getGroupedShapes();

         // Scans grouped shapes in order. Each unset value takes the first member's value, and the
         // loop stops once nothing is unset. With no members, or gaps still left, the defaults
         // below apply.
         for(int i = 0; i < groupedShapes.length; ++i) {
            Shape5 member = groupedShapes[i];
            Rectangle2 rect = member.getShapeFrame();
            if (DoubleHelper.isNaN(location.x)) {
               location.x = rect.getX();
            }

            if (DoubleHelper.isNaN(location.y)) {
               location.y = rect.getY();
            }

            if (DoubleHelper.isNaN(size.x)) {
               size.x = rect.getWidth();
            }

            if (DoubleHelper.isNaN(size.y)) {
               size.y = rect.getHeight();
            }

            if (FloatUtil.isNaN(rotation)) {
               rotation = rect.getRotation();
            }

            if (horizontalFlip == -1) {
               horizontalFlip = rect.getHorizontalFlip();
            }

            if (verticalFlip == -1) {
               verticalFlip = rect.getVerticalFlip();
            }

            if (!DoubleHelper.isNaN(location.x) && !DoubleHelper.isNaN(location.y) && !DoubleHelper.isNaN(size.x) && !DoubleHelper.isNaN(size.y) && !FloatUtil.isNaN(rotation) && horizontalFlip != -1 && verticalFlip != -1) {
               break;
            }
         }

         // Anything still unset falls back to 0, or to no flip.
         if (DoubleHelper.isNaN(location.x)) {
            location.x = 0.0D;
         }

         if (DoubleHelper.isNaN(location.y)) {
            location.y = 0.0D;
         }

         if (DoubleHelper.isNaN(size.x)) {
            size.x = 0.0D;
         }

         if (DoubleHelper.isNaN(size.y)) {
            size.y = 0.0D;
         }

         if (FloatUtil.isNaN(rotation)) {
            rotation = 0.0F;
         }

         if (horizontalFlip == -1) {
            horizontalFlip = 0;
         }

         if (verticalFlip == -1) {
            verticalFlip = 0;
         }

         StyleContainer baseBox = new StyleContainer();
         baseBox.spacing = rotation;
         baseBox.underlineEnabled = horizontalFlip == 1;
         baseBox.strikeEnabled = verticalFlip == 1;
         TableCellFormat result = new TableCellFormat();
         location.toPointF().copyTo(result.margins);
         size.toPointF().copyTo(result.padding);
         result.borders = baseBox;
         return result;
      }
   }

   /**
    * Returns the midpoints of the top, left, bottom and right edges of the outer box, in that
    * order, or null if any coordinate is NaN. A box at (0, 0) sized 100 x 50 gives (50, 0), (0,
    * 25), (50, 50) and (100, 25).
    */
   FloatPoint[] getAnchorPoints() {
      ShapeFrame2 shapeFrame = this.getBox();
      float left = shapeFrame.getX();
      float top = shapeFrame.getY();
      float width = shapeFrame.getWidth();
      float height = shapeFrame.getHeight();
      if (!FloatUtil.isNaN(left) && !FloatUtil.isNaN(top) && !FloatUtil.isNaN(width) && !FloatUtil.isNaN(height)) {
         return new FloatPoint[]{new FloatPoint(left + width / 2.0F, top), new FloatPoint(left, top + height / 2.0F), new FloatPoint(left + width / 2.0F, top + height), new FloatPoint(left + width, top + height / 2.0F)};
      } else {
         return null;
      }
   }

   /**
    * Grows the box and page so that strokes and arrowheads are not cut off. It does nothing when
    * no shape in the tree has a drawn line.
    */
   private void expandForStroke(PointF2[] shapeOffsetArr, float[] shapeWidthArr, float[] shapeHeightArr, float[] pageWidthArr, float[] pageHeightArr) {
      if (!this.needsStrokeExpansion(this.getShape())) {
         return;
      }

      // A group joins its measured render bounds with the box, and the page grows only on the axes
      // where it is now smaller than the box.
      if (TypeUtil.isInstance(this.getShape(), GroupShape2.class)) {
         RectangleF2 renderRect = this.getRenderBounds().copy();
         if (RectangleF2.notEqualBounds(renderRect, RectangleF2.EMPTY)) {
            RectangleF2 shapeBBox = new RectangleF2(new FloatPoint(shapeOffsetArr[0].X, shapeOffsetArr[0].Y), new SizeF2(shapeWidthArr[0], shapeHeightArr[0]));
            RectangleF2.union(renderRect.copy(), shapeBBox.copy()).copyTo(shapeBBox);
            shapeOffsetArr[0].X = shapeBBox.getX();
            shapeOffsetArr[0].Y = shapeBBox.getY();
            shapeWidthArr[0] = shapeBBox.getWidth();
            shapeHeightArr[0] = shapeBBox.getHeight();
            if (pageHeightArr[0] < shapeBBox.getHeight()) {
               pageHeightArr[0] = shapeBBox.getHeight();
            }

            if (pageWidthArr[0] < shapeBBox.getWidth()) {
               pageWidthArr[0] = shapeBBox.getWidth();
            }
         }

         return;
      }

      EffectiveLineData lineProps = this.getShape().getLineFormat() != null ? this.getShape().getLineFormat().getEffectiveLineData() : null;
      // A line counts when its style is 0 or −1, it has a fill of a type other than 0 and its
      // width is known. The same test appears in needsStrokeExpansion.
      if (lineProps != null && (lineProps.getLineStyle() == 0 || lineProps.getLineStyle() == -1) && lineProps.getFill() != null && lineProps.getFill().getFillType() != 0 && !DoubleHelper.isNaN(lineProps.getWidth())) {
         float strokeWidth = (float)lineProps.getWidth();
         float angle = 0.0F;
         float[] angleOut;
         GraphicsPath arrowPath;
         RectangleF2 bounds;
         // The arrowhead bounds are taken after a quarter turn. When they are wider than the
         // stroke width so far, the stroke becomes that width times the line width; a line width
         // of 2 with a bound of 3 gives 6.
         if (lineProps.getBeginArrowheadStyle() != 0) {
            angleOut = new float[]{0.0F};
            arrowPath = LineFormat2.buildArrowPath(lineProps.getBeginArrowheadStyle(), lineProps.getBeginArrowheadWidth(), lineProps.getBeginArrowheadLength(), angleOut);
            angle = angleOut[0];
            bounds = arrowPath.computeBounds(new TransformMatrix(0.0F, 1.0F, -1.0F, 0.0F, angle, 0.0F), Defaults.getDefaultPen()).copy();
            if (bounds.getWidth() > strokeWidth) {
               strokeWidth = bounds.getWidth() * (float)lineProps.getWidth();
            }
         }

         if (lineProps.getEndArrowheadStyle() != 0) {
            // The angle from the begin arrowhead is passed in as the starting angle for the end
            // arrowhead.
            angleOut = new float[]{angle};
            arrowPath = LineFormat2.buildArrowPath(lineProps.getEndArrowheadStyle(), lineProps.getEndArrowheadWidth(), lineProps.getEndArrowheadLength(), angleOut);
            float theta = angleOut[0];
            bounds = arrowPath.computeBounds(new TransformMatrix(0.0F, -1.0F, 1.0F, 0.0F, theta, 0.0F), Defaults.getDefaultPen()).copy();
            if (bounds.getWidth() > strokeWidth) {
               strokeWidth = bounds.getWidth() * (float)lineProps.getWidth();
            }
         }

         // Half the stroke is added on each side, so a stroke of 4 moves the offset by −2 on each
         // axis and adds 4 to each size. The page grows by the full stroke.
         shapeOffsetArr[0].X -= strokeWidth / 2.0F;
         shapeOffsetArr[0].Y -= strokeWidth / 2.0F;
         shapeWidthArr[0] += strokeWidth;
         shapeHeightArr[0] += strokeWidth;
         pageWidthArr[0] += strokeWidth;
         pageHeightArr[0] += strokeWidth;
      }
   }

   /**
    * True when this shape has a drawn line by the test above. For a group, it recurses into the
    * members and returns on the first that needs expansion. An empty group, or any other shape
    * without a drawn line, gives false.
    */
   private boolean needsStrokeExpansion(ShapeElement shape) {
      EffectiveLineData lineProps = shape.getLineFormat() != null ? shape.getLineFormat().getEffectiveLineData() : null;
      if (lineProps != null && (lineProps.getLineStyle() == 0 || lineProps.getLineStyle() == -1) && lineProps.getFill() != null && lineProps.getFill().getFillType() != 0 && !DoubleHelper.isNaN(lineProps.getWidth())) {
         return true;
      } else {
         if (TypeUtil.isInstance(shape, GroupShape2.class)) {
            Iterator groupedShapes = ((GroupShape2)shape).getShapes().iterator();

            try {
               while(groupedShapes.hasNext()) {
                  ShapeElement groupedShape = (ShapeElement)groupedShapes.next();
                  if (this.needsStrokeExpansion(groupedShape)) {
                     return true;
                  }
               }
            } finally {
               // The iterator is disposed when it is Disposable, including on an early return.
               if (TypeUtil.isAssignable(groupedShapes, Disposable.class)) {
                  ((Disposable)groupedShapes).dispose();
               }

            }
         }

         return false;
      }
   }
}
