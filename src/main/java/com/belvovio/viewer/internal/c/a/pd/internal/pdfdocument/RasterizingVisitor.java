/*
 * Rebuilds a node's fill or image so that the page content drawn beneath it is baked into a new
 * bitmap. Each visit override passes its call to the base renderer until suppressing is set. That
 * happens when the walk reaches targetPath (at its start) or targetImage (after drawing it), so
 * rendering the page root through renderNodeInto draws only what comes before the target in
 * traversal order. processPath sends translucent solid brushes to renderPathAsImage and image
 * brushes with transparent pixels to rasterizePath; both replace the path's brush with a new
 * RenderedContent. drawImageNode does the same for an image node but returns a new Image2 rather
 * than changing the node.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.TransformMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.BrushConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.Bookmark;
import com.belvovio.viewer.internal.foundation.rendering.BoundsVisitor;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.FormComboBox;
import com.belvovio.viewer.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Image2;
import com.belvovio.viewer.internal.foundation.rendering.OutlineItem;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.foundation.rendering.TextFormField;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Graphics2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SlotRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.TiffEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

public class RasterizingVisitor extends ApsGraphicsRenderer {
   /**
    * Set by drawImageNode and compared by reference in visitImage; rendering stops right after
    * this node is drawn.
    */
   private Image2 targetImage;
   /**
    * Compared by reference in visitPathStart. The path methods set it before the partial page
    * render and clear it afterwards.
    */
   private Path2 targetPath;
   /**
    * Once true, every override drops its call, except visitPathEnd while a path is still open.
    */
   private boolean suppressing;
   /**
    * True between the start and end of a path the base renderer was told about. It lets the target
    * path's end through after suppression begins, so the base renderer's path start and end calls
    * stay paired.
    */
   public boolean pathActive;

   /**
    * This override and most of those below follow one rule: forward to the base renderer only
    * while suppressing is false.
    */
   @Override
   public void visitBookmark(Bookmark bookmark) {
      if (!this.suppressing) {
         super.visitBookmark(bookmark);
      }
   }

   @Override
   public void visitCanvasEnd(Canvas2 canvas) {
      if (!this.suppressing) {
         super.visitCanvasEnd(canvas);
      }
   }

   @Override
   public void visitCanvasStart(Canvas2 canvas) {
      if (!this.suppressing) {
         super.visitCanvasStart(canvas);
      }
   }

   @Override
   public void visitFormComboBox(FormComboBox field) {
      if (!this.suppressing) {
         super.visitFormComboBox(field);
      }
   }

   @Override
   public void visitFormFieldCheckbox(FormFieldCheckbox field) {
      if (!this.suppressing) {
         super.visitFormFieldCheckbox(field);
      }
   }

   @Override
   public void visitFormFieldText(TextFormField field) {
      if (!this.suppressing) {
         super.visitFormFieldText(field);
      }
   }

   @Override
   public void visitGlyphs(GlyphsNode glyphs) {
      if (!this.suppressing) {
         super.visitGlyphs(glyphs);
      }
   }

   @Override
   public void visitOutlineItem(OutlineItem outlineItem) {
      if (!this.suppressing) {
         super.visitOutlineItem(outlineItem);
      }
   }

   @Override
   public void visitPageEnd(Page2 page) {
      if (!this.suppressing) {
         super.visitPageEnd(page);
      }
   }

   @Override
   public void visitPageStart(Page2 page) {
      if (!this.suppressing) {
         super.visitPageStart(page);
      }
   }

   @Override
   public void visitPathEnd(Path2 path) {
      // the target path itself is still closed even though suppression has started
      if (!this.suppressing || this.pathActive) {
         // Clearing it means no later path end passes while suppression holds, since later path
         // starts are skipped and never set it again.
         this.pathActive = false;
         super.visitPathEnd(path);
      }
   }

   @Override
   public void visitPathFigureEnd(PathFigure2 pathFigure) {
      if (!this.suppressing) {
         super.visitPathFigureEnd(pathFigure);
      }
   }

   @Override
   public void visitPathFigureStart(PathFigure2 pathFigure) {
      if (!this.suppressing) {
         super.visitPathFigureStart(pathFigure);
      }
   }

   @Override
   public void visitPathStart(Path2 path) {
      if (!this.suppressing) {
         // The target path's own start is still forwarded and marked active, but its figures and
         // segments are then skipped, so the base renderer sees it with no geometry.
         if (path == this.targetPath) {
            this.suppressing = true;
         }

         this.pathActive = true;
         super.visitPathStart(path);
      }
   }

   @Override
   public void visitPolyLineSegment(PolyLineSegment2 segment) {
      if (!this.suppressing) {
         super.visitPolyLineSegment(segment);
      }
   }

   @Override
   public void visitBezierSegment(BezierSegment segment) {
      if (!this.suppressing) {
         super.visitBezierSegment(segment);
      }
   }

   @Override
   public void visitImage(Image2 imageNode) {
      if (!this.suppressing) {
         super.visitImage(imageNode);
         // Unlike paths, the target image is drawn before suppression starts, so drawImageNode's
         // render includes it.
         if (imageNode == this.targetImage) {
            this.suppressing = true;
         }
      }
   }

   /**
    * A null path or brush, brush types other than 0 and 2, or a brush needsRasterization rejects
    * leave the path unchanged. For example, a solid brush with alpha 128 goes to
    * renderPathAsImage, while alpha 255 does nothing.
    */
   public void processPath(Path2 path) {
      if (path != null) {
         if (path.getBrush() != null) {
            if (needsRasterization(path.getBrush())) {
               if (path.getBrush().getBrushType() == 0) {
                  this.renderPathAsImage(path);
               } else if (path.getBrush().getBrushType() == 2) {
                  this.rasterizePath(path);
               }
            }
         }
      }
   }

   // true for a translucent solid brush or an image brush with transparent pixels
   private static boolean needsRasterization(Brush2 brush) {
      // The raster in case 2 is disposed in the finally block even though the try returns.
      switch (brush.getBrushType()) {
         case 0:
            return ((SolidBrush2)brush).getColor().getA() != 255;
         case 2:
            RenderedContent content = (RenderedContent)brush;
            RasterImage2 raster = new RasterImage2(content.getImageData());

            try {
               // The pixel format is checked first, so the full transparency scan via toBitmap
               // runs only for formats with an alpha channel.
               return !ImageReader2.isAlphaPixelFormat(raster.getBitmap().getPixelFormat()) ? false : raster.toBitmap(false, false).hasTransparency();
            } finally {
               if (raster != null) {
                  raster.dispose();
               }
            }
         default:
            return false;
      }
   }

   /**
    * The path's brush must be a RenderedContent, or the cast throws. The alpha test is repeated on
    * a RasterImage2 built from the content itself, and the method returns with no change if it
    * fails.
    */
   private void rasterizePath(Path2 path) {
      RenderedContent content = (RenderedContent)path.getBrush();
      RasterImage2 source = new RasterImage2(content);

      try {
         if (!ImageReader2.isAlphaPixelFormat(source.getBitmap().getPixelFormat())) {
            return;
         }

         if (!source.toBitmap(false, false).hasTransparency()) {
            return;
         }

         // Must be set before the page render so visitPathStart can recognise the path and stop
         // drawing there.
         this.targetPath = path;

         ApsNode root;
         // Walks to the topmost ancestor, which is treated as the page that owns the path.
         for(root = path; root.getParent() != null; root = root.getParent()) {
         }

         Page2 page = TypeHelper.castAs(root, Page2.class);
         BitmapImage2 pageBitmap = new BitmapImage2(page.getPixelWidth(), page.getPixelHeight());

         try {
            Graphics2 pageGraphics = Graphics2.fromImage(pageBitmap);

            try {
               // draws everything below the target path
               this.renderNodeInto(page, pageGraphics, pageBitmap);
               // Clearing both after the partial render returns the visitor to pass-through state
               // for later calls.
               this.suppressing = false;
               this.targetPath = null;
               pageGraphics.resetTransform();
               pageGraphics.setPageUnit(3);
               pageGraphics.setPageScale(1.0F);
               Matrix2 brushTransform = content.getTransform();
               TransformMatrix pathMatrix = GeometryConverter.toInternalMatrix(path.getTransform());
               TransformMatrix brushMatrix = GeometryConverter.toInternalMatrix(brushTransform);
               // The inverted matrices map page coordinates back into the brush image's own
               // coordinate space.
               pathMatrix.invert();
               brushMatrix.invert();
               // The outline and brush are shrunk by 0.75 here; the 4/3 applied to the bounds
               // below undoes this.
               float scale = 0.75F;
               NodeVisitor pathVisitor = new NodeVisitor();
               path.accept(pathVisitor);
               GraphicsPath outline = pathVisitor.getPath();
               outline.transform(brushMatrix);
               outline.transform(new TransformMatrix(scale, 0.0F, 0.0F, scale, 0.0F, 0.0F));
               TextureBrush brush = (TextureBrush)BrushConverter.toNativeBrush(path.getBrush());
               brush.multiplyTransform(brushMatrix);
               brush.scaleTransform(scale, scale);
               // An outline with no points leaves all four bounds at zero, which gives a zero-size
               // target raster.
               float minX = 0.0F;
               float minY = 0.0F;
               float maxX = 0.0F;
               float maxY = 0.0F;
               if (outline.getPointCount() > 0) {
                  minX = outline.getPoints()[0].getX();
                  minY = outline.getPoints()[0].getY();
                  maxX = minX;
                  maxY = minY;
               }

               for(int index = 0; index < outline.getPointCount(); ++index) {
                  PointF2 point = outline.getPoints()[index].copy();
                  if (minX > point.getX()) {
                     minX = point.getX();
                  }

                  if (minY > point.getY()) {
                     minY = point.getY();
                  }

                  if (maxX < point.getX()) {
                     maxX = point.getX();
                  }

                  if (maxY < point.getY()) {
                     maxY = point.getY();
                  }
               }

               // 4/3 cancels the earlier 0.75: a scaled minimum x of 75 gives a left of 100.
               float left = minX * 4.0F / 3.0F;
               float right = maxX * 4.0F / 3.0F;
               float top = minY * 4.0F / 3.0F;
               float bottom = maxY * 4.0F / 3.0F;
               // Only the diagonal elements [0] and [3] of each inverse are used, so rotation and
               // shear terms do not affect the factors.
               float absScaleX = MathHelper.abs(brushMatrix.getElements()[0] * pathMatrix.getElements()[0] * 0.75F);
               float absScaleY = MathHelper.abs(brushMatrix.getElements()[3] * pathMatrix.getElements()[3] * 0.75F);
               // The factor enlarges the raster when the combined scale shrinks it below 1: abs
               // 0.25 gives factor 4, while abs 1.5 or 0 gives 1.
               float factorX;
               if (absScaleX != 0.0F) {
                  if (absScaleX < 1.0F) {
                     factorX = 1.0F / absScaleX;
                  } else {
                     factorX = 1.0F;
                  }
               } else {
                  factorX = 1.0F;
               }

               float factorY;
               if (absScaleY != 0.0F) {
                  if (absScaleY < 1.0F) {
                     factorY = 1.0F / absScaleY;
                  } else {
                     factorY = 1.0F;
                  }
               } else {
                  factorY = 1.0F;
               }

               // Size is the restored bounds times the factor, truncated by the cast. For example,
               // left 0, right 50 and factorX 4 give 200 pixels.
               RasterImage2 target = new RasterImage2((int)((right - left) * factorX), (int)((bottom - top) * factorY * 1.0F));

               try {
                  Graphics2 targetGraphics = Graphics2.fromImage(target.getBitmap());

                  try {
                     targetGraphics.setPageUnit(3);
                     targetGraphics.setPageScale(1.0F);
                     targetGraphics.translateTransform(-1.0F, 0.0F);
                     targetGraphics.multiplyTransform(brushMatrix);
                     targetGraphics.multiplyTransform(pathMatrix);
                     targetGraphics.scaleTransform(0.75F, 0.75F, 1);
                     targetGraphics.scaleTransform(factorX, factorY, 1);
                     // The page render is drawn through the inverse path and brush transforms, so
                     // the content under the path lines up with the brush image's coordinates.
                     targetGraphics.drawImage(pageBitmap, 0, 0);
                     targetGraphics.resetTransform();
                     // The outline and brush get the same factor as the background so all three
                     // stay aligned in the enlarged raster.
                     outline.transform(new TransformMatrix(factorX, 0.0F, 0.0F, factorY, 0.0F, 0.0F));
                     brush.scaleTransform(factorX, factorY, 1);
                     // The texture is filled over the drawn background, so its translucent pixels
                     // blend with the page content beneath.
                     targetGraphics.fillPath(brush, outline);
                     MemoryStream2 stream = new MemoryStream2();

                     try {
                        // The new image is saved in the same format as the source brush image.
                        target.save(stream, source.getFormat());
                        RenderedContent replacement = new RenderedContent(TextUtils.toByteArray(stream));
                        replacement.setViewport(content.getViewport());
                        // Dividing by the factor makes the enlarged raster cover the same area as
                        // before: factor 4 gives a 1/4 scale.
                        content.getTransform().scale(1.0F / factorX, 1.0F / factorY, 0);
                        replacement.setTransform(content.getTransform());
                        replacement.setTileMode(content.getTileMode());
                        // The path now carries the replacement brush, which keeps the original
                        // viewport and tile mode.
                        path.setBrush(replacement);
                     } finally {
                        if (stream != null) {
                           stream.dispose();
                        }
                     }
                  } finally {
                     if (targetGraphics != null) {
                        targetGraphics.dispose();
                     }
                  }
               } finally {
                  if (target != null) {
                     target.dispose();
                  }
               }
            } finally {
               if (pageGraphics != null) {
                  pageGraphics.dispose();
               }
            }
         } finally {
            if (pageBitmap != null) {
               pageBitmap.dispose();
            }
         }
      } finally {
         if (source != null) {
            source.dispose();
         }
      }
   }

   /**
    * Renders the page up to the path, then the path itself, into one bitmap. It crops the path's
    * bounds and sets that crop as the path's image brush.
    */
   private void renderPathAsImage(Path2 path) {
      // Bounds are measured in page units before the brush is replaced.
      Rectangle2 bounds = new BoundsVisitor().measure(path).getBounds();

      ApsNode root;
      for(root = path; root.getParent() != null; root = root.getParent()) {
      }

      Page2 page = TypeHelper.castAs(root, Page2.class);
      BitmapImage2 pageBitmap = new BitmapImage2(page.getPixelWidth(), page.getPixelHeight());

      try {
         Graphics2 pageGraphics = Graphics2.fromImage(pageBitmap);

         try {
            // Pre-filling with the registry fill brush sets the colour of pixels that no content
            // covers.
            pageGraphics.fillRectangle(SlotRegistry.getFillBrush(), new Rectangle3(IntPoint.empty.copy(), pageBitmap.getSize().copy()));
            // first the content below the path, then the path itself on top of it
            this.targetPath = path;
            this.renderNodeInto(page, pageGraphics, pageBitmap);
            this.suppressing = false;
            this.targetPath = null;
            // The second render covers only the path's subtree; targetPath is now null, so
            // visitPathStart no longer suppresses it.
            this.renderNodeInto(path, pageGraphics, pageBitmap);
            TransformMatrix toPixels = new TransformMatrix();
            // 1.3333334 is 4/3, the reciprocal of the 0.75 applied to the brush transform below.
            toPixels.scale(1.3333334F, 1.3333334F);
            PointF2[] points = new PointF2[]{bounds.getSize().toPointF()};
            toPixels.transformPoints(points);
            // Sizes are floored. Bounds of 76 by 30 give 101.33 by 40, so the crop is 101 by 40
            // pixels.
            int width = (int)MathHelper.floor((double)points[0].getX());
            int height = (int)MathHelper.floor((double)points[0].getY());
            // The share lost to flooring: (101.33 - 101) / 101.33 is about 0.0033, and 0 for exact
            // sizes.
            float fractionX = (points[0].getX() - width) / points[0].getX();
            float fractionY = (points[0].getY() - height) / points[0].getY();
            BitmapImage2 cropBitmap = new BitmapImage2(width, height);

            try {
               Graphics2 cropGraphics = Graphics2.fromImage(cropBitmap);

               try {
                  MemoryStream2 stream = new MemoryStream2();

                  try {
                     TransformMatrix transform = cropGraphics.getTransformCopy();
                     points[0] = bounds.getLocation();
                     toPixels.transformPoints(points);
                     // Shifting by the scaled location puts the bounds' top-left at the crop
                     // origin: a location of (30, 15) becomes a shift of (-40, -20).
                     transform.translate(-points[0].getX(), -points[0].getY());
                     cropGraphics.setTransform(transform);
                     cropGraphics.drawImage(pageBitmap, 0, 0);
                     TiffEncoder.save(cropBitmap, stream, 100);
                     RenderedContent content = new RenderedContent(stream.toArray());
                     // The transform places the image at the bounds' origin in page units.
                     content.getTransform().translate(bounds.getX(), bounds.getY());
                     TransformMatrix scale = new TransformMatrix();
                     // The scale maps pixels back to page units and makes up for flooring: 101 ×
                     // 0.75 × (1 + 0.0033) is about 76, the original width.
                     scale.scale(0.75F + 0.75F * fractionX, 0.75F + 0.75F * fractionY);
                     content.getTransform().multiply(GeometryConverter.toFoundationMatrix(scale));
                     path.setBrush(content);
                  } finally {
                     if (stream != null) {
                        stream.dispose();
                     }
                  }
               } finally {
                  if (cropGraphics != null) {
                     cropGraphics.dispose();
                  }
               }
            } finally {
               if (cropBitmap != null) {
                  cropBitmap.dispose();
               }
            }
         } finally {
            if (pageGraphics != null) {
               pageGraphics.dispose();
            }
         }
      } finally {
         if (pageBitmap != null) {
            pageBitmap.dispose();
         }
      }
   }

   /**
    * Renders the page up to and including this image and crops the image's bounds from the result.
    * It then resamples the crop to the image's pixel size and returns it as a new Image2 built
    * from the original's properties.
    */
   public Image2 drawImageNode(Image2 image) {
      this.targetImage = image;

      ApsNode root;
      for(root = image; root.getParent() != null; root = root.getParent()) {
      }

      Page2 page = TypeHelper.castAs(root, Page2.class);
      // The rectangle holds the image's own pixel dimensions, used to size the resampled bitmap.
      Rectangle2 imageRect = new Rectangle2(0.0F, 0.0F, image.getImageSize().getWidth(), image.getImageSize().getHeight());
      Rectangle2 imageBounds = image.getBounds().toRectangle();
      BitmapImage2 pageBitmap = new BitmapImage2(page.getPixelWidth(), page.getPixelHeight());

      Image2 result;
      try {
         Graphics2 pageGraphics = Graphics2.fromImage(pageBitmap);

         try {
            // draws everything up to and including the target image
            this.renderNodeInto(page, pageGraphics, pageBitmap);
            // The crop is at least as large as the page in each direction, whatever the frame
            // size.
            int width = AngleMath.toInt(MathHelper.max(image.getFrame().getWidth(), page.getWidth()));
            int height = AngleMath.toInt(MathHelper.max(image.getFrame().getHeight(), page.getHeight()));
            BitmapImage2 cropBitmap = new BitmapImage2(width, height);

            try {
               Graphics2 cropGraphics = Graphics2.fromImage(cropBitmap);

               try {
                  cropGraphics.setPageUnit(3);
                  cropGraphics.setPageScale(1.0F);
                  // The crop is shifted by the image's bound location, then by the inverse of the
                  // page graphics' final transform, before the page bitmap is drawn.
                  cropGraphics.translateTransform(-imageBounds.getLocation().getX(), -imageBounds.getLocation().getY());
                  TransformMatrix inverse = pageGraphics.getTransformCopy();
                  inverse.invert();
                  cropGraphics.multiplyTransform(inverse);
                  cropGraphics.drawImage(pageBitmap, PointF2.empty.copy());
               } finally {
                  if (cropGraphics != null) {
                     cropGraphics.dispose();
                  }
               }

               // This bitmap is not disposed here, because it is passed to the returned Image2.
               BitmapImage2 scaledBitmap = new BitmapImage2(TypeHelper.convertTo(Float.valueOf(imageRect.getWidth()), 13), TypeHelper.convertTo(Float.valueOf(imageRect.getHeight()), 13));
               Graphics2 scaledGraphics = Graphics2.fromImage(scaledBitmap);

               try {
                  scaledGraphics.setPageUnit(3);
                  scaledGraphics.setPageScale(1.0F);
                  // The scale is pixel width over bound width converted at 96. An image 200 pixels
                  // wide whose bounds convert to 100 gives a scale of 2.
                  scaledGraphics.scaleTransform(imageRect.getWidth() / AngleMath.convertWidth(imageBounds.getWidth(), 96.0), imageRect.getHeight() / AngleMath.convertHeight(imageBounds.getHeight(), 96.0));
                  // Clearing first gives uncovered pixels the background colour.
                  scaledGraphics.clear(Color2.getBackground().copy());
                  scaledGraphics.drawImage(cropBitmap, PointF2.empty.copy());
               } finally {
                  if (scaledGraphics != null) {
                     scaledGraphics.dispose();
                  }
               }

               // The new image keeps the original's source, origin, opacity, clip and render
               // transform; only the bitmap differs, and the original node is not changed here.
               Image2 replacement = new Image2(image.getSource().copy(), image.getFrame().getOrigin(), scaledBitmap, image.getOpacity(), image.getClip());
               replacement.setRenderTransform(image.getRenderTransform());
               result = replacement;
            } finally {
               if (cropBitmap != null) {
                  cropBitmap.dispose();
               }
            }
         } finally {
            if (pageGraphics != null) {
               pageGraphics.dispose();
            }
         }
      } finally {
         if (pageBitmap != null) {
            pageBitmap.dispose();
         }
      }

      return result;
   }
}
