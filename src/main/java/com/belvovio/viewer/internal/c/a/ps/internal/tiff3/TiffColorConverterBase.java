/*
 * Builds the per-pixel decoder that turns raw TIFF strip or tile samples into ARGB pixels, chosen
 * from the photometric interpretation, the bits per sample, the alpha storage and the predictor,
 * and supplies the grayscale and palette lookup tables some decoders need. The constructor
 * captures the background color, compression and strip or tile layout from the image options. The
 * caller sets the raster info first, builds a table with createLookupTable, then passes it to
 * createColorConverter, which dispatches to one private factory per color model. Each factory
 * sizes its decoder to one tile when the image is tiled and to the whole image otherwise. Separate
 * helpers blend partly transparent 8-bit or 16-bit pixels over the background color.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiff3;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.engine.ps.errors.image.ArcTo;
import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.core.engine.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BitMasks;
import com.belvovio.viewer.internal.core.engine.ps.internal.binary.ColorConvertingConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.bitpack.BufferedChannelUnpacker;
import com.belvovio.viewer.internal.c.a.ps.internal.bitpack.ChannelUnpacker;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.Argb32Reader;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.ArgbPixelWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.BitPackedDeltaDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.BitPackedIndexedDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.CmykDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.CmykaDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.CompressedArgbDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.CompressedRgbDecoder;
import com.belvovio.viewer.internal.core.engine.ps.internal.colorconvert3.CompressedRgbaDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.DeltaPaletteDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.DeltaPixelWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.DeltaRgb24Decoder;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.DeltaRgb48Decoder;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.DeltaRgb48LongDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.DeltaRgba16;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.DeltaRgba16ToRgba8;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.DeltaRgba8;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.FourChannelDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.GrayscaleDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.IndexedDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.LabBytePixelWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.LabPixelWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.PackedPixelWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.PaletteDecoder;
import com.belvovio.viewer.internal.core.engine.ps.internal.colorconvert3.PredictiveArgb32Decoder;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.PredictiveCmykaDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.PredictiveCmykaIccDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.PredictiveFourChannelDecoder;
import com.belvovio.viewer.internal.core.engine.ps.internal.colorconvert3.PredictiveRgba16Decoder;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.Rgb24Decoder;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.Rgb48Decoder;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.Rgb48DeltaDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.Rgb48LongDecoder;
import com.belvovio.viewer.internal.core.engine.ps.internal.colorconvert3.Rgba16Decoder;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.Rgba16ToRgba8;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.Rgba16ToRgba8Direct;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.Rgba16Unpremultiplied;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.Rgba8Unpremultiplied;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.YCbCrDecoderBase;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.YCbCrDeltaDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.YCbCrPixelDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3.YCbCrTiledDecoder;
import com.belvovio.viewer.internal.core.engine.ps.internal.frame.TiffFrame2;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.BitmapCodec;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.LongPixelSource;
import com.belvovio.viewer.internal.core.engine.ps.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.core.engine.ps.paint.AntiDiagonalPaintContext;

/**
 * Subclasses inherit the converter dispatch and compositing; width, height, compression,
 * background and strip/tile layout are fixed at construction, while options, color spaces, alpha
 * flag and raster info stay settable.
 */
public abstract class TiffColorConverterBase implements ColorConvertingConverter
{
  /**
   * Full image size as given to the constructor; the factories use it only when no TileLength tag
   * made the image tiled.
   */
  private final int width;
  private final int height;
  private final int compression;
  /**
   * The background color split into 0..255 channels once, so the compositing loops only need to
   * blend.
   */
  private final int backgroundRed;
  private final int backgroundGreen;
  private final int backgroundBlue;
  /**
   * Background as packed ARGB; compositeOverBackground writes it as-is over fully transparent
   * pixels.
   */
  private final int backgroundArgb;
  private ImageData options;
  private AntiDiagonalPaintContext primaryColorSpace;
  private AntiDiagonalPaintContext secondaryColorSpace;
  private boolean alphaEnabled;
  /**
   * Shared by setColorInfo and setRasterInfo; createColorConverter and createPackedConverter read
   * its data cache, so it must be set before either is called.
   */
  private TiffFrame2 rasterInfo;
  /**
   * Becomes true only when a TileLength tag carries at least one value; a TileWidth tag alone
   * fills tileWidth but leaves this false.
   */
  private boolean tiled;
  private int tileWidth;
  private int tileLength;
  /**
   * Hold strip offsets and byte counts, or tile offsets and byte counts when those tags are
   * present, so one pair of arrays serves both layouts.
   */
  private long[] stripOffsets;
  private long[] stripByteCounts;
  
