/*
 * Parses a JPEG stream into a JpegImage: it checks the start marker, then walks marker segments up
 * to the first start-of-scan, collecting frame header, quantization tables, JFIF, Adobe, EXIF/XMP,
 * ICC, comment and JPEG-LS parameters along the way. Each frame-header marker picks a colour mode
 * and pixel format and installs a frame decoder in an ImageLoadContext, using only the metadata
 * seen before that marker. loadImage then copies the context's results onto a new image and
 * refines the quality setting. The marker positions met during the walk are kept per marker byte
 * and exposed through getTables.
 */
package com.belvovio.viewer.internal.ext.lib.imaging.internal.imageloaders;

import com.belvovio.viewer.internal.drawing3.ColorType;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.ext.lib.imaging.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.ext.lib.imaging.exceptions.ImagingException;
import com.belvovio.viewer.internal.ext.lib.imaging.exceptions.streams.TruncatedStreamException;
import com.belvovio.viewer.internal.jpeg4.JfifHeader;
import com.belvovio.viewer.internal.ext.lib.imaging.formats.jpeg.JpegImage;
import com.belvovio.viewer.internal.jpeg4.JpegLsParameters;
import com.belvovio.viewer.internal.tiff.image.TiffDataType2;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.BigEndianDataReader;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.collections.hashing.ByteKeyDictionary;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.collections.hashing.IntIntDictionary;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.JpegColorModelException;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.decoders.BaselineDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.dct.FrameLoader;
import com.belvovio.viewer.internal.c.a.i.internal.dct.JpegScanDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.text.encodings.UTF8Encoding;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.AdobeSegment;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.jpeg.FrameDecoderAdapter;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.FrameHeader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.FrameState;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.IccProfile;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.jpeg.JpegReader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.QuantizationTable;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.QuantizationTables;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.RawMarkerSegment;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ScanHeader;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg2.JpegMarker;
import com.belvovio.viewer.internal.memory2.ContextAware;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.options.ProcessingOptions;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IccProfiles;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.profiles.ImageProfile;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.records.ArrayRecord;
import com.belvovio.viewer.internal.io4.StreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.xmpdata.XmpKeys;
import com.belvovio.viewer.internal.ext.lib.imaging.internal.xmpdata.XmpPropertyMap;
import com.belvovio.viewer.internal.c.a.i.internal.xmp.XmpXmlParser;
import com.belvovio.viewer.internal.ext.lib.imaging.metadata.ExifMetadata;
import com.belvovio.viewer.internal.ext.lib.imaging.metadata.MetadataBase;
import com.belvovio.viewer.internal.drawing3.streams.StreamSource2;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.sync.EnumUtils;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.xmp3.XmpMetadata;

import java.lang.ref.WeakReference;

/**
 * Loader instance; its only state is the marker-position table from the last load and a
 * MemoryManager handed to every decoder it builds. All parsing helpers are static, so parseJpeg
 * can be called without an instance.
 */
public class JpegLoader2 implements ImageLoader, ContextAware {
    /**
     * Replaced wholesale by each loadImage call with the context's table, so it reflects only the
     * most recent load on this instance.
     */
    private ByteKeyDictionary<ArrayRecord> tables = new ByteKeyDictionary<>();
    /**
     * Despite its name this holds the memory manager passed to decoders, not the per-call
     * LoadOptions2.
     */
    private MemoryManager loadOptions;

    public ByteKeyDictionary<ArrayRecord> getTables() {
        return tables;
    }

    @Override
    public final MemoryManager getLoadOptions() {
        // A null field falls back to the shared GLOBAL_LOCK manager, so callers always get a
        // usable manager even before setLoadOptions is called.
        return (loadOptions != null) ? loadOptions : MemoryManager.GLOBAL_LOCK;
    }

    @Override
    public final void setLoadOptions(MemoryManager value) {
        loadOptions = value;
    }

    /**
     * Scans forward to the next 0xFF, skips any further 0xFF fill bytes, and returns the following
     * byte only if it is a defined JpegMarker value; end of stream or an undefined byte yields -1.
     * For input 00 FF FF DA the result is 0xDA.
     */
    private static byte readMarker(OffsetStream stream) {
        int i = 0;
        byte[] tempRefParamout = new byte[1];
        Boolean tempVarBool = !tryReadByte(stream, tempRefParamout);
        byte tmp = tempRefParamout[i];
        byte b = tmp;
        if (tempVarBool) {
            return -1;
        }

        // Bytes before the first 0xFF are discarded one at a time; reaching the end of the stream
        // here returns -1.
        while ((b & 0xFF) != (int) 0xFF) {
            Boolean tempVarBool2 = !tryReadByte(stream, tempRefParamout);
            tmp = tempRefParamout[i];
            b = tmp;
            if (tempVarBool2) {
                return -1;
            }
        }

        // skip fill bytes
        do {
            Boolean tempVarBool3 = !tryReadByte(stream, tempRefParamout);
            tmp = tempRefParamout[i];
            b = tmp;
            if (tempVarBool3) {
                return -1;
            }

        } while (b == (byte) 0xFF);

        // A non-0xFF byte that is not a JpegMarker constant, such as 0x00 after a stuffed 0xFF, is
        // reported as -1 rather than returned.
        if (EnumBase.isDefined(TypeHelper.typeOf(JpegMarker.class), b)) {
            return b;
        }

        return -1;
    }

