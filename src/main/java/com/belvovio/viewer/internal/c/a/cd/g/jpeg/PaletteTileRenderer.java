/*
 * Encodes a region through the JpegFrameWriter, converts each resulting byte tile to the
 * destination pixel format, and writes it to a BytePixelSink. flush drives the sequence: it resets
 * the scan frame, encodes, walks the encoded segments in renderTiles and then disposes the encoded
 * buffer. createTileCodec picks one converter per flush. CMYK and YCCK sources use colour-managed
 * converters with ICC profiles, other colour-model changes use a registry converter, and a raw
 * converter is used when no model change is needed. The palette tag from the options and the
 * one-byte pool are shared by every converter and TileDecoder that this instance creates.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.core.ext.imaging.ItemCollection3;
import com.belvovio.viewer.internal.codepages.PixelFormat2;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.ext.imaging.StreamWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.cache.ArrayCache;
import com.belvovio.viewer.internal.cache.ArrayPool;
import com.belvovio.viewer.internal.jpeg.decoder.JpegFrameWriter;
import com.belvovio.viewer.internal.exceptions2.OutOfMemoryException2;
import com.belvovio.viewer.internal.core.ext.imaging.impl.lang.Disposable;
import com.belvovio.viewer.internal.pixelconvert3.ColorManagedCmykConverter;
import com.belvovio.viewer.internal.pixelconvert3.ConverterRegistry;
import com.belvovio.viewer.internal.pixelconvert3.InvertedCmykConverter;
import com.belvovio.viewer.internal.pixelconvert3.PixelConverter;
import com.belvovio.viewer.internal.pixelconvert3.RawPixelConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BoundsProvider;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BufferUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Flusher;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.IccProfiles;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCache2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Arrays;
import java.util.Iterator;

public class PaletteTileRenderer implements Flusher {
  private final JpegFrameWriter renderContext;
  private final BytePixelSink tileSink;
  private final BoundsProvider colorProfiles;
  private final RawDataSettings2 colorSpace;
  private final ArrayPool<Byte> defaultSample;
  /**
   * True only when a destination format was given and its colour model differs from the frame's;
   * it selects the conversion branch in createTileCodec.
   */
  private final boolean convertColor;
  /**
   * Tag object taken from ContextOptions, or null when no options were passed; it is handed
   * unchanged as the last setup argument of every converter.
   */
  private Object paletteData;

  public PaletteTileRenderer(JpegFrameWriter renderContext, BytePixelSink surface, RawDataSettings2 destColorSpace, BoundsProvider profiles, ContextOptions options) {
    this.renderContext = renderContext;
    this.tileSink = surface;
    this.colorProfiles = profiles;

    if (destColorSpace == null) {
      // Without a destination, the output format is the frame's own, so no colour conversion is
      // done.
      this.colorSpace = this.renderContext.getFrameInfo();
      convertColor = false;
    } else {
      this.colorSpace = destColorSpace;
      convertColor = this.renderContext.getFrameInfo().getPixelFormat().getColorModel() != destColorSpace.getPixelFormat().getColorModel();
    }

    if (options != null) {
      setPaletteData(options);
    }

    // One-element byte pool passed to every TileDecoder built by createTileCodec.
    defaultSample = ArrayCache.create(byte.class, 1);
  }

  @Override
  public void flush(Rectangle2 bounds) {
    // Rejects regions whose size at 4 bytes per pixel exceeds the buffer limit; a limit of 0 or
    // less disables the check. For example, 1000 by 1000 needs 4,000,000 bytes and throws when the
    // limit is 3,000,000.
    if (BufferUtils.getLimit() > 0 && bounds.getWidth() * bounds.getHeight() * 4 > BufferUtils.getLimit()) {
      throw new OutOfMemoryException2();
    }

    // The scan frame is reset before each encode, and the same frame object is then passed to
    // encodeFrame.
    renderContext.getScanInfo().getFrame().reset();

    renderContext.encodeFrame(renderContext.getScanInfo().getFrame(), bounds);

    ByteRegionBuffer buffer = renderContext.getEncodedData();

    // The code length serves as bytes per pixel when turning tile byte widths into pixel widths.
    // bounds is passed both as destination and clip, so the converter's scaled bounds start at the
    // origin.
    renderTiles(buffer, renderContext.getCodeLength(), bounds, bounds);

    // The encoded buffer is disposed only after every tile has been written to the sink.
    buffer.dispose();
  }

  private void renderTiles(ByteRegionBuffer source, int bytesPerPixel, Rectangle2 destination, Rectangle2 clipBounds) {
    // A single converter serves all tiles of this call.
    TileDecoder codec = createTileCodec(destination, clipBounds);
    Iterator iterator = source.readAll(true).iterator();
    try {
      while (iterator.hasNext()) {
        ArraySegment tile = (ArraySegment) iterator.next();
        // Segment bounds are relative to the destination and their width counts bytes, so the
        // width is divided by bytesPerPixel. A 300-byte-wide segment with 3 bytes per pixel gives
        // a 100-pixel-wide target placed at destination left plus segment left.
        Rectangle2 renderTo = new Rectangle2(destination.getLeft() + tile.bounds.getLeft(), destination.getTop() + tile.bounds.getTop(),
            tile.bounds.getWidth() / bytesPerPixel, tile.bounds.getHeight());
        // The tile is converted against a rectangle placed at the origin with the tile's pixel
        // size.
        byte[] data = codec.convertTile(tile.getBytes(), new Rectangle2(Point2.getEmpty(), renderTo.getSize()));
        // The converted bytes go to the sink with the target's top-left corner and its right and
        // bottom edges as the two points.
        tileSink.writePixels(renderTo, data, renderTo.getLocation(), new Point2(renderTo.getRight(), renderTo.getBottom()));
      }
    } finally {
      // The iterator is disposed even when conversion or writing throws, but only if it implements
      // Disposable.
      if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
        ((Disposable)iterator).dispose();
      }
    }
  }

  private TileDecoder createTileCodec(Rectangle2 destination, Rectangle2 clipBounds) {
    // The destination is copied and moved by the negated clip origin, which gives its position
    // relative to the clip; when the two are equal, as when called from flush, it starts at (0,
    // 0).
    Rectangle2 scaledBounds = destination.copy();
    scaledBounds.offset(-clipBounds.getX(), -clipBounds.getY());
    ColorSpace2 sourceFormat = renderContext.getFrameInfo().getPixelFormat();
    ColorSpace2 targetFormat = colorSpace.getPixelFormat();
    // The working source format keeps the frame's channel count and colour model but uses 8 bits
    // per channel, so each source stride below is width times channel count in bytes.
    int[] bits = new int[sourceFormat.getChannelCount()];
    Arrays.fill(bits, 8);
    ColorSpace2 deferredFormat = ColorSpace2.create(bits, sourceFormat.getColorModel(), sourceFormat.getBaseName());

    if (convertColor) {
      if (deferredFormat.getColorModel() == PixelFormat2.Cmyk) {
        // The source profile comes from getMaxPoint unless it is null or the profile set is empty,
        // in which case the RSWOP profile is used; the destination profile likewise uses
        // getMinPoint, with an sRGB fallback.
        OutputSink sourceProfile = colorProfiles.getMaxPoint() != null && colorProfiles.isEmpty() == false ? colorProfiles.getMaxPoint().getData() : IccProfiles.getRswopProfile().getData();
        OutputSink destProfile = colorProfiles.getMinPoint() != null &&colorProfiles.isEmpty() == false ? colorProfiles.getMinPoint().getData() : IccProfiles.getSRgbProfile().getData();
        StreamWrapper sourceStream = new StreamWrapper(sourceProfile.toInputStream());
        StreamWrapper destStream = new StreamWrapper(destProfile.toInputStream());
        try {
          ColorManagedCmykConverter converter = new ColorManagedCmykConverter();
          // Source stride is clip width times source channels and destination stride is scaled
          // width times target channels; 100 CMYK pixels converted to RGB give 400 and 300 bytes.
          converter.setup(clipBounds.getWidth(),
              clipBounds.getHeight(),
              clipBounds.getWidth() * deferredFormat.getChannelCount(),
              null,
              deferredFormat,
              scaledBounds.copy(),
              null,
              targetFormat,
              scaledBounds.getWidth() * targetFormat.getChannelCount(),
              ItemCollection3.PaletteIgnore,
              null,
              null,
              0,
              paletteData);

          // The converter is configured from the two profile streams before it is returned.
          converter.configure(sourceStream, destStream, false, false);
          return new TileDecoder(converter, targetFormat.getChannelCount(), clipBounds.getWidth(), defaultSample);
        } finally {
          // Both profile streams are disposed whether configure succeeds or throws.
          StreamCache2.disposeStream(sourceStream);
          StreamCache2.disposeStream(destStream);
        }
      } else if (deferredFormat.getColorModel() == PixelFormat2.Ycck) {
        // YCCK uses the same profile choice as CMYK but an InvertedCmykConverter.
        OutputSink sourceProfile = colorProfiles.getMaxPoint() != null && colorProfiles.isEmpty() == false ? colorProfiles.getMaxPoint().getData() : IccProfiles.getRswopProfile().getData();
        OutputSink destProfile = colorProfiles.getMinPoint() != null &&colorProfiles.isEmpty() == false ? colorProfiles.getMinPoint().getData() : IccProfiles.getSRgbProfile().getData();
        StreamWrapper sourceStream = new StreamWrapper(sourceProfile.toInputStream());
        StreamWrapper destStream = new StreamWrapper(destProfile.toInputStream());
        try {
          InvertedCmykConverter converter = new InvertedCmykConverter();
          converter.setup(clipBounds.getWidth(),
              clipBounds.getHeight(),
              clipBounds.getWidth() * deferredFormat.getChannelCount(),
              null,
              deferredFormat,
              scaledBounds.copy(),
              null,
              targetFormat,
              scaledBounds.getWidth() * targetFormat.getChannelCount(),
              ItemCollection3.PaletteIgnore,
              null,
              null,
              0,
              paletteData);

          converter.configure(sourceStream, destStream, false, false);
          return new TileDecoder(converter, targetFormat.getChannelCount(), clipBounds.getWidth(), defaultSample);
        } finally {
          StreamCache2.disposeStream(sourceStream);
          StreamCache2.disposeStream(destStream);
        }
      }

      // Any other colour-model change is handled by a converter from the registry, which also
      // receives the destination colour model.
      PixelConverter converter = ConverterRegistry.createConverter(clipBounds.getWidth(),
        clipBounds.getHeight(),
        deferredFormat.getChannelCount() * clipBounds.getWidth(),
        null,
        deferredFormat,
        scaledBounds.copy(),
        colorSpace.getColorModel(),
        targetFormat,
        scaledBounds.getWidth() * targetFormat.getChannelCount(),
        ItemCollection3.PaletteIgnore,
        null,
        null,
        0,
        paletteData);

      return new TileDecoder(converter, targetFormat.getChannelCount(), clipBounds.getWidth(), defaultSample);
    } else {
      // With no model change, a RawPixelConverter is set up with the same strides as the other
      // branches.
      PixelConverter converter = new RawPixelConverter();
      converter.setup(clipBounds.getWidth(),
        clipBounds.getHeight(),
        clipBounds.getWidth() * deferredFormat.getChannelCount(),
        null,
        deferredFormat,
        scaledBounds.copy(),
        null,
        targetFormat,
        scaledBounds.getWidth() * targetFormat.getChannelCount(),
        ItemCollection3.PaletteIgnore,
        null,
        null,
        0,
        paletteData);

      return new TileDecoder(converter, targetFormat.getChannelCount(), clipBounds.getWidth(), defaultSample);
    }
  }

  private void setPaletteData(ContextOptions options) {
    // Stores the options tag for later converter setup; it is read once, in the constructor.
    paletteData = options.getTag();
  }
}
