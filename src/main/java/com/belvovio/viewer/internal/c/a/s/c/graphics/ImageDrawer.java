/*
 * Draws raster images and page sources onto a GraphicsContext by mapping a source rectangle onto a
 * parallelogram given by three destination points (upper-left, upper-right, lower-left). The
 * public overloads turn their arguments into those three points plus a source rectangle and pass
 * them to drawAffinePoints, drawWarpedCore or drawIntoArea. Those methods move the points and the
 * rectangle onto whole device pixels with snapOffset, then call drawWarpedPlain. drawWarpedPlain
 * either replays PageSource records or clips to the parallelogram and calls drawClipped, which
 * combines the transforms, may smooth downscaled bitmaps, and draws through Java2D. Optional
 * ImageSettings add wrap tiling or a clamp fill, and per-pixel effects applied to a copy of the
 * bitmap, before the draw; the context's Graphics2D transform and clip are changed during a draw
 * and put back afterwards.
 */
package com.belvovio.viewer.internal.c.a.s.c.graphics;

import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.platform.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.platform.system.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.drawing9.CmykColor;
import com.belvovio.viewer.internal.drawing9.ColorConverter2;
import com.belvovio.viewer.internal.drawing9.IccProfiles;
import com.belvovio.viewer.internal.icc2.ColorTransform;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.core.platform.system.graphics.drawing.ImageBase;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.core.platform.system.graphics.drawing.Region;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.objectcache.Handle;
import com.belvovio.viewer.internal.imaging2.BasePage;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.core.platform.system.graphics.imaging.ColorMatrix2;
import com.belvovio.viewer.internal.imaging2.ImageSettings;
import com.belvovio.viewer.internal.imaging2.PageSource;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileStream2;
import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;
import com.belvovio.viewer.internal.metafile3.MetafileRecord;
import com.belvovio.viewer.internal.core.platform.system.graphics.references.ValueRef;
import com.belvovio.viewer.internal.blur.ImageSmoother;
import com.belvovio.viewer.internal.c.a.s.c.shape.BezierPath;
import com.belvovio.viewer.internal.arrays2.LongId;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;

/**
 * Keeps no state besides the context, but every draw temporarily changes the context's Graphics2D
 * transform and clip, so draws on one context must not overlap.
 */
public class ImageDrawer {
   /**
    * Target context: its Graphics2D, transform matrix, page unit, page scale, DPI, interpolation
    * mode, pixel-offset flag and target bitmap decide how and where each image lands.
    */
   private final GraphicsContext graphics;

   public ImageDrawer(GraphicsContext graphics) {
      this.graphics = graphics;
   }

   /**
    * Draws the whole image at its natural size with its top-left corner at the point, by
    * converting the integer coordinates and going through drawAtFloat.
    */
   public void drawSized(ImageBase image, IntPoint point) {
      this.drawAtPixels(image, point.getX(), point.getY());
   }

   public void drawAtPoint(ImageBase image, FloatPoint point) {
      this.drawAtFloat(image, point.getX(), point.getY());
   }

   /**
    * Destination corners are upper-left, upper-right and lower-left; they are converted to floats
    * and drawn with the whole image as source.
    */
   public void drawAtCorners(ImageBase image, IntPoint[] destPoints) {
      this.drawWarped(image, FloatPoint.fromIntPoints(destPoints));
   }

   public void drawWarped(ImageBase image, FloatPoint[] destPoints) {
      this.drawAffinePoints(image, destPoints);
   }

   /**
    * Validates in a fixed order: a null image, then null points, then a count other than 3 or 4
    * (ArgumentException2), then exactly 4 points (NotSupportedException2). Only three points reach
    * the drawing code. The source is the full image bounds. Every destination point and every
    * source corner is snapped to a device pixel before drawWarpedPlain maps the snapped rectangle
    * onto the snapped points.
    */
   public void drawAffinePoints(ImageBase image, FloatPoint[] destPoints) {
      if (image == null) {
         throw new ArgumentNullException3("Value of 'image' cannot be null");
      } else if (destPoints == null) {
         throw new ArgumentNullException3("Value of 'destPoints' cannot be null");
      } else {
         int count = destPoints.length;
         if (count != 3 && count != 4) {
            throw new ArgumentException2("Value of 'destPoints' is invalid");
         } else if (count > 3) {
            throw new NotSupportedException2();
         } else {
            // Bounds are requested with unit 2, the same unit passed to drawWarpedPlain below, so
            // no unit conversion is needed on this path.
            RectangleF2 bounds = image.getBounds(new int[]{2});
            float x = bounds.getX();
            float y = bounds.getY();
            float width = bounds.getWidth();
            float height = bounds.getHeight();
            // pointTransform starts from identity, so it only carries page coordinates to device
            // space, which is what snapping the destination points needs. rectTransform also maps
            // the source rectangle onto the parallelogram, so the source corners are snapped in
            // device space and the offsets come back in source units.
            TransformMatrix pointTransform = this.buildTransformOpt(destPoints, bounds, false);
            TransformMatrix rectTransform = this.buildTransformOpt(destPoints, bounds, true);
            // Snap the destination points and the source rectangle to whole device pixels.
            float[] offset = this.snapOffset(destPoints[0].getX(), destPoints[0].getY(), pointTransform.copy());
            float firstDx = offset[0];
            float firstDy = offset[1];
            // Offset of the source rectangle's top-left corner. It moves the left and top edges.
            offset = this.snapOffset(x, y, rectTransform.copy());
            float leftDx = offset[0];
            float topDy = offset[1];
            offset = this.snapOffset(destPoints[1].getX(), destPoints[1].getY(), pointTransform.copy());
            float secondDx = offset[0];
            float secondDy = offset[1];
            offset = this.snapOffset(destPoints[2].getX(), destPoints[2].getY(), pointTransform.copy());
            float thirdDx = offset[0];
            float thirdDy = offset[1];
            // Offset of the top-right source corner. Only its x part is used, to move the right
            // edge.
            offset = this.snapOffset(x + width, y, rectTransform.copy());
            float rightDx = offset[0];
            float rightDy = offset[1];
            offset = this.snapOffset(x, y + height, rectTransform.copy());
            float bottomDx = offset[0];
            float bottomDy = offset[1];
            // Each edge moves by its own offset, so the width changes by rightDx - leftDx.
            // Example: x=0, width=10, leftDx=0.3, rightDx=0.6 gives x=0.3 and width=10.3, which
            // puts the right edge at 10.6 = 10 + rightDx.
            RectangleF2 snappedRect = new RectangleF2(x + leftDx, y + topDy, width - leftDx + rightDx, height - topDy + bottomDy);
            // The adjustPixelOffset argument is true here, so drawClipped may apply the half-pixel
            // correction when the context enables pixel offset.
            this.drawWarpedPlain(image, new FloatPoint[]{new FloatPoint(destPoints[0].getX() + firstDx, destPoints[0].getY() + firstDy), new FloatPoint(destPoints[1].getX() + secondDx, destPoints[1].getY() + secondDy), new FloatPoint(destPoints[2].getX() + thirdDx, destPoints[2].getY() + thirdDy)}, snappedRect, 2, true);
         }
      }
   }

   /**
    * Turns the rectangle into its upper-left, upper-right and lower-left corners. Width and height
    * add to x and y, so negative sizes produce mirrored corners instead of an error.
    */
   public void drawRect(ImageBase image, IntRect rect) {
      this.drawAtCorners(image, new IntPoint[]{new IntPoint(rect.getX(), rect.getY()), new IntPoint(rect.getX() + rect.getWidth(), rect.getY()), new IntPoint(rect.getX(), rect.getY() + rect.getHeight())});
   }