    /**
     * Copies the body of an APP1 segment into a memory stream and hands it to readMetadata, which
     * fills slot 0 of whichever array matches the payload (EXIF or XMP); the caller reads the
     * slots back afterwards.
     */
    private static void readApp1Segment(JpegReader input, ExifMetadata[] metadata, XmpMetadata[] xmpMetadata) {
        int i = 0;

        int[] tempRefParamthisLength = new int[1];
        input.readUInt16(tempRefParamthisLength);
        int tmp = tempRefParamthisLength[i];
        int thisLength = tmp;
        // The 16-bit length field counts its own two bytes, so a field of 10 means 8 body bytes; a
        // field below 2 is rejected as an invalid segment length.
        int length = thisLength - 2;
        if (length < 0) {
            throw new ImagingException("Cannot parse file.", new ImageFormatException("Invalid segment length."));
        }
        MemoryStream2 ms = new MemoryStream2();
        // Reads the body in a loop, writing each chunk into the memory stream; a read that returns
        // no bytes, or an exhausted reader, raises a not-enough-data error instead of returning a
        // short segment.
        for (int len = length; len > 0; len -= thisLength) {
            byte[] buf = new byte[length];

            if (!input.hasMoreBytes()) {
                throw new ImagingException("Cannot parse file.", new ImageFormatException("Not enough data in stream."));
            }

            thisLength = input.read(buf, 0, len);
            if (thisLength <= 0) {
                throw new ImagingException("Cannot parse file.", new ImageFormatException("Not enough data in stream."));
            }
            ms.write(buf, 0, thisLength);
        }

        // The memory stream is passed still positioned at its end; readMetadata rewinds it before
        // reading.
        readMetadata(ms, metadata, xmpMetadata);
    }

    /**
     * Consumes the first two bytes and checks for the JPEG start-of-image marker bytes 0xFF 0xD8
     * (255, 216); the stream is left two bytes further on either way.
     */
    static boolean isJpeg(OffsetStream reader) {
        int pos = reader.readByte();
        int next = reader.readByte();
        return pos == 255 && next == 216;
    }

    /**
     * Runs parseJpeg without alpha, builds an image from the parsed size, resolution and pixel
     * format, and links the pixel format back to the image through a weakly held
     * ImageProfileAdapter so colour-profile settings reach the image.
     */
    private JpegImage loadImage(OffsetStream reader, LoadOptions2 loadOptions, MemoryManager pools) {
        ImageLoadContext context = parseJpeg(reader, loadOptions, false, pools);
        JpegImage image = JpegImage.create(context.getWidth(), context.getHeight(), context.getResolution(), context.getPixelFormat());
        context.getPixelFormat().setImageProfile(new ImageProfileAdapter(image));
        tables = context.getPending();
        image.setCmykColorProfile(context.getForeground());
        image.setRgbColorProfile(context.getBackground());
        image.setXmpData(context.getBounds());
        image.setJfif(context.getPalette());
        image.setExifData(context.getMatrix());
        image.setComment(context.getTitle());
        image.setData(context.getData());

        // The DQT-based estimate is applied only when it lands in 1..100; estimateQuality returns
        // 0 when it cannot decide, which leaves the image's default quality.
        if (context.getDepth() > 0 && context.getDepth() <= 100) {
            image.getQualitySettings().setQuality(context.getDepth());
        }

        // An XMP property under the image's own schema overrides the estimated quality when its
        // text parses as an integer; unparseable text is ignored and the DQT estimate stays.
        if (image.getXmpData() != null) {
            XmpPropertyMap map = TypeHelper.cast(image.getXmpData().findSchema("https://products.aspose.com/imaging/"), XmpPropertyMap.class);
            if (map != null) {
                String quality = (String) map.get_Item(XmpKeys.SOURCE_KEY);
                if (quality != null) {
                    int i = 0;

                    int[] tempRefParamvalue = new int[1];
                    boolean tempVarBool = IntFormatter.tryParseInt(quality, tempRefParamvalue);
                    int tmp = tempRefParamvalue[i];
                    int value = tmp;
                    if (tempVarBool) {
                        image.getQualitySettings().setQuality(value);
                    }
                }
            }
        }

        // A colour profile from the load options is applied last, after the profiles copied from
        // the parse context.
        if (loadOptions != null && loadOptions.getColorProfile() != null) {
            image.setColorProfile(loadOptions.getColorProfile());
        }
        return image;
    }