  protected TiffColorConverterBase(ImageData options, int width, int height)
  {
    // Both checks run before any field is read from options, so a bad argument leaves no
    // half-built converter.
    if (options == null) {
      throw new ArgumentNullException("options");
    }
    if (options.getBitsPerPixel() == 0) {
      throw new ArcTo("The bits per sample are not defined.");
    }
    // Shifting and masking the ARGB int gives the 0..255 red, green and blue parts used when
    // blending.
    this.backgroundArgb = options.getBackgroundColor().toArgb();
    this.backgroundRed = (this.backgroundArgb >> 16 & 0xFF);
    this.backgroundGreen = (this.backgroundArgb >> 8 & 0xFF);
    this.backgroundBlue = (this.backgroundArgb & 0xFF);
    this.compression = options.getCompression();
    this.options = options;
    // TIFF tags 273 and 279 are StripOffsets and StripByteCounts; the loop below may replace both.
    this.stripOffsets = options.getTagLongValues(273);
    this.stripByteCounts = options.getTagLongValues(279);
    // Tile offsets, tile byte counts and tile dimensions take over when the image is tiled.
    for (TiffTag tag : this.options.getTags())
    {
      // TIFF tags 324 and 325 are TileOffsets and TileByteCounts; when present they overwrite the
      // strip arrays read above.
      if (tag.getTagId() == 324) {
        this.stripOffsets = this.options.getTagLongValues(324);
      }
      if (tag.getTagId() == 325) {
        this.stripByteCounts = this.options.getTagLongValues(325);
      }
      // TIFF tag 322 is TileWidth; only the low 16 bits of its first value are kept, and a tag
      // whose value is not an int array is ignored.
      if (tag.getTagId() == 322)
      {
        int[] tile_w = TypeHelper.castAs(tag.getValue(), int[].class);
        if ((tile_w != null) && (tile_w.length > 0)) {
          this.tileWidth = (tile_w[0] & 0xFFFF);
        }
      }
      // TIFF tag 323 is TileLength; it is the only tag that turns on tiled mode.
      if (tag.getTagId() == 323)
      {
        int[] tile_h = TypeHelper.castAs(tag.getValue(), int[].class);
        if ((tile_h != null) && (tile_h.length > 0))
        {
          this.tileLength = (tile_h[0] & 0xFFFF);
          this.tiled = true;
        }
      }
    }
    this.width = width;
    this.height = height;
  }
  
  @Override
  public final RasterImage3 getColorInfo()
  {
    return this.rasterInfo;
  }
  
  @Override
  public final void setColorInfo(RasterImage3 value)
  {
    // Stores into the same field that getRasterInfo returns, so both property pairs stay in step.
    this.rasterInfo = TypeHelper.castAs(value, TiffFrame2.class);
  }
  
  @Override
  public final AntiDiagonalPaintContext getPrimaryColorSpace()
  {
    return this.primaryColorSpace;
  }
  
  @Override
  public final void setPrimaryColorSpace(AntiDiagonalPaintContext value)
  {
    this.primaryColorSpace = value;
  }
  
  @Override
  public final AntiDiagonalPaintContext getSecondaryColorSpace()
  {
    return this.secondaryColorSpace;
  }
  
  @Override
  public final void setSecondaryColorSpace(AntiDiagonalPaintContext value)
  {
    this.secondaryColorSpace = value;
  }
  
  @Override
  public final boolean isAlphaEnabled()
  {
    return this.alphaEnabled;
  }
  
  @Override
  public final void setAlphaEnabled(boolean value)
  {
    this.alphaEnabled = value;
  }
  
  public final TiffFrame2 getRasterInfo()
  {
    return this.rasterInfo;
  }
  
  public final void setRasterInfo(TiffFrame2 value)
  {
    this.rasterInfo = value;
  }
  
  /**
   * True only when all three hold: the options ask for premultiplied components, the image has
   * alpha, and alpha storage is 1, the TIFF ExtraSamples code for associated alpha.
   */
  public final boolean isPremultipliedAlpha()
  {
    return (this.options.getPremultiplyComponents()) && (this.options.hasAlpha()) && (this.options.getAlphaStorage() == 1);
  }
  
  public final int getWidth()
  {
    return this.width;
  }
  
  public final int getHeight()
  {
    return this.height;
  }
  
  public final ImageData getOptions()
  {
    return this.options;
  }
  
  public final void setOptions(ImageData options)
  {
    this.options = options;
  }
  
  public final int getCompression()
  {
    return this.compression;
  }
  
  public final boolean isTiled()
  {
    return this.tiled;
  }
  
  public final int getTileWidth()
  {
    return this.tileWidth;
  }
  
  public final int getTileLength()
  {
    return this.tileLength;
  }
  
  public final long[] getStripOffsets()
  {
    return this.stripOffsets;
  }
  
  public final long[] getStripByteCounts()
  {
    return this.stripByteCounts;
  }
  
  /**
   * Returns how many rows one strip holds, capped to the image length; for example a 100-row image
   * with RowsPerStrip 0xFFFFFFFF reads the value as unsigned, clamps it to Integer.MAX_VALUE, and
   * then returns 100.
   */
  public static int computeRowsPerStrip(ImageData options)
  {
    int length = (int)options.getImageLength();
    long rowsPerStrip = options.getRowsPerStrip();
    // Masking to 32 bits treats the tag as unsigned, so large values clamp to Integer.MAX_VALUE
    // instead of becoming negative after the int cast.
    int value = (rowsPerStrip & 0xFFFFFFFFL) > 2147483647L ? Integer.MAX_VALUE : (int)rowsPerStrip;
    // A zero or oversized value means the whole image is one strip.
    if ((value == 0) || (value > length)) {
      value = length;
    }
    return value;
  }
  