   public void drawRectF(ImageBase image, RectangleF2 rect) {
      this.drawWarped(image, new FloatPoint[]{new FloatPoint(rect.getX(), rect.getY()), new FloatPoint(rect.getX() + rect.getWidth(), rect.getY()), new FloatPoint(rect.getX(), rect.getY() + rect.getHeight())});
   }

   public void drawAtPixels(ImageBase image, int x, int y) {
      this.drawAtFloat(image, (float)x, (float)y);
   }

   /**
    * Copies the bounds so that drawIntoArea can work on its own rectangle. drawIntoArea works out
    * the drawn size from the image and context resolutions, not from a caller-given size.
    */
   public void drawAtFloat(ImageBase image, float x, float y) {
      if (image == null) {
         throw new ArgumentNullException3("Value of 'image' cannot be null");
      } else {
         this.drawIntoArea(image, x, y, image.getBounds(new int[]{2}).copy(), 2);
      }
   }

   public void drawBetweenRects(ImageBase image, IntRect destRect, IntRect srcRect, int srcUnit) {
      this.drawBetweenAreas(image, RectangleF2.fromRect(destRect), RectangleF2.fromRect(srcRect), srcUnit);
   }

   /**
    * Goes straight to drawWarpedCore with no settings and with pixel-offset adjustment on. Unlike
    * drawAffinePoints, it honours an explicit source rectangle and unit.
    */
   public void drawBetweenAreas(ImageBase image, RectangleF2 destRect, RectangleF2 srcRect, int srcUnit) {
      this.drawWarpedCore(image, new FloatPoint[]{new FloatPoint(destRect.getX(), destRect.getY()), new FloatPoint(destRect.getX() + destRect.getWidth(), destRect.getY()), new FloatPoint(destRect.getX(), destRect.getY() + destRect.getHeight())}, srcRect, srcUnit, null, true);
   }

   public void drawWarpedInto(ImageBase image, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit) {
      this.drawWarpedWithEffects(image, destPoints, srcRect, srcUnit, null);
   }

   public void drawRectPixels(ImageBase image, int x, int y, int width, int height) {
      this.drawRectBounds(image, (float)x, (float)y, (float)width, (float)height);
   }

   /**
    * Stretches the whole image into the rectangle. It checks for null here and again in
    * drawAffinePoints, which does the validation of the points.
    */
   public void drawRectBounds(ImageBase image, float x, float y, float width, float height) {
      if (image == null) {
         throw new ArgumentNullException3("Value of 'image' cannot be null");
      } else {
         this.drawAffinePoints(image, new FloatPoint[]{new FloatPoint(x, y), new FloatPoint(x + width, y), new FloatPoint(x, y + height)});
      }
   }

   /**
    * Converts the integer corners and source rectangle to floats and applies the optional settings
    * through drawWarpedWithEffects.
    */
   public void drawAtCornersWithEffects(ImageBase image, IntPoint[] destPoints, IntRect srcRect, int srcUnit, ImageSettings settings) {
      this.drawWarpedWithEffects(image, FloatPoint.fromIntPoints(destPoints), RectangleF2.fromRect(srcRect), srcUnit, settings);
   }

   public void drawWarpedWithEffects(ImageBase image, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit, ImageSettings settings) {
      this.drawWarpedDelegate(image, destPoints, srcRect, srcUnit, settings, true);
   }

   /**
    * Same validation as drawAffinePoints, plus srcUnit 1 is rejected. Page sources are replayed
    * unchanged. Raster images go through these steps: the source rectangle is converted to unit 2
    * and scaled by resolution if needed; wrap handling and pixel effects from settings are
    * applied; the points and rectangle are snapped; and drawWarpedPlain does the draw. The
    * pixel-offset flag is passed through unchanged.
    */
   private void drawWarpedCore(ImageBase image, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit, ImageSettings settings, boolean adjustPixelOffset) {
      if (image == null) {
         throw new ArgumentNullException3("Value of 'image' cannot be null");
      } else if (destPoints == null) {
         throw new ArgumentNullException3("Value of 'destPoints' cannot be null");
      } else {
         int count = destPoints.length;
         if (count != 3 && count != 4) {
            throw new ArgumentException2("Value of 'destPoints' is invalid");
         } else if (count > 3) {
            throw new NotSupportedException2();
         } else if (srcUnit == 1) {
            throw new ArgumentException2("Invalid parameter", "srcUnit");
         } else {
            // Page sources skip unit conversion, settings and snapping. The callback plays every
            // record into the target and returns true each time.
            if (image instanceof PageSource) {
               this.graphics.drawMetafile((PageSource)image, destPoints, srcRect, srcUnit, new Graphics2.MetafileRecordCallback() {
                  @Override
                  public boolean onRecord(PageSource metafile, MetafileRecord record, Graphics2 target, BasePage page) {
                     metafile.playRecord(record.getType(), record, target);
                     return true;
                  }
               });
            } else {
               // A unit that GraphicsHelper does not accept as valid is scaled by the image
               // resolution over the default DPI. Example: an image at twice the default
               // horizontal DPI turns a 100-wide rectangle into a 200-wide one.
               RectangleF2 rect = GraphicsHelper.convertRectangle(srcUnit, 2, srcRect);
               if (!GraphicsHelper.isValidUnit(srcUnit)) {
                  Rectangle2D scaled = AffineTransform.getScaleInstance(image.getHorizontalResolution() / GraphicsHelper.getDefaultDpiX(), image.getVerticalResolution() / GraphicsHelper.getDefaultDpiY()).createTransformedShape(RectangleF2.toRectangle2D(rect)).getBounds2D();
                  rect = new RectangleF2(scaled);
               }

               if (settings != null) {
                  // Wrap handling and pixel effects need raster access, so any other image is
                  // wrapped in a RasterBitmap first. Later casts to RasterBitmap depend on this.
                  if (!(image instanceof RasterBitmap)) {
                     image = new RasterBitmap(image);
                  }

                  if (settings.isWrapModeSet()) {
                     // The one-element array lets clipToBounds return a new image and also replace
                     // the source rectangle. After tiling, the rectangle becomes the tiled
                     // bitmap's bounds.
                     RectangleF2[] rectHolder = new RectangleF2[]{rect};
                     image = this.clipToBounds((RasterBitmap)image, destPoints, rectHolder, settings);
                     rect = rectHolder[0];
                  }

                  // When effects apply, the pixels are replaced only if applyPixelEffects leaves a
                  // non-empty id. A new bitmap of the same size and resolution is then filled from
                  // that buffer and used for the draw.
                  if (this.hasPixelEffects(settings)) {
                     ValueRef pixels = new ValueRef<>(new LongId(0L));
                     this.applyPixelEffects((RasterBitmap)image, pixels, settings);
                     if (pixels.value != null && !((LongId)pixels.value).isEmpty()) {
                        RasterBitmap result = new RasterBitmap(image.getWidth(), image.getHeight());
                        result.setResolution(image.getHorizontalResolution(), image.getVerticalResolution());
                        // The whole bitmap is locked with the same mode and format that
                        // applyPixelEffects uses to read. This keeps the byte layout the same for
                        // setPixels.
                        BitmapData2 data = result.lockRegion(new IntRect(0, 0, result.getWidth(), result.getHeight()), 3, 2498570, true);
                        data.setPixels((LongId)pixels.value);
                        result.unlockRegion(data);
                        image = result;
                     }
                  }
               }

               float x = rect.getX();
               float y = rect.getY();
               float width = rect.getWidth();
               float height = rect.getHeight();
               // The same pair of transforms as in drawAffinePoints, built from the converted
               // source rectangle instead of the image bounds.
               TransformMatrix pointTransform = this.buildTransformOpt(destPoints, rect, false);
               TransformMatrix rectTransform = this.buildTransformOpt(destPoints, rect, true);
               // Snap the destination points and the source rectangle to whole device pixels.
               float[] offset = this.snapOffset(destPoints[0].getX(), destPoints[0].getY(), pointTransform.copy());
               float firstDx = offset[0];
               float firstDy = offset[1];
               offset = this.snapOffset(x, y, rectTransform.copy());
               float leftDx = offset[0];
               float topDy = offset[1];
               offset = this.snapOffset(destPoints[1].getX(), destPoints[1].getY(), pointTransform.copy());
               float secondDx = offset[0];
               float secondDy = offset[1];
               offset = this.snapOffset(x + width, y, rectTransform.copy());
               float rightDx = offset[0];
               float rightDy = offset[1];
               offset = this.snapOffset(destPoints[2].getX(), destPoints[2].getY(), pointTransform.copy());
               float thirdDx = offset[0];
               float thirdDy = offset[1];
               offset = this.snapOffset(x, y + height, rectTransform.copy());
               float bottomDx = offset[0];
               float bottomDy = offset[1];
               RectangleF2 snappedRect = new RectangleF2(x + leftDx, y + topDy, width - leftDx + rightDx, height - topDy + bottomDy);
               // Unlike drawAffinePoints, the caller's pixel-offset flag is passed on here instead
               // of a fixed true.
               this.drawWarpedPlain(image, new FloatPoint[]{new FloatPoint(destPoints[0].getX() + firstDx, destPoints[0].getY() + firstDy), new FloatPoint(destPoints[1].getX() + secondDx, destPoints[1].getY() + secondDy), new FloatPoint(destPoints[2].getX() + thirdDx, destPoints[2].getY() + thirdDy)}, snappedRect, 2, adjustPixelOffset);
            }
         }
      }
   }