    /**
     * Walks marker segments until start-of-scan and returns a context holding dimensions, pixel
     * format, decoder, metadata and marker positions. It throws ImagingException for non-JPEG
     * data, unsupported SOF types, EOI before any scan, bad segment lengths and unsupported LSE
     * types.
     */
    public static ImageLoadContext parseJpeg(OffsetStream reader, LoadOptions2 loadOptions, boolean readAlpha, MemoryManager pools) {
        Object syncRoot = reader.getSyncRoot();
        {
            ImageLoadContext context = new ImageLoadContext();
            context.setAlpha(readAlpha);
            ByteKeyDictionary<ArrayRecord> pending = new ByteKeyDictionary<ArrayRecord>();
            IccProfile cmyk = new IccProfile();
            // The whole walk holds the stream's sync root, so concurrent parses of one shared
            // stream cannot interleave their seeks and reads.
            synchronized (syncRoot) {
                // Always starts from offset 0 regardless of where the caller left the stream,
                // since isJpeg must see the first two bytes.
                reader.seek(0, 0);

                if (!isJpeg(reader)) {
                    throw new ImagingException("Cannot parse file.", new ImageFormatException("Not a jpeg data."));
                }

                JpegReader jr = new JpegReader(reader);
                FrameState frameState = new FrameState(jr);
                frameState.setProcessingOptions(TypeHelper.cast(loadOptions, ProcessingOptions.class));
                // The ICC profile buffer is given to the frame state before any APP2 segment is
                // read, so the frame state sees the same buffer that later APP2 segments fill.
                frameState.setDecodeTables(cmyk.getBuffer());
                XmpMetadata xmpMetadata = null;
                ExifMetadata tags = null;
                JfifHeader jfif = null;
                RawMarkerSegment marker = null;
                AdobeSegment adobe = null;

                boolean endOfImage = false;
                byte[] comment = null;

                int[] tempRefParamlength2 = new int[1];
                ExifMetadata[] tempRefParamtags = new ExifMetadata[1];
                XmpMetadata[] tempRefParamxmpMetadata = new XmpMetadata[1];
                // Ends only at start-of-scan or by an exception; metadata after the first scan is
                // never read.
                while (!endOfImage) {
                    int tmpPosition = jr.getPosition();
                    byte b = jr.readMarker();
                    // Records the position before the marker bytes for every marker, including
                    // unknown ones; a later repeat of the same marker replaces the earlier
                    // position.
                    storeTableValue(pending, b, tmpPosition);
                    switch (b) {
                        case (byte) 0xC0: // SOF0
                        case (byte) 0xC1: // SOF1
                            // SOF0 and SOF1 are both read as marker 0xC0 and decoded by the
                            // baseline path, and SOF2 shares that path as well.
                            frameState.setHeader(FrameHeader.readFrameHeader(jr, (byte) 0xC0));
                            processBaseline(context, loadOptions, frameState, adobe, jfif, tags, xmpMetadata, pools);
                            break;
                        case (byte) 0xC2: // SOF2
                            frameState.setHeader(FrameHeader.readFrameHeader(jr, (byte) 0xC2));
                            processBaseline(context, loadOptions, frameState, adobe, jfif, tags, xmpMetadata, pools);
                            break;
                        case (byte) 0xC3: // SOF3
                            frameState.setHeader(FrameHeader.readFrameHeader(jr, (byte) 0xC3));
                            processLossless(context, loadOptions, frameState, adobe, jfif, tags, xmpMetadata, pools);
                            break;
                        case (byte) 0xC5:
                        case (byte) 0xC6:
                        case (byte) 0xC7:
                        case (byte) 0xC9:
                        case (byte) 0xCA:
                        case (byte) 0xCB:
                        case (byte) 0xCD:
                        case (byte) 0xCE:
                        case (byte) 0xCF:
                            // Hierarchical and arithmetic-coded SOF markers other than SOF55 are
                            // rejected with the marker's enum name in the message.
                            throw new ImagingException(StringHelper.format("Format {0} is not supported", new Object[]{EnumUtils.toString(JpegMarker.class, b)}), new NotSupportedException());
                        case (byte) 0xD9: // EOI
                            // Meeting end-of-image before any start-of-scan means the stream holds
                            // no scan data; the frame's components are attached to the exception
                            // for the caller.
                            TruncatedStreamException truncatedStreamException = new TruncatedStreamException("Not enough data in stream.", 1);
                            truncatedStreamException.setComponents(frameState.getHeader().getComponents());
                            throw new ImagingException("Cannot parse file.", truncatedStreamException);
                        case (byte) 0xDA: // SOS
                            // The scan header is read here only for JPEG-LS (SOF55) frames; other
                            // frame types leave the stream at the scan header for their decoder to
                            // read.
                            if (frameState.getHeader().getMarker() == (byte) 0xF7) {
                                frameState.setWriter(ScanHeader.readScanHeader(jr, frameState.getHeader()));
                            }

                            endOfImage = true;
                            break;
                        case (byte) 0xDB: // DQT
                            // Each DQT segment replaces the depth value, so with several DQT
                            // segments only the last one's estimate survives.
                            context.setDepth(estimateQuality(QuantizationTable.readTables(jr)));
                            break;
                        case (byte) 0xE0: // APP0
                            // Only the first APP0 is parsed as JFIF; later APP0 segments are
                            // skipped by length.
                            if (jfif == null) {
                                jfif = JfifHeader.read(jr);
                            } else {
                                skipSegment(jr);
                            }
                            break;
                        case (byte) 0xE1: // APP1
                            try {
                                // APP1 segments keep being parsed until both EXIF and XMP have
                                // been found; once both are set, further APP1 segments are
                                // skipped.
                                if ((tags == null) || (xmpMetadata == null)) {
                                    tempRefParamtags[0] = tags;
                                    tempRefParamxmpMetadata[0] = xmpMetadata;
                                    readApp1Segment(jr, tempRefParamtags, tempRefParamxmpMetadata);
                                    tags = tempRefParamtags[0];
                                    xmpMetadata = tempRefParamxmpMetadata[0];
                                } else {
                                    skipSegment(jr);
                                }
                            } catch (RuntimeException ex) {
                                Debug2.writeLine("Error!");
                                Debug2.writeException(ex);
                            }

                            break;
                        case (byte) 0xE2: // APP2
                            // Every APP2 segment is passed to the same IccProfile instance.
                            cmyk.readIccProfile(jr);
                            break;
                        case (byte) 0xED: // APP13
                            marker = RawMarkerSegment.readSegment(jr);
                            break;
                        case (byte) 0xEE: // APP14
                            adobe = AdobeSegment.readAdobeSegment(jr);
                            break;
                        case (byte) 0xF7: // SOF55
                            frameState.setHeader(FrameHeader.readFrameHeader(jr, (byte) 0xF7));
                            processArithmetic(context, loadOptions, frameState, adobe, jfif, tags, xmpMetadata, pools);
                            break;
                        case (byte) 0xF8: // LSE
                            // Skips the segment's two-byte length field before reading the LSE
                            // type byte.
                            jr.skip(2);

                            int[] tempRefParamlseType = new int[1];
                            jr.readUByte(tempRefParamlseType);
                            int tmp2 = tempRefParamlseType[0];
                            int lseType = tmp2;
                            // Only LSE type 1, the JPEG-LS preset-parameter block, is accepted;
                            // any other type throws with the number in the message.
                            if (lseType != 1) {
                                String unknown_LSE_type_0_encountered_Only_X_01_is_supported = StringHelper.concat(new String[]{"Unknown/unsupported LSE type ", IntFormatter.formatInt(lseType), " encountered. Only X'01' is supported."});
                                throw new ImagingException(unknown_LSE_type_0_encountered_Only_X_01_is_supported);
                            }

                            // The five preset parameters read here are stored on the frame state
                            // for the JPEG-LS decoder.
                            frameState.setSampling(readAdobeSegment(jr));
                            break;
                        case (byte) 0xFE: // COM
                            tempRefParamlength2[0] = 0;
                            jr.readUInt16(tempRefParamlength2);
                            int len = tempRefParamlength2[0];
                            // Same length rule as other segments: the 16-bit field includes
                            // itself, so a field of 7 gives a 5-byte comment; a later COM segment
                            // replaces an earlier one.
                            len -= 2;
                            if (len < 0) {
                                throw new ImagingException("Cannot parse file.", new ImageFormatException("Invalid segment length."));
                            }
                            comment = new byte[len];
                            for (int i = 0; i < len; i++) {
                                int j = 0;

                                int[] tempRefParamres = new int[1];
                                jr.readUByte(tempRefParamres);
                                int tmp = tempRefParamres[j];
                                int res = tmp;
                                comment[i] = (byte) res;
                            }
                            break;
                        default:
                            skipSegment(jr);
                            break;
                    }
                }

                // These context fields are filled only after the loop ends, so they are set only
                // when start-of-scan was reached.
                context.setPalette(pending);
                context.setJfif(jfif);
                context.setExifMetadata(tags);
                context.setXmpMetadata(xmpMetadata);
                if (marker != null) {
                    context.setData(marker.getData());
                }

                // Comment bytes are decoded as UTF-8 text.
                if (comment != null) {
                    context.setTitle(UTF8Encoding.getInstance().decode(comment));
                }
            }

            return context;
        }
    }

