/*
 * Reads TIFF page pixels through the RasterLoader base and, in the static renderPage, writes one
 * image page to an ArrayDataWriter as an IFD followed by its strip data. renderPage works on a
 * copy of the options and fills in strip, JPEG and YCbCr defaults. It reserves room for the IFD at
 * the writer's current position and streams pixels from the RasterImage3 into StripData placed
 * right after that room, either raw through RawPageLoader or through a chain of row sinks. It then
 * patches the strip and JPEG tags and seeks back to write the IFD. The writer's sync root is held
 * around that final seek and write.
 */
package com.belvovio.viewer.internal.bundled.imaging.library.core.tiffpages;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.tls.factory.HandlerFactory;
import com.belvovio.viewer.internal.tls.factory.ProcessorFactory;
import com.belvovio.viewer.internal.bundled.imaging.library.core.packets.MetadataPacket;
import com.belvovio.viewer.internal.engine.imaging.core.formats.ids.IdSource;
import com.belvovio.viewer.internal.imaging.raster3.InterlacedRasterSink;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.imaging.raster3.RasterImage3;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.imaging.raster3.RenderState;
import com.belvovio.viewer.internal.imaging.raster3.ReplacingColorMapper;
import com.belvovio.viewer.internal.imaging.raster3.TintFilter;
import com.belvovio.viewer.internal.icc.raster.RawPixelImage;
import com.belvovio.viewer.internal.imagepipeline.recordloading.RecordLoaderBase;
import com.belvovio.viewer.internal.bundled.imaging.library.core.sinks.IntRowSink;
import com.belvovio.viewer.internal.bundled.imaging.library.core.sinks.PixelSink;
import com.belvovio.viewer.internal.bytes2.ArrayDataWriter;
import com.belvovio.viewer.internal.bundled.imaging.library.core.tagproviders.TagProvider;
import com.belvovio.viewer.internal.tiff.values.ULongArrayValue;
import com.belvovio.viewer.internal.tiff.values.UndefinedValue;
import com.belvovio.viewer.internal.lib.imaging.system.components.tiff.TiffTagWriter;
import com.belvovio.viewer.internal.tiff5.RasterLoader;
import com.belvovio.viewer.internal.tiff5.TiffDataType2;
import com.belvovio.viewer.internal.tiff5.TiffIfd;
import com.belvovio.viewer.internal.bundled.imaging.library.core.tiffoptions.TiffOptions;
import com.belvovio.viewer.internal.bundled.imaging.library.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Reads TIFF pixel data with the RasterLoader base, adds CMYK reporting and hosts the static page
 * writer.
 */
public class PageRenderer extends RasterLoader {
  public PageRenderer(TiffOptions options, int imageIndex, int imageCount) {
    super(options, imageIndex, imageCount);
  }

  /**
   * Wraps the buffer in a RawPixelImage built on this loader's palette, binds it to this loader
   * through setProfile and stores the result as the decoded data.
   */
  public void decode(byte[] buffer) {
    RawPixelImage rawPixelImage = new RawPixelImage(this.getPalette());
    rawPixelImage.setRawData(buffer);
    setDecodedData(rawPixelImage.setProfile(this));
  }

  @Override
  public PixelFormat2 getPixelFormat() {
    // Photometric interpretation 5 is the TIFF Separated (CMYK) value; every other value falls
    // back to the base class format.
    switch (this.getOptions().getPhotometricInterpretation()) {
      case 5:
        return PixelFormat2.getCmyk();
      default:
        return super.getPixelFormat();
    }
  }

