/*
 * Wraps one javax.imageio reader or writer together with the image format it serves, so callers
 * can read frames with their resolution and metadata, or write one or many frames. Static
 * factories pick a built-in reader or writer from a codec id, either by sniffing the stream's
 * header bytes (detectFormat) or by mapping an ImageFormat2 (forFormat). When no built-in codec
 * exists, they fall back to readers or writers registered with ImageIO under the codec's MIME
 * string. getDecoders and getEncoders lazily build and cache maps from codec id to CodecInfo:
 * built-in entries first, then ImageIO-discovered entries for ids not yet present. A reader or
 * writer must be attached before setInput2 is called, because setInput2 forwards the object only
 * to what is already attached. Reads advance through the shared pageIndex, and sequence writes
 * depend on the sequenceMode flag.
 */
package com.belvovio.viewer.internal.ported.shared.imaging.system.imageio;

import com.belvovio.viewer.internal.ported.shared.imaging.system.binary.Signatures;
import com.belvovio.viewer.internal.ported.shared.imaging.system.bmp.BmpReader;
import com.belvovio.viewer.internal.ported.shared.imaging.system.bmp.BmpWriter;
import com.belvovio.viewer.internal.ported.shared.imaging.system.gif.GifImageReader;
import com.belvovio.viewer.internal.image.codec.gif.GifImageWriter;
import com.belvovio.viewer.internal.ported.shared.imaging.system.ico.IconReader;
import com.belvovio.viewer.internal.ported.shared.imaging.system.ico.IconWriter;
import com.belvovio.viewer.internal.c.a.cd.g.jpegimage.JpegImageReader;
import com.belvovio.viewer.internal.shaded.vendor.imaging.support.jpegio.JpegImageWriter;
import com.belvovio.viewer.internal.imaging.png.PngImageReader;
import com.belvovio.viewer.internal.c.a.cd.g.imagewrite.ImageWriterAdapter;
import com.belvovio.viewer.internal.c.a.cd.g.tiffwriter.TiffImageReader;
import com.belvovio.viewer.internal.c.a.cd.g.tiffwriter.TiffImageWriter;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.IoException;
import com.belvovio.viewer.internal.c.a.cd.g.image.CodecInfo;
import com.belvovio.viewer.internal.c.a.cd.g.image.FrameCollection;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFrame;
import com.belvovio.viewer.internal.c.a.cd.g.image.PixelFormat3;
import com.belvovio.viewer.internal.ported.shared.imaging.system.lang.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.Holder;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.spi.ImageReaderWriterSpi;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * Implements Disposable so that dispose releases the attached reader and writer; instances come
 * from the static factories because the constructor is protected.
 */
