package com.belvovio.viewer.internal.c.a.cd.g.tiff;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.BackgroundColor;
import com.belvovio.viewer.internal.shaded.lib.cd.core.raster.ConditionalOperand;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.IccProfiles;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.RasterSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.shaded.lib.cd.core.tiffio.TiffOutputStream;
import com.belvovio.viewer.internal.shaded.lib.cd.core.tiffio.TiffStream;
import com.belvovio.viewer.internal.lib.shared.imaging.image.jpegdata.BlockData;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ByteTransform;
import com.belvovio.viewer.internal.core.shared.common.support.sources.SourceWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.dispatch.JpegScanDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwException;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwFormatException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.UTF8Encoding;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.jpeg2.AdobeSegment;
import com.belvovio.viewer.internal.jpeg2.DecodeState;
import com.belvovio.viewer.internal.jpeg2.FrameHeader2;
import com.belvovio.viewer.internal.jpeg2.IccProfileSegment;
import com.belvovio.viewer.internal.jpeg2.JfifSegment;
import com.belvovio.viewer.internal.jpeg2.JpegBitReader;
import com.belvovio.viewer.internal.jpeg2.JpegImage2;
import com.belvovio.viewer.internal.jpeg2.JpegImageWriter;
import com.belvovio.viewer.internal.tiff.ifd2.TiffIfd;

/**
 * Reads JPEG marker segments up to the start of scan and builds the image from the frame header,
 * JFIF, Exif, Adobe, ICC and comment data found on the way.
 */
public class JpegParser {

  public JpegParser() {

  }

  public RasterSource parse(SubStream stream, BackgroundColor context) {
    return parseJpeg(stream, context);
  }

  /**
   * Consumes two bytes and leaves the stream after them, so callers that need the start must
   * rewind.
   */
  public static boolean isJpeg(SubStream stream) {
    int b0 = stream.readSingleByte();
    int b1 = stream.readSingleByte();
    return b0 == 255 && b1 == TypeHelper.castToInt(Byte.valueOf((byte) 216), 6);
  }

  /**
   * Relies on readJpegInfo having met a frame header, since the frame is set only when an SOF
   * marker is read.
   */
  public static JpegImage2 parseJpeg(SubStream stream, BackgroundColor context) {
    JpegInfo jpegInfo = readJpegInfo(stream, context);
    JpegImage2 img = new JpegImage2(jpegInfo.getWidth(), jpegInfo.getHeight(), jpegInfo.getColorType(), jpegInfo.getFrame());
    img.setExifStream(jpegInfo.getExifStream());
    img.setImageStream(jpegInfo.getImageStream());
    jpegInfo.getFrame().setThumbnail(img);
    img.setJfif(jpegInfo.getJfif());
    img.setExif(jpegInfo.getExif());
    img.setComment(jpegInfo.getComment());
    return img;
  }