   /**
    * Forwards to drawWarpedCore unchanged.
    */
   private void drawWarpedDelegate(ImageBase image, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit, ImageSettings settings, boolean adjustPixelOffset) {
      this.drawWarpedCore(image, destPoints, srcRect, srcUnit, settings, adjustPixelOffset);
   }

   /**
    * Repeats the argument checks because it is also called directly with package access. For
    * raster images, prepareCanvas may pad the image. The clip area is the parallelogram in device
    * space, and the TransformMatrix maps srcRect onto the three points. Any part of the
    * transformed image outside the parallelogram is removed by the clip.
    */
   void drawWarpedPlain(ImageBase image, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit, boolean adjustPixelOffset) {
      if (image == null) {
         throw new ArgumentNullException3("Value of 'image' cannot be null");
      } else if (destPoints == null) {
         throw new ArgumentNullException3("Value of 'destPoints' cannot be null");
      } else {
         int count = destPoints.length;
         if (count != 3 && count != 4) {
            throw new ArgumentException2("Value of 'destPoints' is invalid");
         } else if (count > 3) {
            throw new NotSupportedException2();
         } else if (srcUnit == 1) {
            throw new ArgumentException2("Invalid parameter", "srcUnit");
         } else {
            if (image instanceof PageSource) {
               this.graphics.drawMetafile((PageSource)image, destPoints, srcRect, srcUnit, new Graphics2.MetafileRecordCallback() {
                  @Override
                  public boolean onRecord(PageSource metafile, MetafileRecord record, Graphics2 target, BasePage page) {
                     metafile.playRecord(record.getType(), record, target);
                     return true;
                  }
               });
            } else {
               this.drawClipped(this.prepareCanvas(image), this.buildAreaFromPoints(destPoints), new TransformMatrix(srcRect, destPoints), adjustPixelOffset);
            }
         }
      }
   }

   /**
    * Draws with a caller-supplied matrix and no clip area. The matrix then passes through the same
    * composition in drawClipped as warped draws do.
    */
   public void drawTransformed(ImageBase image, TransformMatrix matrix, boolean adjustPixelOffset) {
      if (image == null) {
         throw new ArgumentNullException3("Value of 'image' cannot be null");
      } else {
         this.drawClipped(image, null, matrix, adjustPixelOffset);
      }
   }

   /**
    * The order matters. The current transform and clip are saved, and the device transform is
    * installed so the clip is set in device space. A singular matrix falls back to identity. The
    * context's transform matrix and the device transform are combined into finalMatrix. The saved
    * transform is restored before drawImage, which then applies finalMatrix on top of it. The
    * finally block restores the transform and clip even if drawing throws.
    */
   private void drawClipped(ImageBase image, Area clipArea, TransformMatrix matrix, boolean adjustPixelOffset) {
      AffineTransform savedTransform = this.graphics.getGraphics2D().getTransform();
      AffineTransform deviceTransform = GraphicsHelper.createGraphicsTransform(this.graphics);
      Shape savedClip = this.graphics.getGraphics2D().getClip();
      this.graphics.getGraphics2D().setTransform(deviceTransform);
      if (!matrix.isNonSingular()) {
         matrix = TransformMatrix.IDENTITY.copy();
      }

      try {
         matrix.concatenateMatrixOrdered(this.graphics.getTransformMatrix(), 1);
         AffineTransform combined = GraphicsHelper.createGraphicsTransform(this.graphics);
         combined.concatenate(matrix.getTransform());
         TransformMatrix finalMatrix = TransformMatrix.wrap(combined);
         // Both conditions must hold: the caller asks for the adjustment and the context has pixel
         // offset enabled. prepareTransform then shifts by half a pixel and rebuilds the matrix
         // from the mapped image corners.
         if (adjustPixelOffset && this.graphics.isPixelOffsetEnabled()) {
            finalMatrix = prepareTransform(image, finalMatrix, true, true);
         }

         // Smoothing is chosen from finalMatrix, the full source-to-device mapping. This way the
         // scale it measures is the one actually drawn.
         ImageBase source = this.prepareSource(image, finalMatrix);
         if (clipArea != null) {
            // Graphics2D transforms a clip shape by the current transform when it is set. Because
            // the device transform is active here, clipArea is read in that space, and restoring
            // savedTransform on the next line does not move it.
            this.graphics.getGraphics2D().setClip(clipArea);
         }

         this.graphics.getGraphics2D().setTransform(savedTransform);
         this.drawImageWithTransform(source, finalMatrix);
      } finally {
         this.graphics.getGraphics2D().setTransform(savedTransform);
         this.graphics.getGraphics2D().setClip(savedClip);
      }
   }

   /**
    * Snaps every path point, including curve control points, upward to a whole pixel. It first
    * rounds to three decimals so that tiny float noise does not push a value to the next pixel.
    * Example: 10.0004 becomes 10.0 and then 10, while 10.0006 becomes 10.001 and then 11. An empty
    * area is returned as is. Segment types are kept, so the outline keeps its structure.
    */
   public Area roundAreaCoords(Area area) {
      GraphicsPath path = GraphicsPath.fromObject(area);
      if (area.isEmpty()) {
         return area;
      } else {
         FloatPoint[] points = path.getPoints();
         byte[] types = path.getPointTypes();
         FloatPoint[] rounded = new FloatPoint[points.length];

         for(int i = 0; i < points.length; ++i) {
            float x = points[i].getX();
            float y = points[i].getY();
            x = Math.round(x * 1000.0F) / 1000.0F;
            y = Math.round(y * 1000.0F) / 1000.0F;
            x = (float)Math.ceil(x);
            y = (float)Math.ceil(y);
            rounded[i] = new FloatPoint(x, y);
         }

         BezierPath roundedPath = new GraphicsPath(rounded, types).getPath();
         return new Area(roundedPath);
      }
   }

   /**
    * Shorthand for the source-rectangle-to-device transform. clipToBounds uses it to place its
    * clamp fill.
    */
   private TransformMatrix buildTransform(FloatPoint[] destPoints, RectangleF2 rect) {
      return this.buildTransformOpt(destPoints, rect, true);
   }