  /**
   * Returns null for floating-point samples (SampleFormat 3) and for any photometric value other
   * than 0, 1 or 3; createColorConverter then never reads the table, because floats take the
   * packed path and the other models need no table.
   */
  public static int[][] createLookupTable(TiffImageInfo dataCache)
  {
    if (dataCache.sampleFormat[0] == 3) {
      return (int[][])null;
    }
    switch (dataCache.photometric)
    {
    // Photometric 0 (WhiteIsZero) and 1 (BlackIsZero) get a computed gray ramp; 3 reads the
    // image's own color map.
    case 0: 
    case 1: 
      return buildGrayscaleLookup(dataCache);
    case 3: 
      return buildPaletteLookup(dataCache);
    }
    return (int[][])null;
  }
  
  public final int getRowsPerStrip()
  {
    return computeRowsPerStrip(this.options);
  }
  
  /**
   * Dispatches on the photometric value to one factory, throws when no decoder fits, and
   * configures the result before returning it; rasterInfo must already be set for the grayscale
   * and palette paths.
   */
  public final LongPixelSource createColorConverter(TiffImageInfo dataCache, int[][] lutTable, Rectangle2 outputRect, boolean highResPalette)
  {
    LongPixelSource converter = null;
    switch (dataCache.photometric)
    {
    case 0: 
    case 1: 
    case 3: 
      // Floating-point gray or palette samples skip the lookup table and go to the packed
      // grayscale decoder.
      if (dataCache.sampleFormat[0] == 3)
      {
        converter = createPackedConverter(outputRect, dataCache.photometric);
      }
      else
      {
        converter = createSampleConverter(dataCache, lutTable, outputRect, highResPalette);
        // Samples per pixel, masked to 16 bits, is passed first; for the two grayscale
        // interpretations rowsPerStrip is passed after it.
        converter.setPosition(this.rasterInfo.getDataCache().getSamplesPerPixel() & 0xFFFF);
        if ((dataCache.photometric == 1) || (dataCache.photometric == 0)) {
          converter.setPosition(dataCache.rowsPerStrip);
        }
      }
      break;
    case 2: 
      // highResPalette selects the 16-bit-per-channel decoders, which throw on other depths,
      // instead of the 8-bit RGB(A) family.
      converter = highResPalette ? createHighBitConverter(dataCache, outputRect) : createRgbaConverter(dataCache, outputRect);
      break;
    case 5: 
      // When ink names are present no decoder is built, so the null check below throws.
      if (dataCache.inkNames == null) {
        converter = createTypedConverter(dataCache, outputRect);
      }
      break;
    case 6: 
      converter = createSeparatedConverter(dataCache, outputRect);
      break;
    case 8: 
      converter = createRgbConverter(dataCache, outputRect);
    }
    // Any unmatched photometric value or bit-depth combination, including a factory returning
    // null, ends here.
    if (converter == null) {
      throw new ArcTo("The specified Tiff file format options are not supported. Cannot create raw data to color data converter.");
    }
    // A stride of zero is replaced by 1 before it is passed on.
    converter.setPosition(converter.getStride() == 0 ? 1 : converter.getStride());
    return converter;
  }
  
  /**
   * Blends each pixel in pixels[offset..offset+count) over the background in place; fully opaque
   * pixels are untouched and count 0 changes nothing.
   */
  public void compositeOverBackground(int[] pixels, int offset, int count)
  {
    int end = offset + count;
    for (int ix = offset; ix < end; ix++)
    {
      // Alpha 0 takes the background color whole, which also drops any leftover color bits in that
      // pixel.
      int a = pixels[ix] >> 24 & 0xFF;
      if (a == 0)
      {
        pixels[ix] = this.backgroundArgb;
      }
      else if (a != 255)
      {
        int r = pixels[ix] >> 16 & 0xFF;
        int gn = pixels[ix] >> 8 & 0xFF;
        int b = pixels[ix] & 0xFF;
        // Each channel is c*a/255 + bg*(255-a)/255 with integer division; for example red 255,
        // alpha 128 and background red 0 gives 128, and the result is forced opaque.
        pixels[ix] = (0xFF000000 | (r * a / 255 + this.backgroundRed * (255 - a) / 255 & 0xFF) << 16 | (gn * a / 255 + this.backgroundGreen * (255 - a) / 255 & 0xFF) << 8 | b * a / 255 + this.backgroundBlue * (255 - a) / 255 & 0xFF);
      }
    }
  }
  
