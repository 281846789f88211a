/*
 * Detects camera raw image data, decodes it and renders it as a cached raster image. canLoad2 and
 * loadRaw both run detectFormat, which reads the first 32 bytes and matches a series of header
 * signatures. Helper decoders then fill the ImageInfo, ContextState and CodecState held in
 * RawImageData, and detectFormat picks a ProfileSet decoder. decodeImage sizes the buffers, runs
 * that profile's decode and repacks the pixels; postProcess and postProcessStatic then apply
 * colour steps and build ARGB scanlines. State travels through one-element arrays of Workspace,
 * RawImageData and RenderContext2, so the same arrays must go through detection, decoding and
 * post-processing, because each step reads what the one before it wrote.
 */
package com.belvovio.viewer.internal.imaging.raw.dng;

import com.belvovio.viewer.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.imaging.internal.arrays.ShortArrayView;
import com.belvovio.viewer.internal.imaging.internal.arrays.ShortMatrix;
import com.belvovio.viewer.internal.imaging.internal.caching.CacheSettings;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArrayUtils;
import com.belvovio.viewer.internal.c.a.i.internal.rawloader.EncoderState;
import com.belvovio.viewer.internal.c.a.i.internal.rawloader.PictReader;
import com.belvovio.viewer.internal.c.a.i.internal.rawloader.PixelSource;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.imaging.internal.math.MathUtils;
import com.belvovio.viewer.internal.imaging.internal.memory.AllocatorFactory;
import com.belvovio.viewer.internal.imaging.internal.pict.CameraCorrection;
import com.belvovio.viewer.internal.c.a.i.internal.pict.CodecState;
import com.belvovio.viewer.internal.imaging.internal.pict.ColorProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.pict.CompressionValidator;
import com.belvovio.viewer.internal.c.a.i.internal.pict.ContextState;
import com.belvovio.viewer.internal.imaging.internal.pict.DecodeInfo;
import com.belvovio.viewer.internal.c.a.i.internal.pict.DecoderState;
import com.belvovio.viewer.internal.c.a.i.internal.pict.ImageHeader;
import com.belvovio.viewer.internal.imaging.internal.pict.ImageMetadata;
import com.belvovio.viewer.internal.imaging.internal.pict.MakerNoteDecoder;
import com.belvovio.viewer.internal.imaging.internal.pict.NoiseFilter;
import com.belvovio.viewer.internal.c.a.i.internal.pict.PictOpcodeInterpreter;
import com.belvovio.viewer.internal.c.a.i.internal.pict.ProfileSet;
import com.belvovio.viewer.internal.imaging.internal.pict.ProfileType;
import com.belvovio.viewer.internal.c.a.i.internal.pict.RenderContext2;
import com.belvovio.viewer.internal.imaging.internal.pict.SmalDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.pict.TileBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.pict.Workspace;
import com.belvovio.viewer.internal.io.stream.ExternalStream;
import com.belvovio.viewer.internal.imaging.internal.streams.RawStream;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.imaging.loadoptions.LoaderSettings;
import com.belvovio.viewer.internal.imaging.raw.dng.data.ImageInfo;
import com.belvovio.viewer.internal.imaging.raw.dng.data.LensSpec;
import com.belvovio.viewer.internal.imaging.raw.dng.data.RawImageData;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.OutputStream;

/**
 * Holds one image's workspace, decoded data and decoder settings. The width and height getters
 * read renderTarget directly, so initialize or setDecodedImage must have run before them.
 */
public class RawImage extends CachedRasterImage {

    /**
     * Source-side state such as the header stream, tables and tile histograms; postProcess
     * allocates its histogram blocks on this field rather than on the array it is passed.
     */
    private Workspace workspace;
    /**
     * Decoded pixel data and geometry; releaseManagedResources releases it and clears the
     * reference.
     */
    private RawImageData renderTarget;
    private RenderContext2 renderContext;
    private boolean refiltered;
    private boolean preprocessed;

    /**
     * Canonical make spellings. After detection, a make that contains any entry, compared in lower
     * case, is replaced by that entry; if several entries match, the last one in the list wins.
     */
    private static final String[] CAMERA_MAKES = new String[] {
            "AgfaPhoto",
            "Canon",
            "Casio",
            "Epson",
            "Fujifilm",
            "Mamiya",
            "Minolta",
            "Motorola",
            "Kodak",
            "Konica",
            "Leica",
            "Nikon",
            "Nokia",
            "Olympus",
            "Pentax",
            "Phase One",
            "Ricoh",
            "Samsung",
            "Sigma",
            "Sinar",
            "Sony",
    };

    /**
     * Probes without throwing: runs detectFormat on throwaway objects and rewinds the base stream
     * to offset 0 before returning. The options argument is not read. Holding the stream's sync
     * root keeps this seek and read sequence from interleaving with other users of the same
     * stream.
     */
    public static boolean canLoad2(OffsetStream stream, LoadOptions2 options) {
        synchronized (stream.getSyncRoot()) {
            try {
                Stream2 dataStream = stream.getBaseStream();
                ExternalStream pictStream = new ExternalStream(dataStream);
                Workspace ws = new Workspace();
                ws.getHeader().setStream(pictStream);
                RawImageData renderTarget = new RawImageData();
                RenderContext2 renderContext = new RenderContext2();
                boolean result = detectFormat(new Workspace[] { ws }, new RawImageData[] { renderTarget }, new RenderContext2[] { renderContext }, false);
                dataStream.seek(0L, 0);
                return result;
            } catch (RuntimeException ignored) {
                return false;
            }
        }
    }