   /**
    * With mapRect true, the result maps source coordinates to device coordinates; with mapRect
    * false, it maps page coordinates to device coordinates. The context's transform matrix is
    * appended with order 1, then the device transform is applied in front. A singular rectangle
    * mapping, such as a zero-width source, falls back to identity so that the later inversion in
    * snapOffset stays possible.
    */
   private TransformMatrix buildTransformOpt(FloatPoint[] destPoints, RectangleF2 rect, boolean mapRect) {
      TransformMatrix matrix = mapRect ? new TransformMatrix(rect, destPoints) : TransformMatrix.IDENTITY.copy();
      if (!matrix.isNonSingular()) {
         matrix = TransformMatrix.IDENTITY.copy();
      }

      matrix.concatenateMatrixOrdered(this.graphics.getTransformMatrix(), 1);
      AffineTransform transform = GraphicsHelper.createGraphicsTransform(this.graphics);
      transform.concatenate(matrix.getTransform());
      return TransformMatrix.wrap(transform);
   }

   public void drawIntoRect(ImageBase image, int x, int y, IntRect srcRect, int srcUnit) {
      this.drawIntoArea(image, x, y, RectangleF2.fromRect(srcRect), srcUnit);
   }

   /**
    * Draws at natural size. The destination size comes from the source size, the image resolution
    * and the context's DPI, page unit and page scale. The origin and the two far corners are
    * snapped to device pixels, and the source rectangle is shifted by the matching amounts
    * converted back into source units. Rotated output is drawn without snapping.
    */
   public void drawIntoArea(ImageBase image, float x, float y, RectangleF2 srcRect, int srcUnit) {
      if (image == null) {
         throw new ArgumentNullException3("Value of 'image' cannot be null");
      } else if (srcUnit == 1) {
         throw new ArgumentException2("Invalid parameter", "srcUnit");
      } else {
         RectangleF2 rect = GraphicsHelper.convertRectangle(srcUnit, 2, srcRect);
         float destX = x;
         float destY = y;
         // Width and height are read before any resolution scaling below, so the destination size
         // is based on the converted rectangle only.
         float srcWidth = rect.getWidth();
         float srcHeight = rect.getHeight();
         if (!GraphicsHelper.isValidUnit(srcUnit)) {
            Rectangle2D scaled = AffineTransform.getScaleInstance(image.getHorizontalResolution() / GraphicsHelper.getDefaultDpiX(), image.getVerticalResolution() / GraphicsHelper.getDefaultDpiY()).createTransformedShape(RectangleF2.toRectangle2D(rect)).getBounds2D();
            rect = new RectangleF2(scaled);
         }

         float rectX = rect.getX();
         float rectY = rect.getY();
         float rectWidth = rect.getWidth();
         float rectHeight = rect.getHeight();
         float destWidth;
         float destHeight;
         // When both units are valid, the size scales by context DPI over image resolution.
         // Example: a 100-wide source at 192 dpi drawn on a 96 dpi context gives a width of 50.
         // Otherwise GraphicsHelper converts from unit 2 to the page unit, using the image
         // resolution for a valid source unit or the default DPI for an invalid one.
         if (GraphicsHelper.isValidUnit(this.graphics.getPageUnit()) && GraphicsHelper.isValidUnit(srcUnit)) {
            destWidth = srcWidth * (this.graphics.getDpiX() / image.getHorizontalResolution());
            destHeight = srcHeight * (this.graphics.getDpiY() / image.getVerticalResolution());
         } else if (GraphicsHelper.isValidUnit(srcUnit)) {
            destWidth = (float)GraphicsHelper.convertValue(2, this.graphics.getPageUnit(), srcWidth, image.getHorizontalResolution(), this.graphics.getDpiX());
            destHeight = (float)GraphicsHelper.convertValue(2, this.graphics.getPageUnit(), srcHeight, image.getVerticalResolution(), this.graphics.getDpiY());
         } else {
            destWidth = (float)GraphicsHelper.convertValue(2, this.graphics.getPageUnit(), srcWidth, GraphicsHelper.getDefaultDpiX(), this.graphics.getDpiX());
            destHeight = (float)GraphicsHelper.convertValue(2, this.graphics.getPageUnit(), srcHeight, GraphicsHelper.getDefaultDpiY(), this.graphics.getDpiY());
         }

         // Page scale divides the size for every page unit except 1. For example, a page scale of
         // 2 halves the destination width.
         if (this.graphics.getPageUnit() != 1) {
            destWidth /= this.graphics.getPageScale();
            destHeight /= this.graphics.getPageScale();
         }

         FloatPoint[] points = new FloatPoint[]{new FloatPoint(destX, destY), new FloatPoint(destX + destWidth, destY), new FloatPoint(destX, destY + destHeight)};
         // This transform only carries page points to device space, so snapping moves the
         // destination corners onto device pixels. The rotation test masks AffineTransform's
         // quadrant and general rotation type bits (0x18), so a rotation by any angle, including
         // 90 degrees, turns snapping off.
         TransformMatrix transform = this.buildTransformOpt(points, rect, false);
         this.buildTransformOpt(points, rect, true);
         // Rotated transforms are drawn without snapping.
         boolean rotated = (transform.getTransform().getType() & 0x18) != 0;
         float[] offset = this.snapOffset(points[0].getX(), points[0].getY(), transform.copy());
         float originDx = offset[0];
         float originDy = offset[1];
         // The origin shift in page units is converted into source units, so the source rectangle
         // moves by the same amount and the image content stays aligned with the snapped origin.
         float[] scaled = this.scaleOffset(originDx, originDy, image);
         float rectDx = scaled[0];
         float rectDy = scaled[1];
         offset = this.snapOffset(points[1].getX(), points[1].getY(), transform.copy());
         // Right and bottom offsets are taken relative to the origin shift, so they show how much
         // the width and height grow. Example: origin dx 0.3 and right-corner dx 0.7 give rightDx
         // 0.4.
         float rightDx = offset[0] - originDx;
         float rightDy = offset[1] - originDy;
         offset = this.snapOffset(points[2].getX(), points[2].getY(), transform.copy());
         float bottomDx = offset[0] - originDx;
         float bottomDy = offset[1] - originDy;
         scaled = this.scaleOffset(rightDx, rightDy, image);
         float scaledRightDx = scaled[0];
         float scaledRightDy = scaled[1];
         scaled = this.scaleOffset(bottomDx, bottomDy, image);
         float scaledBottomDx = scaled[0];
         float scaledBottomDy = scaled[1];
         // Only unrotated draws use the snapped values. The rectangle moves by the converted
         // origin offset, its width grows by scaledRightDx and its height by scaledBottomDy. All
         // three points move by the origin offset, and the right and bottom points also move
         // outward by rightDx and bottomDy.
         if (!rotated) {
            rect = new RectangleF2(rectX + rectDx, rectY + rectDy, rectWidth + scaledRightDx, rectHeight + scaledBottomDy);
            points = new FloatPoint[]{new FloatPoint(destX + originDx, destY + originDy), new FloatPoint(destX + originDx + destWidth + rightDx, destY + originDy), new FloatPoint(destX + originDx, destY + originDy + destHeight + bottomDy)};
         }

         // The rectangle was converted to unit 2 above, so it is passed on with unit 2 and with
         // pixel-offset adjustment on.
         this.drawWarpedPlain(image, points, rect, 2, true);
      }
   }

   /**
    * Builds the three destination corners from the integer rectangle and the source rectangle from
    * the separate integer arguments. It then goes through drawWarpedCore with the settings.
    */
   public void drawRectIntoAreaWithEffects(ImageBase image, IntRect destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageSettings settings) {
      this.drawWarpedDelegate(image, FloatPoint.fromIntPoints(new IntPoint[]{new IntPoint(destRect.getX(), destRect.getY()), new IntPoint(destRect.getX() + destRect.getWidth(), destRect.getY()), new IntPoint(destRect.getX(), destRect.getY() + destRect.getHeight())}), new RectangleF2(srcX, srcY, srcWidth, srcHeight), srcUnit, settings, true);
   }