  /**
   * Same blend as compositeOverBackground, for pixels with 16 bits each of alpha, red, green and
   * blue packed into a long.
   */
  public void compositeOverBackground16(long[] pixels, int offset, int count)
  {
    int end = offset + count;
    
    // Repeating the 8-bit channel in both bytes scales it to 16 bits exactly: 0xFF becomes 0xFFFF
    // and 0x80 becomes 0x8080, the same as multiplying by 257.
    long bgR16 = (long)this.backgroundRed << 8 | this.backgroundRed;
    long bgG16 = (long)this.backgroundGreen << 8 | this.backgroundGreen;
    long bgB16 = (long)this.backgroundBlue << 8 | this.backgroundBlue;
    long bgColor16 = 0xFFFF000000000000L | bgR16 << 32 | bgG16 << 16 | bgB16;
    for (int ix = offset; ix < end; ix++)
    {
      // The arithmetic shift can bring in sign bits, but the 0xFFFF mask keeps just the alpha
      // word.
      long a = pixels[ix] >> 48 & 0xFFFFL;
      if (a == 0L)
      {
        pixels[ix] = bgColor16;
      }
      else if (a != 65535L)
      {
        long r = pixels[ix] >> 32 & 0xFFFFL;
        long g = pixels[ix] >> 16 & 0xFFFFL;
        long b = pixels[ix] & 0xFFFFL;
        
        long outR = r * a / 65535L + bgR16 * (65535L - a) / 65535L;
        long outG = g * a / 65535L + bgG16 * (65535L - a) / 65535L;
        long outB = b * a / 65535L + bgB16 * (65535L - a) / 65535L;
        // Each channel is clamped to 0..65535 so it cannot spill into the next 16-bit field when
        // packed.
        if (outR < 0L) {
          outR = 0L;
        } else if (outR > 65535L) {
          outR = 65535L;
        }
        if (outG < 0L) {
          outG = 0L;
        } else if (outG > 65535L) {
          outG = 65535L;
        }
        if (outB < 0L) {
          outB = 0L;
        } else if (outB > 65535L) {
          outB = 65535L;
        }
        pixels[ix] = (0xFFFF000000000000L | outR << 32 | outG << 16 | outB);
      }
    }
  }
  
  /**
   * Replaces each byte in data[offset..offset+length) with the table entry at its unsigned value,
   * in place; a length of zero or less leaves data unchanged.
   */
  public static void mapBytesThroughTable(byte[] data, int offset, int length)
  {
    byte[] table = BitMasks.getByteTable();
    while (length-- > 0)
    {
      data[offset] = table[(data[offset] & 0xFF)];
      offset++;
    }
  }
  
  /**
   * Builds the palette lookup from the image's color map, either as one flat row of ARGB entries
   * or as a table that decodes a whole packed byte (or 16-bit word) per row.
   */
  public static int[][] buildPaletteLookup(TiffImageInfo dataCache)
  {
    double t3 = 2.0D;
    
    int bitsPerPixel = dataCache.bitsPerPixel;
    int pixelsPerSample = 8 / bitsPerPixel;
    int numOfStrips = 256;
    int continuousPal_bitSize = 8;
    if (bitsPerPixel == 16)
    {
      pixelsPerSample = 1;
      numOfStrips = 65536;
      continuousPal_bitSize = 16;
    }
    // A palette of n bits per pixel must have exactly 2^n entries, so 4 bits needs 16.
    int entriesCount = TypeHelper.toInt32(MathUtils.pow(t3, bitsPerPixel));
    ColorPalette2 palette = dataCache.palette;
    if (palette == null) {
      throw new ArcTo("The color map is not defined in the palettized image.");
    }
    if (palette.getEntriesCount() != entriesCount) {
      throw new ArcTo("Color map entries must contain 2**(bits per sample) values.");
    }
    int[] lut = palette.getArgb32Entries();
    
    // Only depths that divide a byte evenly, or fill 16 bits, can be pre-split into per-byte rows.
    boolean continuousPal = (bitsPerPixel == 1) || (bitsPerPixel == 2) || (bitsPerPixel == 4) || (bitsPerPixel == 8) || (bitsPerPixel == 16);
    
    int[][] palArray;
    // With predictor 2 the decoders work on the raw sample differences, so they get the flat table
    // instead of the per-byte rows.
    if ((dataCache.predictor != 2) && (continuousPal))
    {
      palArray = new int[numOfStrips][];
      
      int mask = (1 << bitsPerPixel) - 1;
      for (int y = 0; y < numOfStrips; y++)
      {
        palArray[y] = new int[pixelsPerSample];
        for (int x = 0; x < pixelsPerSample; x++)
        {
          // Row y lists the indices packed in byte y from the most significant bits down; at 4
          // bits, y = 0x3A gives shifts 4 and 0, so the row holds lut[3] and lut[10].
          int index = y >> continuousPal_bitSize - (x + 1) * bitsPerPixel & mask;
          palArray[y][x] = lut[index];
        }
      }
    }
    else
    {
      // The flat row is a copy of the palette's ARGB entries, sized to entriesCount.
      palArray = new int[1][];
      palArray[0] = new int[entriesCount];
      System.arraycopy(lut, 0, palArray[0], 0, entriesCount);
    }
    return palArray;
  }
  
