/*
 * Writes one raster page as a TIFF directory followed by its strip data, and holds the page's TIFF
 * options, size, tag set and XMP document. writeFrame drives the work: it copies the options,
 * reserves room for the directory at the writer's current position, then pushes pixels through a
 * TiffStripLoader. That loader's codec writes bytes into a StripOffsetStream starting just past
 * the reserved room. As rows complete, the stream records each strip's offset and byte count.
 * writeFrame then patches those values into the tags, seeks back and writes the directory.
 * Compression 6 uses a stream that keeps a copy of its bytes and a loader that moves strip 0 to
 * the first start-of-scan marker.
 */
package com.belvovio.viewer.internal.c.a.t.b.decoder;

import com.belvovio.viewer.internal.ported.imaging.engine.system.ArgumentNullException3;
import com.belvovio.viewer.internal.ported.imaging.engine.system.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.ported.imaging.engine.core.arrays.StringFormatter;
import com.belvovio.viewer.internal.ported.imaging.engine.core.tagsets.TagSet;
import com.belvovio.viewer.internal.c.a.t.b.pixelloader.TiffFilterBase;
import com.belvovio.viewer.internal.c.a.t.b.palettes.AlphaCompositor;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ByteReplacer;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.DisposableBase;
import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImage3;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RasterImageBase;
import com.belvovio.viewer.internal.ported.imaging.engine.core.raster.RasterOperation;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.c.a.t.b.palettes.SyncStreamManager;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.ByteRegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.RegionFilter;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Renderer;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.SinkWithMode;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.shaded.vendor.imaging.core.tiff.CodecFactory;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayWriter;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.TiffStreamFactory2;
import com.belvovio.viewer.internal.ported.imaging.engine.core.xmp.XmpDocument;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.c.a.t.b.factory.RendererFactory;
import com.belvovio.viewer.internal.c.a.t.b.factory.TagSourceFactory;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.jpeg10.JpegEncoder2;
import com.belvovio.viewer.internal.jpeg11.JpegLoader2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.tags.TagSource;
import com.belvovio.viewer.internal.c.a.t.b.dispatch.TagDispatcher;
import com.belvovio.viewer.internal.ported.imaging.engine.core.tagvalues.LongTagValue;
import com.belvovio.viewer.internal.tiff.values2.UndefinedBytesTagValue;

public class TiffPageLoader extends RasterImageBase {

  /**
   * Strip stream that also keeps an in-memory copy of every byte it writes, so JpegOldStripLoader
   * can parse the written JPEG data later; positions in the copy count from the stream's start
   * offset.
   */
  private static class HeaderCapturingStream extends TiffPageLoader.StripOffsetStream {
    private final MemoryStream2 headerBuffer = new MemoryStream2();

    public HeaderCapturingStream(TiffOptions2 options, ArrayWriter output, long l, long l1, long l2, boolean b) {
      super (options, output, l, l1, l2, b);
    }

    final Stream2 getHeaderStream() {
      return headerBuffer;
    }

    @Override
    public final void write(byte[] bytes, int i) {
      super.write(bytes, i);
      // The copy is taken after super.write, so it holds the buffer as it stands after any
      // fill-order rewrite done there.
      headerBuffer.write(bytes, 0, i);
    }
  }

  /**
   * Loader chosen for compression 6. It reports strip 0 as starting at the first start-of-scan
   * marker found in the captured bytes and shortens that strip's byte count by the same amount.
   * The bytes before the marker are then covered only by tags 513 and 514, which writeFrame fills.
   */
  private static class JpegOldStripLoader extends TiffPageLoader.TiffStripLoader {
    /**
     * The marker position is cached once found; until then tablesLoaded stays false and
     * restartInterval stays -1, so each call parses again.
     */
    private boolean tablesLoaded = false;
    private int restartInterval = -1;

    public JpegOldStripLoader(TiffOptions2 options, long l, ArrayWriter writer, int i, int i1) {
      super (options, l, writer, i, i1);
    }