    /**
     * Guesses a 1..100 quality by comparing the file's quantization tables with the library's
     * reference tables per quality level, using a sum of all 64 entries and a sum of a few corner
     * entries; 0 means no table, no match or an inconclusive comparison.
     */
    private static int estimateQuality(QuantizationTable[] tables) {
        if (tables == null) {
            return 0;
        }

        int qualityValueRaw = 0;
        // With one table the raw sum covers its 64 entries; with two or more it adds tables 0 and
        // 1 entry by entry; entries are read as unsigned 16-bit values.
        if (tables.length == 1) {
            int[] tmpTables = tables[0].getValues();
            for (int i = 0; i < 64; ++i) {
                qualityValueRaw += tmpTables[i] & 0xffff;
            }
        } else if (tables.length >= 2) {
            int[] tmpTablesChrominance = tables[1].getValues();
            int[] tmpTablesLuminance = tables[0].getValues();
            for (int i = 0; i < 64; ++i) {
                qualityValueRaw += (tmpTablesChrominance[i] & 0xffff) + (tmpTablesLuminance[i] & 0xffff);
            }
        }

        // For two or more tables the corner reference is luma entries 1 and 62 plus chroma entries
        // 0 and 63, compared against the same positions of the reference tables at each quality.
        if (tables.length >= 2) {
            int qualityLuminanceRef = (tables[0].getValues()[1] & 0xffff) + (tables[0].getValues()[62] & 0xffff);
            qualityLuminanceRef += (tables[1].getValues()[0] & 0xffff) + (tables[1].getValues()[63] & 0xffff);

            IndexedCollection tablesLuminance = QuantizationTables.getLumaTables();
            IndexedCollection tablesChrominance = QuantizationTables.getChromaTables();

            IntIntDictionary tablesLuminanceValueRaw = QuantizationTables.getLumaSums();

            // Only the first quality level where the input is not strictly below both reference
            // sums is ever decided; every strictly-lower level is skipped.
            for (int quality = 1; quality <= 100; ++quality) {
                int qualityLuminance = (((QuantizationTable) tablesLuminance.get(quality)).getValues()[1] & 0xffff) + (((QuantizationTable) tablesLuminance.get(quality)).getValues()[62] & 0xffff);
                qualityLuminance += (((QuantizationTable) tablesChrominance.get(quality)).getValues()[0] & 0xffff) + (((QuantizationTable) tablesChrominance.get(quality)).getValues()[63] & 0xffff);

                int qualityValueRawRef = tablesLuminanceValueRaw.getValue(quality) + QuantizationTables.getChromaSums().getValue(quality);

                // Example: at quality 1, if the input corner sum and raw sum are both smaller than
                // the reference sums, the loop moves to quality 2; if all 100 levels are skipped,
                // the final return gives 0.
                if (qualityLuminanceRef < qualityLuminance && qualityValueRaw < qualityValueRawRef) {
                    continue;
                }

                // the first table set that is not finer decides the result
                if ((qualityLuminanceRef <= qualityLuminance && qualityValueRaw <= qualityValueRawRef) || quality >= 50) {
                    return quality;
                }

                // When the deciding level is below 50 and only one of the two sums is within its
                // reference, the estimate gives up with 0 rather than trying higher levels.
                return 0;
            }
        } else if (tables.length == 1) {
            // For a single table the input corners are entries 0 and 63 while the reference uses
            // entries 2 and 53 of each luma reference table, and only luma sums are compared.
            int qualityLuminanceRef = (tables[0].getValues()[0] & 0xffff) + (tables[0].getValues()[63] & 0xffff);

            IndexedCollection tablesLuminance = QuantizationTables.getLumaTables();

            IntIntDictionary tablesLuminanceValueRaw = QuantizationTables.getLumaSums();

            for (int quality = 1; quality <= 100; ++quality) {
                int qualityLuminance = (((QuantizationTable) tablesLuminance.get(quality)).getValues()[2] & 0xffff) + (((QuantizationTable) tablesLuminance.get(quality)).getValues()[53] & 0xffff);
                int qualityValueRawRef = tablesLuminanceValueRaw.getValue(quality);

                if (qualityLuminanceRef < qualityLuminance && qualityValueRaw < qualityValueRawRef) {
                    continue;
                }

                if ((qualityLuminanceRef <= qualityLuminance && qualityValueRaw <= qualityValueRawRef) || quality >= 50) {
                    return quality;
                }

                return 0;
            }
        }

        // Reached for an empty table array or when every quality level was skipped.
        return 0;
    }