  /**
   * Builds an evenly spaced gray ramp with 2^bitsPerPixel levels and arranges it the same way as
   * buildPaletteLookup.
   */
  private static int[][] buildGrayscaleLookup(TiffImageInfo dataCache)
  {
    double t2 = 1.0D;
    double t3 = 2.0D;
    double t255 = 255.0D;
    
    int bitsPerPixel = dataCache.bitsPerPixel;
    
    int entriesCount = TypeHelper.toInt32(MathUtils.pow(t3, bitsPerPixel));
    int pixelsPerSample = 8 / bitsPerPixel;
    
    double multiplier = t2;
    int numOfStrips = 256;
    int continuousPal_bitSize = 8;
    int startValue = 255;
    if (bitsPerPixel == 16)
    {
      // At 16 bits the ramp runs on 0..65535 (255*257) and each value is divided by 257 to give
      // the 8-bit gray level.
      multiplier = 257.0D;
      pixelsPerSample = 1;
      numOfStrips = 65536;
      continuousPal_bitSize = 16;
      startValue = 65535;
    }
    int[] lut = new int[entriesCount];
    // The step spreads the full range over entriesCount-1 gaps; at 1 bit it is -255, so
    // photometric 0 gives levels 255 and 0.
    double step = -(t255 * multiplier) / (entriesCount - 1);
    
    // For photometric 1 the ramp rises from black, so 1 bit gives levels 0 and 255; otherwise it
    // falls from white.
    if (dataCache.photometric == 1)
    {
      startValue = 0;
      step *= -1.0D;
    }
    double val = startValue;
    for (int i = 0; i < entriesCount; i++)
    {
      // Adding 0.5 before the int conversion rounds to the nearest level; at 2 bits, photometric
      // 1, the levels are 0, 85, 170 and 255.
      int pixelvalue = TypeHelper.toInt32(val / multiplier + 0.5D);
      lut[i] = (0xFF000000 | pixelvalue << 16 | pixelvalue << 8 | pixelvalue);
      val += step;
    }
    boolean continuousPal = (bitsPerPixel == 1) || (bitsPerPixel == 2) || (bitsPerPixel == 4) || (bitsPerPixel == 8) || (bitsPerPixel == 16);
    
    int[][] palArray;
    if ((dataCache.predictor != 2) && (continuousPal))
    {
      palArray = new int[numOfStrips][];
      
      int mask = (1 << bitsPerPixel) - 1;
      for (int y = 0; y < numOfStrips; y++)
      {
        palArray[y] = new int[pixelsPerSample];
        for (int x = 0; x < pixelsPerSample; x++)
        {
          int index = y >> continuousPal_bitSize - (x + 1) * bitsPerPixel & mask;
          palArray[y][x] = lut[index];
        }
      }
    }
    else
    {
      palArray = new int[1][];
      // The ramp was made just above, so it is used as the flat row without a copy.
      palArray[0] = lut;
    }
    return palArray;
  }
  
  /**
   * Builds the gray or palette decoder from a table produced by createLookupTable for the same
   * data cache, so the predictor choice matches the table shape: predictor 2 uses the flat row
   * lutTable[0], other cases the per-byte rows.
   */
  private LongPixelSource createSampleConverter(TiffImageInfo dataCache, int[][] lutTable, Rectangle2 outputRect, boolean highResPalette)
  {
    if (lutTable == null) {
      throw new ArgumentNullException("lut");
    }
    // Decoders work on one tile at a time when the image is tiled, otherwise on the full image.
    int width = this.tiled ? this.tileWidth : this.width;
    int height = this.tiled ? this.tileLength : this.height;
    PackedPixelWriter converter;
    if (dataCache.bitsPerPixel == 16)
    {
      if (dataCache.predictor == 2) {
        converter = new DeltaPaletteDecoder(dataCache.bitsPerPixel, dataCache.rowsPerStrip, width, height, lutTable[0], outputRect);
      } else {
        converter = new PaletteDecoder(dataCache.bitsPerPixel, width, height, lutTable, outputRect, dataCache.byteOrder, highResPalette);
      }
    }
    else
    {
      // Depths of 1, 2, 4 and 8 bits match the per-byte rows of the lookup table.
      if ((dataCache.bitsPerPixel == 1) || (dataCache.bitsPerPixel == 2) || (dataCache.bitsPerPixel == 4) || (dataCache.bitsPerPixel == 8)) {
        if (dataCache.predictor == 2) {
          converter = new BitPackedDeltaDecoder(dataCache.bitsPerPixel, width, height, lutTable[0], outputRect);
        } else {
          converter = new BitPackedIndexedDecoder(dataCache.bitsPerPixel, width, height, lutTable, outputRect);
        }
      }
      else
      {
        // Any other depth, such as 12 bits, must be single-channel and is unpacked sample by
        // sample through a channel mapper.
        int[] bitsPerSample = dataCache.bitsPerSample;
        if (bitsPerSample.length != 1) {
          throw new ArcTo(StringFormatter.concat(new String[] { "The grayscale color converter supports only single channel. Found ", IntFormatter.format(bitsPerSample.length), " channels instead." }));
        }
        // The single channel gets a ratio of 1.0, unlike the 255/max factors the color factories
        // pass.
        BitmapCodec mapper = createChannelMapper(dataCache, bitsPerSample, new double[] { 1.0D });
        
        converter = new IndexedDecoder(dataCache.bitsPerPixel, width, height, lutTable[0], outputRect, mapper);
      }
    }
    return converter;
  }
  