public class ImageCodec2
        implements Disposable {
    private ImageReader reader = null;
    private ImageWriter writer = null;
    /**
     * Object handed to the reader as input or to the writer as output. readFrame, readMetadata and
     * writeRaw refuse to run while it is null, and readImage casts it to ImageInputStream when a
     * frame carries no dpi properties.
     */
    private Object input = null;
    private ImageFormat2 format = null;
    /**
     * Index of the frame that readImage reads; it starts at 0 and only readNextImage advances it.
     */
    private int pageIndex = 0;
    /**
     * Selects the sequence path (writeFrames opens a sequence and appendFrame adds to it) instead
     * of the one-shot writeAllFrames path; appendFrame throws unless this is true.
     */
    private boolean sequenceMode = false;
    /**
     * Static descriptions of the built-in codecs, keyed by codec id and filled by the static
     * blocks below; describeCodec reads names, extensions, format names and order from here. The
     * emf and wmf ids get no descriptor.
     */
    private static HashMap<Disposables, FormatDescriptor> descriptors = new HashMap(6);
    /**
     * Lazy caches, null until the first call of getDecoders or getEncoders; after that they are
     * returned as they are and never rebuilt.
     */
    private static HashMap decoders = null;
    private static HashMap encoders = null;
    static Disposables bmpId = new Disposables("557cf400-1a04-11d3-9a73-0000f81ef32e");

    static {
        // Arguments are the reader name, the writer name, the order value 1, the file extensions,
        // the format names and the MIME types, in the order the FormatDescriptor constructor takes
        // them.
        descriptors.put(bmpId, new FormatDescriptor(
                new String[]{"Aspose BMP image reader", "Aspose BMP image writer"}, 1, new String[]{"bmp"},
                new String[]{"bmp", "BMP"}, new String[]{"image/bmp"}));
    }

    static Disposables jpegId = new Disposables("557cf401-1a04-11d3-9a73-0000f81ef32e");

    static {
        descriptors.put(jpegId,
                new FormatDescriptor(new String[]{"Aspose JPEG image reader", "Aspose JPEG image writer"}, 1,
                        new String[]{"jpg", "jpeg"}, new String[]{"JPEG", "jpeg", "JPG", "jpg"},
                        new String[]{"image/jpeg", "image/jpg"}));
    }

    static Disposables gifId = new Disposables("557cf402-1a04-11d3-9a73-0000f81ef32e");

    static {
        descriptors.put(gifId,
                new FormatDescriptor(new String[]{"Aspose GIF image reader", "Aspose GIF image writer"}, 1,
                        new String[]{"gif"}, new String[]{"gif", "GIF"}, new String[]{"image/gif"}));
    }

    /**
     * createReaderImpl and createWriterImpl return null for these ids, so describeCodec yields
     * nothing for them and only ImageIO plug-ins can serve them.
     */
    static Disposables emfId = new Disposables("557cf403-1a04-11d3-9a73-0000f81ef32e");
    static Disposables wmfId = new Disposables("557cf404-1a04-11d3-9a73-0000f81ef32e");
    static Disposables tiffId = new Disposables("557cf405-1a04-11d3-9a73-0000f81ef32e");

    static {
        descriptors.put(tiffId, new FormatDescriptor(
                new String[]{"Aspose TIFF image reader", "Aspose TIFF image writer"}, 1,
                new String[]{"tif", "tiff"}, new String[]{"tif", "TIF", "tiff", "TIFF"}, new String[]{"image/tiff"}));
    }

    static Disposables pngId = new Disposables("557cf406-1a04-11d3-9a73-0000f81ef32e");

    static {
        descriptors.put(pngId,
                new FormatDescriptor(new String[]{"Aspose PNG image reader", "Aspose PNG image writer"}, 1,
                        new String[]{"png"}, new String[]{"png", "PNG"}, new String[]{"image/png", "image/x-png"}));
    }

    static Disposables iconId = new Disposables("557cf407-1a04-11d3-9a73-0000f81ef32e");

    static {
        descriptors.put(iconId,
                new FormatDescriptor(new String[]{"Aspose ICON image reader", "Aspose ICON image writer"}, 1,
                        new String[]{"ico"}, new String[]{"ico", "ICO"},
                        new String[]{"image/vnd.microsoft.icon, image/x-icon"}));
    }

    private static final Disposables[] allIds = {bmpId, jpegId, gifId, emfId, wmfId, tiffId, pngId, iconId};
    /**
     * Drives getDecoders, getEncoders and ProviderSearch.buildAll. Each key is queried against
     * ImageIO and stored as the CodecInfo format string, so a key may hold several comma-separated
     * types and findFormatByMime matches by substring. Two keys map to wmfId; if both yield an
     * entry, whichever is iterated later replaces the earlier one in the built map.
     */
    private static final Dictionary2<String, Disposables> mimeToId = new Dictionary2<String, Disposables>() {
        {
            addItem("image/bmp, image/x-bmp, image/x-windows-bmp", ImageCodec2.bmpId);
            addItem("image/png", ImageCodec2.pngId);
            addItem("image/gif", ImageCodec2.gifId);
            addItem("image/jpeg", ImageCodec2.jpegId);
            addItem("image/tiff", ImageCodec2.tiffId);
            addItem("image/x-emf", ImageCodec2.emfId);
            addItem("windows/metafile", ImageCodec2.wmfId);
            addItem("image/x-wmf", ImageCodec2.wmfId);
            addItem("image/vnd.microsoft.icon, image/x-icon", ImageCodec2.iconId);
        }
    };

    /**
     * Fallback resolution, keyed by the string form of the format, used by getDefaultDpi when
     * neither the frame nor the stream carries dpi. The result is dpi times scale: the Bmp entry
     * gives 96 * 0.254 = 24.384 on both axes.
     */
    private static final Dictionary2<String, DpiInfo> defaultDpis = new Dictionary2() {
        {
            addItem("Bmp", new ImageCodec2.DpiInfo(96, 96, 0.254F));
            addItem("Jpeg", new ImageCodec2.DpiInfo(72, 72, 1.0F));
            addItem("Png", new ImageCodec2.DpiInfo(96, 96, 1.0F));
            addItem("Tiff", new ImageCodec2.DpiInfo(96, 96, 1.0F));
        }
    };

    /**
     * Signature tables handed out through fillSignatures into CodecInfo. Each magic row pairs with
     * the mask row at the same index, and formats with two variants carry two rows.
     */
    static byte[][] bmpMagic = {Signatures
            .toBytes(new int[]{66, 77}, null)};
    static byte[][] bmpMask = {Signatures
            .toBytes(new int[]{255, 255}, null)};
    static byte[][] jpegMagic = {Signatures
            .toBytes(new int[]{255, 216}, null)};
    static byte[][] jpegMask = {Signatures
            .toBytes(new int[]{255, 255}, null)};
    static byte[][] pngMagic = {Signatures.toBytes(
            new int[]{137, 80, 78, 71, 13, 10, 26, 10}, null)};
    static byte[][] pngMask = {Signatures.toBytes(
            new int[]{255, 255, 255, 255, 255, 255, 255, 255}, null)};
    static byte[][] gifMagic = {
            Signatures.toBytes(new int[]{71, 73, 70, 56, 57, 97},
                    null),
            Signatures.toBytes(new int[]{71, 73, 70, 56, 55, 97},
                    null)};
    static byte[][] gifMask = {
            Signatures.toBytes(new int[]{255, 255, 255, 255, 255, 255},
                    null),
            Signatures.toBytes(new int[]{255, 255, 255, 255, 255, 255},
                    null)};
    static byte[][] iconMagic = {
            Signatures
                    .toBytes(new int[]{0, 0, 1, 0},
                            null)};
    static byte[][] iconMask = {
            Signatures.toBytes(new int[]{255, 255, 255, 255},
                    null)};
    static byte[][] tiffMagic = {
            Signatures
                    .toBytes(new int[]{73, 73},
                            null),
            Signatures.toBytes(new int[]{77, 77},
                    null)};
    static byte[][] tiffMask = {
            Signatures
                    .toBytes(new int[]{255, 255},
                            null),
            Signatures.toBytes(new int[]{255, 255},
                    null)};
    static byte[][] wmfMagic = {Signatures
            .toBytes(new int[]{215, 205, 198, 154}, null)};
    static byte[][] wmfMask = {Signatures
            .toBytes(new int[]{255, 255, 255, 255}, null)};
    /**
     * The emf mask is zero in all positions except its last four, matching the layout of this
     * magic row.
     */
    static byte[][] emfMagic = {Signatures.toBytes(
            new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    32, 69, 77, 70}, null)};
    static byte[][] emfMask = {Signatures.toBytes(
            new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    255, 255, 255, 255}, null)};

    /**
     * Maps the current format to the pixel format recorded on each ImageFrame that readImage
     * builds. GIF gets the indexed format, icon gets the icon format, and every other format,
     * including a null format, gets the default.
     */
    private PixelFormat3 getPixelFormat() {
        if (getFormat() == null) {
            return PixelFormat3.defaultFormat();
        }
        if (getFormat().getCodecId().equals(ImageFormat2.getBmp().getCodecId().copy())) {
            return PixelFormat3.defaultFormat();
        }
        if (getFormat().getCodecId().equals(ImageFormat2.getJpeg().getCodecId().copy())) {
            return PixelFormat3.defaultFormat();
        }
        if (getFormat().getCodecId().equals(ImageFormat2.getGif().getCodecId().copy())) {
            return PixelFormat3.indexedFormat();
        }
        if (getFormat().getCodecId().equals(ImageFormat2.getEmf().getCodecId().copy())) {
            return PixelFormat3.defaultFormat();
        }
        if (getFormat().getCodecId().equals(ImageFormat2.getWmf().getCodecId().copy())) {
            return PixelFormat3.defaultFormat();
        }
        if (getFormat().getCodecId().equals(ImageFormat2.getTiff().getCodecId().copy())) {
            return PixelFormat3.defaultFormat();
        }
        if (getFormat().getCodecId().equals(ImageFormat2.getPng().getCodecId().copy())) {
            return PixelFormat3.defaultFormat();
        }
        if (getFormat().getCodecId().equals(ImageFormat2.getIcon().getCodecId().copy())) {
            return PixelFormat3.iconFormat();
        }
        return PixelFormat3.defaultFormat();
    }

    /**
     * A bare instance has no reader, writer, format or input; the factories below fill these in.
     */
    protected ImageCodec2() {
    }

    public ImageReader getReader() {
        return this.reader;
    }

    /**
     * Stores the reader and, when it has an originating provider, replaces format by matching the
     * provider's MIME types against getDecoders. That lookup builds the decoder cache on first use
     * and can set format to null if nothing matches. newReader overwrites format right after this
     * call, so only readers found through ImageIO keep the MIME-derived value.
     */
    void setReader(ImageReader reader) {
        this.reader = reader;
        if (reader == null) {
            return;
        }
        if (reader.getOriginatingProvider() != null) {
            this.format = findFormatByMime(reader.getOriginatingProvider().getMIMETypes());
        }
    }

    public ImageWriter getWriter() {
        return this.writer;
    }

    /**
     * Works like setReader for writers; the MIME match still goes through the decoder cache, not
     * getEncoders.
     */
    void setWriter(ImageWriter writer) {
        this.writer = writer;
        if (writer == null) {
            return;
        }
        if (writer.getOriginatingProvider() != null) {
            this.format = findFormatByMime(writer.getOriginatingProvider().getMIMETypes());
        }
    }

    Object getInput() {
        return this.input;
    }

    /**
     * Must follow setReader or setWriter, since the value goes only to whichever is attached now:
     * as input for the reader and as output for the writer. A null value is stored but not
     * forwarded, so the reader or writer keeps its previous input.
     */
    public void setInput2(Object value) {
        this.input = value;
        if (value == null) {
            return;
        }
        if (getReader() != null) {
            getReader().setInput(this.input);
        }
        if (getWriter() != null) {
            getWriter().setOutput(this.input);
        }
    }

    /**
     * Tries header sniffing first. If that finds no built-in format or the read fails, it takes
     * the first ImageIO reader that accepts the stream, and it returns null when neither works.
     * The stream is not attached here, so setInput2 is still needed.
     */
    public static ImageCodec2 fromStream(ImageInputStream stream) {
        ImageCodec2 retVal = detectFormat(stream);
        if (retVal == null) {
            retVal = firstReader(ImageIO.getImageReaders(stream));
        }
        return retVal;
    }

    // Picks a built-in reader from the signature in the first eight bytes of the stream.
    private static ImageCodec2 detectFormat(ImageInputStream stream) {
        Disposables id = null;
        try {
            byte[] b = new byte[8];
            // mark and reset return the stream to where it was, so the chosen reader starts at the
            // same position. readFully throws for streams shorter than eight bytes; the catch
            // turns that into null even for formats whose test needs only two bytes.
            stream.mark();
            stream.readFully(b);
            stream.reset();
            // Tests run in this order and the first match wins. Bytes are compared as signed Java
            // values, so table entries above 127 appear negative here (255 becomes -1).
            if ((b[0] == 66) && (b[1] == 77)) {
                id = bmpId.copy();
            } else if ((b[0] == -119) && (b[1] == 80) && (b[2] == 78) && (b[3] == 71) && (b[4] == 13) && (b[5] == 10) && (b[6] == 26) && (b[7] == 10)) {
                id = pngId.copy();
            } else if ((b[0] == -1) && (b[1] == -40)) {
                id = jpegId.copy();
            } else if ((b[0] == 71) && (b[1] == 73) && (b[2] == 70) && (b[3] == 56) && ((b[4] == 55) || (b[4] == 57)) && (b[5] == 97)) {
                id = gifId.copy();
            } else if (((b[0] == 73) && (b[1] == 73) && (b[2] == 42) && (b[3] == 0)) || ((b[0] == 77) && (b[1] == 77) && (b[2] == 0) && (b[3] == 42))) {
                id = tiffId.copy();
            } else if ((b[0] == 0) && (b[1] == 0) && (b[3] == 0) && ((b[2] == 1) || (b[2] == 2)) && (b[4] > 0)) {
                id = iconId.copy();
            } else {
                return null;
            }
        } catch (IOException ex) {
            // Any read failure counts as an unknown format, which makes fromStream fall through to
            // the ImageIO search.
            return null;
        }
        // Every id chosen above has a built-in reader, so newReader returns a codec here.
        return newReader(id);
    }

    /**
     * Built-in reader first, then an ImageIO reader found through the decoder cache's MIME string;
     * NotSupportedException2 if neither exists. A null or unknown format maps to
     * Disposables.EMPTY, which has no built-in reader. For that id getDecoderInfo throws, the
     * exception is caught, and newReaderByMime then raises its own exception.
     */
    public static ImageCodec2 forFormat(ImageFormat2 format) {
        Disposables id = idOf(format).copy();
        ImageCodec2 retVal = newReader(id);

        if (retVal == null) {
            retVal = newReaderByMime(id);
        }
        return retVal;
    }

    /**
     * format is set explicitly after setReader, replacing whatever the provider's MIME lookup
     * produced.
     */
    private static ImageCodec2 newReader(Disposables id) {
        ImageReader reader1 = createReaderImpl(id);
        if (reader1 != null) {
            ImageCodec2 retVal = new ImageCodec2();
            retVal.setReader(reader1);
            retVal.format = formatFor(id);
            return retVal;
        }
        return null;
    }

    /**
     * Any exception from the lookup is swallowed, including the NotSupportedException2 that
     * getDecoderInfo throws for an id missing from the cache, so that the single exception below
     * is raised instead.
     */
    private static ImageCodec2 newReaderByMime(Disposables id) {
        ImageCodec2 retVal = null;
        try {
            retVal = firstReader(ImageIO
                    .getImageReadersByMIMEType(getDecoderInfo(id.copy()).getFormatString()));
        } catch (Exception ex) {
        }
        if (retVal == null) {
            ImageFormat2 fault_format = formatFor(id.copy());
            // The message uses the ImageFormat2 text when the id is known, and the id's own text
            // otherwise.
            String formatStr = fault_format != null ? fault_format.toString() : id.toString();
            throw new NotSupportedException2(
                    Strings.format("The '{0}' format decoder is not installed.", new Object[]{formatStr}));
        }
        return retVal;
    }

    /**
     * Wraps only the first reader the iterator yields. No id is known here, so format comes from
     * setReader's MIME lookup. Returns null for an empty iterator.
     */
    private static ImageCodec2 firstReader(Iterator i) {
        if (!(i.hasNext())) {
            return null;
        }
        ImageCodec2 retVal = new ImageCodec2();
        retVal.setReader((ImageReader) i.next());
        return retVal;
    }

    /**
     * Writer counterpart of forFormat, keyed by id: built-in writer first, then the first ImageIO
     * writer for the encoder's MIME string. For an id missing from the encoder cache,
     * getEncoderInfo supplies the PNG entry, so the ImageIO search uses that entry's MIME string.
     */
    public static ImageCodec2 createWriter(Disposables id) {
        ImageCodec2 retVal = newWriter(id);
        if (retVal == null) {
            try {
                retVal = firstWriter(ImageIO
                        .getImageWritersByMIMEType(getEncoderInfo(id).getFormatString()));
            } catch (Exception ex) {
            }
            if (retVal == null) {
                ImageFormat2 fault_format = formatFor(id);
                String s = fault_format != null ? fault_format.toString() : id.toString();
                throw new NotSupportedException2(
                        Strings.format("The '{0}' format encoder is not installed.", new Object[]{s}));
            }
        }
        return retVal;
    }

    /**
     * As in newReader, format is set after setWriter and replaces the MIME-derived value.
     */
    private static ImageCodec2 newWriter(Disposables id) {
        ImageWriter writer1 = createWriterImpl(id);
        if (writer1 != null) {
            ImageCodec2 retVal = new ImageCodec2();
            retVal.setWriter(writer1);
            retVal.format = formatFor(id);
            return retVal;
        }
        return null;
    }

    /**
     * Returns null for an empty iterator; otherwise wraps the first writer, whose format comes
     * from setWriter's lookup.
     */
    private static ImageCodec2 firstWriter(Iterator i) {
        if (!(i.hasNext())) {
            return null;
        }
        ImageCodec2 retVal = new ImageCodec2();
        retVal.setWriter((ImageWriter) i.next());
        return retVal;
    }

    /**
     * Built once and kept in the static field. Built-in readers described by describeCodec go in
     * first, then readers found by ReaderSearch for ids still absent, so a built-in entry is never
     * replaced. Entries with no description are skipped, as are emf and wmf, for which
     * describeCodec returns null.
     */
    public static HashMap getDecoders() {
        if (decoders == null) {
            HashMap aux_decoders = new HashMap(10);

            Iterator iterWorthy = mimeToId.iterator();
            while (iterWorthy.hasNext()) {
                KeyValuePair2 pair = (KeyValuePair2) iterWorthy.next();
                Disposables id = (Disposables) pair.getValue();
                CodecInfo info = describeCodec(id, (String) pair.getKey(), true);
                if ((info == null) || (info.getDescription() == null)) {
                    continue;
                }
                aux_decoders.put(id.copy(), info);
            }

            // Holds one entry per mimeToId id for which ImageIO has a reader; ids without one have
            // no description and are dropped in buildAll.
            HashMap builtin_decoders = new ReaderSearch().buildAll();

            Set builtin = builtin_decoders.keySet();
            Iterator i = builtin.iterator();
            while (i.hasNext()) {
                Object id = i.next();
                if (aux_decoders.containsKey(((Disposables) id).clone())) {
                    continue;
                }
                aux_decoders.put(((Disposables) id).clone(), builtin_decoders.get(id));
            }
            // The cache is assigned only once fully built; later calls return this same map.
            decoders = aux_decoders;
        }
        return decoders;
    }

    /**
     * Follows the same two-phase build as getDecoders, with describeCodec in writer mode and
     * WriterSearch for the ImageIO entries.
     */
    public static HashMap getEncoders() {
        if (encoders == null) {
            HashMap aux_encoders = new HashMap(10);

            Iterator iterWorthy = mimeToId.iterator();
            while (iterWorthy.hasNext()) {
                KeyValuePair2 pair = (KeyValuePair2) iterWorthy.next();
                Disposables id = (Disposables) pair.getValue();
                CodecInfo info = describeCodec(id, (String) pair.getKey(), false);
                if ((info == null) || (info.getDescription() == null)) {
                    continue;
                }
                aux_encoders.put(id.copy(), info);
            }

            HashMap builtin_encoders = new WriterSearch().buildAll();

            Set builtin = builtin_encoders.keySet();
            Iterator i = builtin.iterator();
            while (i.hasNext()) {
                Object id = i.next();
                if (aux_encoders.containsKey(((Disposables) id).clone())) {
                    continue;
                }
                aux_encoders.put(((Disposables) id).copy(), builtin_encoders.get(id));
            }
            encoders = aux_encoders;
        }
        return encoders;
    }

    /**
     * Builds a temporary reader or writer only to check that one exists, and returns null when
     * none does (emf and wmf). The description joins the extensions into a filter: jpegId gives
     * "*.jpg;*.jpeg". The name is descriptions[0] for decoders and descriptions[1] for encoders.
     * The version field holds the format names joined with ";", and the order holds the
     * descriptor's version.
     */
    private static CodecInfo describeCodec(Disposables id, String mime, boolean decode) {
        CodecInfo info = new CodecInfo();
        info.copyCodecIdTo(id.copy());
        info.copyMimeTypesTo(formatFor(id.copy()).getCodecId().copy());
        info.setFormatString(mime);
        ImageReader r = null;
        ImageWriter w = null;
        if (decode) {
            r = createReaderImpl(id.copy());
        } else {
            w = createWriterImpl(id.copy());
        }
        if ((r == null) && (w == null)) {
            return null;
        }
        FormatDescriptor d = descriptors.get(id.copy());

        info.setName(decode ? d.descriptions[0] : d.descriptions[1]);
        for (String s : d.extensions) {
            if (info.getDescription() != null) {
                info.setDescription(info.getDescription() + ";*." + s);
            } else {
                info.setDescription("*." + s);
            }
        }
        // Flags start from a fixed base; bit 0x2 is then added for a decoder or bit 0x1 for an
        // encoder.
        info.setFlags(65540);
        if (r != null) {
            info.setFlags(info.getFlags() | 0x2);
        } else {
            info.setFlags(info.getFlags() | 0x1);
        }
        // fillSignatures fills these Holder objects, and their values are copied into the info.
        Holder signatures = new Holder(null);
        Holder masks = new Holder(null);

        fillSignatures(formatFor(id), signatures, masks);
        info.setSignatures((byte[][]) signatures.value);
        info.setMasks((byte[][]) masks.value);
        info.setVersion(Strings.join(";", d.formatNames));
        info.setOrder(d.version);
        return info;
    }

    /**
     * Looks the id up in the encoder cache, building it if needed. A missing id falls back to the
     * PNG entry, and the result is null only when that entry is absent too.
     */
    public static CodecInfo getEncoderInfo(Disposables encoder) {
        CodecInfo retVal = (CodecInfo) getEncoders().get(encoder);
        if (retVal == null) {
            retVal = (CodecInfo) getEncoders().get(pngId);
        }
        return retVal;
    }

    /**
     * Unlike getEncoderInfo, a missing id throws NotSupportedException2 instead of falling back.
     */
    static CodecInfo getDecoderInfo(Disposables encoder) {
        CodecInfo retVal = (CodecInfo) getDecoders().get(encoder);
        if (retVal == null) {
            ImageFormat2 fault_format = formatFor(encoder);
            String s = fault_format != null ? fault_format.toString() : encoder.toString();
            throw new NotSupportedException2(
                    Strings.format("The '{0}' format decoder is not installed.", new Object[]{s}));
        }
        return retVal;
    }

    /**
     * Returns the format of the first decoder whose format string contains any given MIME type as
     * a substring, so a combined key such as the comma-separated BMP list matches "image/x-bmp".
     * The scan follows HashMap order, so when several entries match, which one wins is
     * unspecified. Returns null when nothing matches.
     */
    private static ImageFormat2 findFormatByMime(String[] mime) {
        for (CodecInfo v : (Collection<CodecInfo>) getDecoders().values()) {
            for (String s : mime) {
                if (v.getFormatString().contains(s)) {
                    return formatFor(v.getCodecId());
                }
            }
        }
        return null;
    }

    /**
     * Compares the id against a copy of each id constant. Any other id, including
     * Disposables.EMPTY, gives null, and the error paths above then fall back to the id's own
     * text.
     */
    public static ImageFormat2 formatFor(Disposables id) {
        if (id.equals(bmpId.copy())) {
            return ImageFormat2.getBmp();
        }
        if (id.equals(jpegId.copy())) {
            return ImageFormat2.getJpeg();
        }
        if (id.equals(gifId.copy())) {
            return ImageFormat2.getGif();
        }
        if (id.equals(emfId.copy())) {
            return ImageFormat2.getEmf();
        }
        if (id.equals(wmfId.copy())) {
            return ImageFormat2.getWmf();
        }
        if (id.equals(tiffId.copy())) {
            return ImageFormat2.getTiff();
        }
        if (id.equals(pngId.copy())) {
            return ImageFormat2.getPng();
        }
        if (id.equals(iconId.copy())) {
            return ImageFormat2.getIcon();
        }
        return null;
    }

    /**
     * Inverse of formatFor, matching on codec id. It returns the shared id constants themselves,
     * and forFormat copies the result before use. Null or unknown formats yield Disposables.EMPTY.
     */
    public static Disposables idOf(ImageFormat2 fmt) {
        if (fmt == null) {
            return Disposables.EMPTY;
        }
        if (fmt.getCodecId().equals(ImageFormat2.getBmp().getCodecId())) {
            return bmpId;
        }
        if (fmt.getCodecId().equals(ImageFormat2.getJpeg().getCodecId())) {
            return jpegId;
        }
        if (fmt.getCodecId().equals(ImageFormat2.getGif().getCodecId())) {
            return gifId;
        }
        if (fmt.getCodecId().equals(ImageFormat2.getEmf().getCodecId())) {
            return emfId;
        }
        if (fmt.getCodecId().equals(ImageFormat2.getWmf().getCodecId())) {
            return wmfId;
        }
        if (fmt.getCodecId().equals(ImageFormat2.getTiff().getCodecId())) {
            return tiffId;
        }
        if (fmt.getCodecId().equals(ImageFormat2.getPng().getCodecId())) {
            return pngId;
        }
        if (fmt.getCodecId().equals(ImageFormat2.getIcon().getCodecId())) {
            return iconId;
        }
        return Disposables.EMPTY;
    }

    /**
     * Fills both holders with the signature tables of the format's codec. A known format without
     * tables gets two empty arrays. A null format leaves the holders as they were, which is null
     * in this class's callers.
     */
    public static void fillSignatures(ImageFormat2 fmt, Holder<byte[][]> magic, Holder<byte[][]> mask) {
        if (fmt == null) {
            return;
        }
        if (fmt.getCodecId().equals(ImageFormat2.getBmp().getCodecId().copy())) {
            magic.value = bmpMask;
            mask.value = bmpMagic;
        } else if (fmt.getCodecId().equals(ImageFormat2.getJpeg().getCodecId().copy())) {
            magic.value = jpegMask;
            mask.value = jpegMagic;
        } else if (fmt.getCodecId().equals(ImageFormat2.getGif().getCodecId().copy())) {
            magic.value = gifMask;
            mask.value = gifMagic;
        } else if (fmt.getCodecId().equals(ImageFormat2.getEmf().getCodecId().copy())) {
            magic.value = emfMask;
            mask.value = emfMagic;
        } else if (fmt.getCodecId().equals(ImageFormat2.getWmf().getCodecId().copy())) {
            magic.value = wmfMask;
            mask.value = wmfMagic;
        } else if (fmt.getCodecId().equals(ImageFormat2.getTiff().getCodecId().copy())) {
            magic.value = tiffMask;
            mask.value = tiffMagic;
        } else if (fmt.getCodecId().equals(ImageFormat2.getPng().getCodecId().copy())) {
            magic.value = pngMask;
            mask.value = pngMagic;
        } else if (fmt.getCodecId().equals(ImageFormat2.getIcon().getCodecId().copy())) {
            magic.value = iconMask;
            mask.value = iconMagic;
        } else {
            magic.value = new byte[0][];
            mask.value = new byte[0][];
        }
    }

    /**
     * Reads frame pageIndex plus its metadata and resolution and wraps them in an ImageFrame;
     * returns null once pageIndex is past the last frame. Metadata failures raised as
     * RuntimeException are ignored and leave the metadata null.
     */
    public ImageFrame readImage() {
        Image frame = readFrame(this.pageIndex);
        if (frame == null) {
            return null;
        }
        Image[] subImages = null;

        IIOMetadata metadata = null;
        try {
            metadata = readMetadata(this.pageIndex);
        } catch (RuntimeException ex) {
        }
        float[] aux_dpis = (float[]) null;

        // Resolution comes from the frame's dpiX and dpiY properties when present. Otherwise it is
        // read from the input, which must be an ImageInputStream. If the stream yields no values,
        // the per-format defaults are used.
        Object dpix = ((BufferedImage) frame).getProperty("dpiX");
        if (!dpix.equals(Image.UndefinedProperty)) {
            float dpiX = ((Float) dpix).floatValue();
            float dpiY = ((Float) ((BufferedImage) frame).getProperty("dpiY")).floatValue();
            aux_dpis = new float[]{dpiX, dpiY};
        } else {
            aux_dpis = ImageIoUtils.readDpis((ImageInputStream) getInput());
            if (aux_dpis.length == 0) {
                aux_dpis = getDefaultDpi();
            }
        }
        // subImages is never assigned after its null start, so every frame read here has no
        // sub-images.
        ImageFrame retVal = new ImageFrame(frame, subImages, getFormat(), aux_dpis[0], aux_dpis[1],
                getPixelFormat());

        retVal.setMetadata(metadata);

        // Frames deeper than 32 bits per pixel are tagged with an explicit pixel format id.
        Object bpp = ((BufferedImage) frame).getProperty("bitspPixel");
        if (!bpp.equals(Image.UndefinedProperty)) {
            int bitsPPixel = ((Integer) bpp).intValue();
            if (bitsPPixel > 32) {
                // A 48-bit frame gets one id and every other depth above 32 gets the other; depths
                // of 32 or less get no pixelFormat property.
                retVal.setProperty("pixelFormat", Integer.valueOf(bitsPPixel == 48 ? 2498570 : 3424269));
            }
        }
        return retVal;
    }

    /**
     * Looks the format up in defaultDpis by its string form and scales both axes. A null format,
     * or one without an entry, gives {0, 0}. For an entry of 72, 72 and scale 1.0, the result is
     * {72, 72}.
     */
    private float[] getDefaultDpi() {
        if (getFormat() == null) {
            return new float[]{0.0F, 0.0F};
        }
        ImageCodec2.DpiInfo[] val = {null};
        defaultDpis.tryGetValue(getFormat().toString(), val);

        ImageCodec2.DpiInfo vert = val[0];
        if (vert == null) {
            return new float[]{0.0F, 0.0F};
        }
        return new float[]{vert.dpiX * vert.scale, vert.dpiY * vert.scale};
    }

    /**
     * pageIndex is advanced before reading, so the first call after readImage returns frame 1. The
     * index keeps growing even when null is returned.
     */
    public ImageFrame readNextImage() {
        this.pageIndex += 1;
        return readImage();
    }

    /**
     * The frame count is checked first, so an index past the last frame yields null instead of a
     * reader exception. A checked IOException is rethrown as the unchecked IoException.
     */
    private Image readFrame(int number) {
        if (getInput() == null) {
            throw new RuntimeException("Input stream not specified");
        }
        if (!(hasFrame(number))) {
            return null;
        }
        try {
            return getReader().read(number);
        } catch (IOException etc) {
            throw new IoException(etc.getMessage(), etc);
        }
    }

    private boolean hasFrame(int number) {
        try {
            // getNumImages(true) allows the reader to search the input to count frames, which can
            // mean reading through the whole stream.
            return number < getReader().getNumImages(true);
        } catch (IOException etc) {
            throw new IoException(etc.getMessage(), etc);
        }
    }

    /**
     * Null or empty collections are ignored. In sequence mode, the method opens a sequence and
     * writes only the first page, leaving later pages to appendFrame. If the writer cannot write
     * sequences, sequence mode is turned off and the first page is written as a single image.
     * Without sequence mode, all pages go through writeAllFrames.
     */
    public void writeFrames(FrameCollection pages) {
        if ((pages == null) || (pages.getCount() == 0)) {
            return;
        }
        if (this.sequenceMode) {
            if (getWriter().canWriteSequence()) {
                try {
                    getWriter().prepareWriteSequence(null);
                    IIOImage frame = toIIOImage(pages.get(0));
                    getWriter().writeToSequence(frame, null);
                } catch (IOException etc) {
                    throw new IoException(etc.getMessage(), etc);
                }
            } else {
                // With sequence mode off, later appendFrame calls throw
                // InvalidOperationException2.
                setSequenceMode(false);
                writeImage(pages.get(0));
            }
        } else {
            writeAllFrames(pages);
        }
    }

    /**
     * Opens a sequence on the writer without writing a frame. ImageWriter requires its output to
     * be set before prepareWriteSequence, so setInput2 must come first.
     */
    public void beginSequence() {
        try {
            getWriter().prepareWriteSequence(null);
        } catch (IOException etc) {
            throw new IoException(etc.getMessage(), etc);
        }
    }

    /**
     * Adds one frame to an open sequence; it needs sequenceMode and an earlier
     * prepareWriteSequence from writeFrames or beginSequence.
     */
    public void appendFrame(ImageFrame pic) {
        if (pic == null) {
            throw new ArgumentNullException2("pic");
        }
        if (this.sequenceMode) {
            try {
                IIOImage frame = toIIOImage(pic);
                getWriter().writeToSequence(frame, null);
            } catch (IOException etc) {
                throw new IoException(etc.getMessage(), etc);
            }
        } else {
            throw new InvalidOperationException2("Can't write to sequence");
        }
    }

    /**
     * When the writer supports sequences, every page is written between prepareWriteSequence and
     * endWriteSequence. Otherwise only the first page is written, so three pages sent to a
     * single-image writer produce one image.
     */
    private void writeAllFrames(FrameCollection pages) {
        try {
            if (getWriter().canWriteSequence()) {
                getWriter().prepareWriteSequence(null);
                int count = pages.getCount();
                for (int i = 0; i < count; i++) {
                    IIOImage frame = toIIOImage(pages.get(i));
                    getWriter().writeToSequence(frame, null);
                }
                getWriter().endWriteSequence();
            } else {
                writeImage(pages.get(0));
            }
        } catch (IOException etc) {
            throw new IoException(etc.getMessage(), etc);
        }
    }

    public void writeImage(ImageFrame pic) {
        try {
            writeRaw(toIIOImage(pic), null);
        } catch (IOException etc) {
            throw new IoException(etc.getMessage(), etc);
        }
    }

    /**
     * Checks the same field that was set as the writer's output. A null param uses the writer's
     * plain write. Otherwise the frame's metadata is passed as stream metadata together with the
     * param.
     */
    private void writeRaw(IIOImage frame, ImageWriteParam param) throws IOException {
        if (getInput() == null) {
            throw new RuntimeException("Output stream not specified");
        }
        if (param == null) {
            getWriter().write(frame);
        } else {
            getWriter().write(frame.getMetadata(), frame, param);
        }
    }

    /**
     * When the frame carries properties, a new BufferedImage sharing the original color model and
     * raster is built so the properties travel with it. The casts require the frame image to be a
     * BufferedImage.
     */
    private IIOImage toIIOImage(ImageFrame frame) {
        Image[] subImages = frame.getSubImages();
        Image image = frame.getImage();
        if (frame.getProperties().size() > 0) {
            image = new BufferedImage(
                    ((BufferedImage) image).getColorModel(), ((BufferedImage) image).getRaster(),
                    ((BufferedImage) image).isAlphaPremultiplied(), frame.getProperties());
        }
        return buildIIOImage(image, subImages, frame.getMetadata());
    }

    /**
     * Sub-images are passed as the IIOImage thumbnail list; anything other than a BufferedImage is
     * rejected with NotSupportedException2.
     */
    private IIOImage buildIIOImage(Image image, Image[] subImages, IIOMetadata metadata) {
        ArrayList list = null;
        if (subImages != null) {
            list = new ArrayList(subImages.length);
            for (int i = 0; i < subImages.length; i++) {
                list.add(subImages[i]);
            }
        }
        if (image instanceof BufferedImage) {
            return new IIOImage((BufferedImage) image, list, metadata);
        }
        throw new NotSupportedException2("Only raster formats are supported");
    }

    /**
     * Reads the metadata of the image at the given index. readImage ignores RuntimeException
     * failures raised here, so a frame can still be returned without metadata.
     */
    private IIOMetadata readMetadata(int number) {
        if (getInput() == null) {
            throw new RuntimeException("Input stream not specified");
        }
        try {
            return getReader().getImageMetadata(number);
        } catch (IOException etc) {
            throw new IoException(etc.getMessage(), etc);
        }
    }

    /**
     * Each call makes a new built-in reader, constructed with a null argument. emf, wmf and
     * unknown ids give null, which is how callers tell whether a built-in decoder exists.
     */
    private static ImageReader createReaderImpl(Disposables readerId) {
        if (bmpId.equals(readerId)) {
            return new BmpReader(null);
        }
        if (pngId.equals(readerId)) {
            return new PngImageReader(null);
        }
        if (jpegId.equals(readerId)) {
            return new JpegImageReader(null);
        }
        if (gifId.equals(readerId)) {
            return new GifImageReader(null);
        }
        if (tiffId.equals(readerId)) {
            return new TiffImageReader(null);
        }
        if (iconId.equals(readerId)) {
            return new IconReader(null);
        }
        return null;
    }

    /**
     * Writer counterpart of createReaderImpl. describeCodec calls it only to test whether a
     * built-in writer exists for the id.
     */
    private static ImageWriter createWriterImpl(Disposables writerId) {
        if (bmpId.equals(writerId)) {
            return new BmpWriter(null);
        }
        if (pngId.equals(writerId)) {
            return new ImageWriterAdapter(null);
        }
        if (jpegId.equals(writerId)) {
            return new JpegImageWriter(null);
        }
        if (gifId.equals(writerId)) {
            return new GifImageWriter(null);
        }
        if (tiffId.equals(writerId)) {
            return new TiffImageWriter(null);
        }
        if (iconId.equals(writerId)) {
            return new IconWriter(null);
        }
        return null;
    }

    public ImageFormat2 getFormat() {
        return this.format;
    }

    /**
     * Disposes the reader and writer and detaches them. Passing null to the setters skips their
     * MIME lookup, and format and input keep their values.
     */
    @Override
    public void dispose() {
        if (getReader() != null) {
            getReader().dispose();
            setReader((ImageReader) null);
        }
        if (getWriter() != null) {
            getWriter().dispose();
            setWriter((ImageWriter) null);
        }
    }

    public void setSequenceMode(boolean yes) {
        this.sequenceMode = yes;
    }

    /**
     * Supplies the ImageIO writer lookup to ProviderSearch.
     */
    private static class WriterSearch extends ImageCodec2.ProviderSearch {
        @Override
        protected Iterator iteratorFor(String format) {
            return ImageIO.getImageWritersByMIMEType(format);
        }

        @Override
        protected ImageReaderWriterSpi providerOf(Iterator i) {
            return ((ImageWriter) i.next()).getOriginatingProvider();
        }
    }

    /**
     * Supplies the ImageIO reader lookup to ProviderSearch.
     */
    private static class ReaderSearch extends ImageCodec2.ProviderSearch {
        @Override
        protected Iterator iteratorFor(String format) {
            return ImageIO.getImageReadersByMIMEType(format);
        }

        @Override
        protected ImageReaderWriterSpi providerOf(Iterator i) {
            return ((ImageReader) i.next()).getOriginatingProvider();
        }
    }

    /**
     * Template for building CodecInfo from ImageIO plug-ins; subclasses supply the MIME lookup and
     * the way to get a provider from the iterator.
     */
    abstract static class ProviderSearch {
        /**
         * Describes only the first ImageIO provider found for the MIME string. Returns null if the
         * lookup throws. If no provider exists, it returns an info without a description, which
         * buildAll drops.
         */
        private CodecInfo buildInfo(Disposables learned, Disposables id, String mime) {
            CodecInfo info = new CodecInfo();

            learned.copyTo(info.getCodecId());
            id.copyTo(info.getMimeTypes());

            info.setFormatString(mime);

            Iterator i = null;
            try {
                i = iteratorFor(mime);
            } catch (RuntimeException ex) {
                return null;
            }
            if (i.hasNext()) {
                ImageReaderWriterSpi sps = providerOf(i);

                info.setName(sps.getDescription(Locale.getDefault()));

                for (String s : sps.getFileSuffixes()) {
                    if (info.getDescription() != null) {
                        info.setDescription(info.getDescription() + ";*." + s);
                    } else {
                        info.setDescription("*." + s);
                    }
                }

                // Uses the same base flags as describeCodec; reader providers add 0x2 and writer
                // providers add 0x1.
                info.setFlags(65540);
                if ((sps instanceof ImageReaderSpi)) {
                    info.setFlags(info.getFlags() | 0x2);
                }
                if ((sps instanceof ImageWriterSpi)) {
                    info.setFlags(info.getFlags() | 0x1);
                }

                Holder signatures = new Holder(null);
                Holder masks = new Holder(null);

                ImageCodec2.fillSignatures(ImageCodec2.formatFor(learned), signatures, masks);
                info.setSignatures((byte[][]) signatures.value);
                info.setMasks((byte[][]) masks.value);
                info.setVersion(Strings.join(";", sps.getFormatNames()));
                // The order comes from the provider's version string. If parsing throws, 1 is
                // used, the same order value the built-in descriptors carry.
                try {
                    info.setOrder((int) HandleConverter.parseVersion(sps.getVersion()));
                } catch (RuntimeException e) {
                    info.setOrder(1);
                }
            }
            return info;
        }

        /**
         * Returns one entry per mimeToId id that has an ImageIO provider. Each entry's codec id is
         * the mapped id, and its MIME field receives the codec id of the matching ImageFormat2.
         */
        HashMap buildAll() {
            HashMap retVal = new HashMap(10);
            Iterator iter = ImageCodec2.mimeToId.iterator();
            while (iter.hasNext()) {
                KeyValuePair2 pair = (KeyValuePair2) iter.next();
                Disposables learned = (Disposables) pair.getValue();
                CodecInfo info = buildInfo(learned, ImageCodec2.formatFor(learned.copy()).getCodecId(),
                        (String) pair.getKey());
                if ((info == null) || (info.getDescription() == null)) {
                    continue;
                }
                retVal.put(learned.copy(), info);
            }
            return retVal;
        }

        protected abstract Iterator iteratorFor(String paramString);

        protected abstract ImageReaderWriterSpi providerOf(Iterator paramIterator);
    }

    /**
     * A resolution pair plus the multiplier that getDefaultDpi applies to both axes.
     */
    private static class DpiInfo {
        public int dpiX;
        public int dpiY;
        public float scale;

        private DpiInfo(int dpiX, int dpiY, float scale) {
            this.dpiX = dpiX;
            this.dpiY = dpiY;
            this.scale = scale;
        }
    }

    /**
     * Static facts about a built-in codec. descriptions[0] and descriptions[1] are the reader and
     * writer names, version becomes the CodecInfo order, and formatNames feed the CodecInfo
     * version string.
     */
    private static class FormatDescriptor {
        String[] descriptions;

        int version;

        String[] extensions;

        String[] formatNames;

        String[] mimeTypes;

        private FormatDescriptor(String[] descriptions, int version, String[] extensions, String[] formatNames,
                                 String[] mimeTypes) {
            this.descriptions = descriptions;
            this.version = version;
            this.extensions = extensions;
            this.formatNames = formatNames;
            this.mimeTypes = mimeTypes;
        }
    }
}