    /**
     * Binds the stream to the source header, rewinds it and runs detectFormat in throwing mode,
     * then copies the detected geometry into the decoder state. It returns true or throws. Width
     * comes from the scan's bottom and height from its right, each masked to 16 bits; for example,
     * bottom 4000 and right 3000 give a 4000x3000 image.
     */
    public static boolean loadRaw(OffsetStream stream, LoadOptions2 options, Workspace[] source, RawImageData[] target, RenderContext2[] decoderSettings) {
        source[0].getHeader().setStream(new ExternalStream(stream.getBaseStream()));
        stream.getBaseStream().seek(0L, 0);
        detectFormat(source, target, decoderSettings, true);
        // Data reporting any profiles, or a block size below 1, is rejected before any decoder
        // state is touched.
        if (target[0].getCodec().getProfileCount() > 0L) {
            throw new RawFormatException("Profiles are not supported");
        }
        ImageInfo info = target[0].getInfo();
        if (info.getBlockSize() < 1L) {
            throw new RawFormatException("Format is not supported");
        }

        ContextState scan = target[0].getContextState();

        // Third and fourth weights start as copies of right and bottom; decodeImage later resets
        // them to the visible height and width.
        scan.setThirdWeight(scan.getRight());
        scan.setFourthWeight(scan.getBottom());
        target[0].getDecoderState().setCodec(target[0].getCodec());
        target[0].getDecoderState().setScan(scan);
        target[0].getDecoderState().setInfo(info);

        // The source table object is shared with the decoder state, not copied, so later mode
        // changes on it are seen by both.
        target[0].getDecoderState().setTable(source[0].getTable());

        target[0].setWidth(scan.getBottom() & 0xFFFF);
        target[0].setHeight(scan.getRight() & 0xFFFF);

        return true;
    }