  /**
   * Picks an RGB decoder for 3 channels or RGBA for 4 or more; it returns null for fewer than 3
   * channels, or for 4 or more with an alpha storage other than 0, 1 or 2.
   */
  private LongPixelSource createRgbaConverter(TiffImageInfo dataCache, Rectangle2 outputRect)
  {
    PackedPixelWriter converter = null;
    int[] bitsPerSample = dataCache.bitsPerSample;
    int bitsPerPixel = dataCache.bitsPerPixel;
    int width = this.tiled ? this.tileWidth : this.width;
    int height = this.tiled ? this.tileLength : this.height;
    if (bitsPerSample.length >= 4)
    {
      // Alpha storage 1, associated alpha, uses the unpremultiplying decoders.
      if (dataCache.alphaStorage == 1)
      {
        // The 8-bit fast path needs at least 32 bits per pixel in whole bytes, with the first four
        // samples each 8 bits; any extra channels are left to the decoder.
        if ((bitsPerPixel >= 32) && (bitsPerPixel % 8 == 0) && ((bitsPerSample[0] & 0xFFFF) == 8) && ((bitsPerSample[1] & 0xFFFF) == 8) && ((bitsPerSample[2] & 0xFFFF) == 8) && ((bitsPerSample[3] & 0xFFFF) == 8))
        {
          if (dataCache.predictor == 2) {
            converter = new DeltaRgba8(bitsPerPixel, width, height, outputRect);
          } else {
            converter = new Rgba8Unpremultiplied(bitsPerPixel, width, height, outputRect);
          }
        }
        else if ((bitsPerPixel == 64) && ((bitsPerSample[0] & 0xFFFF) == 16) && ((bitsPerSample[1] & 0xFFFF) == 16) && ((bitsPerSample[2] & 0xFFFF) == 16) && ((bitsPerSample[3] & 0xFFFF) == 16))
        {
          if (dataCache.predictor == 2) {
            converter = new DeltaRgba16ToRgba8(bitsPerPixel, width, height, outputRect, dataCache.byteOrder);
          } else {
            converter = new Rgba16ToRgba8(bitsPerPixel, width, height, outputRect, dataCache.byteOrder);
          }
        }
        else {
          // Any other mix of depths is unpacked per channel, each scaled to 0..255 by
          // computeScaleFactors.
          converter = new CompressedRgbaDecoder(bitsPerPixel, width, height, outputRect, createChannelMapper(dataCache, bitsPerSample, computeScaleFactors(bitsPerSample)));
        }
      }
      else if ((dataCache.alphaStorage == 2) || (dataCache.alphaStorage == 0))
      {
        if ((bitsPerPixel >= 32) && (bitsPerPixel % 8 == 0) && ((bitsPerSample[0] & 0xFFFF) == 8) && ((bitsPerSample[1] & 0xFFFF) == 8) && ((bitsPerSample[2] & 0xFFFF) == 8) && ((bitsPerSample[3] & 0xFFFF) == 8))
        {
          if (dataCache.predictor == 2) {
            converter = new PredictiveArgb32Decoder(bitsPerPixel, width, height, outputRect);
          } else {
            converter = new Argb32Reader(bitsPerPixel, width, height, outputRect);
          }
        }
        else if ((bitsPerPixel == 64) && ((bitsPerSample[0] & 0xFFFF) == 16) && ((bitsPerSample[1] & 0xFFFF) == 16) && ((bitsPerSample[2] & 0xFFFF) == 16) && ((bitsPerSample[3] & 0xFFFF) == 16))
        {
          if (dataCache.predictor == 2) {
            converter = new Rgb48DeltaDecoder(bitsPerPixel, width, height, outputRect, dataCache.byteOrder);
          } else {
            converter = new Rgba16ToRgba8Direct(bitsPerPixel, width, height, outputRect, dataCache.byteOrder);
          }
        }
        else {
          converter = new CompressedArgbDecoder(bitsPerPixel, width, height, outputRect, createChannelMapper(dataCache, bitsPerSample, computeScaleFactors(bitsPerSample)));
        }
      }
    }
    else if (bitsPerSample.length >= 3)
    {
      if ((bitsPerPixel >= 24) && (bitsPerPixel % 8 == 0) && ((bitsPerSample[0] & 0xFFFF) == 8) && ((bitsPerSample[1] & 0xFFFF) == 8) && ((bitsPerSample[2] & 0xFFFF) == 8)) {
        if (dataCache.predictor == 2) {
          converter = new DeltaRgb24Decoder(bitsPerPixel, width, height, outputRect);
        } else {
          converter = new Rgb24Decoder(bitsPerPixel, width, height, outputRect);
        }
      }
      else if ((bitsPerPixel == 48) && ((bitsPerSample[0] & 0xFFFF) == 16) && ((bitsPerSample[1] & 0xFFFF) == 16) && ((bitsPerSample[2] & 0xFFFF) == 16))
      {
        if (dataCache.predictor == 2) {
          converter = new DeltaRgb48Decoder(bitsPerPixel, width, height, outputRect, dataCache.byteOrder);
        } else {
          converter = new Rgb48Decoder(bitsPerPixel, width, height, outputRect, dataCache.byteOrder);
        }
      }
      else {
        converter = new CompressedRgbDecoder(bitsPerPixel, width, height, outputRect, createChannelMapper(dataCache, bitsPerSample, computeScaleFactors(bitsPerSample)));
      }
    }
    return converter;
  }
  
