/*
 * Holds a picture as a stream, together with its position, render state, clip margins, color map,
 * mode and flags, and acts as a visitable node in the drawing tree. Pixels given to drawPixels are
 * encoded into a temporary stream that replaces the current one, and the previous stream is
 * disposed. render sorts the stream by its image type: some types are kept as they are, types 1
 * and 2 are painted into an element that is sent to the visitor, and all others come back as a
 * copy without clip or label. applyMask builds a new canvas whose alpha follows a grayscale copy
 * of the picture.
 */
package com.belvovio.viewer.internal.drawing.paths;

import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.c.a.i.internal.binary.TempFileStream;
import com.belvovio.viewer.internal.core.common.imaging.internal.drawing.Bitmap;
import com.belvovio.viewer.internal.core.common.imaging.internal.drawing.Canvas;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.core.common.imaging.internal.drawing.RenderState;
import com.belvovio.viewer.internal.core.common.imaging.internal.formats.ImageFormat;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;
import com.belvovio.viewer.internal.core.common.imaging.internal.graphics.Brush;
import com.belvovio.viewer.internal.core.common.imaging.internal.graphics.Matrix;
import com.belvovio.viewer.internal.c.a.i.internal.pointer.PointerMarshal;
import com.belvovio.viewer.internal.c.a.i.internal.metafile.PaintState;
import com.belvovio.viewer.internal.c.a.i.internal.metafile.Painter;
import com.belvovio.viewer.internal.core.common.imaging.internal.raster.RasterImage;
import com.belvovio.viewer.internal.imaging.render2.ColorRange;
import com.belvovio.viewer.internal.core.common.imaging.internal.render.ImageCodec;
import com.belvovio.viewer.internal.imaging.render2.Margins;
import com.belvovio.viewer.internal.render3.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.core.common.imaging.sync.io.FileStream;
import com.belvovio.viewer.internal.core.common.imaging.sync.io.MemoryStream;
import com.belvovio.viewer.internal.core.common.imaging.sync.io.Stream;

public class RenderCanvas extends Node {
   /**
    * Largest signed 16-bit value, the same bound that computeScale checks extents against.
    */
   static final float SHORT_LIMIT = 32767.0F;
   /**
    * Constructors and the apply methods copy values into these fixed instances rather than
    * replacing them; the getters return the instances themselves, so changes made through them
    * reach the canvas.
    */
   private final FloatPoint target = FloatPoint.zero.copy();
   private final RenderState state = RenderState.DEFAULT.copy();
   private Stream stream;
   private Margins clip;
   private TextStyle brush;
   private ColorRange colorMap = null;
   private int mode = 0;
   private int flags;
   private String label;
   /**
    * When set, dispose drops the stream reference without disposing the stream.
    */
   private boolean owned;

   public RenderCanvas(FloatPoint target, RenderState state, Stream stream, Margins clip, ColorRange colorMap) {
      this(target, state, stream, clip);
      this.colorMap = colorMap;
   }

   public RenderCanvas(FloatPoint target, RenderState state, Stream stream, Margins clip) {
      target.copyTo(this.target);
      state.copyTo(this.state);
      this.clip = clip;
      this.stream = stream;
   }

   /**
    * Rewinds a non-null stream to its start and sets the flags to a fixed value; with a null
    * stream the flags stay zero.
    */
   public RenderCanvas(FloatPoint target, RenderState state, Stream stream) {
      this(target, state, stream, null);
      if (stream == null) {
         return;
      }

      stream.setPosition(0L);
      this.flags = 13369376;
   }

   /**
    * Leaves stream, clip and color map null.
    */
   public RenderCanvas(FloatPoint target, RenderState state) {
      target.copyTo(this.target);
      state.copyTo(this.state);
      this.clip = null;
   }

   public FloatPoint getTarget() {
      return this.target;
   }

   public void applyTarget(FloatPoint value) {
      value.copyTo(this.target);
   }

   public RenderState getState() {
      return this.state;
   }

   public void applyState(RenderState value) {
      value.copyTo(this.state);
   }

   public RectF createContext() {
      return new RectF(this.target, this.state);
   }

   public Stream getStream() {
      return this.stream;
   }

   /**
    * Goes through replaceStream, so the old stream is disposed unless the new value is the same
    * object.
    */
   public void setStream(Stream value) {
      this.replaceStream(value);
   }

   /**
    * The type code from ImageCodec decides which branch render takes.
    */
   public int getImageType() {
      return ImageCodec.getImageType(this.stream);
   }

   public Margins getClip() {
      return this.clip;
   }

   public void setClip(Margins value) {
      this.clip = value;
   }

   public TextStyle getBrush() {
      return this.brush;
   }

   public void setBrush(TextStyle value) {
      this.brush = value;
   }