    /**
     * Sets up decoding for SOF0, SOF1 and SOF2 frames: records size, chooses a colour mode, maps
     * it to a pixel format and installs a BaselineDecoder behind a FrameDecoderAdapter.
     */
    private static void processBaseline(ImageLoadContext context, LoadOptions2 loadOptions, FrameState frameState, AdobeSegment adobe, JfifHeader jfif, MetadataBase tags, XmpMetadata xmpMetadata, MemoryManager pools) {
        // Samples per line and the header's block size are masked to unsigned 16-bit, so a stored
        // -1 becomes width or height 65535.
        context.setWidth(frameState.getHeader().getSamplesPerLine() & 0xffff);
        context.setHeight(frameState.getHeader().getBlockSize() & 0xffff);

        int colorMode;
        final ProcessingOptions processingOptions = TypeHelper.cast(loadOptions, ProcessingOptions.class);
        // A ProcessingOptions whose isEnabled returns false forces the colour mode from its count
        // via mapColorTransform; otherwise the mode is inferred from headers and metadata.
        if (processingOptions != null && !processingOptions.isEnabled()) {
            colorMode = mapColorTransform(processingOptions.getCount());
        } else {
            colorMode = detectPixelFormat(frameState.getHeader(), adobe, jfif, tags, xmpMetadata);
        }

        byte precision = frameState.getHeader().getPrecision();
        PixelFormat2 pixelFormat;
        switch (colorMode) {
            case 0:
                pixelFormat = PixelFormat2.createGrayscale(precision & 0xFF);
                break;
            case 1:
            case 2:
                // Modes 1 and 2 are both decoded as mode 1 with an RGB pixel format; the rewritten
                // mode is what the decoder and the context receive.
                colorMode = 1; // both modes are decoded as mode 1
                pixelFormat = PixelFormat2.createRgb(precision & 0xFF);
                break;
            case 3:
                pixelFormat = PixelFormat2.createYCbCr(precision & 0xFF);
                break;
            case 4:
                pixelFormat = PixelFormat2.createCmyk(precision & 0xFF);
                break;
            case 5:
                pixelFormat = PixelFormat2.createYcck(precision & 0xFF);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }

        BaselineDecoder decoder = new BaselineDecoder();
        decoder.setFrameState(frameState);
        decoder.setColorMode(colorMode);
        decoder.setRawSettings(new RawDataSettings2());
        {
            decoder.getSettings().setColorPalette(null);
            decoder.getSettings().setDitheringMethod(0);
            decoder.getSettings().setIndexedColorConverter(null);
            // Line size in bytes rounds the bit count up: precision 8, 3 components and 5 samples
            // per line give (120 + 7) / 8 = 15, and precision 12, 1 component, 3 samples give (36
            // + 7) / 8 = 5.
            decoder.getSettings().setLineSize((((precision & 0xFF) * frameState.getHeader().getComponents().length * (frameState.getHeader().getSamplesPerLine() & 0xffff)) + 7) / 8);
            decoder.getSettings().setPixelDataFormat(pixelFormat);
        }

        // The alpha flag chosen by parseJpeg's caller travels into the adapter here.
        context.setDecoder(new FrameDecoderAdapter(decoder, processingOptions, context.isAlpha()));
        context.getPixelFormat().setMemoryManager(pools);
        context.setColorMode(colorMode);

        // The frame input is rewound to 0 before being wrapped as a stream source, and the sRGB
        // profile is set alongside it as the default; for an empty input neither is set.
        if (frameState.getInput().getLength() > 0) {
            int i = 0;
            frameState.getInput().seek(0, i);
            context.setForeground(new StreamSource2(frameState.getInput()));
            context.setBackground(IccProfiles.loadSrgbProfile()); // default to Srgb
        }
    }

    /**
     * Same setup as the baseline path for SOF3 frames, but with a JpegScanDecoder, the header read
     * once into a local, and unmasked width and height.
     */
    private static void processLossless(ImageLoadContext context, LoadOptions2 loadOptions, FrameState frameState, AdobeSegment adobe, JfifHeader jfif, MetadataBase tags, XmpMetadata xmpMetadata, MemoryManager pools) {
        FrameHeader header = frameState.getHeader();
        context.setWidth(header.getSamplesPerLine());
        context.setHeight(header.getBlockSize());

        int colorMode;
        final ProcessingOptions processingOptions = TypeHelper.cast(loadOptions, ProcessingOptions.class);
        if (processingOptions != null && !processingOptions.isEnabled()) {
            colorMode = mapColorTransform(processingOptions.getCount());
        } else {
            colorMode = detectPixelFormat(header, adobe, jfif, tags, xmpMetadata);
        }

        byte precision = header.getPrecision();
        PixelFormat2 pixelFormat;
        switch (colorMode) {
            case 0:
                // Grayscale samples wider than 8 bits are widened to 16, so 12-bit input gets a
                // 16-bit grayscale format and this widened precision also feeds the line size.
                precision = ((precision & 0xFF) > 8) ? (byte) 16 : precision;
                pixelFormat = PixelFormat2.createGrayscale(precision);
                break;
            case 1:
            case 2:
                colorMode = 1; // both modes are decoded as mode 1
                pixelFormat = PixelFormat2.createRgb(precision & 0xFF);
                break;
            case 3:
                pixelFormat = PixelFormat2.createYCbCr(precision & 0xFF);
                break;
            case 4:
                pixelFormat = PixelFormat2.createCmyk(precision & 0xFF);
                break;
            case 5:
                pixelFormat = PixelFormat2.createYcck(precision & 0xFF);
                break;
            default:
                throw new ArgumentOutOfRangeException(StringHelper.concat(new String[]{EnumUtils.toString(ColorType.class, colorMode), " color format is not supported yet."}));
        }

        RawDataSettings2 settings = new RawDataSettings2();
        settings.setColorPalette(null);
        settings.setDitheringMethod(0);
        settings.setIndexedColorConverter(null);
        // Unlike the other paths this division truncates: 12 bits, 1 component and 3 samples give
        // 36 / 8 = 4 bytes.
        settings.setLineSize(((precision & 0xFF) * header.getComponents().length * (header.getSamplesPerLine() & 0xffff)) / 8);
        settings.setPixelDataFormat(pixelFormat);

        JpegScanDecoder decoder = new JpegScanDecoder();
        decoder.setMemoryManager(pools);
        decoder.setFrameState(frameState);
        decoder.setColorMode(colorMode);
        decoder.setRawSettings(settings);

        // The unsupported-mode error in this path names the colour type via ColorType, unlike the
        // bare exception in the other two paths.
        context.setDecoder(new FrameDecoderAdapter(decoder, processingOptions, context.isAlpha()));
        context.getPixelFormat().setMemoryManager(pools);
        context.setColorMode(colorMode);

        if (frameState.getInput().getLength() > 0) {
            int i = 0;
            frameState.getInput().seek(0, i);
            context.setForeground(new StreamSource2(frameState.getInput()));
            context.setBackground(IccProfiles.loadSrgbProfile()); // default to Srgb
        }
    }

