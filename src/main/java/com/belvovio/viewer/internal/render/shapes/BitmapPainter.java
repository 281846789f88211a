/*
 * Collects pixels into an offscreen bitmap sized from a drawing context and hands them to a
 * RenderCanvas on dispose. drawPixels can fill different regions across several calls; dispose
 * encodes the whole bitmap as PNG, stores it as the canvas stream with mode 0, and then releases
 * the bitmap.
 */
package com.belvovio.viewer.internal.render.shapes;

import com.belvovio.viewer.internal.c.a.i.internal.binary.TempFileStream;
import com.belvovio.viewer.internal.core.common.imaging.internal.drawing.Bitmap;
import com.belvovio.viewer.internal.drawing6.DrawContext;
import com.belvovio.viewer.internal.drawing6.IntRect;
import com.belvovio.viewer.internal.core.common.imaging.internal.formats.ImageFormat;
import com.belvovio.viewer.internal.drawing.paths.RenderCanvas;
import com.belvovio.viewer.internal.sync.Disposable;

public class BitmapPainter implements Disposable {
   private final RenderCanvas canvas;
   private final Bitmap bitmap;

   public BitmapPainter(DrawContext context, RenderCanvas canvas) {
      this.canvas = canvas;
      this.bitmap = new Bitmap(context.getWidth(), context.getHeight());
   }

   public final void drawPixels(int[] data, IntRect bounds) {
      RenderCanvas.setPixels(this.bitmap, data, bounds);
   }

   @Override
   public final void dispose() {
      // Commit must run before the bitmap is released, because it reads the bitmap.
      this.commit(0, ImageFormat.getPng());
      this.bitmap.dispose();
   }

   private void commit(int mode, ImageFormat format) {
      this.canvas.setMode(mode);
      boolean dispose = true;
      TempFileStream temp = new TempFileStream();

      try {
         this.bitmap.saveImage(temp, format);
         // Rewinds the encoded stream so readers of the canvas start at the first byte.
         temp.setPosition(0L);
         this.canvas.setStream(temp);
         // The canvas owns the stream from here on.
         dispose = false;
      } finally {
         if (dispose) {
            temp.dispose();
         }

      }

   }
}