   public ColorRange getColorMap() {
      return this.colorMap;
   }

   public void setColorMap(ColorRange value) {
      this.colorMap = value;
   }

   public int getMode() {
      return this.mode;
   }

   public void setMode(int value) {
      this.mode = value;
   }

   public final int getFlags() {
      return this.flags;
   }

   public final void setFlags(int value) {
      this.flags = value;
   }

   public final String getLabel() {
      return this.label;
   }

   public final void setLabel(String value) {
      this.label = value;
   }

   final boolean isOwned() {
      return this.owned;
   }

   public final void setOwned(boolean value) {
      this.owned = value;
   }

   /**
    * The copy shares the input's stream object and then gets the label from ByteArrayUtil.empty()
    * and no clip.
    */
   public static RenderCanvas duplicate(RenderCanvas input) {
      RenderCanvas canvas = input.cloneNode();
      canvas.setLabel(ByteArrayUtil.empty());
      canvas.clip = null;
      return canvas;
   }

   public static RenderCanvas fromStream(FloatPoint target, RenderState canvasState, MemoryStream stream) {
      return new RenderCanvas(target, canvasState, stream);
   }

   /**
    * Opens the named file as a FileStream; the canvas disposes it on dispose unless the canvas is
    * marked owned.
    */
   public static RenderCanvas fromString(FloatPoint target, RenderState canvasState, String tempFile) {
      FileStream stream = new FileStream(tempFile, 3, 1);
      return new RenderCanvas(target, canvasState, stream);
   }

   public void drawPixels(int[] data, IntRect bounds) {
      // Mode 6 is set before encoding, and the pixels are saved as JPEG.
      this.mode = 6;
      this.drawPixelsInto(data, bounds, ImageFormat.getJpeg());
   }

   /**
    * data runs row by row with a row length equal to the bounds width; only the width and height
    * of bounds are used, and the pixels land at the bitmap's origin. For example, bounds of 10x4
    * need 40 ints.
    */
   public void drawPixelsInto(int[] data, IntRect bounds, ImageFormat format) {
      int width = bounds.getWidth();
      int height = bounds.getHeight();
      final Bitmap bitmap = new Bitmap(width, height);

      try {
         setPixels(bitmap, data, new IntRect(0, 0, width, height));
         TempFileStream temp = new TempFileStream();

         try {
            bitmap.saveImage(temp, format);
            this.replaceStream(temp);
         } finally {
            temp.dispose();
         }
      } finally {
         bitmap.dispose();
      }
   }

   @Override
   public void accept(NodeVisitor visitor) {
      if (this.isVisible()) {
         visitor.visitCanvas(this);
      }
   }

