/*
 * Reads the header segments of a JPEG stream up to its first start-of-scan marker and turns them
 * into a JpegImage2 that carries a ready-made scan decoder. create calls decodeImage, which calls
 * parseJpeg; parseJpeg walks the markers, records each marker's position, and collects JFIF, Exif,
 * XMP, ICC, Adobe, LSE and comment data. When a frame marker arrives, one of three frame-setup
 * methods picks the pixel format, color space, line size and decoder and stores them in the
 * LoadContext. decodeImage then builds the image from that context and keeps the marker-position
 * table in the cache field, where getCache and lookupEntry read it. Metadata must come before the
 * frame marker to affect color detection, because the frame setup methods only see what has been
 * read so far.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageloaders;

import com.belvovio.viewer.internal.core.base.imaging.PaletteMode;
import com.belvovio.viewer.internal.codepages.PixelFormat2;
import com.belvovio.viewer.internal.core.base.imaging.SeekableStream;
import com.belvovio.viewer.internal.core.base.imaging.fileformats.jpeg.JpegCompressionColorMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.core.base.imaging.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.core.base.imaging.impl.errors.NotImplementedException;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Creator;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteTransform;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BoundsProvider;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.IccProfiles;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegInputStream;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegScanHeader;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.AdobeSegment;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.IccProfile;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.ImageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegDecoderState2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegFrameHeader;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegPayload;
import com.belvovio.viewer.internal.core.base.imaging.impl.jpegcodec.JfifHeader;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.BlockInfo;
import com.belvovio.viewer.internal.core.base.imaging.impl.exif.ExifData2;
import com.belvovio.viewer.internal.xmp.core.XmpMetadata;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.UTF8Encoding;
import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.core.base.imaging.exceptions.DataLengthException;
import com.belvovio.viewer.internal.core.base.imaging.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg2.JpegMarker;
import com.belvovio.viewer.internal.core.base.imaging.impl.decoding.InsufficientDataException;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.vendor.imaging.core.support.tiffstreams.BigEndianStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.errors.JpegColorModelException;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.options.JpegColorOptions;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;
import com.belvovio.viewer.internal.common.formats.metadata.support.helpers.ByteStreamCodec;
import com.belvovio.viewer.internal.common.formats.metadata.support.parsers.XmpReader;
import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Logger2;
import com.belvovio.viewer.internal.core.base.imaging.impl.elements.DataElement;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.HuffmanTable;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.CurrentValueAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.jpeg.decoder.JpegScanDecoder;
import com.belvovio.viewer.internal.jpeg.decoder.ProgressiveScanDecoder;
import com.belvovio.viewer.internal.jpeg.decoder.JpegFrameWriter;
import com.belvovio.viewer.internal.cad.tiff.tags.TiffTagSet;

import java.lang.ref.WeakReference;

public class JpegLoader2 implements Creator, CurrentValueAccessor {
    /**
     * Marker-to-position table. It starts empty and each decodeImage call replaces it with the
     * table from that parse, so it always reflects the most recently decoded stream of this loader
     * instance.
     */
    private HuffmanTable<DataElement> cache = new HuffmanTable<>();

  public HuffmanTable<DataElement> getCache() {
    return cache;
  }

  /**
   * Memory manager given to the decoders and the renderer. While it is null, getCurrent falls back
   * to MemoryManager.root.
   */
  private MemoryManager colorProfile;

  @Override
  public final MemoryManager getCurrent() {
    return colorProfile != null ? colorProfile : MemoryManager.root;
  }

  @Override
  public final void setCurrent(MemoryManager value) {
    colorProfile = value;
  }

  /**
   * Skips bytes up to the next 0xFF, then any further 0xFF fill bytes, and returns the byte that
   * follows only if JpegMarker defines it. End of stream or an undefined code yields -1. For bytes
   * 00 FF FF D8 it skips 00, consumes both FF bytes and returns D8 as the signed byte -40,
   * provided that code is defined.
   */
  private static byte readMarker(SeekableStream stm) {
    byte[] bt = new byte[] {0};
    // readByteInto returns false at end of stream, so r is true when the read failed.
    boolean r = !readByteInto(stm, bt);
    byte marker = bt[0];
    if (r) return -1;
    while ((marker & 0xFF) != 0xFF) {
      r = !readByteInto(stm, bt);
      marker = bt[0];
      if (r) return -1;
    }
    byte j;
    // -1 is 0xFF as a signed byte, so this loop consumes repeated fill bytes. Because of that, j
    // is never -1 afterwards, and a -1 result always means failure.
    do {
      r = !readByteInto(stm, bt);
      j = bt[0];
      if (r) return -1;
    } while (j == -1);
    if (!EnumBase.isDefined(TypeHelper.typeOf(JpegMarker.class), j)) return -1;
    return j;
  }

  /**
   * Copies one segment body into memory and hands it to readExifOrXmp. That method writes any
   * parsed result into element 0 of the matching holder array; a holder it does not match keeps
   * its incoming value. The length word counts its own two bytes, so a word of 100 means 98 body
   * bytes.
   */
  private static void readMetadataSegment(JpegInputStream stm, ExifData2[] exif, XmpMetadata[] xmp) {
    int[] len = new int[] {0};
    stm.readWord(len);
    int length = len[0];
    length -= 2;
    ByteStream memoryStream = new ByteStream();
    int r;
    // Reads in as many passes as readBytes needs, each pass asking for the bytes still
    // outstanding. A length word of 2 or less skips the loop and leaves the buffer empty.
    for (int i = length; i > 0; i -= r) {
      byte[] buf = new byte[length];
      // Raises an error once the input runs out before the body is complete.
      if (!stm.hasMoreBytes()) throw new DataLengthException("Cannot parse file.", new ImageFormatException("Not enough data in stream."));

      r = stm.readBytes(buf, 0, i);
      memoryStream.write(buf, 0, r);
    }

    readExifOrXmp(memoryStream, exif, xmp);
  }

  /**
   * Consumes the first two bytes and accepts only FF D8, so the stream must be at its start
   * beforehand. parseJpeg seeks to 0 before calling it.
   */
  static boolean isJpeg(SeekableStream stm) {
    int b1 = stm.readByte();
    int b2 = stm.readByte();
    return b1 == 0xFF && b2 == 0xD8;
  }

  /**
   * Parses with ready set to false, so the renderer is built with that flag for the 0xC0 to 0xC3
   * frames.
   */
  private JpegImage2 decodeImage(SeekableStream stm, ContextOptions opts, MemoryManager colorProfile) {
      LoadContext loadContext = parseJpeg(stm, opts, false, colorProfile);
      JpegImage2 img = JpegImage2.create(loadContext.getIndex(), loadContext.getCount(), loadContext.getBounds(), loadContext.getOptions());
      // The options reach the image only through a weak reference. WeakImageRef dereferences it on
      // every call, so the image must still be reachable when the bounds are queried.
      loadContext.getOptions().setBoundsProvider(new WeakImageRef(img));
      // Replaces the loader-wide marker table. Two decodes on one loader instance share this
      // field, and the later one wins.
      cache = loadContext.getFrames();

      img.setPrimaryColor(loadContext.getPrimaryColor());
      img.setSecondaryColor(loadContext.getSecondaryColor());
      img.setBitmap(loadContext.getBitmap());
      img.setStream(loadContext.getStream());
      img.setColorModel(loadContext.getColorModel());
      img.setName(loadContext.getName());
      img.setData(loadContext.getData());

      // The tag is copied only when both the options and their tag are present.
      if (opts != null && opts.getTag() != null) img.setTag(opts.getTag());

      return img;
  }

  /**
   * Walks the marker segments from the start of the stream until the first start-of-scan marker
   * and fills a fresh LoadContext. It stops just after that marker, or after the scan header for a
   * 0xF7 frame. It throws for a missing SOI, rejected frame types, an end-of-image marker before
   * any scan, an LSE type other than 1, and a comment length below 2.
   */
  public static LoadContext parseJpeg(SeekableStream stm, ContextOptions opts, boolean ready, MemoryManager cc) {
    LoadContext loadContext = new LoadContext();
    loadContext.setReady(ready);
    HuffmanTable<DataElement> frames = new HuffmanTable<>();

    // ICC chunks from every 0xE2 segment accumulate here. Its buffer is handed to the decoder
    // state before the loop starts.
    IccProfile profile = new IccProfile();
    // The whole parse holds the stream's sync root, so the rewind and every read below happen
    // while this thread owns that lock.
    synchronized (stm.getSyncRoot()) {
      stm.seek(0L, 0);
      if (!isJpeg(stm)) throw new DataLengthException("Cannot parse file.", new ImageFormatException("Not a jpeg data."));
      JpegInputStream jis = new JpegInputStream(stm);
      JpegDecoderState2 decoderStateState = new JpegDecoderState2(jis);
      decoderStateState.setColorOptions(TypeHelper.tryCast(opts, JpegColorOptions.class));

      decoderStateState.setColorProfile(profile.getProfileBuffer());

      // Metadata gathered so far. The frame setup methods receive these values as they stand when
      // the frame marker arrives.
      XmpMetadata xmp = null;
      ExifData2 exif = null;
      JfifHeader jfif = null;
      JpegPayload payload = null;
      AdobeSegment as = null;
      boolean finish = false;
      byte[] fileName = null;
      while (!finish) {
        int position = jis.getPosition();
        byte marker = jis.readMarker();
        // Every marker is recorded, including ones that are skipped or rejected below. A repeated
        // marker overwrites the earlier position.
        updateCacheEntry(frames, marker, position);
          switch (marker) {
              case (byte) 0xC0:
              case (byte) 0xC1:
                  // 0xC0 and 0xC1 both produce a header read as type 0xC0.
                  decoderStateState.setFrameHeader(JpegFrameHeader.read(jis, (byte) 0xC0));
                  readFrameHeader(loadContext, opts, decoderStateState, as, jfif, exif, xmp, cc);
                  break;
              case (byte) 0xC2:
                  decoderStateState.setFrameHeader(JpegFrameHeader.read(jis, (byte) 0xC2));
                  readFrameHeader(loadContext, opts, decoderStateState, as, jfif, exif, xmp, cc);
                  break;
              case (byte) 0xC3:
                  decoderStateState.setFrameHeader(JpegFrameHeader.read(jis, (byte) 0xC3));
                  readLosslessFrame(loadContext, opts, decoderStateState, as, jfif, exif, xmp, cc);
                  break;
              // Only these frame codes are rejected. 0xC4, 0xC8 and 0xCC are not listed, so they
              // reach the default branch and are skipped as ordinary segments.
              case (byte) 0xC5:
              case (byte) 0xC6:
              case (byte) 0xC7:
              case (byte) 0xC9:
              case (byte) 0xCA:
              case (byte) 0xCB:
              case (byte) 0xCD:
              case (byte) 0xCE:
              case (byte) 0xCF:
                  throw new DataLengthException(Strings.format("Format {0} is not supported", new Object[] {EnumUtil.toString(JpegMarker.class, marker)}), new NotSupportedException2());
              // Reaching end-of-image before any start-of-scan means there is no scan data. The
              // error carries the frame's components.
              case (byte) 0xD9: {
                  InsufficientDataException e = new InsufficientDataException("Not enough data in stream.", 1);
                  e.setComponents(decoderStateState.getFrameHeader().getComponents());
                  throw new DataLengthException("Cannot parse file.", e);
              }
              case (byte) 0xDA:
                  // Only a 0xF7 frame has its scan header read here. For any other frame the
                  // stream is left just after the 0xDA marker.
                  if (decoderStateState.getFrameHeader().getFrameType() == (byte) 0xF7) decoderStateState.setScanHeader(JpegScanHeader.readScanHeader(jis, decoderStateState.getFrameHeader()));

                  finish = true;
                  break;
              case (byte) 0xE0:
                  // Only the first APP0 segment is parsed as JFIF; later ones are skipped.
                  if (jfif == null) {
                      jfif = JfifHeader.readJfifHeader(jis);
                      break;
                  }
                  skipSegment(jis);
                  break;
              case (byte) 0xE1: {
                  try {
                      // When both slots are already filled, the segment is skipped unread.
                      if (exif != null && xmp != null) {
                          skipSegment(jis);
                          break;
                      }
                      ExifData2[] exifs = new ExifData2[] {exif};
                      XmpMetadata[] xmps = new XmpMetadata[] {xmp};
                      // A runtime failure while reading or parsing is swallowed, so one bad
                      // metadata segment does not stop the parse. The two assignments below are
                      // then skipped, and exif and xmp keep their earlier values.
                      readMetadataSegment(jis, exifs, xmps);
                      exif = exifs[0];
                      xmp = xmps[0];
                  } catch (RuntimeException ignored) {
                  }

                  break;
              }
              case (byte) 0xE2:
                  profile.readIccProfile(jis);
                  break;
              case (byte) 0xED:
                  payload = JpegPayload.readFrom(jis);
                  break;
              case (byte) 0xEE:
                  as = AdobeSegment.readAdobeSegment(jis);
                  break;
              case (byte) 0xF7:
                  decoderStateState.setFrameHeader(JpegFrameHeader.read(jis, (byte) 0xF7));
                  // The 0xF7 frame uses the JpegFrameWriter setup instead of a scan decoder.
                  mapFrameForArithmetic(loadContext, opts, decoderStateState, as, jfif, exif, xmp, cc);
                  break;
              case (byte) 0xF8: {
                  // Skips the two length bytes without checking them, then reads the one-byte LSE
                  // type. Only type 1 continues, and readLseParams then reads its five words.
                  jis.skipBytes(2);
                  int[] lseTypeRef = new int[] {0};
                  jis.readByte(lseTypeRef);
                  int lseType = lseTypeRef[0];
                  if (lseType != 1) {
                      String message = Strings.concat(new String[] {"Unknown/unsupported LSE type ", IntFormatter.formatInt(lseType),
                              " encountered. Only X'01' is supported."});
                      throw new DataLengthException(message);
                  }
                  decoderStateState.setLseParams(readLseParams(jis));
                  break;
              }
              case (byte) 0xFE: {
                  int[] lengthRef = new int[] {0};
                  jis.readWord(lengthRef);
                  // A length below 2 would give a negative array size, so it is rejected first. A
                  // length of exactly 2 gives an empty array and an empty name.
                  if (lengthRef[0] < 2) throw new DataLengthException("Cannot parse file.", new ImageFormatException("Invalid segment length."));
                  fileName = new byte[lengthRef[0] - 2];
                  int[] tempRef = new int[] {0};
                  // Bytes are read one at a time. A later comment segment replaces an earlier one.
                  for (int i = 0; i < fileName.length; i++) {
                      tempRef[0] = 0;
                      jis.readByte(tempRef);
                      fileName[i] = (byte) tempRef[0];
                  }
                  break;
              }
              default:
                  skipSegment(jis);
                  break;
          }
      }
      // These results reach the context only after the loop ends at start-of-scan. frames holds
      // the last position of every marker seen.
      loadContext.setFrames(frames);
      loadContext.setBounds(jfif);
      loadContext.setColorModel(exif);
      loadContext.setBitmap(xmp);
      if (payload != null) loadContext.setData(payload.getData());
      if (fileName != null) loadContext.setName(UTF8Encoding.getInstance().getString(fileName));
    }
    return loadContext;
  }

  /**
   * Sets up a 0xC0 to 0xC2 frame: dimensions, pixel format, color space, a JpegScanDecoder with
   * its raw-data settings, and the renderer stored as the context's options.
   */
  private static void readFrameHeader(LoadContext loadContext, ContextOptions opts, JpegDecoderState2 decoderState, AdobeSegment as, JfifHeader jfif, TiffTagSet exif,
                                      XmpMetadata xmp, MemoryManager cc) {
    // Masking to 16 bits keeps large dimensions positive; a value of 0xFFFF held in a signed short
    // comes out as 65535.
    loadContext.setIndex(decoderState.getFrameHeader().getWidth() & 0xFFFF);
    loadContext.setCount(decoderState.getFrameHeader().getHeight() & 0xFFFF);

    PixelFormat2 fmt;
    JpegColorOptions jpegColorOptions = TypeHelper.tryCast(opts, JpegColorOptions.class);
    // An explicit color mode in JpegColorOptions overrides detection. Options of another type, or
    // auto mode, fall back to detectColorFormat.
    if (jpegColorOptions != null && !jpegColorOptions.isColorModeAuto()) {
      fmt = mapColorMode(jpegColorOptions.getColorMode());
    } else {
      fmt = detectColorFormat(decoderState.getFrameHeader(), as, jfif, exif, xmp);
    }

    ColorSpace2 colorSpace;
    int bitsPerComponent = decoderState.getFrameHeader().getBitsPerSample() & 255;
    // mapColorMode and detectColorFormat return only the formats handled here. The default branch
    // is therefore reached only if either of them gains a new result.
    switch (fmt) {
      case Grayscale:
        colorSpace = ColorSpace2.createGrayscale(bitsPerComponent);
        break;
      case Rgb:
      case Bgr:
        // Rgb and Bgr both end up as Bgr with an RGB color space.
        fmt = PixelFormat2.Bgr;
        colorSpace = ColorSpace2.createRgbUniform(bitsPerComponent);
        break;
      case YCbCr:
        colorSpace = ColorSpace2.createYCbCrUniform(bitsPerComponent);
        break;
      case Cmyk:
        colorSpace = ColorSpace2.createCmykUniform(bitsPerComponent);
        break;
      case Ycck:
        colorSpace = ColorSpace2.createYcckUniform(bitsPerComponent);
        break;
      default:
        throw new NotImplementedException();
    }

    JpegScanDecoder scanDecoder = new JpegScanDecoder();
    scanDecoder.setDecoderState(decoderState);
    scanDecoder.setPixelFormat(fmt);
    scanDecoder.setRawDataSettings(new RawDataSettings2());
    scanDecoder.getRawDataSettings().setPalette(null);
    scanDecoder.getRawDataSettings().setPaletteMode(PaletteMode.PaletteIgnore);
    scanDecoder.getRawDataSettings().setByteTransform((ByteTransform) null);
    // Bytes per line, rounded up. For 12 bits, 1 component and width 5: (60 + 7) / 8 = 8.
    scanDecoder.getRawDataSettings().setLineSize(((bitsPerComponent * (decoderState.getFrameHeader().getComponents()).length * (decoderState.getFrameHeader().getWidth() & 0xFFFF)) + 7) / 8);
    scanDecoder.getRawDataSettings().setColorSpace(colorSpace);


    loadContext.setOptions(new ImageRenderer(scanDecoder, jpegColorOptions, loadContext.isReady()));
    loadContext.getOptions().setMemoryManager(cc);
    loadContext.setPixelFormat(fmt);
    // A non-empty ICC profile is rewound so that the stream source reads it from its first byte.
    // The sRGB profile is then set as the secondary color.
    if (decoderState.getColorProfile().getLength() > 0L) {
      decoderState.getColorProfile().seek(0L, 0);
      loadContext.setIccProfileSource(new ProviderStreamSource(decoderState.getColorProfile()));
      loadContext.setSecondaryColor(IccProfiles.getSRgbProfile());
    }
  }

  /**
   * Same setup as readFrameHeader, but for the 0xC3 frame. It uses a ProgressiveScanDecoder that
   * also receives the memory manager, and its error message names an unsupported format.
   */
  private static void readLosslessFrame(LoadContext loadContext, ContextOptions opts, JpegDecoderState2 decoderState, AdobeSegment as, JfifHeader jfif, TiffTagSet exif,
                                        XmpMetadata xmp, MemoryManager cc) {
    loadContext.setIndex(decoderState.getFrameHeader().getWidth() & 0xFFFF);
    loadContext.setCount(decoderState.getFrameHeader().getHeight() & 0xFFFF);

    PixelFormat2 fmt;
    JpegColorOptions jpegColorOptions = TypeHelper.tryCast(opts, JpegColorOptions.class);
    if (jpegColorOptions != null && !jpegColorOptions.isColorModeAuto()) {
      fmt = mapColorMode(jpegColorOptions.getColorMode());
    } else {
      fmt = detectColorFormat(decoderState.getFrameHeader(), as, jfif, exif, xmp);
    }

    ColorSpace2 colorSpace;
    int bitsPerComponent = decoderState.getFrameHeader().getBitsPerSample() & 255;

    switch (fmt) {
      case Grayscale:
        colorSpace = ColorSpace2.createGrayscale(bitsPerComponent);
        break;
      case Rgb:
      case Bgr:
        fmt = PixelFormat2.Bgr;
        colorSpace = ColorSpace2.createRgbUniform(bitsPerComponent);
        break;
      case YCbCr:
        colorSpace = ColorSpace2.createYCbCrUniform(bitsPerComponent);
        break;
      case Cmyk:
        colorSpace = ColorSpace2.createCmykUniform(bitsPerComponent);
        break;
      case Ycck:
        colorSpace = ColorSpace2.createYcckUniform(bitsPerComponent);
        break;
      default:
        throw new NotImplementedException(Strings.concat(new String[] {fmt.toString(), " color format is not supported yet."}));
    }

    ProgressiveScanDecoder scanDecoder = new ProgressiveScanDecoder();
    scanDecoder.setMemoryManager(cc);
    scanDecoder.setDecoderState(decoderState);
    scanDecoder.setPixelFormat(fmt);
    scanDecoder.setRawDataSettings(new RawDataSettings2());
    scanDecoder.getRawDataSettings().setPalette(null);
    scanDecoder.getRawDataSettings().setPaletteMode(PaletteMode.PaletteIgnore);
    scanDecoder.getRawDataSettings().setByteTransform((ByteTransform) null);
    // This value is bits times components times width, with no division by 8. For 8 bits, 3
    // components and width 100 it is 2400.
    scanDecoder.getRawDataSettings().setLineSize((decoderState.getFrameHeader().getBitsPerSample() & 0xFF) * (decoderState.getFrameHeader().getComponents()).length * (decoderState.getFrameHeader().getWidth() & 0xFFFF));
    scanDecoder.getRawDataSettings().setColorSpace(colorSpace);


    loadContext.setOptions(new ImageRenderer(scanDecoder, jpegColorOptions, loadContext.isReady()));
    loadContext.getOptions().setMemoryManager(cc);
    loadContext.setPixelFormat(fmt);
    if (decoderState.getColorProfile().getLength() > 0L) {
      decoderState.getColorProfile().seek(0L, 0);
      loadContext.setIccProfileSource(new ProviderStreamSource(decoderState.getColorProfile()));
      loadContext.setSecondaryColor(IccProfiles.getSRgbProfile());
    }
  }

  /**
   * Frame setup for the 0xF7 marker, like readFrameHeader. It uses a JpegFrameWriter that also
   * receives the memory manager, and the renderer is built without the ready flag.
   */
  private static void mapFrameForArithmetic(LoadContext loadContext, ContextOptions opts, JpegDecoderState2 decoderState, AdobeSegment as, JfifHeader jfif, TiffTagSet exif,
                                            XmpMetadata xmp, MemoryManager cc) {
    loadContext.setIndex(decoderState.getFrameHeader().getWidth() & 0xFFFF);
    loadContext.setCount(decoderState.getFrameHeader().getHeight() & 0xFFFF);

    PixelFormat2 fmt;
    JpegColorOptions jpegColorOptions = TypeHelper.tryCast(opts, JpegColorOptions.class);
    if (jpegColorOptions != null && !jpegColorOptions.isColorModeAuto()) {
      fmt = mapColorMode(jpegColorOptions.getColorMode());
    } else {
      fmt = detectColorFormat(decoderState.getFrameHeader(), as, jfif, exif, xmp);
    }

    ColorSpace2 colorSpace;
    int bitsPerComponent = decoderState.getFrameHeader().getBitsPerSample() & 255;
    switch (fmt) {
      case Grayscale:
        colorSpace = ColorSpace2.createGrayscale(bitsPerComponent);
        break;
      case Rgb:
      case Bgr:
        fmt = PixelFormat2.Bgr;
        colorSpace = ColorSpace2.createRgbUniform(bitsPerComponent);
        break;
      case YCbCr:
        colorSpace = ColorSpace2.createYCbCrUniform(bitsPerComponent);
        break;
      case Cmyk:
        colorSpace = ColorSpace2.createCmykUniform(bitsPerComponent);
        break;
      case Ycck:
        colorSpace = ColorSpace2.createYcckUniform(bitsPerComponent);
        break;
      default:
        throw new NotImplementedException();
    }

    JpegFrameWriter frameWriter = new JpegFrameWriter();
    frameWriter.setMemoryManager(cc);
    frameWriter.setDecoderState(decoderState);
    frameWriter.setPixelFormat(fmt);
    frameWriter.setRawDataSettings(new RawDataSettings2());
    frameWriter.getRawDataSettings().setPalette(null);
    frameWriter.getRawDataSettings().setPaletteMode(PaletteMode.PaletteIgnore);
    frameWriter.getRawDataSettings().setByteTransform((ByteTransform) null);
    // Rounded up to whole bytes as in readFrameHeader. For 8 bits, 3 components and width 10: (240
    // + 7) / 8 = 30.
    frameWriter.getRawDataSettings().setLineSize(((decoderState.getFrameHeader().getBitsPerSample() & 0xFF) * (decoderState.getFrameHeader().getComponents()).length
        * (decoderState.getFrameHeader().getWidth() & 0xFFFF) + 7) / 8);
    frameWriter.getRawDataSettings().setColorSpace(colorSpace);


    loadContext.setOptions(new ImageRenderer(frameWriter, jpegColorOptions));
    loadContext.getOptions().setMemoryManager(cc);
    loadContext.setPixelFormat(fmt);
    if (decoderState.getColorProfile().getLength() > 0L) {
      decoderState.getColorProfile().seek(0L, 0);
      loadContext.setIccProfileSource(new ProviderStreamSource(decoderState.getColorProfile()));
      loadContext.setSecondaryColor(IccProfiles.getSRgbProfile());
    }
  }

  /**
   * Reads five words in order into the five BlockInfo fields. The same holder is reused, and each
   * read overwrites it.
   */
  private static BlockInfo readLseParams(JpegInputStream stm) {
    BlockInfo lseParams = new BlockInfo();
    int[] tempRef = new int[] {0};
    stm.readWord(tempRef);
    lseParams.setOffsetX(tempRef[0]);
    stm.readWord(tempRef);
    lseParams.setOffsetY(tempRef[0]);
    stm.readWord(tempRef);
    lseParams.setSizeX(tempRef[0]);
    stm.readWord(tempRef);
    lseParams.setSizeY(tempRef[0]);
    stm.readWord(tempRef);
    lseParams.setLayer(tempRef[0]);
    return lseParams;
  }

  /**
   * Any mode not listed maps to Bgr.
   */
  private static PixelFormat2 mapColorMode(JpegCompressionColorMode colorMode) {
      switch (colorMode) {
          case Grayscale:
              return PixelFormat2.Grayscale;
          case YCbCr:
              return PixelFormat2.YCbCr;
          case Cmyk:
              return PixelFormat2.Cmyk;
          case Ycck:
              return PixelFormat2.Ycck;
          case Rgb:
              return PixelFormat2.Rgb;
          default:
              return PixelFormat2.Bgr;
      }
  }

  /**
   * Identifies the buffered segment by its leading identifier. It fills exif[0] for an Exif body
   * or xmp[0] for an XMP body and leaves both holders alone for anything else.
   */
  private static void readExifOrXmp(ByteStream memoryStream, ExifData2[] exif, XmpMetadata[] xmp) {
    memoryStream.seek(0L, 0);
    String exifIdentifier = "Exif";
    // The Exif prefix is 6 bytes: the four identifier characters plus the two bytes after them.
    int exifMarkerLength = exifIdentifier.length() + 2;
    String xmpIdentifier = "http://ns.adobe.com/xap/1.0/";
    // The XMP namespace identifier is 28 characters, plus one terminating byte, for 29 in all.
    int xmpMarkerLength = xmpIdentifier.length() + 1;
    // The probe reads 29 bytes only when the body is longer than 29; otherwise it reads 6. A
    // 20-byte body is probed with 6 bytes, and a body of exactly 29 bytes can never match the XMP
    // identifier.
    int cnt = (int) memoryStream.getLength() > xmpMarkerLength ? xmpMarkerLength : exifMarkerLength;
    byte[] buffer = new byte[cnt];
    memoryStream.read(buffer, 0, buffer.length);
    String identifier = Charsets.getInstance().getString(buffer, 0, buffer.length);
    if (Strings.startsWith(identifier, exifIdentifier)) {
      try {
        // The full body is passed with an offset of 6, so TIFF parsing starts after the Exif
        // prefix.
        TiffStreamReader reader = TiffExifReader.readExif(memoryStream.toArray(), exifMarkerLength);
        exif[0] = TiffExifReader.readExifData(reader);

        // The byte order flag comes from the reader's type.
        if (exif[0] != null) exif[0].setBigEndian(TypeHelper.isInstance(reader, BigEndianStreamReader.class));
      } catch (RuntimeException ex) {
        // Exif failures are only logged at debug level and are not rethrown.
        Logger2.debug(Strings.concat(new String[] {"Exception on JpegLoader.GetMetadata: ", ex.toString()}));
      }

    } else if (Strings.startsWith(identifier, xmpIdentifier)) {
      ByteStreamCodec byteStreamCodec = new ByteStreamCodec(Charsets.getInstance());
      // Skips the 29-byte identifier and decodes the rest as XMP text. Failures here are not
      // caught in this method; they reach the caller.
      memoryStream.seek(xmpMarkerLength, 0);
      String xmpContent = byteStreamCodec.readString(memoryStream, (int) memoryStream.getLength() - xmpMarkerLength);
      xmp[0] = new XmpReader(xmpContent).readMetadata();
    }
  }

  // The segment length word counts its own two bytes.
  private static void skipSegment(JpegInputStream jis) {
    // For example, a length word of 16 leaves 14 bytes to skip.
    int[] tempRef = new int[] {0};
    jis.readWord(tempRef);
    jis.skipBytes(tempRef[0] - 2);
  }

  /**
   * Scans marker by marker from the stream's current position and returns true when a 0xDA marker
   * appears. It returns false when the stream ends first.
   */
  static boolean containsEoi(SeekableStream stm) {
    boolean result = false;
    while (stm.getPosition() < stm.getLength()) {
      byte marker = readMarker(stm);
      // -38 is 0xDA as a signed byte, the same start-of-scan marker that ends parseJpeg's loop.
      if (marker == -38) {
        result = true;
        break;
      }
      if (stm.getPosition() >= stm.getLength()) break;

      // The two length bytes are combined high byte first, because Java evaluates the operands
      // left to right. The seek then moves past the length-2 body bytes that remain.
      stm.seek((stm.readByte() << 8 | stm.readByte()) - 2L, 1);
    }
    return result;
  }

  @Override
  public final RasterImage2 create(SeekableStream stm, ContextOptions opts) {
    // Uses the memory manager from getCurrent, which is MemoryManager.root while none has been
    // set.
    return decodeImage(stm, opts, getCurrent());
  }

  /**
   * Returns whatever tryGetValue leaves in the holder, which starts as null.
   */
  public static DataElement lookupEntry(byte markerCode, HuffmanTable<DataElement> cache) {
    DataElement[] t = new DataElement[] {null};
    cache.tryGetValue(markerCode, t);
    return t[0];
  }

  /**
   * Stores the low byte of a successful read. At end of stream it writes 0 and returns false.
   */
  private static boolean readByteInto(SeekableStream stm, byte[] b) {
    int r = stm.readByte();
    if (r == -1) {
      b[0] = 0;
      return false;
    }
    b[0] = (byte) r;
    return true;
  }

  /**
   * Chooses the pixel format in a fixed order of precedence: JFIF, then the Adobe transform, then
   * one component, then the 0xF7 Exif rule, then component ids, then subsampling. Anything still
   * unresolved throws.
   */
  private static PixelFormat2 detectColorFormat(JpegFrameHeader frameHeader, AdobeSegment adobeSegment, JfifHeader jfifHeader,
                                                TiffTagSet exifData, XmpMetadata xmpData) {
    FrameComponent[] components = frameHeader.getComponents();
    int componentCount = components.length;

    // With JFIF, 1 component gives Grayscale and 3 give YCbCr. Any other count falls through to
    // the checks below.
    if (jfifHeader != null) {
      if (componentCount == 1) return PixelFormat2.Grayscale;

      if (componentCount == 3) return PixelFormat2.YCbCr;
    }

    // Once an Adobe segment is present, any unmatched combination of transform and component count
    // throws instead of falling through.
    if (adobeSegment != null) {
      if ((adobeSegment.getTransform() & 255) == 2 && componentCount == 4) return PixelFormat2.Ycck;

      if ((adobeSegment.getTransform() & 255) == 1 && componentCount == 3) return PixelFormat2.YCbCr;

      if ((adobeSegment.getTransform() & 255) == 0) {
        if (componentCount == 1) return PixelFormat2.Grayscale;

        if (componentCount == 3) return PixelFormat2.Rgb;

        if (componentCount == 4) return PixelFormat2.Cmyk;

      }

      throw new JpegColorModelException(adobeSegment, jfifHeader, exifData, xmpData);
    }

    if (componentCount == 1) {
      return PixelFormat2.Grayscale;
    }

    // -9 is 0xF7 as a signed byte. Such a 3-component frame is Rgb when there is no Exif data, or
    // when the Exif data contains none of tags 529, 530 or 531.
    if (frameHeader.getFrameType() == -9 && componentCount == 3) {
      if (exifData == null) return PixelFormat2.Rgb;

      // Exif data that is not an ExifData2 skips this test and continues to the id checks.
      ExifData2 exif = TypeHelper.tryCast(exifData, ExifData2.class);
      if (exif != null) {
        boolean hasColorSpaceTags = false;
        for (TiffDataType tag : exif.getTags()) {
          if (tag.getTagId() == 531 || tag.getTagId() == 529 || tag.getTagId() == 530) {
            hasColorSpaceTags = true;
            break;
          }
        }
        if (!hasColorSpaceTags) return PixelFormat2.Rgb;

      }
    }

    if (componentCount == 3) {
      // Component ids 1, 2, 3 mean YCbCr.
      if ((components[0].getId() & 255) == 1 && (components[1].getId() & 255) == 2 && (components[2].getId() & 255) == 3)
        return PixelFormat2.YCbCr;

      // 82, 71 and 66 are the ASCII codes of 'R', 'G' and 'B'.
      if ((components[0].getId() & 255) == 82 && (components[1].getId() & 255) == 71 && (components[2].getId() & 255) == 66)
        return PixelFormat2.Rgb;

    }

    // Any component sampled above 1 in either direction counts as subsampling. For example, 2x2,
    // 1x1, 1x1 with ids 0, 1, 2 gives YCbCr.
    boolean hasSubsampling = false;
    for (FrameComponent component : components) {
      if ((component.getHorizontalSampling() & 255) > 1 || (component.getVerticalSampling() & 255) > 1) {
        hasSubsampling = true;
        break;
      }
    }

    if (hasSubsampling) {
      if (componentCount == 3) return PixelFormat2.YCbCr;

      if (componentCount == 4) return PixelFormat2.Ycck;

    } else {
      if (componentCount == 3) return PixelFormat2.Rgb;

      if (componentCount == 4) return PixelFormat2.Cmyk;

    }

    // Component counts other than 1, 3 and 4, such as 2 or 5, end here.
    throw new JpegColorModelException(adobeSegment, jfifHeader, exifData, xmpData);
  }

  /**
   * Keeps one DataElement per marker code, creating it on first sight. The position is set on
   * every call, so the last occurrence wins.
   */
  private static void updateCacheEntry(HuffmanTable<DataElement> cache, byte marker, int position) {
    DataElement p;
    DataElement t[] = new DataElement[] {null};
    boolean result = !cache.tryGetValue(marker, t);
    p = t[0];
    if (result) {
      p = new DataElement();
      cache.add(marker, p);
    }
    p.setPosition(position);
  }

  /**
   * Bounds provider that holds its image only weakly. Every method calls get() directly, so the
   * image must still be reachable.
   */
  private static class WeakImageRef implements BoundsProvider {
    private WeakReference<JpegImage2> imageRef;

    WeakImageRef(JpegImage2 image) {
      imageRef = new WeakReference<>(image);
    }

    @Override
    public final ProviderStreamSource getMaxPoint() {
      return imageRef.get().getMaxPoint();
    }

    @Override
    public final boolean isEmpty() {
      return imageRef.get().isEmpty();
    }

    @Override
    public final ProviderStreamSource getMinPoint() {
      return imageRef.get().getMinPoint();
    }
  }
}