    /**
     * Setup for SOF55 (JPEG-LS) frames, installing a FrameLoader; otherwise it follows the
     * baseline path step for step.
     */
    private static void processArithmetic(ImageLoadContext context, LoadOptions2 loadOptions, FrameState frameState, AdobeSegment adobe, JfifHeader jfif, MetadataBase tags, XmpMetadata xmpMetadata, MemoryManager pools) {
        context.setWidth(frameState.getHeader().getSamplesPerLine() & 0xffff);
        context.setHeight(frameState.getHeader().getBlockSize() & 0xffff);

        int colorMode;
        final ProcessingOptions processingOptions = TypeHelper.cast(loadOptions, ProcessingOptions.class);
        if (processingOptions != null && !processingOptions.isEnabled()) {
            colorMode = mapColorTransform(processingOptions.getCount());
        } else {
            colorMode = detectPixelFormat(frameState.getHeader(), adobe, jfif, tags, xmpMetadata);
        }

        byte precision = frameState.getHeader().getPrecision();
        PixelFormat2 pixelFormat;
        switch (colorMode) {
            case 0:
                pixelFormat = PixelFormat2.createGrayscale(precision & 0xFF);
                break;
            case 1:
            case 2:
                colorMode = 1; // both modes are decoded as mode 1
                pixelFormat = PixelFormat2.createRgb(precision & 0xFF);
                break;
            case 3:
                pixelFormat = PixelFormat2.createYCbCr(precision & 0xFF);
                break;
            case 4:
                pixelFormat = PixelFormat2.createCmyk(precision & 0xFF);
                break;
            case 5:
                pixelFormat = PixelFormat2.createYcck(precision & 0xFF);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }

        FrameLoader loader = new FrameLoader();
        loader.setMemoryManager(pools);
        loader.setFrameState(frameState);
        loader.setColorMode(colorMode);
        loader.setRawSettings(new RawDataSettings2());
        {
            loader.getSettings().setColorPalette(null);
            loader.getSettings().setDitheringMethod(0);
            loader.getSettings().setIndexedColorConverter(null);
            // Uses the header's precision directly with the same round-up formula as the baseline
            // path.
            loader.getSettings().setLineSize((((frameState.getHeader().getPrecision() & 0xFF) * frameState.getHeader().getComponents().length * (frameState.getHeader().getSamplesPerLine() & 0xffff)) + 7) / 8);
            loader.getSettings().setPixelDataFormat(pixelFormat);
        }

        // This adapter is built without the alpha flag, so readAlpha from parseJpeg has no effect
        // on SOF55 frames here.
        context.setDecoder(new FrameDecoderAdapter(loader, processingOptions));
        context.getPixelFormat().setMemoryManager(pools);
        context.setColorMode(colorMode);

        if (frameState.getInput().getLength() > 0) {
            int i = 0;
            frameState.getInput().seek(0, i);
            context.setForeground(new StreamSource2(frameState.getInput()));
            context.setBackground(IccProfiles.loadSrgbProfile()); // default to Srgb
        }
    }

    /**
     * Reads the JPEG-LS preset parameters after the LSE type byte: five unsigned 16-bit values in
     * order maximum sample value, thresholds 1 to 3, and reset interval; the name aside, no Adobe
     * data is read.
     */
    private static JpegLsParameters readAdobeSegment(JpegReader input) {
        JpegLsParameters param = new JpegLsParameters();
        int i = 0;

        int[] tempRefParammaximumSampleValue = new int[1];
        input.readUInt16(tempRefParammaximumSampleValue);
        int tmp = tempRefParammaximumSampleValue[i];
        int maximumSampleValue = tmp;
        param.setMaximumValue(maximumSampleValue);
        tempRefParammaximumSampleValue[i] = maximumSampleValue;

        int[] tempRefParamthreshold = new int[1];
        input.readUInt16(tempRefParamthreshold);
        int tmp2 = tempRefParamthreshold[i];
        int threshold = tmp2;
        param.setThreshold1(threshold);
        tempRefParamthreshold[i] = threshold;

        input.readUInt16(tempRefParamthreshold);
        tmp2 = tempRefParamthreshold[i];
        threshold = tmp2;
        param.setThreshold2(threshold);
        tempRefParamthreshold[i] = threshold;

        input.readUInt16(tempRefParamthreshold);
        tmp2 = tempRefParamthreshold[i];
        threshold = tmp2;
        param.setThreshold3(threshold);
        tempRefParamthreshold[i] = threshold;

        input.readUInt16(tempRefParamthreshold);
        tmp2 = tempRefParamthreshold[i];
        threshold = tmp2;
        param.setResetInterval(threshold);

        return param;
    }