  /**
   * Builds the decoders that keep 16 bits per channel; it accepts exactly three or four samples of
   * 16 bits and throws on anything else.
   */
  private LongPixelSource createHighBitConverter(TiffImageInfo dataCache, Rectangle2 outputRect)
  {
    PackedPixelWriter converter = null;
    int[] bitsPerSample = dataCache.bitsPerSample;
    int bitsPerPixel = dataCache.bitsPerPixel;
    int width = this.tiled ? this.tileWidth : this.width;
    int height = this.tiled ? this.tileLength : this.height;
    if ((bitsPerSample.length == 4) && ((bitsPerSample[0] & 0xFFFF) == 16) && ((bitsPerSample[1] & 0xFFFF) == 16) && ((bitsPerSample[2] & 0xFFFF) == 16) && ((bitsPerSample[3] & 0xFFFF) == 16))
    {
      // Associated alpha is unpremultiplied; any other alpha storage value, including unknown
      // ones, takes the straight decoders.
      if (dataCache.alphaStorage == 1) {
        if (dataCache.predictor == 2) {
          converter = new DeltaRgba16(bitsPerPixel, width, height, outputRect, dataCache.byteOrder);
        } else {
          converter = new Rgba16Unpremultiplied(bitsPerPixel, width, height, outputRect, dataCache.byteOrder);
        }
      } else if (dataCache.predictor == 2) {
        converter = new PredictiveRgba16Decoder(bitsPerPixel, width, height, outputRect, dataCache.byteOrder);
      } else {
        converter = new Rgba16Decoder(bitsPerPixel, width, height, outputRect, dataCache.byteOrder);
      }
    }
    else if ((bitsPerSample.length == 3) && ((bitsPerSample[0] & 0xFFFF) == 16) && ((bitsPerSample[1] & 0xFFFF) == 16) && ((bitsPerSample[2] & 0xFFFF) == 16)) {
      if (dataCache.predictor == 2) {
        converter = new DeltaRgb48LongDecoder(bitsPerPixel, width, height, outputRect, dataCache.byteOrder);
      } else {
        converter = new Rgb48LongDecoder(bitsPerPixel, width, height, outputRect, dataCache.byteOrder);
      }
    }
    // The message lists every sample depth; for three 8-bit samples it reads "Unsupported bits per
    // sample (8, 8, 8).".
    if (converter == null)
    {
      String message = "Unsupported bits per sample (";
      for (int index = 0; index < bitsPerSample.length; index++)
      {
        message = StringFormatter.append(message, bitsPerSample[index]);
        if (index < bitsPerSample.length - 1) {
          message = StringFormatter.concat(message, ", ");
        }
      }
      message = StringFormatter.concat(message, ").");
      throw new ArcTo(message);
    }
    return converter;
  }
  
  /**
   * Builds the four-channel CMYK decoders; it returns null, and so the caller throws, when the
   * alpha storage and channel depths match no branch.
   */
  private LongPixelSource createTypedConverter(TiffImageInfo dataCache, Rectangle2 outputRect)
  {
    PackedPixelWriter converter = null;
    int[] bitsPerSample = dataCache.bitsPerSample;
    int width = this.tiled ? this.tileWidth : this.width;
    int height = this.tiled ? this.tileLength : this.height;
    // With alpha storage 1 only the all-8-bit layout is handled; other depths yield null.
    if ((dataCache.alphaStorage == 1) && (bitsPerSample.length >= 4))
    {
      int bitsPerPixel = dataCache.bitsPerPixel;
      if ((bitsPerPixel >= 32) && (bitsPerPixel % 8 == 0) && ((bitsPerSample[0] & 0xFFFF) == 8) && ((bitsPerSample[1] & 0xFFFF) == 8) && ((bitsPerSample[2] & 0xFFFF) == 8) && ((bitsPerSample[3] & 0xFFFF) == 8)) {
        if (dataCache.predictor == 2) {
          converter = new PredictiveCmykaDecoder(dataCache.compression, bitsPerPixel, width, height, outputRect);
        } else {
          converter = new ArgbPixelWriter(dataCache.compression, bitsPerPixel, width, height, outputRect);
        }
      }
    }
    else if ((dataCache.alphaStorage == 0) && (bitsPerSample.length >= 4))
    {
      int bitsPerPixel = dataCache.bitsPerPixel;
      if ((bitsPerPixel >= 32) && (bitsPerPixel % 8 == 0) && ((bitsPerSample[0] & 0xFFFF) == 8) && ((bitsPerSample[1] & 0xFFFF) == 8) && ((bitsPerSample[2] & 0xFFFF) == 8) && ((bitsPerSample[3] & 0xFFFF) == 8)) {
        if (dataCache.predictor == 2) {
          converter = new PredictiveFourChannelDecoder(dataCache.compression, bitsPerPixel, width, height, outputRect);
        } else {
          converter = new FourChannelDecoder(dataCache.compression, bitsPerPixel, width, height, outputRect);
        }
      }
      else {
        // Unspecified extra samples with other depths are unpacked per channel and scaled to
        // 0..255.
        converter = new CmykDecoder(dataCache.compression, dataCache.bitsPerPixel, width, height, outputRect, createChannelMapper(dataCache, bitsPerSample, computeScaleFactors(bitsPerSample)));
      }
    }
    else if ((dataCache.alphaStorage == 2) && (bitsPerSample.length > 4) && ((bitsPerSample[0] & 0xFFFF) == 8) && ((bitsPerSample[1] & 0xFFFF) == 8) && ((bitsPerSample[2] & 0xFFFF) == 8) && ((bitsPerSample[3] & 0xFFFF) == 8) && ((bitsPerSample[4] & 0xFFFF) == 8)) {
      if (dataCache.predictor == 2) {
        converter = new PredictiveCmykaIccDecoder(dataCache.compression, dataCache.bitsPerPixel, width, height, outputRect);
      } else {
        converter = new CmykaDecoder(dataCache.compression, dataCache.bitsPerPixel, width, height, outputRect);
      }
    }
    return converter;
  }
  