  /**
   * Writes one page whose IFD starts at the writer's current position. An empty bounds is
   * overwritten with the image bounds, and callers see that change. palette and nameProvider may
   * be null, in which case they add no tags.
   */
  public static void renderPage(
      RasterImage3 image,
      ArrayDataWriter writer,
      boolean leaveOpen,
      TiffOptions options,
      TagProvider palette,
      MetadataPacket nameProvider,
      IntRect bounds) {
    TiffOptions clonedOptions;
    // The options are copied while locked on them, so another thread holding the same lock cannot
    // change them partway through the copy.
    synchronized (options) {
      clonedOptions = new TiffOptions(options);
    }
    try {
      clonedOptions.releaseResources();
      if (bounds.isEmpty()) {
        image.getBounds().copyTo(bounds);
      }
      // Masking with 4294967295L widens the int without sign extension, matching the unsigned
      // 32-bit fields TIFF uses for these sizes.
      clonedOptions.setImageWidth(bounds.getWidth() & 4294967295L);
      clonedOptions.setImageLength(bounds.getHeight() & 4294967295L);
      // 4294967295 is the TIFF default for RowsPerStrip. It is replaced by the page height so the
      // page forms one strip; for example, a 600-row page gets 600.
      clonedOptions.setRowsPerStrip(
          clonedOptions.getRowsPerStrip() == 4294967295L
              ? bounds.getHeight() & 4294967295L
              : clonedOptions.getRowsPerStrip());
      // JPEG (7) writes the page as a single strip. It sets YCbCrSubSampling (tag 530) only when
      // that tag is absent, to 2x2 for YCbCr (photometric 6) and 1x1 otherwise.
      // PlanarConfiguration (tag 284) defaults to 1, chunky samples.
      if (clonedOptions.getCompression() == 7) {
        clonedOptions.setRowsPerStrip(bounds.getHeight() & 4294967295L);
        if (clonedOptions.getPhotometricInterpretation() == 6) {
          if (clonedOptions.hasTag(530) == false) {
            clonedOptions.setYCbCrSubsampling(new int[] {2, 2});
          }
        } else {
          if (clonedOptions.hasTag(530) == false) {
            clonedOptions.setYCbCrSubsampling(new int[] {1, 1});
          }
        }

        if (clonedOptions.hasTag(284) == false) {
          clonedOptions.setPlanarConfiguration(1);
        }
      }

      // Old-style JPEG (6) also writes a single strip of page height.
      if (clonedOptions.getCompression() == 6) {
        clonedOptions.setRowsPerStrip(bounds.getHeight() & 4294967295L);

        // Placeholder JPEG interchange tags; their values are patched once the strips are written.
        ULongArrayValue t = new ULongArrayValue(513);
        t.setValues(new long[] {0L /*jpegOffset*/});
        clonedOptions.addTag(t);

        ULongArrayValue s = new ULongArrayValue(514);
        s.setValues(new long[] {0L /*jpegSize*/});
        clonedOptions.addTag(s);
      }

      // Any YCbCr page still lacking tag 530 gets 2x2 here, which covers compressions other than
      // 7.
      if (clonedOptions.getPhotometricInterpretation() == 6
          && clonedOptions.hasTag(530) == false) {
        clonedOptions.setYCbCrSubsampling(new int[] {2, 2});
      }

      // Strip offsets and byte counts start as one zero entry each; the real values are copied
      // from pageData after the pixels are written.
      clonedOptions.setStripByteCounts(new long[] {0L});
      clonedOptions.setStripOffsets(new long[] {0L});

      // Without a RowsPerStrip tag (278), the value 4294967295 is set, which TIFF reads as all
      // rows in one strip.
      if (clonedOptions.hasTag(278) == false) {
        clonedOptions.setRowsPerStrip(4294967295L);
      }

      // The tag writer fills the loader with records built from the options. The option tags are
      // then replaced by the collected records, so the IFD below is built from them.
      IdSource processor = ProcessorFactory.create(clonedOptions);
      RecordLoaderBase loader =
          HandlerFactory.createHandler(clonedOptions, image, bounds.copy());
      TiffTagWriter tagWriter = new TiffTagWriter(loader, processor, true);
      tagWriter.writeTags(clonedOptions);
      clonedOptions.setTags(loader.collectRecords(false).toArray(new TiffDataType2[0]));
      TiffDataType2[] iccTags = null;
      TiffDataType2[] iccProfileTags = null;

      // The palette adds two further tag sets to the IFD; with a null palette both stay null.
      if (palette != null) {
        iccTags = palette.getTags();
        iccProfileTags = palette.getExtraTags();
      }

      TiffDataType2[] nameTag = null;
      // The provider's text is encoded with Encoding3 into an undefined-type tag 700, the TIFF XMP
      // tag.
      if (nameProvider != null) {
        UndefinedValue nameValue = new UndefinedValue(700);
        String name = nameProvider.getText();
        nameValue.setValues(Encoding3.getInstance().getBytes(name));
        nameTag = new TiffDataType2[] {nameValue};
      }

      TiffIfd ifd =
          new TiffIfd(clonedOptions.getTags(), iccTags, iccProfileTags, nameTag);
      // Room for the IFD is reserved at the current position, and image data starts right after
      // it; for example, base 8 and IFD size 150 give 158. Because + binds before &, the sum is
      // what gets masked.
      long baseOffset = writer.getPosition();
      long ifdSize = ifd.getIfdSize();
      long imageDataOffset = baseOffset + ifdSize & 4294967295L;
      StripData pageData =
          createStripData(
              clonedOptions,
              imageDataOffset,
              writer,
              bounds.getWidth(),
              bounds.getHeight());
      try {
        // Only the overlap of bounds and the image is loaded. When they do not overlap, no pixels
        // are pushed, but loadSink is still flushed.
        IntRect imageRect = IntRect.intersect(bounds.copy(), image.getBounds().copy()).copy();
        InterlacedRasterSink loadSink =
            new InterlacedRasterSink(
                image, bounds.copy(), pageData, image.getPalette(), true);
        try {
          if (imageRect.getWidth() > 0 && imageRect.getHeight() > 0) {
            // CMYK and 16-bit RGB pages are handed to the strip writer as raw data.
            if (image.isReady()
                && image.isCacheable()
                && clonedOptions.getPhotometricInterpretation() == 5
                && image.getPixelFormat() != null
                && (PixelFormat2.equalFormats(
                        image.getPixelFormat(), PixelFormat2.getCmyk5Channel())
                    || PixelFormat2.equalFormats(
                        image.getPixelFormat(), PixelFormat2.getCmyk()))) {
              // This path needs a ready, cacheable image on a photometric 5 page whose format
              // equals getCmyk or getCmyk5Channel. Data is requested as CMYK with the channel
              // count times the clipped width, for example 4 × 100 = 400.
              RasterSettings settings = new RasterSettings();
              settings.setPixelFormat(PixelFormat2.getCmyk());
              settings.setBitsPerPixel(
                  settings.getPixelFormat().getChannelCount() * imageRect.getWidth());
              RawPageLoader rawLoader = new RawPageLoader(pageData, settings);
              image.loadRawData(imageRect.copy(), settings, rawLoader);
            } else if (image.isReady()
                && image.isCacheable()
                && clonedOptions.getPhotometricInterpretation() == 2) {
              // The 16-bit RGB path reads the whole image bounds and width, not the clipped
              // imageRect. It is taken for any photometric 2 page of a ready, cacheable image,
              // whatever the source format.
              RasterSettings settings = new RasterSettings();
              settings.setPixelFormat(PixelFormat2.createRgb(16));
              settings.setBitsPerPixel(
                  settings.getPixelFormat().getChannelCount() * image.getWidth());
              RawPageLoader rawLoader = new RawPageLoader(pageData, settings);
              image.loadRawData(image.getBounds().copy(), settings, rawLoader);
            } else {
              // On the fallback path, rows pass through up to two wrappers before reaching
              // loadSink. For an empty-region image, a ReplacingColorMapper built from the image's
              // two default colors sits in front of loadSink.
              IntRowSink emptyRegionFilter = loadSink;
              if (image.isEmptyRegion()) {
                emptyRegionFilter =
                    new ReplacingColorMapper(
                        image.getDefaultColor2().getValue(),
                        image.getDefaultColor().getValue(),
                        loadSink);
              }

              IntRowSink premultiplySink = emptyRegionFilter;
              // A premultiplied image with no extra samples declared gets a TintFilter, configured
              // from the IFD options, in front of the mapper, giving the order TintFilter, mapper,
              // loadSink.
              if (image.isPremultiplied() && clonedOptions.getExtraSamples() == 0) {
                premultiplySink =
                    new TintFilter(
                        clonedOptions.getIfdOptions().getValue(), emptyRegionFilter);
              }

              image.loadPixels(imageRect.copy(), premultiplySink);
            }
          }

          // Pending rows are flushed before disposal so pageData holds everything written when its
          // strip values are read below.
          loadSink.flushPending();
        } finally {
          if (loadSink != null) {
            loadSink.dispose();
          }
        }

        // The real strip layout now replaces the zero entries. Only RowsPerStrip (278),
        // StripByteCounts (279) and StripOffsets (273) are gathered to patch the IFD.
        clonedOptions.setStripByteCounts(pageData.getStripByteCounts());
        clonedOptions.setStripOffsets(pageData.getStripOffsets());
        clonedOptions.setRowsPerStrip(pageData.getLayout().getRowsPerStrip());
        ItemList<TiffDataType2> tagArray = new ItemList<TiffDataType2>();
        tagArray.addItem(clonedOptions.getTag(278));
        tagArray.addItem(clonedOptions.getTag(279));
        tagArray.addItem(clonedOptions.getTag(273));
        if (clonedOptions.getCompression() == 6) {
          // The JPEG stream offset equals the data start computed earlier. Its length runs from
          // there to the end of the first strip, modulo 2^32; for example, offset 158, strip
          // offset 300 and byte count 5000 give 142 + 5000 = 5142.
          long jpegOffset = baseOffset + ifdSize & 4294967295L;
          ULongArrayValue t =
              TypeUtil.cast(
                  clonedOptions.getTag(513), ULongArrayValue.class); // JPEGInterchangeFormat
          if (t != null && t.getValues() != null) {
            t.getValues()[0] = jpegOffset;
          }

          ULongArrayValue s =
              TypeUtil.cast(
                  clonedOptions.getTag(514), ULongArrayValue.class); // JPEGInterchangeFormatLength
          if (s != null && s.getValues() != null) {
            s.getValues()[0] =
                ((clonedOptions.getStripOffsets()[0] & 4294967295L)
                            - (jpegOffset & 4294967295L)
                            & 4294967295L)
                        + (clonedOptions.getStripByteCounts()[0] & 4294967295L)
                    & 4294967295L;
          }

          tagArray.addItem(t);
          tagArray.addItem(s);
        }

        // The patched entries take the place of their counterparts in the IFD, which was built
        // before any pixel data was written.
        ifd.replaceEntries(
            tagArray.toArray(new TiffDataType2[0]));
        // Under the writer's sync root, the position moves back to baseOffset so the IFD lands in
        // the room reserved before the strip data. The layout's end offset and leaveOpen are
        // passed to the write.
        long ifdEnd = pageData.getLayout().getEndOffset();
        synchronized (writer.getSyncRoot()) {
          writer.setPosition(baseOffset);
          ifd.write(writer, ifdEnd & 4294967295L, leaveOpen);
        }
      } finally {
        // pageData and the cloned options are disposed even when loading or writing throws.
        if (pageData != null) {
          pageData.dispose();
        }
      }
    } finally {
      if (clonedOptions != null) {
        clonedOptions.dispose();
      }
    }
  }