    /**
     * Requires a profile chosen by detectFormat. It works out working sizes from the scan and
     * allocates a flat code buffer for tiled or single-component data, or a four-channel matrix
     * otherwise. It then runs the profile decoder, repacks four-channel pixels, shifts the four
     * history values so their minimum is zero and sets codec flags from the make.
     */
    public static void decodeImage(Workspace[] source, RawImageData[] target, RenderContext2[] decoderSettings) {
        if (decoderSettings[0].getProfile() == null) {
            throw new RawFormatException("Can not decode image");
        }

        // Earlier buffers are dropped so that a repeated decode starts from empty state.
        if (target[0].getShortMatrix() != null) {
            target[0].setShortMatrix(null);
        }

        DecoderState decoder = target[0].getDecoderState();
        if (decoder.getCodes() != null) {
            decoder.setCodes(null);
        }

        ContextState scan = target[0].getContextState();
        // Every scan field is read as unsigned 16 bits: w is the visible width (bottom), h the
        // height (third weight), and v and L the padded width (left) and height (top).
        int w = scan.getBottom() & 0xFFFF;
        int h = scan.getThirdWeight() & 0xFFFF;
        int u = source[0].getTable().getColumns() & 0xFFFF;
        int v = scan.getLeft() & 0xFFFF;
        int L = scan.getTop() & 0xFFFF;

        // When the table has no rows, the padded extents are raised to at least the visible size
        // plus the margin weights. For example, w=4000, second weight 32 and left 4016 give
        // v=4032.
        if ((source[0].getTable().getRows() & 0xFFFF) == 0) {
            if (v < w + (scan.getSecondWeight() & 0xFFFF)) {
                v = w + (scan.getSecondWeight() & 0xFFFF);
            }
            if (L < (scan.getRight() & 0xFFFF) + (scan.getFirstWeight() & 0xFFFF)) {
                L = (scan.getRight() & 0xFFFF) + (scan.getFirstWeight() & 0xFFFF);
            }
        }

        boolean sequenceIsSynthetic = false;
        decoder.setSequence((ShortArrayView)null);
        decoder.setBlocksA((int[][])null);
        decoder.setShortMatrix((ShortMatrix)null);

        DecodeInfo decodeInfo = PictReader.readHeader(source, target, decoderSettings);
        ImageInfo info = target[0].getInfo();

        // Tiled or single-component data is decoded into one short buffer of v*(L+8)*2 entries;
        // for example, v=4032 and L=3016 give 24,385,536 shorts.
        if (info.getTileCount() > 0 || info.getComponents() == 1) {
            short[] codes = (short[]) AllocatorFactory.getSharedAllocator(1).allocate(short.class, v * (L + 8L) * 2L);
            decoder.setCodes(codes);
            decoder.setSequence(new ShortArrayView(codes));

            // A zero timestamp is set to twice the padded width, masked as unsigned.
            if (scan.getTimestamp() == 0) {
                scan.setTimestamp((v & 0xFFFFL) * 2);
            }
        } else if ((decodeInfo.getFlags() & 0x200L) > 0) {
            scan.setTimestamp(v * 8 & 0xFFFFFFFFL);
        } else {
            // Otherwise the geometry is reset to the visible size and the table mode is cleared. A
            // zero timestamp then becomes v*8 when flag 0x400 is set and w*8 when it is not.
            scan.setFourthWeight(w);
            scan.setThirdWeight(scan.getRight());
            source[0].getTable().setMode(0);
            if ((scan.getTimestamp() & 0xFFFFFFFFL) == 0) {
                scan.setTimestamp((decodeInfo.getFlags() & 0x400) > 0 ? v * 8 & 0xFFFFFFFFL : w * 8 & 0xFFFFFFFFL);
            }
        }

        // On the four-channel path the target gets a w*h by 4 matrix. A sequence buffer of w*h*4
        // shorts is made only when flag 0x200 is clear, and it is marked synthetic so it can be
        // dropped again after decoding.
        if (!(info.getTileCount() > 0 || info.getComponents() == 1)) {
            decoder.setCodes(null);
            target[0].setShortMatrix(new ShortMatrix(w * h, 4));

            if ((decodeInfo.getFlags() & 0x200L) <= 0L) {
                sequenceIsSynthetic = true;
                decoder.setSequence(new ShortArrayView((short[]) AllocatorFactory.getSharedAllocator(1).allocate(short.class, w * h * 4L)));
            }
        }

        // Positions the stream at the data offset kept in the matrix limit, so the profile decoder
        // starts reading there.
        source[0].getHeader().getStream().seek(source[0].getMatrix().getLimit(), 0L);
        // mode keeps the codec limit from before decoding. For TYPE_E profiles whose lower-cased
        // model is not the checked string it becomes 0xFFFF. It is written back after decoding
        // only for TYPE_C profiles under the same model test.
        long mode = target[0].getCodec().getLimit();

        if (decoderSettings[0].getProfile() .equals( ProfileType.TYPE_E)
                && !StringHelper.equalsIgnoreCase(StringHelper.toLower(info.getModel()), "nikon")) {
            mode = 0xFFFFL;
        }

        decoderSettings[0].getProfile().decode(source, target, decoderSettings);
        // A synthetic sequence buffer is detached once the profile has decoded, so readProfile
        // below runs only when a real sequence remains.
        if (sequenceIsSynthetic) {
            decoder.setSequence((ShortArrayView)null);
        }

        if (decoderSettings[0].getProfile().equals(ProfileType.TYPE_C)
                && !StringHelper.equalsIgnoreCase(StringHelper.toLower(info.getModel()), "nikon")) {
            target[0].getCodec().setLimit(mode);
        }

        // Four-channel repack: pixel i's four values go to codes[4i..4i+3] and to row i of the
        // decoder tree, so pixel 2, for example, fills codes[8..11]. The target matrix is then
        // cleared, leaving the decoder state holding the pixels.
        if ((info.getTileCount() & 0xFFFFFFFFL) <= 0L && info.getComponents() != 1) {
            int length = w * h;
            decoder.setCodes((short[]) AllocatorFactory.getSharedAllocator(1).allocate(short.class, length * 4L));
            int k = 0;
            decoder.setShortMatrix(new ShortMatrix(length, 4));

            for (int i = 0; i < length; ++i) {
                short[] codes = decoder.getCodes();
                ShortMatrix matrix = target[0].getShortMatrix();
                int p0 = matrix.getValue(i, 0);
                int p1 = matrix.getValue(i, 1);
                int p2 = matrix.getValue(i, 2);
                int p3 = matrix.getValue(i, 3);
                codes[k++] = (short)p0;
                codes[k++] = (short)p1;
                codes[k++] = (short)p2;
                codes[k++] = (short)p3;
                ShortMatrix tree = decoder.getTree();
                tree.setValue(i, 0, p0);
                tree.setValue(i, 1, p1);
                tree.setValue(i, 2, p2);
                tree.setValue(i, 3, p3);
            }
            target[0].setShortMatrix((ShortMatrix)null);
        }

        if (decoder.getSequence() != null) {
            PictReader.readProfile(source, target, decoderSettings);
        }

        // Restores the visible width and height into the fourth and third weights, and the table
        // mode saved in u before decoding.
        scan.setFourthWeight(w & 0xFFFF);
        scan.setThirdWeight(h & 0xFFFF);

        source[0].getTable().setMode(u & 0xFFFF);
        // Finds the smallest of the four history entries, comparing low 16 bits, and subtracts it
        // from all four, kept to 32 bits. For example, {130,128,129,131} becomes {2,0,1,3}.
        long[] coeff = target[0].getCodec().getHistory();
        long vLimit = coeff[3];

        for (int k = 0; k < 3; ++k) {
            if ((vLimit & 0xFFFF) > (coeff[k] & 0xFFFF)) {
                vLimit = coeff[k];
            }
        }

        for (int k = 0; k < 4; ++k) {
            coeff[k] = coeff[k] - vLimit & 0xFFFFFFFFL;
        }

        // Local flag bits; three makes, compared in lower case, each get smoothing plus one other
        // bit, and any other make clears the codec flags.
        int FORCE_SMOOTHING = 1;
        int MAKE_DNG       = 1 << 1;
        int MAKE_NIKON     = 1 << 2;
        int FORCE_BIN      = 1 << 3;
        int BILINEAR       = 1 << 4;

        String make = StringHelper.toLower(info.getMake());
        if (StringHelper.equalsIgnoreCase(make, "canon")) {
            target[0].getCodec().setFlags(FORCE_SMOOTHING | MAKE_DNG);
        } else if (StringHelper.equalsIgnoreCase(make, "nikon")) {
            target[0].getCodec().setFlags(FORCE_SMOOTHING | MAKE_NIKON);
        } else if (StringHelper.equalsIgnoreCase(make, "pentax")) {
            target[0].getCodec().setFlags(FORCE_SMOOTHING | BILINEAR);
        } else {
            target[0].getCodec().setFlags(0);
        }

        // Rebinds the final codec, scan, info and table so that later stages read the adjusted
        // values.
        decoder.setCodec(target[0].getCodec());
        decoder.setScan(scan);
        decoder.setInfo(info);
        decoder.setTable(source[0].getTable());
    }

