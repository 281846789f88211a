/*
 * Turns raw image bytes into a PDF image XObject. The constructor may re-save the bytes with an
 * encryption key and settles a filter code. writeBody decodes the image, cropped when the
 * ImageCrop asks for it, encodes the pixels for that filter, and writes the stream followed by any
 * palette and soft-mask objects. writeDictionary then emits the entries that describe the image.
 * The fields imageHeader, colorSpace, bitsPerComponent and filterType are shared state: encoding
 * sets them and createEncoder and writeDictionary read them. If decoding throws a library
 * exception, writeBody retries once with a fallback image.
 */
package com.belvovio.viewer.internal.c.a.n.internal.imageencode;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.bitmap5.ColorPair;
import com.belvovio.viewer.internal.bitmap5.ImageCrop;
import com.belvovio.viewer.internal.bitmap5.ImageFormatDetector;
import com.belvovio.viewer.internal.bitmap5.ImageRegion;
import com.belvovio.viewer.internal.c.a.n.internal.codec.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.common.Color2;
import com.belvovio.viewer.internal.c.a.n.internal.common.RawChunk;
import com.belvovio.viewer.internal.c.a.n.internal.filter.CcittFilter;
import com.belvovio.viewer.internal.c.a.n.internal.filter.DctFilter;
import com.belvovio.viewer.internal.c.a.n.internal.filter.FlateFilter;
import com.belvovio.viewer.internal.c.a.n.internal.filter.LzwFilter;
import com.belvovio.viewer.internal.c.a.n.internal.filter.RunLengthFilter;
import com.belvovio.viewer.internal.c.a.n.internal.filter.StreamFilter;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.ImageReader2;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.pattern.ColorSpace2;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.ContentWriter;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.DocumentContext;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.ObjectWriter;
import com.belvovio.viewer.internal.c.a.n.internal.rendering2.PdfFixedObject;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class ImageXObject extends PdfFixedObject
{
  /**
   * Filter code read by createEncoder: 1 none, 2 run-length, 3 Flate, 4 and 5 LZW, 6 DCT, 7 and 8
   * CCITT; any other code makes createEncoder throw.
   */
  private int filterType;
  private ImageCrop imageSource;
  private byte[] sourceData;
  private ImageRegion imageHeader;
  private int bitsPerComponent;
  private ColorSpace2 colorSpace;
  private ContentWriter paletteData;
  private int paletteSize;
  /**
   * Extra image object for per-pixel alpha, created during encoding when the pixels carry alpha
   * outside PDF/A, written after the main stream and referenced as /SMask.
   */
  private ArchiveException softMask;
  /**
   * Two colors whose channels give the low and high bounds of the color-key /Mask; null writes no
   * mask.
   */
  private ColorPair colorKeyMask = null;

  public ImageXObject(DocumentContext documentContext, byte[] data, ImageCrop imageSource, ColorPair colorKeyMask) {
    super(documentContext);
    // sourceData and imageSource are set before chooseFilter, which decodes them; a configured
    // filter code of 0 means pick one by trial encoding.
    this.sourceData = this.transformSource(data);
    this.imageSource = imageSource;
    this.filterType = this.context.getOptions().getCompressionFilter();
    if (this.filterType == 0) {
      this.filterType = this.chooseFilter();
    }

    this.colorKeyMask = colorKeyMask;
  }

  private byte[] transformSource(byte[] data) {
    // Only with encryption on and a non-null key is the image decoded, given the key and saved
    // again; otherwise the input array is returned as is. The save format is 4 when the decoded
    // pixel format is 4 and 5 for every other format.
    if (this.getContext().getOptions().isEncryptionEnabled() && this.getContext().getOptions().getEncryptionKey() != null) {
      RasterImage2 image = new RasterImage2(data);

      try {
        image.setEncryptionKey(this.getContext().getOptions().getEncryptionKey());
        MemoryStream2 stream = new MemoryStream2();

        try {
          if (image.getPixelFormat() == 4) {
            image.save(stream, 4);
          } else {
            image.save(stream, 5);
          }

          data = stream.toArray();
        } finally {
          if (stream != null) {
            stream.dispose();
          }

        }
      } finally {
        if (image != null)
          image.dispose();
      }

    }

    return data;
  }

  // Encodes the image with DCT, Flate and LZW and picks the filter with the smallest output.
  private int chooseFilter()
  {
    // Under PDF/A no trial encoding happens: the choice is filter 6 when the detector reports
    // format 4 for the raw bytes, else filter 3.
    if (this.context.isPdfA()) {
      return ImageFormatDetector.detectFormat(this.sourceData) == 4 ? 6 : 3;
    }

    RasterImage2 image = this.openImageSource();

    try {
      // createEncoder builds the LZW encoder from imageHeader, colorSpace and bitsPerComponent, so
      // they are set from the decoded image for the trials and restored to their earlier values
      // before returning.
      ImageRegion savedHeader = this.imageHeader;
      ColorSpace2 savedColorSpace = this.colorSpace;
      int savedBitsPerComponent = this.bitsPerComponent;
      int bestFilter = 6;
      this.imageHeader = ImageRegion.ofSize(image.getLeft(), image.getTop(), image.getWidth(), image.getHeight());
      RawChunk pixels = image.extractPixels(false, false);
      this.colorSpace = ColorSpace2.fromBitmapFormat(pixels.getOffset());
      this.bitsPerComponent = pixels.getLength();
      long bestSize;
      MemoryStream2 jpegStream = new MemoryStream2();

      try {
        image.saveJpeg(jpegStream, this.context.getOptions().getJpegQuality());
        // The JPEG bytes are measured through the filter-6 encoder and give the first bound;
        // comparisons are strict, so on a tie DCT beats Flate and Flate beats LZW. Example: sizes
        // 1200, 900 and 950 give filter 3.
        bestSize = this.measureEncodedSize(jpegStream.toArray(), bestFilter);
      } finally {
        if (jpegStream != null)
          jpegStream.dispose();
      }

      long candidateSize = this.measureEncodedSize(pixels.getFirstBytes(), 3);

      if (candidateSize < bestSize) {
        bestSize = candidateSize;
        bestFilter = 3;
      }

      // This is the last comparison, so only the filter code needs updating here.
      candidateSize = this.measureEncodedSize(pixels.getFirstBytes(), 4);

      if (candidateSize < bestSize) {
        long unusedSize = candidateSize;
        bestFilter = 4;
      }

      this.imageHeader = savedHeader;
      this.colorSpace = savedColorSpace;
      this.bitsPerComponent = savedBitsPerComponent;
      int result = bestFilter;
      return result;
    }
    finally {
      if (image != null)
        image.dispose();
    }
  }

  /**
   * createEncoder reads filterType, so the candidate code is swapped in only while the encoder is
   * built and written to; the finally block puts the previous code back even if encoding throws.
   * The result is the wrapped stream's length after all data is written, and the output itself is
   * discarded.
   */
  private long measureEncodedSize(byte[] data, int candidateFilter) {
    int previousFilter = this.filterType;
    this.filterType = candidateFilter;
    StreamFilter encoder = this.createEncoder();
    long encodedSize;

    try {
      MemoryStream2 output = new MemoryStream2();

      try {
        ByteStream encodedStream = encoder.wrap(output);

        try {
          encodedStream.write(data, 0, data.length);
          encodedSize = encodedStream.getLength();
        } finally {
          if (encodedStream != null)
            encodedStream.dispose();
        }
      }
      finally
      {
        if (output != null)
          output.dispose();
      }
    }
    finally {
      this.filterType = previousFilter;
    }

    return encodedSize;
  }

  @Override
  public void writeBody(ObjectWriter writer)
  {
    try {
      writeImageData(writer);
    } catch (com.belvovio.viewer.internal.c.a.n.system.exceptions.Exception ex) {
      // the source image could not be read; write a fallback image instead
      this.sourceData = ImageReader2.getFallbackImage();
      // Clearing imageSource makes openImageSource decode the fallback bytes whole instead of
      // cropping them; an exception from this second attempt is not caught.
      this.imageSource = null;
      this.writeImageData(writer);
    }
  }

  private void writeImageData(ObjectWriter writer) {
    RasterImage2 image = this.openImageSource();

    try {
      // The image size must be known before encoding, as the CCITT and LZW encoders and the soft
      // mask take width and height from imageHeader.
      this.imageHeader = ImageRegion.ofSize(image.getLeft(), image.getTop(), image.getWidth(), image.getHeight());

      // A color model of 1 comes with a palette, which becomes a separate RGB lookup stream; such
      // images are moved from filter 6 to Flate, so encodeDirect never sees them.
      if (image.getColorModel() == 1) {
        this.buildPalette(image.getPalette());
        if (this.filterType == 6) {
          this.filterType = 3;
        }
      }

      this.encodeWithFilter(image);
    } finally {
      if (image != null) {
        image.dispose();
      }
    }
    // By now colorSpace, bitsPerComponent, softMask and paletteData hold this image's values; the
    // palette and soft-mask objects are written after the main body and then dropped.
    super.writeBody(writer);
    if (this.paletteData != null) {
      this.paletteData.writeBody(writer);
      this.paletteData = null;
    }

    if (this.softMask != null) {
      this.softMask.writeBody(writer);
      this.softMask = null;
    }
  }

  private RasterImage2 openImageSource()
  {
    // Crops only when a crop is present and reports itself cropped; otherwise decodes all of
    // sourceData. The caller owns and disposes the returned image.
    if (this.imageSource != null && this.imageSource.isCropped()) {
      return this.imageSource.cropImage(this.sourceData);
    }

    return new RasterImage2(this.sourceData);
  }

  private void encodeWithFilter(RasterImage2 image)
  {
    // Filter 6 stores JPEG output directly; the CCITT codes 7 and 8 ask for bilevel pixels; every
    // other code writes the raw pixel bytes.
    switch (this.filterType) {
      case 6:
        this.encodeDirect(image);
        break;
      case 7:
      case 8:
        this.encodeCompressed(image, true);
        break;
      default:
        this.encodeCompressed(image, false);
    }
  }

  private void encodeDirect(RasterImage2 image)
  {
    // The JPEG bytes go straight to the object's writer; pixels are still extracted only to
    // recover alpha for the soft mask.
    image.saveJpeg(this.getWriter(), this.context.getOptions().getJpegQuality());
    int allowSoftMask = this.context.isPdfA() ? 0 : 1;
    RawChunk pixels = image.extractPixels(false, allowSoftMask == 0);

    if (pixels.hasAlpha() && allowSoftMask != 0) {
      this.softMask = new ArchiveException(this.context, pixels.getAlphaBytes(), this.imageHeader.getWidth(), this.imageHeader.getHeight());
    }

    // Only color models 0 (RGB) and 2 (gray) can be stored this way, both at 8 bits per component.
    switch (image.getColorModel()) {
      case 0:
        this.colorSpace = ColorSpace2.getRgb();
        this.bitsPerComponent = 8;
        break;
      case 2:
        this.colorSpace = ColorSpace2.getGray();
        this.bitsPerComponent = 8;
        break;
      default:
        throw new InvalidOperationException("Unexpected color model.");
    }
  }

  private void encodeCompressed(RasterImage2 image, boolean bilevel)
  {
    int allowSoftMask = this.context.isPdfA() ? 0 : 1;
    // The pixel chunk supplies both the bytes written and the image parameters: color space from
    // its getOffset value, bits per component from its getLength value.
    RawChunk pixels = image.extractPixels(bilevel, allowSoftMask == 0);
    this.writeData(pixels.getFirstBytes(), 0, pixels.getFirstBytes().length);
    this.colorSpace = ColorSpace2.fromBitmapFormat(pixels.getOffset());
    this.bitsPerComponent = pixels.getLength();

    if (pixels.hasAlpha() && allowSoftMask != 0)
      this.softMask = new ArchiveException(this.context, pixels.getAlphaBytes(), this.imageHeader.getWidth(), this.imageHeader.getHeight());
  }

  private void buildPalette(Color2[] colors)
  {
    // Three bytes per entry in red, green, blue order, so 16 colors give 48 bytes and a
    // /ColorSpace high index of 15; an empty palette gives high index -1.
    this.paletteData = new ContentWriter(this.context);
    this.paletteSize = colors.length;

    for (int index = 0; index < this.paletteSize; ++index) {
      this.paletteData.writeByte((byte)colors[index].getRed());
      this.paletteData.writeByte((byte)colors[index].getGreen());
      this.paletteData.writeByte((byte)colors[index].getBlue());
    }
  }

  @Override
  public StreamFilter createEncoder()
  {
    // Codes 4 and 5 both build LZW with column, color and bit parameters from the current image
    // fields and differ only in the early-change flag, set for code 4. Code 1 returns null,
    // meaning no filter.
    switch (this.filterType) {
      case 1:
        return null;
      case 2:
        return new RunLengthFilter();
      case 6:
        return new DctFilter();
      case 7:
      case 8:
        return new CcittFilter(this.filterType, this.imageHeader);
      case 3:
        return new FlateFilter();
      case 4:
      case 5:
        LzwFilter lzwFilter = new LzwFilter();
        lzwFilter.setBitsPerComponent(this.bitsPerComponent);
        lzwFilter.setColumns(this.imageHeader.getWidth());
        lzwFilter.setColors(this.colorSpace.getComponentCount());
        lzwFilter.setEarlyChange(this.filterType == 4);
        return lzwFilter;
    }

    throw new InvalidOperationException("Unknown image compression filter type.");
  }

  @Override
  public void writeDictionary(ObjectWriter writer)
  {
    writer.writeValue("/Type", "/XObject");
    writer.writeValue("/Subtype", "/Image");
    writer.writeEntry("/Width", this.imageHeader.getWidth());
    writer.writeEntry("/Height", this.imageHeader.getHeight());
    if (this.colorKeyMask != null) {
      // Bounds are interleaved per channel, first color then second, in red, green, blue order,
      // the range form a color-key /Mask array takes; e.g. (10,20,30) and (40,50,60) give [10 40
      // 20 50 30 60].
      int[] range = new int[]{ this.colorKeyMask.getFirst().getRed(), this.colorKeyMask.getSecond().getRed(), this.colorKeyMask.getFirst().getGreen(), this.colorKeyMask.getSecond().getGreen(), this.colorKeyMask.getFirst().getBlue(), this.colorKeyMask.getSecond().getBlue() };
      writer.writeEntry("/Mask", range);
    }
    // An indexed space is written as an array of its name, the DeviceRGB base, high index
    // paletteSize - 1 and a reference to the palette stream, so paletteData must be set; any other
    // space is written as a bare name.
    if (this.colorSpace == ColorSpace2.getIndexed()) {
      writer.writeValue("/ColorSpace", StringUtils.format("[/{0}/DeviceRGB {1} {2}]", new Object[] { this.colorSpace.getName(), Integer.valueOf(this.paletteSize - 1), this.paletteData.getReference() }));
    } else {
      writer.writeValue("/ColorSpace", StringUtils.format("/{0}", new Object[] { this.colorSpace.getName() }));
    }

    writer.writeEntry("/BitsPerComponent", this.bitsPerComponent);

    // Present only when encoding found alpha outside PDF/A.
    if (this.softMask != null)
      writer.writeValue("/SMask", this.softMask.getReference());
  }
}