   public void drawRectWithEffects(ImageBase image, IntRect destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageSettings settings) {
      this.drawWarpedWithEffects(image, new FloatPoint[]{new FloatPoint(destRect.getX(), destRect.getY()), new FloatPoint(destRect.getX() + destRect.getWidth(), destRect.getY()), new FloatPoint(destRect.getX(), destRect.getY() + destRect.getHeight())}, new RectangleF2(srcX, srcY, srcWidth, srcHeight), srcUnit, settings);
   }

   /**
    * Rounds the current clip outward to whole pixels first. A transform with a NaN determinant is
    * replaced by a default-constructed matrix. Page sources render themselves. Bitmaps are drawn
    * by Graphics2D and the target's alpha is then fixed up.
    */
   private void drawImageWithTransform(ImageBase image, TransformMatrix matrix) {
      Shape clip = this.graphics.getGraphics2D().getClip();
      if (clip != null) {
         clip = this.roundAreaCoords(new Area(clip));
      }

      this.graphics.getGraphics2D().setClip(clip);
      if (Double.isNaN(matrix.getTransform().getDeterminant())) {
         matrix = new TransformMatrix();
      }

      if (image instanceof PageSource) {
         ((PageSource)image).render(this.graphics, matrix.getTransform());
      } else {
         this.graphics.getGraphics2D().drawImage(image.getNativeImage().getAwtImage(), matrix.getTransform(), null);
         // The fix-up runs after every bitmap draw and walks the whole target bitmap, not just the
         // drawn area.
         this.fixOpaqueAlpha(this.graphics.targetBitmap);
      }
   }

   /**
    * BufferedImage types 1 and 4 are TYPE_INT_RGB and TYPE_INT_BGR, whose int pixels have an
    * unused top byte. OR-ing 0xff000000 sets that byte on every pixel and leaves the colour bytes
    * as they are.
    */
   private void fixOpaqueAlpha(RasterBitmap bitmap) {
      // 32 bpp RGB target: the unused alpha byte has to stay opaque.
      if (bitmap.getPixelFormat() == 139273) {
         BufferedImage image = RasterBitmap.toBufferedImage(bitmap);
         if (image.getType() == 1 || image.getType() == 4) {
            int[] data = ((DataBufferInt)image.getRaster().getDataBuffer()).getData();

            for(int i = 0; i < data.length; ++i) {
               data[i] |= 0xff000000;
            }
         }
      }
   }

   /**
    * Returns true when frame 0 asks for any effect. Those effects are: a non-empty remap list, a
    * non-zero gamma, threshold, output channel, both colour-key bounds non-empty, or a colour
    * matrix. It returns false for null settings or a missing frame. The checks match the entry
    * condition in applyPixelEffects, so this call decides whether that method is run at all.
    */
   private boolean hasPixelEffects(ImageSettings settings) {
      if (settings == null) {
         return false;
      }
      ImageSettings.FrameState frame = settings.frameAt(0);
      if (frame == null) {
         return false;
      }
      ImageSettings.FrameState defaultFrame = settings.frameAt(0);
      ImageSettings.FrameState remapFrame = frame.items != null && frame.items.length > 0 ? frame : defaultFrame;
      ImageSettings.FrameState gammaFrame = frame.gamma != 0.0F ? frame : defaultFrame;
      ImageSettings.FrameState colorKeyFrame = !frame.colorKeyHigh.isEmpty() && !frame.colorKeyLow.isEmpty() ? frame : defaultFrame;
      ImageSettings.FrameState matrixFrame = frame.colorMatrix != null ? frame : defaultFrame;
      if (remapFrame.items != null && remapFrame.items.length > 0 || gammaFrame.gamma != 0.0F || frame.thresholdEnabled || frame.outputChannelEnabled || !frame.colorKeyHigh.isEmpty() && !frame.colorKeyLow.isEmpty() || matrixFrame.colorMatrix != null) {
         return true;
      }
      if (!colorKeyFrame.colorKeyLow.isEmpty() && !colorKeyFrame.colorKeyHigh.isEmpty()) {
         return true;
      }
      if (matrixFrame.colorMatrix != null) {
         return true;
      }
      return false;
   }