   /**
    * Writes packed RGB ints with setRGB, starting at index 0 with a scan length of the bounds
    * width, so data must hold at least width*height values.
    */
   public static void setPixels(Bitmap bitmap, int[] data, IntRect bounds) {
      bitmap.getNativeImage().setRGB(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), data, 0, bounds.getWidth());
   }

   /**
    * Returns this for types 0 and 4 to 8, returns null for types 1 and 2 after painting them to
    * the visitor, and returns a duplicate for any other type.
    */
   public RenderCanvas render(NodeVisitor visitor, Painter painter, boolean shrinkOversized, boolean keepOriginal) {
      switch (this.getImageType()) {
         case 0:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
            return this;
         case 1:
         case 2:
            this.renderWith(keepOriginal, painter, shrinkOversized, visitor);
            return null;
         default:
            return duplicate(this);
      }
   }

   @Override
   public void dispose() {
      // The reference is cleared in both cases, so later calls do not reach the old stream.
      if (this.stream != null && !this.owned) {
         this.stream.dispose();
      }

      this.stream = null;
      super.dispose();
   }

   /**
    * Shrinks only when the scale is below 1. Transform applies the factor to the element, and the
    * matrix then scales back by its inverse. For example, an extent of 65532 gives 32766/65532 =
    * 0.5, so the content is halved and the matrix doubles it.
    */
   private static void normalizeScale(CanvasElement element) {
      float scale = computeScale(element);
      if (scale >= 1.0F) {
         return;
      }

      Transform transform = new Transform();
      transform.setEnabled(true);
      transform.applyTo(element, scale);
      if (element.getMatrix() == null) {
         // A missing matrix is created first so that the inverse scale has a matrix to act on.
         element.setMatrix(new Matrix());
      }

      // Undo the shrink through the element's matrix so the visible size stays the same.
      element.getMatrix().scaleAt(1.0F / scale, 1.0F / scale, 0);
   }

   // Factor that keeps the element's extent within the 16-bit coordinate range.
   private static float computeScale(CanvasElement element) {
      final BoundsCalculator calculator = new BoundsCalculator();
      calculator.include((Node) element);
      // An element with no bounds needs no scaling.
      if (!calculator.hasBounds()) {
         return 1.0F;
      }

      float max = MathHelper.Max(MathHelper.Abs(calculator.getWidth()), MathHelper.Abs(calculator.getHeight()));
      if (max < 32767.0F) {
         return 1.0F;
      }

      // Dividing 32766 rather than 32767 keeps the larger side just under the limit. A width of
      // 40000 and a height of 10000 give 32766/40000 ≈ 0.819.
      return 32766.0F / max;
   }

   private void renderWith(boolean keepOriginal, Painter painter, boolean shrinkOversized, NodeVisitor visitor) {
      PaintState paintState = new PaintState();
      CanvasElement element;

      try {
         // Creation and scaling sit inside the try, so a RuntimeException from either one sends
         // nothing to the visitor; an exception thrown inside element.accept still propagates.
         element = painter.createElement(this, paintState);
         if (shrinkOversized) {
            normalizeScale(element);
         }
      } catch (RuntimeException e) {
         // Content that cannot be painted is skipped.
         return;
      }

      element.accept(visitor);
   }

   private void replaceStream(Stream stream) {
      // Assigning the same stream again must not dispose it, or the canvas would keep a closed
      // stream.
      if (stream == this.stream) {
         return;
      }

      if (this.stream != null) {
         this.stream.dispose();
      }

      this.stream = stream;
   }

   private RenderCanvas cloneNode() {
      // Goes through the stream constructor, which rewinds the shared stream and sets fixed flags;
      // the flags are then overwritten with this canvas's value. Brush, label and owned are not
      // copied.
      RenderCanvas canvas = new RenderCanvas(this.target, this.state, this.stream);
      canvas.colorMap = this.colorMap;
      canvas.mode = this.mode;
      canvas.clip = this.clip;
      canvas.flags = this.flags;
      return canvas;
   }

   public static RenderCanvas applyMask(RenderCanvas input, Brush brush, boolean invert) {
      RasterImage image = new RasterImage(input.stream);
      image.grayscale();
      Bitmap bitmap = new Bitmap(image.getWidth(), image.getHeight(), 2498570);

      try {
         Canvas canvas = Canvas.wrapGraphics(bitmap);

         try {
            // A rectangle covering the whole image is filled with the brush, so every pixel starts
            // in the brush color.
            GraphicsPath path = GraphicsPath.fromRectangle(new RectF(FloatPoint.zero, new RenderState(image.getWidth(), image.getHeight())));
            path.setBrush(brush);
            new GraphicsRenderer().render(path, canvas);
            // The locked bytes are copied into a Java array, edited there and copied back before
            // unlocking; edits to the array alone would not reach the bitmap.
            RasterData lockedBitmap = bitmap.lockRegion(new IntRect(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, 2498570);
            int dataLen = lockedBitmap.getStride() * lockedBitmap.getHeight();
            byte[] lockedBitmapData = new byte[dataLen];
            PointerMarshal.copyFromPointer(lockedBitmap.getData(), lockedBitmapData, 0, dataLen);
            byte[] onBW = image.toRawImage(false, false).getData();
            int count;
            int idx;
            // Clear the alpha byte of each 4-byte pixel according to the grayscale mask (3 bytes per pixel).
            if (invert) {
               // Only the first byte of each 3-byte mask pixel is tested. With invert, pixels
               // whose mask byte is nonzero become transparent; without invert, pixels whose mask
               // byte is zero do. For example, the third mask pixel is read at index 6 and its
               // alpha sits at index 11.
               count = 0;

               for(idx = 3; count < onBW.length; idx += 4) {
                  if ((onBW[count] & 255) != 0) {
                     lockedBitmapData[idx] = 0;
                  }

                  count += 3;
               }
            } else {
               count = 0;

               for(idx = 3; count < onBW.length; idx += 4) {
                  if ((onBW[count] & 255) == 0) {
                     lockedBitmapData[idx] = 0;
                  }

                  count += 3;
               }
            }

            PointerMarshal.copyToPointer(lockedBitmapData, 0, lockedBitmap.getData(), dataLen);
            bitmap.unlockRegion(lockedBitmap);
            TempFileStream temp = new TempFileStream();

            RenderCanvas result;
            try {
               // PNG keeps the edited alpha. The new canvas takes the input's target, state, clip
               // and color map, but not its mode.
               bitmap.saveImage(temp, ImageFormat.getPng());
               result = new RenderCanvas(input.target, input.state, temp, input.clip, input.colorMap);
            } finally {
               temp.dispose();
            }

            return result;
         } finally {
            canvas.dispose();
         }
      } finally {
         bitmap.dispose();
      }
   }
}