  /**
   * Adapts raw pixel delivery to StripData: CMYK, five-channel CMYK and 16-bit RGB all go to the
   * same writeRaw call with the settings fixed at construction.
   */
  private static class RawPageLoader implements PixelSink {
    private final StripData pageData;
    private final RasterSettings pixelFormat;

    public RawPageLoader(StripData pageData, RasterSettings pixelFormat) {
      this.pageData = pageData;
      this.pixelFormat = pixelFormat;
    }

    @Override
    public final void pushPixels(
        IntRect bounds, byte[] stride, IntPoint src, IntPoint step) {
      // Forwards copies of the geometry with no render state.
      this.loadRaw(bounds.copy(), stride, src.copy(), step.copy(), null);
    }

    public final void loadRaw(
        IntRect bounds,
        byte[] stride,
        IntPoint src,
        IntPoint step,
        RenderState state) {
      if (PixelFormat2.equalFormats(this.pixelFormat.getPixelFormat(), PixelFormat2.getCmyk())
          || PixelFormat2.equalFormats(
              this.pixelFormat.getPixelFormat(), PixelFormat2.getCmyk5Channel())) {
        pageData.writeRaw(
            bounds.copy(),
            stride,
            this.pixelFormat,
            src.copy(),
            step.copy());
      } else if (PixelFormat2.equalFormats(
          this.pixelFormat.getPixelFormat(), PixelFormat2.createRgb(16))) {
        pageData.writeRaw(
            bounds.copy(),
            stride,
            this.pixelFormat,
            src.copy(),
            step.copy());
      } else {
        // Any other pixel format is rejected with an exception naming it.
        throw new FontFormatException2(
            StringUtil.format(
                "PixelDataFormat {0} not supported the raw loader",
                this.pixelFormat.getPixelFormat()));
      }
    }
  }
}