  /**
   * Builds the decoder for photometric 8 (CIELab); it handles only three or more channels with
   * alpha storage 0, and otherwise returns null.
   */
  private LongPixelSource createRgbConverter(TiffImageInfo dataCache, Rectangle2 outputRect)
  {
    PackedPixelWriter converter = null;
    int[] bitsPerSample = dataCache.bitsPerSample;
    int width = this.tiled ? this.tileWidth : this.width;
    int height = this.tiled ? this.tileLength : this.height;
    if ((bitsPerSample.length >= 3) && (dataCache.alphaStorage == 0))
    {
      int bitsPerPixel = dataCache.bitsPerPixel;
      // Three 8-bit samples in whole bytes use the byte writers; other depths use the per-channel
      // mapper.
      if ((bitsPerPixel >= 24) && (bitsPerPixel % 8 == 0) && ((bitsPerSample[0] & 0xFFFF) == 8) && ((bitsPerSample[1] & 0xFFFF) == 8) && ((bitsPerSample[2] & 0xFFFF) == 8)) {
        if (dataCache.predictor == 2) {
          converter = new DeltaPixelWriter(dataCache.bitsPerPixel, width, height, outputRect);
        } else {
          converter = new LabBytePixelWriter(dataCache.bitsPerPixel, width, height, outputRect);
        }
      } else {
        converter = new LabPixelWriter(dataCache.bitsPerPixel, width, height, outputRect, createChannelMapper(dataCache, bitsPerSample, computeScaleFactors(bitsPerSample)));
      }
    }
    return converter;
  }
  
  /**
   * Builds the decoder for photometric 6 (YCbCr) under the same channel and alpha limits as
   * createRgbConverter; these decoders also receive the whole data cache.
   */
  private LongPixelSource createSeparatedConverter(TiffImageInfo dataCache, Rectangle2 outputRect)
  {
    YCbCrDecoderBase converter = null;
    int[] bitsPerSample = dataCache.bitsPerSample;
    int width = this.tiled ? this.tileWidth : this.width;
    int height = this.tiled ? this.tileLength : this.height;
    if ((bitsPerSample.length >= 3) && (dataCache.alphaStorage == 0))
    {
      int bitsPerPixel = dataCache.bitsPerPixel;
      if ((bitsPerPixel >= 24) && (bitsPerPixel % 8 == 0) && ((bitsPerSample[0] & 0xFFFF) == 8) && ((bitsPerSample[1] & 0xFFFF) == 8) && ((bitsPerSample[2] & 0xFFFF) == 8)) {
        if (dataCache.predictor == 2) {
          converter = new YCbCrDeltaDecoder(dataCache.bitsPerPixel, width, height, outputRect, dataCache);
        } else {
          converter = new YCbCrPixelDecoder(dataCache.bitsPerPixel, width, height, outputRect, dataCache);
        }
      } else {
        converter = new YCbCrTiledDecoder(dataCache.bitsPerPixel, width, height, outputRect, dataCache, createChannelMapper(dataCache, bitsPerSample, computeScaleFactors(bitsPerSample)));
      }
    }
    return converter;
  }
  
  /**
   * Builds the decoder for floating-point gray or palette samples; it reads bits per pixel from
   * rasterInfo's data cache and byte order from the options, not from the data cache passed to the
   * caller.
   */
  private LongPixelSource createPackedConverter(Rectangle2 outputRect, int photometric)
  {
    int width = this.tiled ? this.tileWidth : this.width;
    int height = this.tiled ? this.tileLength : this.height;
    
    // The last argument is true only for photometric 1.
    return new GrayscaleDecoder(this.rasterInfo.getDataCache().getBitsPerPixel(), width, height, outputRect, this.options.getByteOrder(), photometric == 1);
  }
  
  /**
   * Returns, for each channel, the factor that maps its largest value to 255, so 4 bits gives
   * 255/15 = 17 and 16 bits gives 255/65535.
   */
  protected static double[] computeScaleFactors(int[] bitsPerSample)
  {
    double maxValue = 255.0D;
    double[] ratioArray = new double[bitsPerSample.length];
    for (int i = 0; i < ratioArray.length; i++) {
      ratioArray[i] = (maxValue / ((1 << bitsPerSample[i]) - 1));
    }
    return ratioArray;
  }
  
  /**
   * Predictor 2 data goes through the buffered unpacker, and every other case through the plain
   * one; both get the same depths and ratios.
   */
  private static BitmapCodec createChannelMapper(TiffImageInfo dataCache, int[] bitsPerSample, double[] ratioArray)
  {
    ChannelUnpacker mapper;
    if (dataCache.predictor == 2) {
      mapper = new BufferedChannelUnpacker(bitsPerSample, ratioArray);
    } else {
      mapper = new ChannelUnpacker(bitsPerSample, ratioArray);
    }
    return mapper;
  }
}