   /**
    * Works on a copy of the image. It locks the source, puts the source pixel id in pixels.value,
    * builds a copy bitmap, copies the pixels into it, and unlocks both. It then edits the copy's
    * bytes in this order: remap, gamma, threshold, channel output, colour key, colour matrix. Each
    * pass sees the output of the previous one. Pixels take 4 bytes in blue, green, red, alpha
    * order, and rows are stride bytes apart.
    */
   private void applyPixelEffects(RasterBitmap image, ValueRef<LongId> pixels, ImageSettings settings) {
      BitmapData2 copyData = null;
      if (image != null && pixels != null && settings != null) {
         ImageSettings.FrameState frame = settings.frameAt(0);
         if (frame == null) {
            return;
         }

         ImageSettings.FrameState defaultFrame = settings.frameAt(0);
         ImageSettings.FrameState remapFrame = frame.items != null && frame.items.length > 0 ? frame : defaultFrame;
         ImageSettings.FrameState gammaFrame = frame.gamma != 0.0F ? frame : defaultFrame;
         ImageSettings.FrameState colorKeyFrame = !frame.colorKeyHigh.isEmpty() && !frame.colorKeyLow.isEmpty() ? frame : defaultFrame;
         ImageSettings.FrameState matrixFrame = frame.colorMatrix != null ? frame : defaultFrame;
         if (remapFrame.items != null && remapFrame.items.length > 0 || gammaFrame.gamma != 0.0F || frame.thresholdEnabled || frame.outputChannelEnabled || !frame.colorKeyHigh.isEmpty() && !frame.colorKeyLow.isEmpty() || matrixFrame.colorMatrix != null) {
            IntRect bounds = new IntRect(0, 0, image.getWidth(), image.getHeight());
            BitmapData2 sourceData = image.lockRegion(bounds, 3, 2498570);
            pixels.value = sourceData.getPixels();
            RasterBitmap copy = new RasterBitmap(ImageUtils.toBufferedImage(image.getNativeImage().getAwtImage(), image.getPalette(), image.getPixelFormat()));
            copyData = copy.lockRegion(bounds, 3, 2498570);
            sourceData.copyTo(copyData);
            copy.unlockRegion(copyData);
            image.unlockRegion(sourceData);
         }

         boolean changed = false;
         BitmapData2 data = copyData;
         // Every pass below writes straight into this backing array of the copy.
         byte[] bytes = data != null ? (byte[])data.getPixels().getId().getTarget() : null;
         // Each pixel is compared with every map item on all four channels. The comparison always
         // uses the original value read into pixel, so maps do not chain. For example, with A→B
         // and then B→C, A becomes B. If two items share the same old colour, the later one wins.
         if (remapFrame.items != null) {
            int rowStart = 0;
            int[] pixel = new int[4];

            for(int row = 0; row < data.getHeight(); ++row) {
               int offset = rowStart;

               for(int column = 0; column < data.getWidth(); ++column) {
                  pixel[0] = bytes[offset];
                  pixel[1] = bytes[offset + 1];
                  pixel[2] = bytes[offset + 2];
                  pixel[3] = bytes[offset + 3];

                  for(int k = 0; k < remapFrame.items.length; ++k) {
                     ArgbColor oldColor = remapFrame.items[k].getOldColor();
                     ArgbColor newColor = remapFrame.items[k].getNewColor();
                     if ((pixel[0] & 0xff) == (oldColor.getBlue() & 0xff) && (pixel[1] & 0xff) == (oldColor.getGreen() & 0xff) && (pixel[2] & 0xff) == (oldColor.getRed() & 0xff) && (pixel[3] & 0xff) == (oldColor.getAlpha() & 0xff)) {
                        bytes[offset] = newColor.getBlue();
                        bytes[offset + 1] = newColor.getGreen();
                        bytes[offset + 2] = newColor.getRed();
                        bytes[offset + 3] = newColor.getAlpha();
                        changed = true;
                     }
                  }

                  offset += 4;
               }

               rowStart += data.getStride();
            }
         }

         // Gamma changes all four channels, including alpha. Values of zero or below and exactly
         // 1.0 are skipped, so they leave the bytes unchanged.
         if (gammaFrame != null && gammaFrame.gamma > 0.0F && gammaFrame.gamma != 1.0F) {
            double gamma = gammaFrame.gamma;
            changed = true;
            int rowStart = 0;

            for(int row = 0; row < data.getHeight(); ++row) {
               int offset = rowStart;

               for(int column = 0; column < data.getWidth(); ++column) {
                  bytes[offset + 0] = (byte)GraphicsHelper.gammaCorrectChannel(bytes[offset + 0], gamma);
                  bytes[offset + 1] = (byte)GraphicsHelper.gammaCorrectChannel(bytes[offset + 1], gamma);
                  bytes[offset + 2] = (byte)GraphicsHelper.gammaCorrectChannel(bytes[offset + 2], gamma);
                  bytes[offset + 3] = (byte)GraphicsHelper.gammaCorrectChannel(bytes[offset + 3], gamma);
                  offset += 4;
               }

               rowStart += data.getStride();
            }
         }

         if (frame.thresholdEnabled) {
            // The limit comes from the fractional part of the threshold, with a negative fraction
            // taken from 1. Example: 0.5 gives 127.5, so channel 128 becomes 255 and 127 becomes
            // 0. -0.25 gives 191.25. A whole positive threshold such as 1.0 gives 255, so every
            // channel becomes 0. A threshold of 0 gives a limit of 0, so any non-zero channel
            // becomes 255.
            float fraction = frame.threshold - (int)frame.threshold;
            float limit = (fraction < 0.0F ? 1.0F + fraction : fraction) * 255.0F;
            if (fraction == 0.0F && frame.threshold > 0.0F) {
               limit = 255.0F;
            }

            changed = true;
            int rowStart = 0;

            for(int row = 0; row < data.getHeight(); ++row) {
               int offset = rowStart;

               for(int column = 0; column < data.getWidth(); ++column) {
                  // Only blue, green and red are thresholded. Alpha is kept.
                  bytes[offset + 0] = (byte)((bytes[offset + 0] & 0xff) > limit ? 255 : 0);
                  bytes[offset + 1] = (byte)((bytes[offset + 1] & 0xff) > limit ? 255 : 0);
                  bytes[offset + 2] = (byte)((bytes[offset + 2] & 0xff) > limit ? 255 : 0);
                  offset += 4;
               }

               rowStart += data.getStride();
            }
         }

         // The embedded profile is converted to the CMYK target profile. That target is the
         // profile file given in the frame, which must be an existing absolute path or
         // NotSupportedException2 is thrown, or the SWOP profile otherwise.
         if (frame.outputChannelEnabled) {
            changed = true;
            AsyncStream sourceProfile = IccProfiles.getEmbeddedProfile().openStream();
            AsyncStream targetProfile;
            if (frame.outputChannelProfile != null) {
               File file = new File(frame.outputChannelProfile);
               if (!file.isFile() || !file.isAbsolute() || !file.exists()) {
                  throw new NotSupportedException2("File path is not exist or is not absolute. Color-profile's filepath must be absolute.");
               }

               targetProfile = new FileStream2(frame.outputChannelProfile, 3);
            } else {
               targetProfile = IccProfiles.getSwopProfile().openStream();
            }

            ColorTransform transform = new ColorTransform(sourceProfile, targetProfile);
            int rowStart = 0;

            // Replace each pixel by the inverted level of the selected CMYK channel.
            for(int row = 0; row < data.getHeight(); ++row) {
               int offset = rowStart;

               for(int column = 0; column < data.getWidth(); ++column) {
                  // The bytes are passed as alpha, red, green, blue, the reverse of their order in
                  // memory.
                  CmykColor cmyk = ColorConverter2.convertColor(bytes[offset + 3] & 0xff, bytes[offset + 2] & 0xff, bytes[offset + 1] & 0xff, bytes[offset + 0] & 0xff, transform);
                  float level = 0.0F;
                  // Channels 0 to 3 select cyan, magenta, yellow and black. Any other value leaves
                  // the level at 0, which makes the pixel white.
                  if (frame.outputChannel == 0) {
                     level = (cmyk.getCyan() & 0xff) / 255.0F;
                  } else if (frame.outputChannel == 1) {
                     level = (cmyk.getMagenta() & 0xff) / 255.0F;
                  } else if (frame.outputChannel == 2) {
                     level = (cmyk.getYellow() & 0xff) / 255.0F;
                  } else if (frame.outputChannel == 3) {
                     level = (cmyk.getBlack() & 0xff) / 255.0F;
                  }

                  // A high ink level gives a dark gray. Example: a level of 1 gives 0 (black) and
                  // a level of 0 gives 255 (white). Alpha is kept.
                  byte gray = (byte)(int)((1.0F - level) * 255.0F);
                  bytes[offset + 0] = gray;
                  bytes[offset + 1] = gray;
                  bytes[offset + 2] = gray;
                  offset += 4;
               }

               rowStart += data.getStride();
            }
         }

         int[] pixel = new int[4];
         // Pixels whose blue, green and red all fall inside the inclusive low-to-high key range
         // are set to transparent black, whatever their alpha. Example: with bounds (10,10,10) and
         // (20,20,20), the pixel (15,12,20) is keyed and (21,12,20) is kept.
         if (!colorKeyFrame.colorKeyLow.isEmpty() && !colorKeyFrame.colorKeyHigh.isEmpty()) {
            int lowBlue = colorKeyFrame.colorKeyLow.getBlue() & 0xff;
            int highBlue = colorKeyFrame.colorKeyHigh.getBlue() & 0xff;
            int lowGreen = colorKeyFrame.colorKeyLow.getGreen() & 0xff;
            int highGreen = colorKeyFrame.colorKeyHigh.getGreen() & 0xff;
            int lowRed = colorKeyFrame.colorKeyLow.getRed() & 0xff;
            int highRed = colorKeyFrame.colorKeyHigh.getRed() & 0xff;
            int height = copyData.getHeight();
            int width = copyData.getWidth();

            for(int row = 0; row < height; ++row) {
               for(int column = 0; column < width; ++column) {
                  copyData.readPixels(column, row, pixel);
                  int blue = pixel[0] & 0xff;
                  int green = pixel[1] & 0xff;
                  int red = pixel[2] & 0xff;
                  if (blue >= lowBlue && blue <= highBlue && green >= lowGreen && green <= highGreen && red >= lowRed && red <= highRed) {
                     int index = (row * width + column) * 4;
                     bytes[index] = 0;
                     bytes[index + 1] = 0;
                     bytes[index + 2] = 0;
                     bytes[index + 3] = 0;
                  }
               }
            }

            changed = true;
         }

         // Works as a row vector [r g b a 255] times the 5x5 matrix, with columns 0 to 3 giving
         // red, green, blue and alpha. When flags is non-zero, gray pixels (blue = green = red)
         // are skipped if flags is 1 and use grayMatrix otherwise. All other pixels use
         // colorMatrix.
         if (matrixFrame.colorMatrix != null) {
            int rowStart = 0;
            int flags = matrixFrame.matrixFlags;

            for(int row = 0; row < data.getHeight(); ++row) {
               int offset = rowStart;

               for(int column = 0; column < data.getWidth(); ++column) {
                  int blue = bytes[offset] & 0xff;
                  int green = bytes[offset + 1] & 0xff;
                  int red = bytes[offset + 2] & 0xff;
                  int alpha = bytes[offset + 3] & 0xff;
                  if (alpha < 0 || blue < 0 || red < 0 || green < 0) {
                     throw new ArgumentException2("a=" + alpha + ", r=" + red + ", g=" + green + ", b=" + blue);
                  }

                  ColorMatrix2 matrix;
                  if (flags != 0 && blue == green && blue == red) {
                     if (flags == 1) {
                        offset += 4;
                        continue;
                     }

                     matrix = matrixFrame.grayMatrix;
                  } else {
                     matrix = matrixFrame.colorMatrix;
                  }

                  // Alpha is computed first. If it truncates to 0, the whole pixel is cleared and
                  // the colour channels are not computed.
                  int newAlpha = (int)(red * matrix.getM03() + green * matrix.getM13() + blue * matrix.getM23() + alpha * matrix.getM33() + 255.0F * matrix.getM43());
                  if (newAlpha == 0) {
                     bytes[offset] = 0;
                     bytes[offset + 1] = 0;
                     bytes[offset + 2] = 0;
                     bytes[offset + 3] = 0;
                     offset += 4;
                  } else {
                     // Results are truncated by the int cast and then clamped to 0..255. Example:
                     // M40 = 0.1 with the other terms identity turns red 100 into 125.5, which
                     // truncates to 125.
                     int newRed = (int)(red * matrix.getM00() + green * matrix.getM10() + blue * matrix.getM20() + alpha * matrix.getM30() + 255.0F * matrix.getM40());
                     int newGreen = (int)(red * matrix.getM01() + green * matrix.getM11() + blue * matrix.getM21() + alpha * matrix.getM31() + 255.0F * matrix.getM41());
                     int newBlue = (int)(red * matrix.getM02() + green * matrix.getM12() + blue * matrix.getM22() + alpha * matrix.getM32() + 255.0F * matrix.getM42());
                     int cappedRed = newRed > 255 ? 255 : newRed;
                     int cappedGreen = newGreen > 255 ? 255 : newGreen;
                     int cappedBlue = newBlue > 255 ? 255 : newBlue;
                     int cappedAlpha = newAlpha > 255 ? 255 : newAlpha;
                     int clampedRed = newRed < 0 ? 0 : cappedRed;
                     int clampedGreen = newGreen < 0 ? 0 : cappedGreen;
                     int clampedBlue = newBlue < 0 ? 0 : cappedBlue;
                     int clampedAlpha = newAlpha < 0 ? 0 : cappedAlpha;
                     bytes[offset] = (byte)(clampedBlue & 0xff);
                     bytes[offset + 1] = (byte)(clampedGreen & 0xff);
                     bytes[offset + 2] = (byte)(clampedRed & 0xff);
                     bytes[offset + 3] = (byte)(clampedAlpha & 0xff);
                     offset += 4;
                  }
               }

               rowStart += data.getStride();
            }

            changed = true;
         }

         // If nothing changed, pixels.value keeps the source pixel id set at the start. The caller
         // then rebuilds the bitmap from the original pixels.
         if (changed) {
            pixels.value = new LongId(Handle.of(bytes));
         }
      }
   }