    @Override
    public long[] getStripOffsets() {
      long[] res = new long[getStripInfo().getStripOffsets().length];
      BaseArray.copyLongs(getStripInfo().getStripOffsets(), 0, res, 0, res.length);
      // Adds the marker position to the first offset modulo 2^32: data starting at 1000 with the
      // marker at captured index 600 gives 1600.
      res[0] = (res[0] & 0xFFFFFFFFL) + (((long) readJpegInterval()) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
      return res;
    }

    @Override
    public long[] getStripByteCounts() {
      long[] res = new long[getStripInfo().getStripByteCounts().length];
      BaseArray.copyLongs(getStripInfo().getStripByteCounts(), 0, res, 0, res.length);
      // Subtracts the same amount, so strip 0 still ends where it did: 5000 bytes becomes 4400,
      // ending at 6000 either way.
      res[0] = (res[0] & 0xFFFFFFFFL) - (((long) readJpegInterval()) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
      return res;
    }

    /**
     * Parses the captured bytes with JpegLoader2 and returns the first position that
     * lookupMarkerPositions reports for 0xDA. writeFrame reads the strip arrays only after op.run,
     * so by then the capture holds every written byte. Returns -1 if the strip stream is not a
     * HeaderCapturingStream or no marker is found. Any RuntimeException from parsing is rethrown
     * as XmpException.
     */
    private int readJpegInterval() {
      if (tablesLoaded) {
        return restartInterval;
      }
      try {
        HeaderCapturingStream captured = TypeHelper.tryCast(getStripInfo(), HeaderCapturingStream.class);
        if (captured != null) {
          JpegLoader2 loader = new JpegLoader2();
          // The writes leave the capture positioned at its end, so it must be rewound before
          // parsing.
          captured.getHeaderStream().setPosition(0);
          OffsetStream offsetStream = null;
          try {
            offsetStream = new OffsetStream(captured.getHeaderStream());
            JpegEncoder2 img =
                (JpegEncoder2) loader.tryReadByte(offsetStream, null);
            try {
              // 0xDA is the JPEG start-of-scan marker
              VersionedList<Integer> sosIndices =
                  JpegLoader2.lookupMarkerPositions((byte) 0xDA, loader.getMarkerPositions());
              if ((sosIndices != null) && (sosIndices.size() != 0)) {
                restartInterval = sosIndices.get(0);
                tablesLoaded = true;
              }
            } finally {
              // The parsed image is needed only for the marker scan, so it is disposed whether or
              // not a marker was found.
              if (img != null) {
                img.dispose();
              }
            }
          } finally {
            // The offset stream is released even when parsing throws.
            SyncStreamManager.getInstance().release(offsetStream);
          }
        }
      } catch (RuntimeException ex) {
        throw new XmpException("Failed to load JPEG image with old-style compression", ex);
      }
      return restartInterval;
    }
  }

  /**
   * Byte-level filter for writeFrame's fast path: it sends raw RGB or RGBA bytes straight to the
   * strip loader's writeStrip instead of going through int pixels.
   */
  private static class RawStripLoader implements ByteRegionFilter {
    private final TiffStripLoader stripLoader;
    private final RenderParameters pixelFormat;

    public RawStripLoader(TiffStripLoader stripLoader, RenderParameters pixelFormat) {
      this.stripLoader = stripLoader;
      this.pixelFormat = pixelFormat;
    }

    @Override
    public final void filterBytes(IntRectangle region, byte[] bytes, IntPoint instartPoint, IntPoint instride) {
      // loadOptions is always null on this route; the region and points are passed as copies.
      loadRawStrip(region.copy(), bytes, instartPoint.copy(), instride.copy(), null);
    }

    public final void loadRawStrip(IntRectangle region, byte[] buffer, IntPoint instartPoint, IntPoint instride,
                                   LoadOptions2 loadOptions) {
      // Any other pixel format is rejected with NotSupportedException2 before anything is written.
      if (ColorSpace2.matches(pixelFormat.getPixelFormat(), ColorSpace2.rgb())
          || ColorSpace2.matches(pixelFormat.getPixelFormat(), ColorSpace2.rgba())) {
        stripLoader.writeStrip(region.copy(), buffer, pixelFormat, instartPoint.copy(), instride.copy());
      } else {
        throw new NotSupportedException2(
            StringFormatter.format(
                "PixelDataFormat {0} not supported the raw loader",
                new Object[] { pixelFormat.getPixelFormat() }));
      }
    }

  }

  /**
   * Sink that writes coded bytes one after another into the shared ArrayWriter. It records where
   * each strip starts and how many bytes it took. Row completions signalled through finish and
   * setLevel decide where each strip ends.
   */
  public static class StripOffsetStream implements SinkWithMode {
    private final ArrayWriter output;
    private final long rowsPerStrip;
    private final long[] stripOffsets;
    private final long[] stripByteCounts;
    private final long imageLength;
    private final boolean swapBytes;
    /**
     * Absolute position of the next write; it starts at the data start and ends just past the last
     * byte.
     */
    private long writeOffset;
    /**
     * Rows completed so far; with more than one plane it keeps counting past the image length.
     */
    private long rowCount;
    private long stripIndex;
    private long stripByteCount;

    public StripOffsetStream(TiffOptions2 options, ArrayWriter output, long l, long l1, long l2, boolean z) {
      this.swapBytes = z;
      this.output = output;
      writeOffset = l;
      // A rows-per-strip of zero means the whole image is one strip.
      if ((l2 & 0xFFFFFFFFL) == 0) {
        l2 = l1;
      }
      this.rowsPerStrip = l2;
      // Holds the strip count, rounded up from imageLength divided by rowsPerStrip. For 100 rows
      // at 30 per strip that is 3, plus 1 for the remainder, giving 4. With rowsPerStrip
      // 0xFFFFFFFF the quotient is 0 and the remainder makes it 1.
      long samplesPerPixel = ((l1 & 0xFFFFFFFFL) / (l2 & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
      if ((l1 & 0xFFFFFFFFL) % (l2 & 0xFFFFFFFFL) != 0) {
        samplesPerPixel += 1;
      }

      // When planar configuration is not 1, the count is multiplied by samples per pixel: 4 strips
      // times 3 samples gives 12 slots.
      if (options.getPlanarConfiguration() != 1) {
        samplesPerPixel =
            (samplesPerPixel & 0xFFFFFFFFL) * (options.getSamplesPerPixel() & 0xFFFF)
                & 0xFFFFFFFFL;
      }

      this.stripOffsets = new long[(int) (samplesPerPixel & 0xFFFFFFFFL)];
      this.stripByteCounts = new long[(int) (samplesPerPixel & 0xFFFFFFFFL)];
      // Strip 0 starts at the initial write offset; later offsets are filled in as strips close.
      stripOffsets[0] = l;
      imageLength = l1;
    }

    public final long[] getStripOffsets() {
      return stripOffsets;
    }

    public final long[] getStripByteCounts() {
      return stripByteCounts;
    }

    public final long getRowsPerStrip() {
      return rowsPerStrip;
    }

    public final long getWriteOffset() {
      return writeOffset;
    }

    /**
     * Compression 6 needs the byte copy that JpegOldStripLoader parses; every other compression
     * uses the plain stream.
     */
    static StripOffsetStream createStream(
        TiffOptions2 options, ArrayWriter output, long l, long l1, long l2, boolean z) {
      StripOffsetStream stripInfo;
      switch (options.getCompression()) {
        case 6:
          stripInfo = new HeaderCapturingStream(options, output, l, l1, l2, z);
          break;
        default:
          stripInfo = new StripOffsetStream(options, output, l, l1, l2, z);
          break;
      }

      return stripInfo;
    }

    @Override
    public void write(byte[] buffer, int count) {
      // When swapBytes is set (TiffStripLoader sets it for fill order 2), the buffer goes through
      // TiffPixelConverter.applyInverseTable before it is stored.
      if (swapBytes) {
        TiffPixelConverter.applyInverseTable(buffer, 0, count);
      }
      // This stream tracks its own writeOffset, so each write seeks there explicitly, under the
      // writer's lock so that the seek and the write stay together.
      synchronized (output.getLock()) {
        output.seek(writeOffset & 0xFFFFFFFFL);
        output.writeBytes(buffer, 0, count);
      }

      // Both counters wrap modulo 2^32.
      writeOffset = (writeOffset & 0xFFFFFFFFL) + (((long) count) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
      stripByteCount = (stripByteCount & 0xFFFFFFFFL) + (((long) count) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
    }

    @Override
    public final void finish() {
      rowCount += 1;
      if (((rowCount & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL)) == 0
          || ((rowCount & 0xFFFFFFFFL) % (imageLength & 0xFFFFFFFFL)) == 0) {
        stripByteCounts[(int) (stripIndex++)] = stripByteCount;
        // The last strip has no next slot, so the offset is recorded only while one remains.
        if ((stripIndex & 0xFFFFFFFFL) < stripOffsets.length) {
          stripOffsets[(int) stripIndex] = writeOffset;
        }

        stripByteCount = 0;
      }
    }

    @Override
    public final void setLevel(int i) {
      rowCount = (rowCount & 0xFFFFFFFFL) + (((long) i) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
      if (((rowCount & 0xFFFFFFFFL) % (rowsPerStrip & 0xFFFFFFFFL)) == 0
          || ((rowCount & 0xFFFFFFFFL) % (imageLength & 0xFFFFFFFFL)) == 0) {
        stripByteCounts[(int) (stripIndex++)] = stripByteCount;
        if ((stripIndex & 0xFFFFFFFFL) < stripOffsets.length) {
          stripOffsets[(int) stripIndex] = writeOffset;
        }

        stripByteCount = 0;
      }
    }
  }

  /**
   * RegionFilter that passes pixels to the codec from CodecFactory, which writes through the
   * StripOffsetStream. The stream's image length is the codec's height, and fill order 2 turns on
   * the byte rewrite in write.
   */
  public static class TiffStripLoader extends DisposableBase implements RegionFilter {
    private final StripOffsetStream stripInfo;
    private SampleDecoder decoder;

    public TiffStripLoader(TiffOptions2 options, long l, ArrayWriter output, int i, int i1) {
      this.decoder = CodecFactory.createCodec(options, i, i1);
      long rowsPerStrip = options.getRowsPerStrip();
      this.stripInfo = StripOffsetStream
          .createStream(options, output, l, (((long) decoder.getHeight()) & 0xFFFFFFFFL), rowsPerStrip, decoder.getOptions()
              .getFillOrder() == 2);
    }

    public long[] getStripOffsets() {
      return stripInfo.getStripOffsets();
    }

    public long[] getStripByteCounts() {
      return stripInfo.getStripByteCounts();
    }

    public final StripOffsetStream getStripInfo() {
      return stripInfo;
    }

    @Override
    public final void filter(IntRectangle region, int[] pixels, IntPoint instartPoint, IntPoint instride) {
      try {
        decoder.decodeSamples(pixels, region.copy(), stripInfo);
      } catch (OutOfMemoryError ex) {
        throw new XmpException("Fatal error", ex);
      }
    }

    public final void writeStrip(
        IntRectangle region, byte[] buffer, RenderParameters pixelFormat, IntPoint instartPoint,
        IntPoint instride) {
      try {
        decoder.decodeSamples(buffer, region.copy(), stripInfo, pixelFormat);
      } catch (OutOfMemoryError ex) {
        throw new XmpException("Fatal error", ex);
      }
    }

    @Override
    protected void onDispose() {
      CloseableIterator disp = TypeHelper.tryCast(decoder, CloseableIterator.class);
      if (disp != null) {
        disp.dispose();
        decoder = null;
      }

      super.onDispose();
    }
  }

  private TiffOptions2 options;
  /**
   * Page size; applyRegion replaces it.
   */
  private int height;
  private int width;
  /**
   * Supplies the primary and secondary entry arrays that writeFrame adds to the directory.
   */
  private TagSet pageSet;
  /**
   * When set, writeFrame stores it as tag 700.
   */
  private XmpDocument colorProfile;

  public TiffPageLoader(TiffOptions2 options, int width, int height) {
    if (options == null) {
      throw new ArgumentNullException3("options");
    }

    this.options = options;
    this.width = width;
    this.height = height;
  }

  /**
   * Used by create; the renderer is attached as the raw image only when one is given.
   */
  private TiffPageLoader(TiffOptions2 options, int width, int height, Renderer rawImage) {
    if (options == null) {
      throw new ArgumentNullException3("options");
    }

    this.options = options;
    this.width = width;
    this.height = height;
    if (rawImage != null) {
      setRawImage(rawImage);
    }
  }

  @Override
  public ArgbColor getResolution() {
    return getOptions().getEncodingOptions();
  }

  @Override
  public boolean isPlaceholder() {
    return getOptions().hasExtraSamples() && (getOptions().getExtraSamples() != 0);
  }

  @Override
  public boolean hasMetadata() {
    return getOptions().hasExtraSamples() && (getOptions().getExtraSamples() == 1);
  }

  @Override
  public XmpDocument getRenderSettings() {
    return colorProfile;
  }

  @Override
  public void setRenderSettings(XmpDocument value) {
    colorProfile = value;
  }

  public final TiffOptions2 getOptions() {
    // Checks disposal first; onDispose sets options to null.
    checkNotDisposed();
    return options;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public int getWidth() {
    return width;
  }

  public final TagSet getPageSet() {
    return pageSet;
  }

  public final void setPageSet(TagSet value) {
    pageSet = value;
  }

  public static TiffPageLoader create(TiffOptions2 options, int width, int height, Renderer renderer) {
    return new TiffPageLoader(options, width, height, renderer);
  }

  /**
   * Writes the pixels of image inside selection as one TIFF directory at output's current
   * position, with strip data after it. An empty selection is filled from the image rectangle,
   * which changes the caller's object. The options argument itself is not edited; all changes go
   * to a copy that is disposed at the end.
   */
  public static void writeFrame(
      RasterImage3 image, ArrayWriter output, boolean flushOnEnd, TiffOptions2 options,
      TagSet pageSet, XmpDocument colorProfile, IntRectangle selection) {
    TiffOptions2 options1 = null;
    // The copy is made while holding the options' lock, so other code synchronising on it cannot
    // change it during the copy.
    synchronized (options) {
      options1 = new TiffOptions2(options);
    }
    try {
      options1.writeHeader();
      if (selection.isEmpty()) {
        image.getRectangle().copyTo(selection);
      }
      options1.setImageWidth(((long) selection.getWidth()) & 0xFFFFFFFFL);
      options1.setImageLength(((long) selection.getHeight()) & 0xFFFFFFFFL);
      // A rows-per-strip of 0xFFFFFFFF is replaced by the selection height, which gives one strip.
      options1.setRowsPerStrip(
          options1.getRowsPerStrip() == 0xFFFFFFFFL ? (((long) selection.getHeight()) & 0xFFFFFFFFL) : options1.getRowsPerStrip());
      // Compression 7 forces a single strip. It defaults subsampling to 2,2 for photometric 6 and
      // to 1,1 otherwise, and planar configuration to 1. Values already present in tags 530 and
      // 284 are kept.
      if (options1.getCompression() == 7) {
        options1.setRowsPerStrip(((long) selection.getHeight()) & 0xFFFFFFFFL);
        if (options1.getPhotometric() == 6) {
          if (!options1.hasTag(530)) {
            options1.setYCbCrSubsampling(new int[] { 2, 2 });
          }
        } else {
          if (!options1.hasTag(530)) {
            options1.setYCbCrSubsampling(new int[] { 1, 1 });
          }
        }

        if (!options1.hasTag(284)) {
          options1.setPlanarConfiguration(1);
        }
      }

      // Compression 6 also forces one strip and adds tags 513 and 514 holding zeros. They are
      // therefore in the directory before its length is taken below, and their values are patched
      // once the pixels are written.
      if (options1.getCompression() == 6) {
        options1.setRowsPerStrip(((long) selection.getHeight()) & 0xFFFFFFFFL);

        {
          LongTagValue jpegIfOffsetTag = new LongTagValue(513);
          jpegIfOffsetTag.setLongValues(new long[] { 0 });
          options1.addTag(jpegIfOffsetTag);
        }

        {
          LongTagValue jpegIfLengthTag = new LongTagValue(514);
          jpegIfLengthTag.setLongValues(new long[] { 0 });
          options1.addTag(jpegIfLengthTag);
        }
      }

      if (options1.getPhotometric() == 6) {
        if (!options1.hasTag(530)) {
          options1.setYCbCrSubsampling(new int[] { 2, 2 });
        }
      }

      // Single-zero arrays stand in until rendering has produced the real strip arrays.
      options1.setStripByteCounts(new long[] { 0 });
      options1.setStripOffsets(new long[] { 0 });
      if (!options1.hasTag(278)) {
        options1.setRowsPerStrip(0xFFFFFFFFL);
      }

      // The filter from RendererFactory receives the copied options through the TagDispatcher, and
      // its collected entries become the tag list stored back into the options.
      TagSource tagSource = TagSourceFactory.createTagSource(options1);
      TiffFilterBase filter =
          RendererFactory.create(options1, image, selection.copy());
      new TagDispatcher(filter, tagSource, true).applyTags(options1);
      options1.setTags(filter.collectEntries(false).toArray(new TiffTagEntry[0]));
      TiffTagEntry[] entries1 = null;
      TiffTagEntry[] entries2 = null;
      if (pageSet != null) {
        entries1 = pageSet.getPrimaryEntries();
        entries2 = pageSet.getSecondaryEntries();
      }
      TiffTagEntry[] metadataTags = null;
      // The XMP document is serialised, turned into bytes by CryptoProvider.encode and stored as
      // undefined-byte tag 700.
      if (colorProfile != null) {
        UndefinedBytesTagValue undefinedBytesTag = new UndefinedBytesTagValue(700);
        String xmlValue = colorProfile.serialize();
        byte[] bytes = CryptoProvider.getInstance().encode(xmlValue);
        undefinedBytesTag.setBytes(bytes);
        metadataTags = new TiffTagEntry[] { undefinedBytesTag };
      }
      TiffDirectory directory = new TiffDirectory(options1.getTags(), entries1, entries2, metadataTags);
      // Room for the directory is reserved at the current position, and pixel data starts at
      // position plus length, modulo 2^32: position 8 with a 200-byte directory puts the data at
      // 208.
      long position = output.getPosition();
      long length = directory.getLength();
      long offset = position + length & 0xFFFFFFFFL;
      TiffStripLoader stripInfo =
          createStrip(options1, offset, output, selection.getWidth(), selection.getHeight());
      try {
        // Only the part of the selection inside the image is rendered, while the RasterOperation
        // is given the full selection.
        IntRectangle region =
            IntRectangle.intersect(selection.copy(), image.getRectangle().copy()).copy();
        RasterOperation op =
            new RasterOperation(image, selection.copy(), stripInfo, image.getColorModel(), true);
        try {
          if ((region.getWidth() > 0) && (region.getHeight() > 0)) {
            // Fast path: an enabled and ready image whose format options are RGB or RGBA, written
            // with photometric 5, is copied as raw RGB bytes and skips int pixel conversion.
            if (image.isEnabled()
                && (image.isReady())
                && (options1.getPhotometric() == 5)
                && image.getFormatOptions() != null
                && (ColorSpace2.matches(image.getFormatOptions(), ColorSpace2.rgba()) || ColorSpace2
                .matches(image.getFormatOptions(), ColorSpace2.rgb()))) {
              RenderParameters renderOptions = new RenderParameters();
              renderOptions.setPixelFormat(ColorSpace2.rgb());
              // Stride is 3 bytes per pixel times the region width, since readRaw reads only the
              // selected region of the image.
              renderOptions.setStride(
                  renderOptions.getPixelFormat().getBytesPerPixel() * region.getWidth());
              RawStripLoader rawLoader =
                  new RawStripLoader(stripInfo, renderOptions);
              image.readRaw(
                  region.copy(), renderOptions, rawLoader);
            } else {
              // General path: the RasterOperation receives the pixels. The filter may first be
              // wrapped by a ByteReplacer keyed on the image's pixel format and resolution colour.
              // That result may in turn be wrapped by an AlphaCompositor that uses the target's
              // encoding-options colour.
              RegionFilter filter2 = op;
              if (image.hasMetadata()) {
                filter2 =
                    new ByteReplacer(image.getPixelFormat().getCode(), image.getResolution()
                        .getArgb(), filter2);
              }
              if (image.isPlaceholder() && (options1.getExtraSamples() == 0)) {
                filter2 = new AlphaCompositor(options1.getEncodingOptions().getArgb(), filter2);
              }
              image.render(region.copy(), filter2);
            }
          }
          // Runs even when the region is empty.
          op.run();
        } finally {
          if (op != null) {
            op.dispose();
          }
        }
        // The real strip arrays replace the placeholders; for compression 6 they already carry the
        // offset shifted past the marker.
        options1.setStripByteCounts(stripInfo.getStripByteCounts());
        options1.setStripOffsets(stripInfo.getStripOffsets());
        options1.setRowsPerStrip(stripInfo.getStripInfo().getRowsPerStrip());
        {
          // Tags 278, 279 and 273 are read back after the three setters above and replace their
          // counterparts in the directory built earlier.
          VersionedList<TiffTagEntry> updated = new VersionedList<TiffTagEntry>();
          updated.addItem(options1.getTag(278));
          updated.addItem(options1.getTag(279));
          updated.addItem(options1.getTag(273));
          if (options1.getCompression() == 6) {
            // Tag 513 gets the data start and tag 514 the span from there to the end of strip 0:
            // with data at 1000, strip 0 at 1600 and 4400 bytes, the length is 600 + 4400 = 5000.
            long absVal = (position + length) & 0xFFFFFFFFL;
            LongTagValue jpegIfOffsetTag =
                TypeHelper.tryCast(options1.getTag(513), LongTagValue.class);
            if ((jpegIfOffsetTag != null) && (jpegIfOffsetTag.getLongValues() != null)) {
              jpegIfOffsetTag.getLongValues()[0] = absVal;
            }
            LongTagValue jpegIfLengthTag =
                TypeHelper.tryCast(options1.getTag(514), LongTagValue.class);
            if ((jpegIfLengthTag != null) && (jpegIfLengthTag.getLongValues() != null)) {
              jpegIfLengthTag.getLongValues()[0] =
                  ((options1.getStripOffsets()[0] & 0xFFFFFFFFL) - (absVal & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                      + (options1.getStripByteCounts()[0] & 0xFFFFFFFFL)
                      & 0xFFFFFFFFL;
            }
            updated.addItem(jpegIfOffsetTag);
            updated.addItem(jpegIfLengthTag);
          }
          directory.replaceEntries(updated.toArray(new TiffTagEntry[0]));
        }
        // The directory is written into the reserved room at position and receives the final write
        // offset, which lies just past the last strip byte.
        long offset1 = stripInfo.getStripInfo().getWriteOffset();
        synchronized (output.getLock()) {
          output.seek(position);
          directory.write(output, (offset1) & 0xFFFFFFFFL, flushOnEnd);
        }
      } finally {
        // The strip loader and the options copy are disposed even when writing fails.
        if (stripInfo != null) {
          stripInfo.dispose();
        }
      }
    } finally {
      if (options1 != null) {
        options1.dispose();
      }
    }
  }

  @Override
  protected void onDispose() {
    options = null;
    super.onDispose();
  }

  @Override
  protected void processCore(Stream2 stream) {
    checkNotDisposed();
    int byteOrder = 0x4949;
    if (TypeHelper.isInstanceOf(getParent(), TiffFrameImage.class)) {
      byteOrder = TypeHelper.tryCast(getParent(), TiffFrameImage.class).getByteOrder();
    }
    OffsetStream offsetStream = new OffsetStream(stream);
    try {
      writeFrame(
          this,
          TiffStreamFactory2.createWriter(offsetStream, byteOrder),
          true,
          options,
          pageSet,
          getRenderSettings(),
          getRectangle().copy());
    } finally {
      if (offsetStream != null) {
        offsetStream.dispose();
      }
    }
  }

  @Override
  protected void applyRegion(int width, int height) {
    this.width = width;
    this.height = height;
    setDirty(true);
  }

  /**
   * Compression 6 gets JpegOldStripLoader; every other value gets the plain TiffStripLoader.
   */
  protected static TiffStripLoader createStrip(
      TiffOptions2 options, long l, ArrayWriter outw, int width, int height) {
    TiffStripLoader loaderCreator;
    switch (options.getCompression()) {
      case 6:
        loaderCreator = new JpegOldStripLoader(options, l, outw, width, height);
        break;
      default:
        loaderCreator = new TiffStripLoader(options, l, outw, width, height);
        break;
    }

    return loaderCreator;
  }
}
