/*
 * Turns a decoded frame into pixels for rendering callbacks. The constructor records the decoder
 * context and which of three decoder kinds it is. process later builds the matching worker from
 * that context, the output provider last given to setOutput and the load state, then runs it over
 * the requested bounds. accept is the entry point for consumers of packed ARGB scanlines: it asks
 * for 24-bit RGB output and routes it through an RgbToArgbConverter.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.imaging.color.PixelSourceProvider;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.imaging.color.TileProcessor;
import com.belvovio.viewer.internal.jpeg.DecoderContext;
import com.belvovio.viewer.internal.jpeg.SampleDecoder;
import com.belvovio.viewer.internal.components.graphics.imaging.codecs.jpegcodec.ScanDecoder;
import com.belvovio.viewer.internal.components.graphics.imaging.codecs.jpegcodec.ScanDecoder2;
import com.belvovio.viewer.internal.render.callbacks.PathConsumer;
import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.render.callbacks.ScanlineSink;

public class FrameDecoder implements PathConsumer {
   private LoadState frameContext;
   private PixelSourceProvider output;
   private DecoderContext frameHeader;
   private PointInt coefficients = new PointInt();
   private int kind;

   public FrameDecoder(ScanDecoder spectralDecoder, LoadState frameContext) {
      this.initialize(spectralDecoder, frameContext);
   }

   public FrameDecoder(ScanDecoder2 progressiveDecoder, LoadState frameContext) {
      this.initialize(progressiveDecoder, frameContext);
   }

   public FrameDecoder(SampleDecoder losslessDecoder, LoadState frameContext) {
      this.initialize(losslessDecoder, frameContext);
   }

   public final void setCoefficients(PointInt value) {
      this.coefficients = value.copyPoint();
   }

   public final PixelSourceProvider getOutput() {
      return this.output;
   }

   public final void setOutput(PixelSourceProvider value) {
      this.output = value;
   }

   /**
    * True for every bit depth reported by the context except 5.
    */
   public final boolean isEmpty() {
      return this.frameHeader.getBitDepth() != 5;
   }

   public final int getKind() {
      return this.kind;
   }

   public final DecoderState getHeaderInfo() {
      return this.frameHeader.getScanInfo();
   }

   public void accept(Rectangle2 source, ScanlineSink pixels) {
      PathSegmentSink adapter = new RgbToArgbConverter(pixels);
      RenderContext2 ctx = new RenderContext2();
      ctx.setHandler(PixelFormat2.getRgb24Bpp());
      // Row stride in bytes at three bytes per RGB pixel, e.g. a width of 640 gives 1920.
      ctx.setOffset(source.getWidth() * 3);
      this.process(source.getBounds(), ctx, adapter);
   }

   public void process(Rectangle2 source, RenderContext2 context, PathSegmentSink pixels) {
      PixelSourceProvider quantizers = this.getOutput();
      // Kind 2 and kind 3 frames are split into tiles by TileProcessor with a per-kind worker; any
      // other kind is handed whole to TileEncoder.encode.
      if (this.kind == 2) {
         PageRenderer worker = new PageRenderer((ScanDecoder2) this.frameHeader, pixels, context, quantizers, this.frameContext);
         TileProcessor.process(source.getBounds(), worker);
      } else if (this.kind == 3) {
         TileRenderer worker2 = new TileRenderer((SampleDecoder) this.frameHeader, pixels, context, quantizers, this.frameContext);
         TileProcessor.process(source.getBounds(), worker2);
      } else {
         TileEncoder encoder = new TileEncoder((ScanDecoder) this.frameHeader, pixels, context, quantizers, this.frameContext);
         encoder.encode(source.getBounds());
      }

   }

   /**
    * Sets kind from the runtime type of the context: 2 for ScanDecoder2, 3 for SampleDecoder, 0
    * otherwise. process casts the context back to the type this choice implies, so the two must
    * stay in step.
    */
   private void initialize(DecoderContext ctx, LoadState frameContext) {
      this.frameHeader = ctx;
      this.frameContext = frameContext;
      if (CharFactory.isInstance(ctx, ScanDecoder2.class)) {
         this.kind = 2;
      } else if (CharFactory.isInstance(ctx, SampleDecoder.class)) {
         this.kind = 3;
      } else {
         this.kind = 0;
      }

   }
}