   /**
    * Runs only when the source rectangle goes past the image's right or bottom edge. Any wrap mode
    * except 4 tiles the image into a new bitmap the size of the rectangle and resets the rectangle
    * to that bitmap's bounds. Mode 4 with a wrap colour leaves the image alone and fills the
    * uncovered destination area on the context first.
    */
   private RasterBitmap clipToBounds(RasterBitmap image, FloatPoint[] destPoints, RectangleF2[] rectHolder, ImageSettings settings) {
      if (settings == null) {
         return image;
      }
      RectangleF2 rect = rectHolder[0];
      Rectangle2D bounds = RectangleF2.toRectangle2D(rect).getBounds2D();
      if (bounds.getX() + bounds.getWidth() > image.getWidth() || bounds.getY() + bounds.getHeight() > image.getHeight()) {
         if (settings.wrapMode != 4) {
            // An offset larger than the image size wraps around. Example: a 100x100 image with
            // rect x=250, width 150 gives offsetX 50. A 200x100 tile strip is filled, then cropped
            // from x=50 to a 150x100 bitmap.
            float offsetX = rect.getX() > image.getWidth() ? rect.getX() % image.getWidth() : rect.getX();
            float offsetY = rect.getY() > image.getHeight() ? rect.getY() % image.getHeight() : rect.getY();
            float remainingWidth = image.getWidth() - offsetX;
            float remainingHeight = image.getHeight() - offsetY;
            RectangleF2 tileRect = new RectangleF2(0.0F, offsetY, image.getWidth(), remainingHeight);
            TextureBrush brush = new TextureBrush(image, settings.wrapMode, tileRect);
            float tiledWidth = rectHolder[0].getWidth() + offsetX;
            float tiledHeight = rectHolder[0].getHeight();
            RasterBitmap tiled = new RasterBitmap(Math.round(tiledWidth), Math.round(tiledHeight));
            Graphics2.fromImage(tiled).fillRectangle(brush, 0.0F, 0.0F, tiledWidth, tiledHeight);
            image = tiled.crop(new IntRect(Math.round(offsetX), 0, Math.round(rectHolder[0].getWidth()), Math.round(rectHolder[0].getHeight())));
            rectHolder[0] = new RectangleF2(0.0F, 0.0F, image.getWidth(), image.getHeight());
         } else if (settings.wrapColor != null) {
            // Clamp mode: fill the part of the destination that the image does not cover.
            TransformMatrix transform = this.buildTransform(destPoints, rect);
            // The uncovered part is the source rectangle minus the image bounds, carried to device
            // space by the source-to-device transform. It is filled before the image is drawn over
            // the covered part.
            Region region = new Region(rect.copy());
            region.exclude(new IntRect(0, 0, image.getWidth(), image.getHeight()));
            region.transform(transform);
            this.graphics.fillRegion(new SolidBrush2(settings.wrapColor), region);
         }
      }

      return image;
   }

   /**
    * Builds the destination parallelogram under the context's transform matrix. The clip is read
    * while the device transform is installed. When a clip exists, the area is also transformed by
    * the saved transform and intersected with that clip, so the result never goes beyond the
    * existing clip. The saved transform is always put back before returning.
    */
   private Area buildAreaFromPoints(FloatPoint[] destPoints) {
      AffineTransform savedTransform = this.graphics.getGraphics2D().getTransform();
      this.graphics.getGraphics2D().setTransform(GraphicsHelper.createGraphicsTransform(this.graphics));
      Shape clip = this.graphics.getGraphics2D().getClip();
      Area area = new Area(this.buildPath(destPoints)).createTransformedArea(this.graphics.getTransformMatrix().getTransform());
      if (clip != null) {
         area = area.createTransformedArea(savedTransform);
         area.intersect(new Area(clip));
      }

      this.graphics.getGraphics2D().setTransform(savedTransform);
      return area;
   }

   /**
    * Example: points (0,0), (10,0), (0,5) give a fourth corner of (10,5). The path visits p0, p1,
    * the fourth corner, then p2, which goes round the edge without crossing itself.
    */
   private GeneralPath buildPath(FloatPoint[] destPoints) {
      // The fourth corner of the parallelogram spanned by the three points.
      FloatPoint fourth = new FloatPoint(destPoints[1].getX() + destPoints[2].getX() - destPoints[0].getX(), destPoints[1].getY() + destPoints[2].getY() - destPoints[0].getY());
      new Area();
      GeneralPath path = new GeneralPath();
      path.moveTo(destPoints[0].getX(), destPoints[0].getY());
      path.lineTo(destPoints[1].getX(), destPoints[1].getY());
      path.lineTo(fourth.getX(), fourth.getY());
      path.lineTo(destPoints[2].getX(), destPoints[2].getY());
      path.closePath();
      return path;
   }