  /**
   * Parses until the start-of-scan marker (0xDA). An end-of-image marker before it throws. JFIF,
   * Adobe and APP2 segments count toward color type and ICC data only if they precede the frame
   * header.
   */
  public static JpegInfo readJpegInfo(SubStream stream, BackgroundColor context) {
    JpegInfo jpegInfo = new JpegInfo();
    IccProfileSegment iccProfile = new IccProfileSegment();

    //JPEG starts with SOI or APP0 marker. RTFM to JPEG/FIF file format.
    stream.seekTo(0, 0);
    if (!isJpeg(stream)) {
      throw new LzwException("Cannot parse file.", new LzwFormatException("Not a jpeg data."));
    }

    // The decoder offset set below is taken after the two bytes isJpeg read.
    JpegScanDecoder jpegScanDecoder = new JpegScanDecoder();
    (jpegScanDecoder).setDecoderState(new DecodeState(stream));

    //Attach the block data of the page, if any, to the decoder state.
    if (TypeHelper.is(context, BlockData.class)) {
      (jpegScanDecoder).getDecoderState().setJpegPage(TypeHelper.cast(context, BlockData.class));
    }
    (jpegScanDecoder).getDecoderState().setPalette(iccProfile.getPayload());
    (jpegScanDecoder).setOffset(stream.getPosition());

    TiffIfd exif = null;
    JfifSegment jfif = null;
    AdobeSegment adobe = null;

    //exifParsed or jfifParsed is set to true if we encounter
    //APP0 or APP1 marker and we successfully deserialize its
    //data. "EXIF" segment starts with APP1 marker so does
    //"JFIF" - APP0. If we already parsed this segment then we
    //must skip following occurances of APP0 and APP1 markers.
    boolean exifParsed = false;
    boolean jfifParsed = false;

    //Stop parsing JPEG header upon encountering end marker.
    boolean endOfHeaderFound = false;
    //JPEG comment
    byte[] commentBytes = null;

    // The loop ends only at start of scan. Every other marker either throws or is read or skipped
    // in full.
    while (!endOfHeaderFound) {
      // Marker codes arrive as signed bytes, so -64 is 0xC0, -32 is 0xE0 and -2 is 0xFE.
      byte marker = (jpegScanDecoder).getDecoderState().getReader().readMarker();
      switch (marker) {
        case -64:
        case -63:
        case -62: {
          // 0xC1 (extended sequential) is read as baseline 0xC0, while 0xC2 (progressive) keeps
          // its own code.
          int markerCode = marker == -62 ? -62 : -64;
          FrameHeader2 header = FrameHeader2.read((jpegScanDecoder).getDecoderState().getReader(), (byte) markerCode);

          // A BlockData context sets the color type directly: 0 gray, 1 YCbCr, 2 CMYK, 3 YCCK, and
          // 4 or any other size RGB.
          int colorType1;
          if (TypeHelper.is(context, BlockData.class)) {
            switch (TypeHelper.cast(context, BlockData.class).getSize()) {
              case 0:
                colorType1 = 0;
                break;
              case 1:
                colorType1 = 3;
                break;
              case 2:
                colorType1 = 4;
                break;
              case 3:
                colorType1 = 5;
                break;
              case 4:
                colorType1 = 2;
                break;
              default:
                colorType1 = 1;
                break;
            }
          } else {
            colorType1 = detectColorSpace(header, adobe, jfif);
          }

          PixelFormat2 format;
          // Codes 1 and 2 both mean RGB. Code 2 is folded into 1 so only one RGB code is stored.
          switch (colorType1) {
            case 0:
              format = PixelFormat2.grayscale();
              break;
            case 1:
            case 2:
              colorType1 = 1;
              format = PixelFormat2.rgb24BppAlt();
              break;
            case 3:
              format = PixelFormat2.yCbCr();
              break;
            case 4:
              format = PixelFormat2.cmyk();
              break;
            case 5:
              format = PixelFormat2.ycck();
              break;
            default:
              throw new ArgumentOutOfRangeException2();
          }

          // Row bits below are precision × components × HSampling, e.g. 8 × 3 × 640 = 15360.
          jpegInfo.setColorType(colorType1);
          (jpegScanDecoder).setCurrentIndex(colorType1);
          (jpegScanDecoder).setScanState(new ConditionalOperand());
          (jpegScanDecoder).getScanState().setBuffer(null);
          (jpegScanDecoder).getScanState().setStartOffset(0);
          (jpegScanDecoder).getScanState().setTransform((ByteTransform) null);
          (jpegScanDecoder).getScanState().setRowBits(TypeHelper.castToInt(Byte.valueOf(header.getPrecision()), 6) * header.getComponents().length * TypeHelper.castToInt(Integer.valueOf(header.getHSampling()), 8));
          (jpegScanDecoder).getScanState().setPixelFormat(format);
          (jpegScanDecoder).getDecoderState().setFrameHeader(header);
          // Width and height are taken from the frame header's HSampling and VSampling values.
          jpegInfo.setWidth(TypeHelper.castToInt(Integer.valueOf(header.getHSampling()), 8));
          jpegInfo.setHeight(TypeHelper.castToInt(Integer.valueOf(header.getVSampling()), 8));
          jpegInfo.setFrame(new JpegImageWriter(jpegScanDecoder));

          //An ICC payload was collected from the APP2 segments read so far.
          if ((jpegScanDecoder).getDecoderState().getPalette().getLength() > 0L) {
            (jpegScanDecoder).getDecoderState().getPalette().seek(0, 0);
            // This check runs at the frame header, so it sees only APP2 data read before it. The
            // payload is rewound first so readers start at its beginning.
            jpegInfo.setExifStream(new SourceWrapper((jpegScanDecoder).getDecoderState().getPalette()));
            jpegInfo.setImageStream(IccProfiles.createSystemProfile());
          }
        } break;
        //Frame types that are not supported.
        case -61:
        case -59:
        case -58:
        case -57:
        case -55:
        case -54:
        case -53:
        case -51:
        case -50:
        case -49:
          // Lossless, differential and arithmetic-coded frames (0xC3, 0xC5–0xC7, 0xC9–0xCB,
          // 0xCD–0xCF) are rejected.
          throw new LzwException(Strings.format("Format {0} is not supported", new Object[] { Byte.valueOf(marker) }), new NotSupportedException2());
        // End of image before any start of scan means the header ran out before the image data.
        case -39:
          throw new LzwException("Cannot parse file.", new LzwFormatException("Not enough data in stream."));
        case -38:
        //Nothing to do - just stop parsing.
        endOfHeaderFound = true;
        break;
        //Exif and Jfif markers. The first one that parses OK will also be
        //placed in the result. It is also possible to have both Exif
        //and Jfif segments in the same file.
        case -32: {
          // The flag is set after the first APP0 read whatever it returned, so every later APP0 is
          // skipped.
          if (!jfifParsed) {
            jfif = JfifSegment.read((jpegScanDecoder).getDecoderState().getReader());
            jfifParsed = true;
          } else {
            skipSegment((jpegScanDecoder).getDecoderState().getReader());
          }
        } break;

        case -31: {
          try {
            if (!exifParsed) {
              exif = readExif((jpegScanDecoder).getDecoderState().getReader());
            } else {
              //Exif segment already parsed. Skip this segment
              skipSegment((jpegScanDecoder).getDecoderState().getReader());
            }
          } catch (RuntimeException ignored) {
          } finally {
            // The flag is set from the result, not the attempt. A failed or non-Exif APP1 leaves
            // it false, so the next APP1 is tried.
            exifParsed = exif != null;
          }
        }
        break;
        case -30: {
          // Every APP2 segment goes to iccProfile. Its payload is only looked at when the frame
          // header is read.
          iccProfile.readPayload((jpegScanDecoder).getDecoderState().getReader());
        } break;
        case -2: {
          int[] v = new int[] { 0 };
          (jpegScanDecoder).getDecoderState().getReader().readUInt16(v);
          // The length counts its own two bytes: 2 gives an empty comment and anything under 2
          // throws.
          int length = v[0];
          length -= 2;
          if (length < 0) {
            throw new LzwException("Cannot parse file.", new LzwFormatException("Invalid segment length."));
          }
          int i;
          // A later COM segment replaces an earlier one, so only the last comment is kept.
          commentBytes = new byte[length];
          for (i = 0; i < length; i++) {
            v[0] = 0;
            (jpegScanDecoder).getDecoderState().getReader().readByte(v);
            commentBytes[i] = (byte) v[0];
          }
          break;
        }
        // Adobe APP14 (0xEE) must come before the frame header to affect color detection.
        case -18:
          //Adobe segment (for CMYK/YCCK)
          adobe = AdobeSegment.read((jpegScanDecoder).getDecoderState().getReader());
          break;
        //Since all other application segment are ignored, the JFIF file
        //structure makes it trivial to add an optional segment containing liberally formatted alphanumeric data. The APP15
        //segment may be used for human readable comments or other descriptive text
        case -17:
        case -1:
          skipSegment((jpegScanDecoder).getDecoderState().getReader());
          break;
        default:
          //Some other unsupported segment. Let's skip it.
          skipSegment((jpegScanDecoder).getDecoderState().getReader());
          break;
      }
    }

    jpegInfo.setJfif(jfif);
    // Exif stays null when no APP1 held parsable Exif data.
    jpegInfo.setExif(exif);
    if (commentBytes != null) {
      // Comment bytes are decoded as UTF-8.
      jpegInfo.setComment(UTF8Encoding.getInstance().getString(commentBytes, 0, commentBytes.length));
    }

    return jpegInfo;
  }