    /**
     * Maps a requested transform count to an internal colour mode: 0 to 0, 1 to 3, 2 to 4, 3 to 5,
     * 4 to 2, and any other value, for example 7 or -1, to mode 1.
     */
    private static int mapColorTransform(int transform) {
        switch (transform) {
            case 0:
                return 0;
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Rewinds the APP1 body and sniffs its start to decide between EXIF (TIFF data after a
     * six-byte prefix) and XMP (XML after the namespace identifier and a zero byte); any other
     * payload leaves both slots unchanged.
     */
    private static void readMetadata(MemoryStream2 ms, ExifMetadata[] exif, XmpMetadata[] xmp) {
        {
            int i = 0;
            ms.seek((long) 0, i);

            int exif_len = "Exif".length() + 2; // 2 zeros
            int xmp_len = "http://ns.adobe.com/xap/1.0/".length() + 1; // 1 zero

            // The sniff reads 29 bytes when the body is longer than that, else 6; a body of 29
            // bytes or fewer can therefore only ever be recognised as EXIF.
            byte[] header = new byte[(int) ms.getLength() > xmp_len ? xmp_len : exif_len];
            ms.read(header, 0, header.length);

            // The prefix check decodes the bytes as text and only tests the start, so the zero
            // bytes after the prefix are not checked.
            final String headerStr = Encoding2.getInstance().decode(header, 0, header.length);
            if (StringHelper.startsWith(headerStr, "Exif")) {
                try {
                    // the TIFF structure starts after "Exif" and its two zero bytes
                    DataReader reader = TiffReader.readExif(ms.toArray(), exif_len);
                    exif[0] = TiffReader.readMetadata(reader);
                    if (exif[0] != null) {
                        // The byte order flag is taken from the reader's concrete type, big-endian
                        // only when TiffReader returned a BigEndianDataReader; EXIF failures are
                        // logged, not thrown.
                        exif[0].setBigEndian(TypeHelper.isInstance(reader, BigEndianDataReader.class));
                    }
                } catch (RuntimeException ex) {
                    Debug2.writeMessage(StringHelper.concat(new String[]{"Exception on JpegLoader.GetMetadata: ", ex.toString()}));
                }

            } else if (StringHelper.startsWith(headerStr, "http://ns.adobe.com/xap/1.0/")) {
                StreamHelper streamHelper = new StreamHelper(Encoding2.getInstance());
                // Skips the 29-byte identifier and reads all remaining bytes as the XML text;
                // parser exceptions here propagate to the APP1 handler in parseJpeg.
                ms.seek((long) xmp_len, i);
                String xmpstr = streamHelper.readString(ms, (int) ms.getLength() - xmp_len);
                xmp[0] = new XmpXmlParser(xmpstr).getValue();
            }
        }
    }

    /**
     * Skips a marker segment by its 16-bit length, which includes the two length bytes already
     * consumed; a field of 16 skips 14 more bytes.
     */
    private static void skipSegment(JpegReader input) {
        int i = 0;
        int[] tempRefParamsize = new int[1];
        input.readUInt16(tempRefParamsize);
        int tmp = tempRefParamsize[i];
        int size = tmp;

        input.skip(size - 2);
    }

    /**
     * Walks markers from the current position and returns true once a start-of-scan marker is
     * found, moving past each other segment by its length; reaching the end of the stream returns
     * false.
     */
    static boolean hasEndOfImage(OffsetStream stream) {
        boolean foundEOI = false;
        while (stream.getPosition() < stream.getLength()) {
            // stops at the start-of-scan marker
            if (readMarker(stream) == (byte) 0xDA) {
                foundEOI = true;
                break;
            }

            if (stream.getPosition() >= stream.getLength()) {
                break;
            }

            // Skip segment
            long count = (stream.readByte() << 8) | stream.readByte();
            stream.seek(count - 2, 1);
        }

        return foundEOI;
    }

    @Override
    public final Image2 load(OffsetStream stream, LoadOptions2 loadOptions) {
        return loadImage(stream, loadOptions, getLoadOptions());
    }

    /**
     * Looks up the position record stored for a marker byte by storeTableValue; for an absent
     * marker the result is whatever the out slot holds after tryGetValue, which starts as null.
     */
    public static ArrayRecord findTable(byte b, ByteKeyDictionary<ArrayRecord> pending) {
        int j = 0;
        ArrayRecord[] tempOutref_record = new ArrayRecord[1];
        boolean tempVarBool = pending.tryGetValue(b, tempOutref_record);
        ArrayRecord tmp = tempOutref_record[j];
        ArrayRecord record = tmp;
        return record;
    }

    /**
     * Adapts readByte's -1 end-of-stream result to a success flag, writing 0 into the slot on
     * failure so callers never see a stale byte.
     */
    private static boolean tryReadByte(OffsetStream stream, byte[] b) {
        int i = 0;

        int b2 = stream.readByte();
        if (b2 == -1) {
            b[i] = 0;
            return false;
        }

        b[i] = (byte) b2;
        return true;
    }

    /**
     * Infers the colour mode from component count and metadata, checked in order: JFIF, Adobe
     * transform, single component, SOF55 EXIF hints, component ids, then sampling factors. Modes
     * are 0 grayscale, 2 RGB, 3 YCbCr, 4 CMYK, 5 YCCK; unresolved cases throw
     * JpegColorModelException.
     */
    private static int detectPixelFormat(FrameHeader header, AdobeSegment adobe, JfifHeader jfif, MetadataBase tags, XmpMetadata metadata) {
        ComponentInfo[] components = header.getComponents();
        int nComponents = components.length;
        // JFIF settles only 1 component (mode 0) and 3 components (mode 3); other counts fall
        // through to the Adobe checks.
        if (jfif != null) {
            if (nComponents == 1) {
                return 0;
            }

            if (nComponents == 3) {
                return 3;
            }
        }

        // With an Adobe segment present the decision is final: transform 2 with 4 components is
        // mode 5, transform 1 with 3 is mode 3, transform 0 maps 1, 3 and 4 components to modes 0,
        // 2 and 4, and anything else throws.
        if (adobe != null) {
            if ((adobe.getTransform() & 0xFF) == 2 && nComponents == 4) {
                return 5;
            }

            if ((adobe.getTransform() & 0xFF) == 1 && nComponents == 3) {
                return 3;
            }

            if ((adobe.getTransform() & 0xFF) == 0) {
                if (nComponents == 1) {
                    return 0;
                }

                if (nComponents == 3) {
                    return 2;
                }

                if (nComponents == 4) {
                    return 4;
                }
            }

            // Example: Adobe transform 1 with 4 components matches no rule, so this throws even
            // though later checks might have resolved it.
            throw new JpegColorModelException(adobe, jfif, tags, metadata);
        }

        if (nComponents == 1) {
            return 0;
        }

        // For 3-component SOF55 frames the default is RGB (mode 2) unless EXIF carries one of the
        // YCbCr tags, in which case detection continues below.
        if (header.getMarker() == (byte) 0xF7 && nComponents == 3) {
            if (tags == null) {
                return 2;
            }

            // If tags is present but not an ExifMetadata, the cast result is null and detection
            // continues with the component-id checks.
            ExifMetadata metadata1 = TypeHelper.cast(tags, ExifMetadata.class);
            if (metadata1 != null) {
                boolean rgb = false;
                {
                    // 0x0211..0x0213 are the TIFF YCbCr tags
                    for (TiffDataType2 tag : metadata1.getTags()) {
                        if (tag.getTagId() == 0x0213 || tag.getTagId() == 0x0211 || tag.getTagId() == 0x0212) {
                            rgb = true;
                            break;
                        }

                    }
                }

                if (!rgb) {
                    return 2;
                }
            }
        }

        // Component ids 1, 2, 3 mean YCbCr (mode 3); a second fixed id triple means RGB (mode 2);
        // other ids fall through to the sampling test.
        if (nComponents == 3) {
            if ((components[0].getComponentId() & 0xFF) == 1 && (components[1].getComponentId() & 0xFF) == 2 && (components[2].getComponentId() & 0xFF) == 3) {
                return 3;
            } else if ((components[0].getComponentId() & 0xFF) == 82 && (components[1].getComponentId() & 0xFF) == 71 && (components[2].getComponentId() & 0xFF) == 66) {
                return 2;
            }
        }

        // A component counts as subsampled when either of its two sampling factors exceeds 1.
        boolean subsampled = false;
        {
            for (ComponentInfo component : components) {
                if ((component.getComponentSampling() & 0xFF) > 1 || (component.getLowSampling() & 0xFF) > 1) {
                    subsampled = true;
                    break;
                }

            }
        }

        // Subsampled 3- and 4-component frames are taken as YCbCr and YCCK; unsubsampled ones as
        // RGB and CMYK. Example: 3 components with factors 2x2, 1x1, 1x1 give mode 3.
        if (subsampled) {
            if (nComponents == 3) {
                return 3;
            } else if (nComponents == 4) {
                return 5;
            }
        } else if (nComponents == 3) {
            return 2;
        } else if (nComponents == 4) {
            return 4;
        }

        // Reached for 2 components, more than 4, or subsampled counts other than 3 and 4.
        throw new JpegColorModelException(adobe, jfif, tags, metadata);
    }

    /**
     * Creates a record the first time a marker byte is seen and then overwrites its count with the
     * latest position; DQT at offsets 20 and 90 leaves 90.
     */
    private static void storeTableValue(ByteKeyDictionary<ArrayRecord> pending, byte b, int tmpPosition) {
        int j = 0;
        ArrayRecord[] tempOutref_record = new ArrayRecord[1];
        boolean tempVarBool = !pending.tryGetValue(b, tempOutref_record);
        ArrayRecord tmp = tempOutref_record[j];
        ArrayRecord record = tmp;
        if (tempVarBool) {
            record = new ArrayRecord();
            pending.add(b, record);
        }

        record.setCount(tmpPosition);
    }

    /**
     * Lets the pixel format read and change the image's colour-profile settings without a strong
     * reference to the image.
     */
    private static class ImageProfileAdapter implements ImageProfile {
        /**
         * Every accessor dereferences this weak reference, so they need the image still strongly
         * reachable elsewhere.
         */
        private WeakReference<JpegImage> imageRef;

        ImageProfileAdapter(JpegImage image) {
            this.imageRef = new WeakReference<JpegImage>(image);
        }

        @Override
        public final StreamSource2 getCmykColorProfile2() {
            // Profile getters and setters delegate straight to the image, so changes made through
            // the adapter are the image's own state.
            return imageRef.get().getCmykColorProfile();
        }

        @Override
        public final void setCmykColorProfile2(StreamSource2 value) {
            imageRef.get().setCmykColorProfile(value);
        }

        @Override
        public final boolean getIgnoreEmbeddedColorProfile2() {
            return imageRef.get().getIgnoreEmbeddedColorProfile();
        }

        @Override
        public final void setIgnoreEmbeddedColorProfile2(boolean value) {
            imageRef.get().setIgnoreEmbeddedColorProfile(value);
        }

        @Override
        public final RasterImage3 getImage() {
            return imageRef.get();
        }

        @Override
        public final void setImage(RasterImage3 value) {
            // Replaces the reference; the value is cast to JpegImage, so only JpegImage instances
            // keep the adapter pointing at an image.
            imageRef = new WeakReference<JpegImage>(TypeHelper.cast(value, JpegImage.class));
        }

        @Override
        public final StreamSource2 getRgbColorProfile2() {
            return imageRef.get().getRgbColorProfile();
        }

        @Override
        public final void setRgbColorProfile2(StreamSource2 value) {
            imageRef.get().setRgbColorProfile(value);
        }
    }
}