   /**
    * An identity matrix is returned unchanged. Otherwise the matrix is shifted by minus half of
    * (scale + shear) in each requested axis, for example -1 for a pure scale of 2. The image's
    * three corners are then mapped, each is moved by +0.5, and a new matrix is built that maps the
    * image bounds onto those corners.
    */
   private static TransformMatrix prepareTransform(ImageBase image, TransformMatrix matrix, boolean offsetX, boolean offsetY) {
      if (matrix.isIdentity()) {
         return matrix;
      } else {
         if (offsetX || offsetY) {
            matrix.translateOrdered(offsetX ? -(float)(matrix.getTransform().getScaleX() + matrix.getTransform().getShearX()) / 2.0F : 0.0F, offsetY ? -(float)(matrix.getTransform().getScaleY() + matrix.getTransform().getShearY()) / 2.0F : 0.0F, 1);
         }

         FloatPoint[] corners = new FloatPoint[]{new FloatPoint(0.0F, 0.0F), new FloatPoint(image.getWidth(), 0.0F), new FloatPoint(0.0F, image.getHeight())};
         matrix.transformPoints(corners);

         for(int i = 0; i < corners.length; ++i) {
            corners[i].setX(corners[i].getX() + 0.5F);
            corners[i].setY(corners[i].getY() + 0.5F);
         }

         return new TransformMatrix(RectangleF2.fromRect(new IntRect(0, 0, image.getWidth(), image.getHeight())), corners);
      }
   }

   // Offset, in source coordinates, that moves the point onto the next whole device pixel.
   private float[] snapOffset(float x, float y, TransformMatrix matrix) {
      // Maps the point to device space, rounds both coordinates up with ceil, maps the result back
      // with the inverse, and returns the difference. Example: with a device scale of 2, x = 1.3
      // becomes 2.6, rounds up to 3, maps back to 1.5, and gives an offset of 0.2. A point already
      // on a pixel gives 0. The copy keeps invert from changing the caller's matrix.
      TransformMatrix copy = matrix.copy();
      FloatPoint[] points = new FloatPoint[]{new FloatPoint(x, y)};
      copy.transformPoints(points);
      float deviceX = points[0].getX();
      float deviceY = points[0].getY();
      float ceilX = (float)Math.ceil(deviceX);
      float ceilY = (float)Math.ceil(deviceY);
      FloatPoint[] snapped = new FloatPoint[]{new FloatPoint(ceilX, ceilY)};
      copy.invert();
      copy.transformPoints(snapped);
      float snappedX = snapped[0].getX();
      float snappedY = snapped[0].getY();
      return new float[]{snappedX - x, snappedY - y};
   }

   /**
    * Converts a page-unit offset into unit 2 using the context DPI against the default DPI, and
    * multiplies by the page scale for any page unit except 1. For an image below the default
    * resolution, it also shrinks each axis by resolution / default DPI. For example, a 48 dpi
    * image against a default of 96 halves the offset.
    */
   private float[] scaleOffset(float dx, float dy, ImageBase image) {
      float scaledX = (float)GraphicsHelper.convertValue(this.graphics.getPageUnit(), 2, dx, this.graphics.getDpiX(), GraphicsHelper.getDefaultDpiX());
      float scaledY = (float)GraphicsHelper.convertValue(this.graphics.getPageUnit(), 2, dy, this.graphics.getDpiY(), GraphicsHelper.getDefaultDpiY());
      if (this.graphics.getPageUnit() != 1) {
         scaledX *= this.graphics.getPageScale();
         scaledY *= this.graphics.getPageScale();
      }

      if (image.getHorizontalResolution() < GraphicsHelper.getDefaultDpiX()) {
         scaledX *= image.getHorizontalResolution() / GraphicsHelper.getDefaultDpiX();
      }

      if (image.getVerticalResolution() < GraphicsHelper.getDefaultDpiX()) {
         scaledY *= image.getVerticalResolution() / GraphicsHelper.getDefaultDpiX();
      }

      return new float[]{scaledX, scaledY};
   }

   /**
    * Only raster images with pixel offset enabled and an interpolation mode other than 2, 6 or 7
    * are padded. Those three modes are left unpadded because prepareSource may smooth them. The
    * padded copy has the original image drawn at its origin. The source rectangle passed with it
    * is not changed.
    */
   private ImageBase prepareCanvas(ImageBase image) {
      if (image instanceof PageSource) {
         return image;
      } else if (!this.graphics.isPixelOffsetEnabled()) {
         return image;
      } else {
         int mode = this.graphics.getInterpolationMode();
         if (mode != 2 && mode != 7 && mode != 6) {
            // Copy the image onto a canvas one pixel larger in each direction.
            RasterBitmap padded = new RasterBitmap(image.getWidth() + 1, image.getHeight() + 1);
            Graphics2 canvas = Graphics2.fromImage(padded);
            canvas.getGraphics2D().drawImage(image.getNativeImage().getAwtImage(), new AffineTransform(), null);
            canvas.dispose();
            return padded;
         } else {
            return image;
         }
      }
   }

   /**
    * Smoothing applies only to RasterBitmaps in interpolation modes 2, 6 or 7, and only when the
    * image shrinks on both axes. Example: 200x100 drawn as 100x40 gives scales 0.5 and 0.4 and is
    * smoothed; drawn as 100x120 it gives 0.5 and 1.2 and is not.
    */
   private ImageBase prepareSource(ImageBase image, TransformMatrix matrix) {
      if (!(image instanceof RasterBitmap)) {
         return image;
      } else {
         int mode = this.graphics.getInterpolationMode();
         if (mode != 2 && mode != 7 && mode != 6) {
            return image;
         } else {
            float[] scale = this.measureScale(image, matrix);
            if (scale[0] < 1.0F && scale[1] < 1.0F) {
               return this.applyScaleSmoothing((RasterBitmap)image, this.graphics.getInterpolationMode(), matrix);
            } else {
               return image;
            }
         }
      }
   }

   /**
    * The first-to-second and second-to-third points of the transformed rectangle path are taken as
    * the drawn width and height. This makes the measure hold under rotation and shear. For an
    * image of zero width, 0/0 gives NaN, which fails the below-1 test in prepareSource, so no
    * smoothing is done.
    */
   private float[] measureScale(ImageBase image, TransformMatrix matrix) {
      GraphicsPath path = new GraphicsPath();
      path.addRectangle(new IntRect(0, 0, image.getWidth(), image.getHeight()));
      path.transform(matrix);
      FloatPoint[] points = path.getPoints();
      float width = (float)GeometryUtils.distance(points[0], points[1]);
      float height = (float)GeometryUtils.distance(points[1], points[2]);
      return new float[]{width / image.getWidth(), height / image.getHeight()};
   }

   /**
    * Interpolation modes 2, 6 and 7 select the single ImageSmoother mode used here. Any other mode
    * returns the image unchanged. Otherwise the smoother receives the full source-to-device
    * matrix.
    */
   private RasterBitmap applyScaleSmoothing(RasterBitmap image, int interpolationMode, TransformMatrix matrix) {
      ImageSmoother.Mode mode = null;
      if (interpolationMode == 2 || interpolationMode == 7 || interpolationMode == 6) {
         mode = ImageSmoother.Mode.ASPOSE_MS_AREA_AVG_SCALE_SMOOTHER;
      }

      if (mode == null) {
         return image;
      }

      return new ImageSmoother().smooth(image, matrix, mode);
   }
}