  /**
   * Maps component count to a color type: 1 is gray (0), 3 is RGB (1 or 2) or YCbCr (3), and 4 is
   * CMYK (4) or YCCK (5). Any other count throws.
   */
  private static int detectColorSpace(FrameHeader2 header, AdobeSegment adobe, JfifSegment jfif) {
    int colorType1;
    switch (header.getComponents().length) {
      case 1:
        colorType1 = 0;
        break;
      case 3:
        // JFIF takes precedence: with a JFIF segment the result is YCbCr whatever the Adobe
        // transform says.
        if (jfif != null) {
          colorType1 = 3;
        } else if (adobe != null) {
          //Jfif segment is always YCbCr, so we check for it first.
          colorType1 = TypeHelper.castToInt(Byte.valueOf(adobe.getTransform()), 6) == 0 ? 1 : 3;
        } else {
          //If this is not JFIF or ADOBE then component ids "R", "G", "B"
          //mark RGB data.
          if (TypeHelper.castToInt(Byte.valueOf(header.getComponents()[0].getId()), 6) == 82 && TypeHelper.castToInt(Byte.valueOf(header.getComponents()[1].getId()), 6) == 71 && TypeHelper.castToInt(Byte.valueOf(header.getComponents()[2].getId()), 6) == 66) {
            // Returns 2 rather than 1. The caller folds it into 1.
            colorType1 = 2;
          } else {
            //Otherwise default to regular YCbCr.
            colorType1 = 3;
          }
        }
        break;
      case 4:
        if (adobe != null) {
          // Any transform other than 0, including 1, yields YCCK.
          switch (adobe.getTransform()) {
            //ADOBE cmyk file with transform == 0 - regular cmyk file.
            case 0:
              colorType1 = 4;
              break;
            //ADOBE cmyk file for 4 component case has transform == 2.
            case 2:
              colorType1 = 5;
              break;
            default:
              colorType1 = 5;
              break;
          }
        } else {
          //Without ADOBE transform treat it like a plain CMYK JPEG.
          colorType1 = 4;
        }
        break;
      default:
        throw new LzwException("Following jpeg colorspace is not supported yet.", new NotSupportedException2());
    }
    return colorType1;
  }

