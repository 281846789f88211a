/*
 * Adapts a JpegScanDecoder to the StreamEncoder interface. The two-argument encode wraps a
 * ColorTransform in an RgbPixelFeeder, creates a ScanState set to 24-bit RGB, and delegates to the
 * three-argument encode. That method runs a new TileRenderer over the area with the encoder,
 * filter, state and current thumbnail. hasMore and getState both read the encoder's own state.
 */
package com.belvovio.viewer.internal.jpeg2;

import com.belvovio.viewer.internal.external.media.engine.imaging.dispatch.JpegScanDecoder;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.external.media.engine.imaging.drawing.ScanState;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.StreamEncoder;

public class JpegImageWriter implements StreamEncoder {
   private final JpegScanDecoder encoder;
   private JpegImage2 thumbnail;

   public JpegImageWriter(JpegScanDecoder encoder) {
      this.encoder = encoder;
   }

   @Override
   public boolean hasMore() {
      return this.getEncoder().getCurrentIndex() != 5;
   }

   @Override
   public ScanState getState() {
      return this.getEncoder().getScanState();
   }

   public JpegScanDecoder getEncoder() {
      return this.encoder;
   }

   public JpegImage2 getThumbnail() {
      return this.thumbnail;
   }

   /**
    * The thumbnail is read only when encode builds its TileRenderer, so it must be set before
    * encode to take effect. Null is passed on as is.
    */
   public void setThumbnail(JpegImage2 thumbnail) {
      this.thumbnail = thumbnail;
   }

   @Override
   public void encode(ColorModelSource area, ColorTransform transform) {
      RgbPixelFeeder feeder = new RgbPixelFeeder(transform);
      ScanState state = new ScanState();
      // RgbPixelFeeder rejects data that is not a multiple of three bytes, so the state is given
      // the 24-bit RGB pixel format.
      state.setFormat(PixelFormat2.rgb24Bpp());
      this.encode(area.copy(), state, feeder);
   }

   @Override
   public void encode(ColorModelSource area, ScanState state, ScanlineFilter filter) {
      (new TileRenderer(this.getEncoder(), filter, state, this.getThumbnail())).filter(area.copy());
   }
}