    /**
     * Resets metadata to defaults, reads the byte-order word and a first value kept as ifd, then
     * matches the header against several signatures, each filling make, model and geometry through
     * helper decoders. It then validates the result, normalizes make and model, fixes up geometry
     * and maps the compression phase to a profile. With useExceptions false every failure returns
     * false. With it true, most failures throw RawFormatException, but the unknown-signature case
     * and the later validation checks still return false.
     */
    private static boolean detectFormat(Workspace[] source, RawImageData[] target, RenderContext2[] decoderSettings, boolean useExceptions) {
        RawStream stream = source[0].getHeader().getStream();
        // Streams shorter than 200 bytes are rejected before anything is read.
        if (stream.getLength() < 200) {
            if (useExceptions) {
                throw new RawFormatException("Not a raw data");
            }
            return false;
        }
        long start = 1L;
        // Integer.MAX_VALUE marks the palette limit and scan mode as unset; the end of detection
        // turns these markers into real values.
        source[0].getPalette().setLimit(Integer.MAX_VALUE);
        ContextState scan = target[0].getContextState();
        scan.setMode(Integer.MAX_VALUE);
        ImageInfo info = target[0].getInfo();
        // A tile count of 0xFFFFFFFF means "not set"; it is replaced by 0 once samples are known
        // to be positive.
        info.setTileCount(0xFFFFFFFFL);
        scan.setRatio(1.0);
        info.setSamples((long)1);
        source[0].getTable().setLevel(1);
        CodecState codec = target[0].getCodec();
        float[] rgbiWt = codec.getWeightsA();
        float[] ignoreBad = codec.getWeightsB();
        float[][] dngCameraMatrix = codec.getMatrixA();
        float[][] dngAnalogBalance = codec.getMatrixB();
        // Defaults: weights A become (0,1,0,0), weights B (1,1,1,0), matrix A all zero and matrix
        // B the identity in its first three columns with a zero fourth column.
        for (int k = 0; k < 4; ++k) {
            rgbiWt[k] = k == 1 ? 1 : 0;
            ignoreBad[k] = k < 3 ? 1 : 0;
            for (int j = 0; j < 3; ++j) {
                dngCameraMatrix[j][k] = 0;
                dngAnalogBalance[j][k] = j == k ? 1 : 0;
            }
        }
        info.setComponents(3);
        // An identity lookup table over the full 16-bit range, so entry k maps to k until a
        // decoder replaces it.
        int[] lookup = new int[65536];
        codec.setLookupTable(lookup);
        for (int k = 0; k < 65536; ++k) {
            lookup[k] = k;
        }
        EncoderState sequence = source[0].getMatrix();
        sequence.setFlags((short) PictReader.readOffset(source));
        long ifd = PictReader.readValue(source);
        byte[] buf = new byte[32];
        // Reads the first 32 header bytes from offset 0, then seeks to the end; origin 2 is the
        // end, as confirmed by the file-size read further down.
        stream.seek(0L, 0L);
        byte[][] holder = new byte[][]{buf};
        stream.readBlocks(holder, 1L, 32L);
        buf = holder[0];
        stream.seek(0L, 2L);
        int matchIndex = -1;
        int[] outIndex = new int[]{-1};
        boolean stop = false;
        try {
            boolean isBigEndian = false;
            // A four-byte repeated order marker anywhere in the header sends decoding to the maker
            // note decoder at the offset where it was found, plus SMAL decoding if that probe
            // succeeds. All later signature checks are skipped.
            if (findSignature(buf, 0, Encoding2.getAscii().getBytes("MMMM"), outIndex)) {
                isBigEndian = true;
            } else if (findSignature(buf, 0, Encoding2.getAscii().getBytes("IIII"), outIndex)) {
                isBigEndian = true;
            }
            if (isBigEndian) {
                MakerNoteDecoder.decode(outIndex[0], source, target, decoderSettings);
                if (SmalDecoder.probe(source, target, decoderSettings, 0) > 0) {
                    SmalDecoder.decode(source, target, decoderSettings);
                }
                stop = true;
            }
            if (!stop) {
                ImageMetadata meta = target[0].getImageMetadata();
                short ord = sequence.getFlags();
                ImageHeader head = meta.getHeader();
                // A two-byte order word of 0x4d4d or 0x4949 means a TIFF-style header. If
                // "HEAPCCDR" follows at byte 6, the opcodes run from ifd, the data offset is set
                // to ifd and the HEAP_CCDR profile is chosen. Otherwise only the SMAL probe is
                // tried.
                if (ord == 0x4d4d || ord == 0x4949) {
                    byte[] ver = Encoding2.getAscii().getBytes("HEAPCCDR");
                    byte[] signature = new byte[ver.length];
                    System.arraycopy(buf, 0x6, signature, 0, signature.length);
                    if (ArrayUtils.arrayEquals(signature, ver)) {
                        sequence.setLimit(ifd);
                        head.setLabelLength(99);
                        head.setLabel(99);
                        PictOpcodeInterpreter.executeOpcodes(source, target, ifd, start - ifd, 0);
                        decoderSettings[0].setProfile(ProfileType.TYPE_HEAP_CCDR);
                    } else {
                        if (SmalDecoder.probe(source, target, decoderSettings, 0) > 0) {
                            SmalDecoder.decode(source, target, decoderSettings);
                        }
                    }
                } else {
                    outIndex[0] = -1;
                    // A JPEG start marker followed by an APP1 marker, with "Exif" found from byte
                    // 6 on, puts the data offset at 4 plus the offset read at byte 4. A SMAL probe
                    // at offset 12 runs when the byte found there is not 0xFF.
                    if (buf[0] == (byte)0xFF && buf[1] == (byte)0xD8 && buf[2] == (byte)0xFF && buf[3] == (byte)0xE1
                            && findSignature(buf, 6, Encoding2.getAscii().getBytes("Exif"), outIndex)) {
                        stream.seek(4L, 0L);
                        sequence.setLimit(4L + PictReader.readOffset(source));
                        stream.seek(sequence.getLimit(), 0L);
                        if (stream.readByte() != 255) {
                            SmalDecoder.probe(source, target, decoderSettings, 12);
                        }
                        source[0].getHeader().setOffset(0L);
                    } else if (findSignature(buf, 25, Encoding2.getAscii().getBytes("ARECOYK"), outIndex)) {
                        info.setMake("Contax");
                        info.setModel("N Digital");
                        stream.seek(33L, 0L);
                        PictReader.readAt(1, source, target);
                        stream.seek(52L, 0L);
                        LensSpec lens = target[0].getLensSpec();
                        int k = (int) PictReader.readValue(source);
                        // Codes 7 to 19 map to focal lengths 25 to 400; any other code leaves the
                        // focal length unchanged.
                        switch (k) {
                            case 7:
                                lens.setFocalLength(25);
                                break;
                            case 8:
                                lens.setFocalLength(32);
                                break;
                            case 9:
                                lens.setFocalLength(40);
                                break;
                            case 10:
                                lens.setFocalLength(50);
                                break;
                            case 11:
                                lens.setFocalLength(64);
                                break;
                            case 12:
                                lens.setFocalLength(80);
                                break;
                            case 13:
                                lens.setFocalLength(100);
                                break;
                            case 14:
                                lens.setFocalLength(125);
                                break;
                            case 15:
                                lens.setFocalLength(160);
                                break;
                            case 16:
                                lens.setFocalLength(200);
                                break;
                            case 17:
                                lens.setFocalLength(250);
                                break;
                            case 18:
                                lens.setFocalLength(320);
                                break;
                            case 19:
                                lens.setFocalLength(400);
                                break;
                            default:
                        }
                        // Aperture is 2^(value/8)/16000; for example, a value of 64 gives
                        // 256/16000 = 0.016.
                        lens.setAperture(PictReader.pow((float)2, PictReader.readValue(source) / 8.0f) / 16000.0f);
                        for (int i = 0; i < 4; i++) {
                            // i^(i>>1) stores the four values at slots 0, 1, 3 and 2, which swaps
                            // the last two.
                            rgbiWt[i ^ (i >> 1)] = PictReader.readValue(source);
                        }
                        stream.seek(88L, 0L);
                        lens.setMaxAperture(PictReader.pow((float)2, PictReader.readValue(source)) / 16.0f);
                        stream.seek(112L, 0L);
                        lens.setMinAperture(PictReader.readValue(source));
                        stream.seek(104L, 0L);
                        head.setMinFocalLength(PictReader.pow(2.0f, PictReader.readValue(source) / 16.0f));
                        stream.seek(124L, 0L);
                        byte[] serialNumber = new byte[32];
                        byte[][] sn = new byte[][]{serialNumber};
                        stream.readBlocks(sn, 1L, 32L);
                        serialNumber = sn[0];
                        // The 32 raw bytes are decoded with the Unicode encoding and stored as the
                        // owner string.
                        head.setOwner(Encoding2.getUnicode().getString(serialNumber, 0, serialNumber.length));
                        head.setLabelLength(21);
                        if (head.getLabel().length() > 0) {
                            head.setLabel(21);
                        }
                    } else {
                        // A "PXN" signature sets a fixed make and model; a header matching no
                        // signature returns false, even in throwing mode.
                        if (findSignature(buf, 0, Encoding2.getAscii().getBytes("PXN"), outIndex)) {
                            info.setMake("Logitech");
                            info.setModel("Fotoman Pixtura");
                        } else {
                            return false;
                        }
                    }
                }

                // When the make is still empty or starts with a NUL character, compression checks
                // run. A fixed offset is then probed if the file is at least that long. Samples
                // are cleared unless the model is non-null, the seek succeeded, the model prefix
                // test passes and "BRCMn" is absent from the 32 bytes read there.
                String modelRef = info.getMake();
                if ((modelRef == null || modelRef.length() == 0) || modelRef.charAt(0) == 0) {
                    CompressionValidator.checkSmalCompression(0, start, source);
                    CompressionValidator.checkJpegCompression(0L, source);

                    stream.seek(0L, 2L);
                    long fsize = stream.getPosition();
                    boolean brcmn = false;
                    if (fsize >= 0x61B800L) {
                        brcmn = stream.seek(0x61B800L, 0L) == 0;
                    }
                    holder[0] = buf;
                    stream.readBlocks(holder, 1L, 32L);
                    byte[] outRecord = holder[0];
                    outIndex[0] = -1;

                    String model = info.getModel();
                    boolean dark = model != null
                            && (!StringHelper.equalsIgnoreCase(StringHelper.substring(model, 0, 2), "ov")
                                    || !StringHelper.equalsIgnoreCase(StringHelper.substring(model, 0, 4), "RP_OV"))
                            && brcmn && !findSignature(outRecord, 0, Encoding2.getAscii().getBytes("BRCMn"), outIndex);
                    if (!dark) {
                        info.setSamples((long)0);
                    }
                }
            }
        } catch (RuntimeException e) {
            if (useExceptions) {
                throw new RawFormatException(e.getMessage());
            }
            return false;
        }
        if (info.getBlockSize() == 0) {
            if (useExceptions) {
                throw new RawFormatException("Not a row data");
            }
            return false;
        }
        if (StringHelper.isEmpty(info.getMake())) {
            if (useExceptions) {
                throw new RawFormatException("Not a row data");
            }
            return false;
        }
        // Replaces a detected make with its canonical spelling from CAMERA_MAKES; the loop goes
        // through the whole list, so the last match wins.
        for (long i = 0; i < CAMERA_MAKES.length; ++i) {
            if (StringHelper.indexOf(StringHelper.toLower(info.getMake()), StringHelper.toLower(CAMERA_MAKES[(int)i])) != -1) {
                info.setMake(CAMERA_MAKES[(int)i]);
            }
        }
        String trimmedMake = info.getMake();
        trimmedMake = StringHelper.trim(trimmedMake);
        info.setMake(trimmedMake);
        String trimmedModel = info.getModel();
        trimmedModel = StringHelper.trim(trimmedModel);
        info.setModel(trimmedModel);
        // A zero right or bottom falls back to top or left respectively.
        if (scan.getRight() == 0) {
            scan.setRight(scan.getTop());
        }
        if (scan.getBottom() == 0) {
            scan.setBottom(scan.getLeft());
        }
        // Profile selection and geometry fix-up happen only when samples are positive; otherwise
        // detection returns false.
        if (info.getSamples() > 0L) {
            if (info.getTileCount() == 0xFFFFFFFFL) {
                info.setTileCount(0);
            }

            // For tiled data the seed becomes the sample count; otherwise it becomes the component
            // count.
            if (info.getTileCount() > 0) {
                info.setSamples(sequence.getSeed());
            } else {
                info.setComponents((int)sequence.getSeed());
            }

            int phase = (int)sequence.getPhase();

            // Phase 0 or 1 selects TYPE_C, 34892 selects TYPE_F, 7 selects TYPE_G, and any other
            // phase leaves no profile.
            if (phase == 0 || phase == 1) {
                decoderSettings[0].setProfile( ProfileType.TYPE_C);
            } else {
                if (phase == 34892) {
                    decoderSettings[0].setProfile( ProfileType.TYPE_F);
                } else if (phase == 7) {
                    decoderSettings[0].setProfile( ProfileType.TYPE_G);
                } else {
                    decoderSettings[0].setProfile((ProfileSet)null);
                }
            }

            ProfileSet profile = decoderSettings[0].getProfile();

            // Returns false and clears samples when: there is no profile and right is below 22, or
            // bottom is below 22, or the window is above 16, or the seed is above 4, or the
            // component count is outside 1..4.
            if ((profile == null && scan.getRight() < 22) || scan.getBottom() < 22 || sequence.getWindow() > 16 || sequence.getSeed() > 4 || info.getComponents() > 4 || info.getComponents() < 1) {
                info.setSamples((long)0);
                return false;
            }
            // When matrix A's first element exceeds 0.125, its row references are copied into
            // matrix B, so the two share rows, and the table level is cleared.
            if (dngCameraMatrix[0][0] > 0.125f) {
                System.arraycopy(dngCameraMatrix, 0, dngAnalogBalance, 0, dngCameraMatrix.length);
                source[0].getTable().setLevel(0);
            }

            // Camera correction runs in mode 0 when the table mode is positive, and in mode 1 when
            // matrix C's first element is below 0.01.
            if (source[0].getTable().getMode() > 0) {
                CameraCorrection.adjustForCamera(info.getMake(), info.getModel(), 0, source, target);
            } else if (codec.getMatrixC()[0][0] < 0.01) {
                CameraCorrection.adjustForCamera(info.getMake(), info.getModel(), 1, source, target);
            }
            if (source[0].getTable().getRows() > 0) {
                // With table rows present, the offset is the bottom value, halved unless the
                // matrix shift is positive, and the tile count is set to one of two fixed patterns
                // chosen by row parity. Bottom becomes (right >> shift) + rows, and right becomes
                // bottom - 1; for example, right 3000, shift 1 and 2 rows give bottom 1502 and
                // right 1501.
                source[0].getTable().setOffset(((target[0].getContextState().getBottom() >> (source[0].getMatrix().getShift() > 0 ? 0 : 1)) & 0xFFFF));
                info.setTileCount((source[0].getTable().getRows() & 1) > 0 ? -1802201964L : 0x49494949L);
                scan.setBottom(((scan.getRight() >> (int)sequence.getShift()) + source[0].getTable().getRows()) & 0xFFFF);
                scan.setRight(((scan.getBottom() & 0xFFFF) - 1) & 0xFFFF);
                scan.setRatio(1.0);
            } else {
                // Without rows, top and left are raised to at least right and bottom so the padded
                // size never falls below the visible size.
                if (scan.getTop() < scan.getRight()) {
                    scan.setTop(scan.getRight());
                }
                if (scan.getLeft() < scan.getBottom()) {
                    scan.setLeft(scan.getBottom());
                }
            }
            // The window defaults to 12, and a zero codec limit becomes 2^window - 1; for example,
            // 12 gives 4095.
            if (sequence.getWindow() == 0) {
                sequence.setWindow(12);
            }
            if (codec.getLimit() == 0) {
                target[0].getCodec().setLimit(((1L << (int)source[0].getMatrix().getWindow()) & 0xFFFFFFFFL) - 1L & 0xFFFFFFFFL);
            }
            // A second check clears samples but still returns true: no profile, sides below 22,
            // window above 16, seed above 6 or more than four components.
            if (decoderSettings[0].getProfile() == null || (target[0].getContextState().getRight() & 0xFFFF) < 22
                    || (target[0].getContextState().getBottom() & 0xFFFF) < 22
                    || (source[0].getMatrix().getWindow() & 0xFFFFFFFFL) > 16
                    || (source[0].getMatrix().getSeed() & 0xFFFFFFFFL) > 6
                    || info.getComponents() > 4) {
                info.setSamples(0L);
            }

            if (profile == ProfileType.TYPE_F) {
                info.setSamples((long)0);
            }
            if (StringHelper.isEmpty(info.getDescription())) {
                // An empty description becomes "RGBG" for three components and "GMCY" otherwise.
                info.setDescription(info.getComponents() == 3 ? "RGBG" : "GMCY");

                if (scan.getTop() == 0) {
                    scan.setTop(scan.getRight());
                }
                if (scan.getLeft() == 0) {
                    scan.setLeft(scan.getBottom());
                }
                // The new tile count is cfa OR ((bit 3 moved to bit 1 and bit 1 to bit 3 within
                // each nibble) AND cfa<<1). For example, 0x9999 becomes 0xBBBB.
                if (info.getTileCount() > 999 && info.getComponents() == 3) {
                    long cfa = info.getTileCount();

                    info.setTileCount((cfa | ((cfa & 0xFFFFFFFFL) >> 2 & 0xFFFFFFFFL & 0x22222222L
                            | (cfa & 0xFFFFFFFFL) << 2 & 0x88888888L) & (cfa & 0xFFFFFFFFL) << 1) & 0xFFFFFFFFL);
                }

                // The unset mode marker takes the palette limit, and becomes 0 if the palette was
                // unset as well.
                if (scan.getMode() == Integer.MAX_VALUE) {
                    scan.setMode(source[0].getPalette().getLimit());
                }
                if (scan.getMode() == Integer.MAX_VALUE) {
                    scan.setMode(0);
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns the first start position from startOffset at which the signature matches, and writes
     * it to outIndex[0], or -1 when none does. It tests starts while i is below the buffer length
     * minus the signature length; for a 32-byte buffer and a 4-byte signature that is starts 0 to
     * 27.
     */
    private static boolean findSignature(byte[] buffer, int startOffset, byte[] signature, int[] outIndex) {
        outIndex[0] = -1;

        for (int i = startOffset; i < buffer.length - signature.length; ++i) {
            byte[] chunk = new byte[signature.length];
            System.arraycopy(buffer, i, chunk, 0, chunk.length);
            if (ArrayUtils.arrayEquals(chunk, signature)) {
                outIndex[0] = i;
                return true;
            }
        }
        return false;
    }

    /**
     * Forces caching first, then reports 8 bits per component; for example, 3 components give 24.
     */
    @Override
    public int getBitsPerPixel() {
        cacheData(CacheSettings.getDefault());
        return renderTarget.getInfo().getComponents() * 8;
    }

    @Override
    public int getHeight() {
        return renderTarget.getHeight();
    }

    @Override
    public int getWidth() {
        return renderTarget.getWidth();
    }

    @Override
    public long getFileFormat() {
        return 0x10000L;
    }

    /**
     * Both accessors force caching before touching the decoded data, and the setter does so before
     * replacing it.
     */
    public RawImageData getDecodedImage() {
        cacheData(CacheSettings.getDefault());
        return renderTarget;
    }

    public void setDecodedImage(RawImageData value) {
        cacheData(CacheSettings.getDefault());
        renderTarget = value;
    }

    public Workspace getRawSource() {
        return workspace;
    }

    public void setLoaderSource(Workspace value) {
        workspace = value;
    }

    public RenderContext2 getDecoderSettings() {
        return renderContext;
    }

    public void setDecoderSettings(RenderContext2 value) {
        renderContext = value;
    }

    /**
     * Returns the flag written by setRefiltered.
     */
    public boolean clearLoader() {
        return refiltered;
    }

    public void setRefiltered(boolean value) {
        refiltered = value;
    }

    public boolean getPreprocessed() {
        return preprocessed;
    }

    public void setPreprocessed(boolean value) {
        preprocessed = value;
    }

    /**
     * Wires the objects the getters and post-processing read, and the data loader that caching
     * uses; this must run before width, height or bit depth are queried.
     */
    public void initialize(Workspace source, RawImageData decodedImage,
                           RenderContext2 decoderSettings, DataLoader loader) {
        workspace = source;
        renderTarget = decodedImage;
        renderContext = decoderSettings;
        setDataLoader(loader);
    }

    private static void applyGradients(Workspace[] source, RawImageData[] target, RenderContext2[] decoderSettings) {
        throw new NotImplementedException("variable number of gradients is not already implemented");
    }

    /**
     * Reads transform settings from the data loader, which must be a PixelSource. It then runs, in
     * order: normalization, optional calibration, camera correction and noise filtering,
     * tiled-only gain and refilter steps, histogram allocation and the final correction.
     * needRefilter is 3 when the table has no rows and 2 otherwise; 3 selects applyRefilter for
     * tiled data with up to three components.
     */
    public void postProcess(Workspace[] source, RawImageData[] target, RenderContext2[] decoderSettings, Rectangle2 region) {
        int iccTransformInverted = 0;
        boolean iccTransformProduced = false;
        LoaderSettings settings = ((PixelSource) getDataLoader()).getSettings();
        if (settings != null) {
            iccTransformInverted = settings.getIccTransformInverted();
            iccTransformProduced = settings.isIccTransformProduced();
        }

        DecodeInfo decoderInfo = PictReader.readHeader(source, target, decoderSettings);
        ImageInfo info = target[0].getInfo();
        int dngVersion = info.getComponents();

        // Normalization runs for tiled or single-component data, or whenever the codec counter is
        // zero.
        boolean tileDefined = (info.getTileCount() & 0xFFFFFFFFL) > 0L || dngVersion == 1;
        int needRefilter  = 2;
        if ((source[0].getTable().getRows() & 0xFFFF) == 0) {
            needRefilter++;
        }

        if (tileDefined || (target[0].getCodec().getCounter() & 0xFFFFFFFFL) == 0) {
            ColorProcessor.normalize(source, target);
        }

        // Calibration is read only when flag 0x100 of the header info is clear.
        if ((decoderInfo.getFlags() & 0x100L) == 0 ) {
            PictReader.readCalibration(target);
        }
        CameraCorrection.applyCorrection(source, target, iccTransformProduced);

        NoiseFilter.applyFilter(source, target, decoderSettings);
        if ((info.getTileCount() & 0xFFFFFFFFL) > 0L) {
            // Gain is applied only to tiled three-component data with a positive
            // inverted-transform setting.
            if (iccTransformInverted > 0 && dngVersion == 3) {
                ColorProcessor.applyGain(iccTransformInverted, source, target, decoderSettings);
            }

            if (needRefilter == 0) {
                ColorProcessor.applyStep(source, target, decoderSettings);
            } else if (needRefilter != 1 && dngVersion <= 3) {
                if (needRefilter != 3) {
                    throw new NotImplementedException(StringHelper.format(
                            "Re-filtering for the presented quality '{0}' is not implemented", new Object[]{Integer.valueOf(needRefilter)}));
                }

                NoiseFilter.applyRefilter(source, target, decoderSettings);
            } else {
                applyGradients(source, target, decoderSettings);
            }
        }

        // Histogram blocks are allocated lazily as 4 x 8192 ints, one per channel;
        // postProcessStatic later scans them.
        TileBuffer tile = workspace.getTiles();
        if (tile.getBlocks() == null) {
            tile.setBlocks(new int[4][0x2000]);
        }
        CameraCorrection.apply(source, target);

        // Four-component images that have neutral values are reported as three-component from here
        // on.
        if (dngVersion == 4 && target[0].getNeutralValues().getCount() > 0) {
            info.setComponents(3);
        }
    }

    /**
     * Picks a white level from the tile histograms: threshold is 1% of bottom*right, so 4000x3000
     * gives 120000. Each channel sums bins downward from 8191 until the running sum exceeds the
     * threshold or the bin reaches 32, and the highest stopping bin across channels, shifted left
     * by 3, is passed to applyCurve. It then walks the image with readIndex-derived steps and
     * writes one opaque ARGB int per region pixel into a buffer published through
     * imagingContext[0].
     */
    public static void postProcessStatic(Workspace[] source, RawImageData[] target, Rectangle2 region, int[][] imagingContext) {
        RawImageData workspace = target[0];
        ContextState info = workspace.getContextState();
        int threshold = MathUtils.toInt((info.getBottom() & 0xFFFF) * (info.getRight() & 0xFFFF) * 0.01f);
        int dngVersion = workspace.getInfo().getComponents();
        int[][] blocks = source[0].getTiles().getBlocks();
        int low = 0;
        for (int c = 0; c < dngVersion; ++c) {
            int[] block = blocks[c];
            int sum = 0;
            int k = 0x2000;
            while (--k > 0x20 && (sum += block[k]) <= threshold) {
            }
            if (low < k) {
                low = k;
            }
        }
        double[] neutral = workspace.getNeutralValues().getValues();
        CameraCorrection.applyCurve(neutral[0], neutral[1], 2, low << 3, target);

        info.setThirdWeight(info.getRight());
        info.setFourthWeight(info.getBottom());
        int w = (info.getBottom() & 0xFFFF);
        // When bit value 4 of the scan mode is set, bottom and right are exchanged, so w keeps the
        // width from before the swap.
        if ((info.getMode() & 4) == 4) {
            long t = w & 0xFFFFFFFFL;
            info.setBottom((int)((info.getRight() & 0xFFFFFFFFL) & 0xFFFF));
            info.setRight((int)(t & 0xFFFF));
        }

        // begin is the index of pixel (0,0), step is the distance between neighbouring columns,
        // and rstd is the jump from the end of row 0 (index w) to the start of row 1.
        int last, begin = last = PictReader.readIndex(0, 0, workspace);
        int step = PictReader.readIndex(0, 1, workspace) - last;
        int rstd = PictReader.readIndex(1, 0, workspace) - PictReader.readIndex(0, w, workspace);
        int h = region.getHeight();
        int[] scanline = (int[]) AllocatorFactory.getSharedAllocator(1).allocate(int.class, (long) region.getWidth() * h);
        imagingContext[0] = scanline;
        dngVersion = workspace.getInfo().getComponents();
        // Images with more than three components are rejected, after the output buffer has already
        // been published.
        if (dngVersion > 3) {
            throw new RawFormatException("Can not process 4 component color dng images");
        }
        int placePixelEnd = region.getWidth();
        byte[] hj = new byte[dngVersion];
        int[] histogram = workspace.getCodec().getLookupTable();
        ShortMatrix image = workspace.getShortMatrix();
        for (int y = 0, p = 0; y < h; ++y, p += placePixelEnd) {
            int i = 0;
            for (int x = 0; x < placePixelEnd; ++x) {
                for (int k = 0; k < dngVersion; ++k) {
                    // Each channel is mapped through the lookup table and the top 8 of its 16 bits
                    // are kept; for example, a mapped 0xABCD gives 0xAB.
                    hj[k] = (byte)((histogram[image.getValue(begin, k)] & 0xFFFF) >> 8);
                }
                // Three components pack into opaque RGB, one component is copied to all three to
                // give grey, and any other count writes nothing for that pixel.
                if (dngVersion == 3) {
                    scanline[p + i] = 0xFF000000 | (hj[0] & 0xFF) << 16 | (hj[1] & 0xFF) << 8 | (hj[2] & 0xFF);
                } else if (dngVersion == 1) {
                    scanline[p + i] = 0xFF000000 | (hj[0] & 0xFF) << 16 | (hj[0] & 0xFF) << 8 | (hj[0] & 0xFF);
                }
                i++;
                begin += step;
            }
            // Skips the source columns beyond the region width before moving to the next row; for
            // example, w=4000 with a 1000-pixel region skips 3000 steps.
            if (i < w) {
                begin += (w - i) * step;
            }
            begin += rstd;
        }
    }

    /**
     * Releases the decoded data and drops every reference before the base class frees its own
     * resources.
     */
    @Override
    protected void releaseManagedResources() {
        if (renderTarget != null) {
            renderTarget.release();
            renderTarget = null;
        }
        renderContext = null;
        workspace = null;
        super.releaseManagedResources();
    }

    /**
     * Writes the width into bottom and the height into right, masked to 16 bits, matching
     * loadRaw's mapping, then re-caches with the new size.
     */
    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        renderTarget.getContextState().setBottom(newWidth & 0xFFFF);
        renderTarget.getContextState().setRight(newHeight & 0xFFFF);
        renderTarget.setWidth(newWidth & 0xFFFF);
        renderTarget.setHeight(newHeight & 0xFFFF);
        cacheData(CacheSettings.getDefault());
    }

    /**
     * Only modes 1, 2 and 3 are accepted.
     */
    @Override
    protected boolean isSupportedMode(int mode) {
        return mode == 1 || mode == 2 || mode == 3;
    }

    /**
     * Both save overloads always throw, so this image type cannot be written.
     */
    @Override
    protected void saveData(OutputStream stream) {
        throw new NotImplementedException("Saving is not supported");
    }

    @Override
    protected void saveData(Stream2 stream) {
        throw new NotImplementedException("Saving is not supported");
    }
}