  /**
   * Returns null when the payload does not start with "Exif" or its TIFF data fails to parse.
   */
  public static TiffIfd readExif(JpegBitReader reader) {
    //This is segment length, including the two "length" bytes.
    int[] temp = new int[] { 0 };
    reader.readUInt16(temp);
    //Copy the segment payload into a memory stream.
    int headerLength = temp[0];
    // A length under 2 makes this negative, so the array is empty and the copy loop does not run.
    headerLength -= 2;

    ByteStream headerStream = new ByteStream();
    int bytesRead;
    //TODO rewrite into 8k buffered stream copy.
    byte[] arr = new byte[Math.max(headerLength, 0)];
    // Repeats until the whole payload is copied, since one read may return fewer bytes than asked.
    for (int i = headerLength; i > 0; i -= bytesRead) {
      if (!reader.canRead()) {
        throw new LzwException("Cannot parse file.", new LzwFormatException("Not enough data in stream."));
      }
      bytesRead = reader.read(arr, i);
      headerStream.write(arr, 0, bytesRead);
    }

    headerStream.seek(0, 0);

    // An Exif payload begins with "Exif" and two zero bytes. Only the first four are checked, and
    // TIFF reading starts after all six.
    byte[] exifMarkerData = new byte[6];
    headerStream.read(exifMarkerData, 0, exifMarkerData.length);
    String exifString = Charsets.getInstance().getString(exifMarkerData, 0, exifMarkerData.length);
    TiffIfd internalStorage = null;
    if (Strings.startsWith(exifString, "Exif")) {
      try {
        TiffOutputStream out = TiffReader.readExif(headerStream);
        internalStorage = TiffReader.readMainIfd(out);
        if (internalStorage != null) {
          internalStorage.setOutput(TypeHelper.as(out, TiffStream.class));
        }
      } catch (RuntimeException ignored) {
        return null;
      }
    }

    return internalStorage;
  }

  /**
   * Consumes the two length bytes and the payload, leaving the reader at the next marker. A length
   * of 2 skips nothing.
   */
  public static void skipSegment(JpegBitReader reader) {
    //Read payload length
    int[] temp = new int[] { 0 };
    reader.readUInt16(temp);
    int payloadLength = temp[0];
    //Skip payload length bytes. Remember we also need to skip 2 bytes
    //that hold actual length, hence 2 subtractor.
    reader.skip(payloadLength - 2);
  }
}
