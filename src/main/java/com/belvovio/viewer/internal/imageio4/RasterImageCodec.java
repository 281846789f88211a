/*
 * Chooses, wraps and drives javax.imageio readers and writers for a fixed set of raster formats
 * keyed by GUID. It prefers the built-in codec classes and falls back to whatever ImageIO has
 * registered. Static factories return an instance that holds one reader or writer plus the
 * resolved format: openReader sniffs the stream header, forFormat works from a format, and
 * writerFor works from an id. The caller then passes the stream to setInput4 and either reads
 * frames one at a time or writes single images or sequences. Tables built in the static
 * initializer map MIME keys, descriptors, default resolutions and byte signatures to ids, and
 * getDecoderFormats and getEncoderFormats lazily cache the FormatInfo lists built from them.
 */
package com.belvovio.viewer.internal.imageio4;

import com.belvovio.viewer.internal.core.port.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.port.runtime.exceptions.BigNumber;
import com.belvovio.viewer.internal.core.port.runtime.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.core.port.runtime.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.core.port.runtime.framework.bmp.BmpImageWriter;
import com.belvovio.viewer.internal.core.port.runtime.framework.collections.generic.Dictionary;
import com.belvovio.viewer.internal.core.port.runtime.framework.collections.generic.KeyValuePair;
import com.belvovio.viewer.internal.c.a.t.b.geometry.IntArrayToBytes;
import com.belvovio.viewer.internal.core.port.runtime.framework.ico.IconImageWriter;
import com.belvovio.viewer.internal.core.port.runtime.framework.imaging.FormatInfo;
import com.belvovio.viewer.internal.imaging3.FrameDimension2;
import com.belvovio.viewer.internal.imaging3.ImageFormat2;
import com.belvovio.viewer.internal.imaging3.RasterImage2;
import com.belvovio.viewer.internal.imaging3.RasterImageCollection;
import com.belvovio.viewer.internal.core.port.runtime.framework.system.Disposable;
import com.belvovio.viewer.internal.core.port.runtime.framework.system.Guid;
import com.belvovio.viewer.internal.core.port.runtime.framework.system.Locales;
import com.belvovio.viewer.internal.core.port.runtime.framework.system.Strings;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;
import com.belvovio.viewer.internal.core.port.runtime.framework.util.Ref;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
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

public class RasterImageCodec implements Disposable {
    private ImageReader reader;
    private ImageWriter writer;

    /**
     * One field serves as both the reader's input and the writer's output; readImageAt,
     * readMetadata and writeImage refuse to run while it is null.
     */
    private Object input;

    /**
     * Derived from the provider's MIME types in setReader or setWriter, then overwritten by the
     * factories from the requested id; it can stay null when neither lookup matches.
     */
    private ImageFormat2 format;

    /**
     * Zero-based index of the frame that readFrame reads; only readNextFrame advances it, and
     * nothing shown resets it.
     */
    private int frameIndex;

    /**
     * Set only through setSequenceMode and cleared by endWriteSequence3 or by writeFrames when the
     * writer cannot write sequences; writeSequenceFrame and endWriteSequence3 require it to be
     * true.
     */
    private boolean sequenceMode;

    /**
     * These eight ids are the common keys of every static table below; formatOf and idOf translate
     * between them and ImageFormat2 values.
     */
    static Guid bmpId = new Guid("557cf400-1a04-11d3-9a73-0000f81ef32e");

    static Guid jpegId = new Guid("557cf401-1a04-11d3-9a73-0000f81ef32e");

    static Guid gifId = new Guid("557cf402-1a04-11d3-9a73-0000f81ef32e");

    static Guid emfId = new Guid("557cf403-1a04-11d3-9a73-0000f81ef32e");

    static Guid wmfId = new Guid("557cf404-1a04-11d3-9a73-0000f81ef32e");

    static Guid tiffId = new Guid("557cf405-1a04-11d3-9a73-0000f81ef32e");

    static Guid pngId = new Guid("557cf406-1a04-11d3-9a73-0000f81ef32e");

    static Guid iconId = new Guid("557cf407-1a04-11d3-9a73-0000f81ef32e");

    /**
     * Descriptors exist for six ids only (no EMF or WMF), matching the ids for which createReader
     * and createWriter return a codec.
     */
    private static HashMap<Guid, CodecDescriptor> formatInfos;

    /**
     * Stays null until the first getDecoderFormats call fills it; encoderFormatCache below works
     * the same way for getEncoderFormats.
     */
    private static HashMap decoderFormatCache;

    private static HashMap encoderFormatCache;

    private static final Guid[] allFormatIds;

    /**
     * Some keys are comma-joined lists of MIME types and WMF appears under two keys; the key
     * string becomes the FormatInfo description that formatForMimeTypes later searches.
     */
    private static final Dictionary<String, Guid> mimeTypeToId;

    /**
     * Keyed by the format's toString() text and read only by defaultDpi.
     */
    private static final Dictionary<String, DpiInfo> dpiByName;

    /**
     * Each signatures array pairs index by index with the masks array of the same format, one
     * pattern per accepted header variant.
     */
    static byte[][] bmpSignatures;

    static byte[][] bmpMasks;

    static byte[][] jpegSignatures;

    static byte[][] jpegMasks;

    static byte[][] pngSignatures;

    static byte[][] pngMasks;

    static byte[][] gifSignatures;

    static byte[][] gifMasks;

    static byte[][] icoSignatures;

    static byte[][] icoMasks;

    static byte[][] tiffSignatures;

    static byte[][] tiffMasks;

    static byte[][] wmfSignatures;

    static byte[][] wmfMasks;

    static byte[][] emfSignatures;

    static byte[][] emfMasks;

    /**
     * Chooses between the two JPEG reader classes in createReader; the static initializer sets it
     * to false and nothing shown changes it.
     */
    private static boolean preferLegacyJpeg;

    /**
     * defaultDpi multiplies width and height by scale to get the horizontal and vertical
     * resolution.
     */
    private static class DpiInfo {
        public int width;

        public int height;

        public float scale;

        private DpiInfo(int width, int height, float scale) {
            this.width = width;
            this.height = height;
            this.scale = scale;
        }

    }

    /**
     * Builds FormatInfo entries from whatever ImageIO has registered per MIME key; subclasses
     * supply the provider lookup (readers or writers) and how to get a provider from the iterator.
     */
    abstract static class FormatCollector {

        protected abstract Iterator createIterator(String name);

        /**
         * Returns null only when the lookup throws; when no provider is found it still returns an
         * entry, but that entry has no display name, so collectFormats drops it.
         */
        private FormatInfo buildFormatInfo(Guid id, Guid container_id, String name) {
            FormatInfo formatInfo = new FormatInfo();
            id.copyTo(formatInfo.getFormatGuid());
            container_id.copyTo(formatInfo.getContainerGuid());
            formatInfo.setDescription(name);
            ImageReaderWriterSpi provider = null;
            Iterator iter = null;
            try {
                iter = createIterator(name);
            } catch (RuntimeException ignored) {
                return null;
            }
            if (iter.hasNext()) {
                // Only the first provider found is described; any further providers for the same
                // MIME type are ignored.
                provider = providerOf(iter);
                formatInfo.setMimeType(provider.getDescription(Locales.currentLocale()));
                String[] fileSuffixes = provider.getFileSuffixes();
                // Suffixes are joined into a filter string, e.g. {"jpg","jpeg"} gives
                // "*.jpg;*.jpeg"; a provider with no suffixes leaves the display name null and the
                // entry is dropped.
                for (int i = 0; i < fileSuffixes.length; i++) {
                    if (formatInfo.getDisplayName() != null) {
                        formatInfo.setDisplayName(formatInfo.getDisplayName() + ";*" + "." + fileSuffixes[i]);
                    } else {
                        formatInfo.setDisplayName("*" + "." + fileSuffixes[i]);
                    }
                }

                // base flags, then 2 when the provider decodes and 1 when it encodes
                formatInfo.setPriority(65540);

                // Worked values: a reader-only provider gives 65540 | 2 = 65542, a writer-only one
                // 65541, and one that is both 65543.
                if (provider instanceof ImageReaderSpi) {
                    formatInfo.setPriority(formatInfo.getPriority() | 2);
                }
                if (provider instanceof ImageWriterSpi) {
                    formatInfo.setPriority(formatInfo.getPriority() | 1);
                }


                Ref<byte[][]> masks = new Ref<>(null);
                Ref<byte[][]> patterns = new Ref<>(null);
                // formatOf returns null for an id outside the eight known ones, and fillSignatures
                // then leaves both refs null.
                fillSignatures(formatOf(id), masks, patterns);
                formatInfo.setSignatures(masks.value);
                formatInfo.setMasks(patterns.value);
                formatInfo.setExtension(Strings.join(";", provider.getFormatNames()));
                try {
                    // The provider's version text is parsed as a number and truncated toward zero,
                    // so "1.5" gives 1; text that fails to parse gives 1.
                    formatInfo.setHeaderSize((int) ValueConverter.stringToDouble(provider.getVersion()));
                } catch (RuntimeException ignored) {
                    formatInfo.setHeaderSize(1);
                }
            }
            return formatInfo;
        }

        protected abstract ImageReaderWriterSpi providerOf(Iterator imageReaders);

        /**
         * Walks every MIME key, so an id listed under several keys (WMF) is looked up more than
         * once and the last successful entry replaces the earlier ones in the map.
         */
        HashMap collectFormats() {
            HashMap dict = new HashMap(10);
            Iterator iter = mimeTypeToId.iterator();
            while (iter.hasNext()) {
                KeyValuePair pair = (KeyValuePair) iter.next();
                Guid id = (Guid) pair.getValue();
                // Every value in mimeTypeToId is one of the eight known ids, so formatOf is
                // non-null here and the container id is the format's own GUID.
                FormatInfo format = buildFormatInfo(id, formatOf(id.copy()).getGuid(), (String) pair.getKey());

                if (format != null && format.getDisplayName() != null)
                    dict.put(id.copy(), format);
            }

            return dict;
        }
    }

    /**
     * Gets the provider from the first reader ImageIO offers for the MIME type.
     */
    private static class ReaderFormatCollector extends FormatCollector {
        @Override
        protected Iterator createIterator(String mime_type) {
            return ImageIO.getImageReadersByMIMEType(mime_type);
        }

        @Override
        protected ImageReaderWriterSpi providerOf(Iterator imageReaders) {
            return ((ImageReader) imageReaders.next()).getOriginatingProvider();
        }
    }

    /**
     * Same as the reader collector, but asks ImageIO for writers.
     */
    private static class WriterFormatCollector extends FormatCollector {
        @Override
        protected Iterator createIterator(String mime_type) {
            return ImageIO.getImageWritersByMIMEType(mime_type);
        }

        @Override
        protected ImageReaderWriterSpi providerOf(Iterator imageReaders) {
            return ((ImageWriter) imageReaders.next()).getOriginatingProvider();
        }
    }

    /**
     * Instances come from the static factories, which attach a reader or writer right after
     * construction.
     */
    protected RasterImageCodec() {
        reader = null;
        writer = null;
        format = null;
        frameIndex = 0;
        sequenceMode = false;
    }


    public ImageReader getReader() {
        return reader;
    }

    /**
     * Does not forward the current input to the new reader, so setInput4 must be called after the
     * reader is set.
     */
    void setReader(ImageReader value) {
        reader = value;
        if (reader == null)
            return;
        if (reader.getOriginatingProvider() != null) {
            // Building the lookup fills the decoder cache on first use; when no entry matches,
            // format becomes null even if it held a value.
            format = formatForMimeTypes(reader.getOriginatingProvider().getMIMETypes());
        }
    }

    public ImageWriter getWriter() {
        return writer;
    }

    void setWriter(ImageWriter value) {
        writer = value;
        if (writer == null)
            return;
        if (writer.getOriginatingProvider() != null) {
            format = formatForMimeTypes(writer.getOriginatingProvider().getMIMETypes());
        }
    }

    Object getInput() {
        return input;
    }

    /**
     * A null value is stored but not passed on, so the reader and writer keep whatever stream they
     * had before.
     */
    public void setInput4(Object value) {
        input = value;
        if (input == null) {
            return;
        }
        if (getReader() != null) {
            getReader().setInput(input);
        }
        if (getWriter() != null) {
            getWriter().setOutput(input);
        }
    }

    // Picks a built-in reader from the first bytes of the stream, leaving the stream position unchanged.
    private static RasterImageCodec detectReaderByHeader(ImageInputStream stream) {
        Guid id = null;
        try {
            // Eight bytes cover the longest signature tested (PNG); a stream shorter than that
            // throws EOFException from readFully, and the method returns null.
            byte[] bytes = new byte[8];
            stream.mark();
            stream.readFully(bytes);
            stream.reset();
            // Each branch compares only the leading bytes it needs, checked in this order: "BM",
            // the 8-byte PNG header, 0xFF 0xD8, "GIF87a" or "GIF89a", then "II*\0" or "MM\0*".
            if ((bytes[0] == (byte) ('B') && bytes[1] == (byte) ('M'))) {
                id = bmpId.copy();
            } else if ((bytes[0] == (byte) 0x89 && bytes[1] == (byte) 'P' && bytes[2] == (byte) 'N' &&
                    bytes[3] == (byte) 'G' && bytes[4] == 0x0D && bytes[5] == 0x0A && bytes[6] == 0x1A && bytes[7] == 0x0A)) {
                id = pngId.copy();
            } else if ((bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8)) {
                id = jpegId.copy();
            } else if ((bytes[0] == (byte) 'G' && bytes[1] == (byte) 'I' && bytes[2] == (byte) 'F' &&
                    bytes[3] == (byte) '8' && (bytes[4] == (byte) '7' || bytes[4] == (byte) '9') && bytes[5] == (byte) 'a')) {
                id = gifId.copy();
            } else if (((bytes[0] == (byte) 'I' && bytes[1] == (byte) 'I' && bytes[2] == (byte) 42 && bytes[3] == 0) ||
                    (bytes[0] == (byte) 'M' && bytes[1] == (byte) 'M' && bytes[2] == 0 && bytes[3] == (byte) 42))) {
                id = tiffId.copy();
            } else if ((bytes[0] == (byte) 0x00 && bytes[1] == (byte) 0x00 && bytes[3] == (byte) 0x00 &&
                    (bytes[2] == (byte) 0x01 || bytes[2] == (byte) 0x02) && bytes[4] > 0)) {
                id = iconId.copy();
            } else {
                return null;
            }
        } catch (IOException e) {
            return null;
        }

        // Every id chosen above has a built-in reader, so a recognised header always yields a
        // codec.
        return readerFor(id);
    }

    /**
     * Tries header sniffing first and falls back to the first reader ImageIO accepts for the
     * stream; returns null when neither finds one.
     */
    public static RasterImageCodec openReader(ImageInputStream stream) {
        RasterImageCodec codec = detectReaderByHeader(stream);
        if (codec == null) {
            codec = firstReader(ImageIO.getImageReaders(stream));
        }
        return codec;
    }

    /**
     * Never returns null: a null or unknown format maps to Guid.empty, which has no built-in
     * reader and no decoder entry, so readerByMimeType throws NotSupportedException2.
     */
    public static RasterImageCodec forFormat(ImageFormat2 format) {
        Guid id = idOf(format).copy();
        RasterImageCodec codec = readerFor(id);
        if (codec == null) {
            codec = readerByMimeType(id);
        }
        return codec;
    }

    /**
     * Builds a codec around a new built-in reader, or returns null when the id has none.
     */
    private static RasterImageCodec readerFor(Guid format) {
        ImageReader reader = createReader(format);
        if (reader != null) {
            RasterImageCodec codec = new RasterImageCodec();
            codec.setReader(reader);
            // Set from the id because setReader derives format only when the reader reports an
            // originating provider, and clears it when no MIME type matches.
            codec.format = formatOf(format);
            return codec;
        }
        return null;
    }

    /**
     * Searches ImageIO for a reader whose MIME type equals the decoder entry's description, and
     * throws NotSupportedException2 naming the format when none is found.
     */
    private static RasterImageCodec readerByMimeType(Guid format) {
        RasterImageCodec codec = null;
        try {
            codec = firstReader(ImageIO.getImageReadersByMIMEType(getDecoderFormat(format.copy()).getDescription()));
        } catch (Exception ignored) {
        }
        if (codec == null) {
            ImageFormat2 fmt = formatOf(format.copy());
            String name = fmt != null ? fmt.toString() : format.toString();
            throw new NotSupportedException2(Strings.format("The '{0}' format decoder is not installed.", new Object[]{name}));
        }
        return codec;
    }

    /**
     * Takes only the first candidate; its format comes from the provider's MIME types in
     * setReader.
     */
    private static RasterImageCodec firstReader(Iterator readers) {
        if (!readers.hasNext()) {
            return null;
        }
        RasterImageCodec codec = new RasterImageCodec();
        codec.setReader((ImageReader) readers.next());
        return codec;
    }

    /**
     * Returns a built-in writer when one exists, otherwise the first ImageIO writer for the
     * encoder entry's MIME description, and throws NotSupportedException2 when both fail.
     */
    public static RasterImageCodec writerFor(Guid format) {
        RasterImageCodec codec = writerById(format);
        if (codec == null) {
            try {
                // getEncoderFormat falls back to the PNG entry, so an id with no encoder entry
                // ends up searching for PNG writers.
                codec = firstWriter(ImageIO.getImageWritersByMIMEType(getEncoderFormat(format.copy()).getDescription()));
            } catch (Exception ignored) {
            }
            if (codec == null) {
                ImageFormat2 fmt = formatOf(format.copy());
                String name = fmt != null ? fmt.toString() : format.toString();
                throw new NotSupportedException2(Strings.format("The '{0}' format encoder is not installed.", new Object[]{name}));
            }
        }
        return codec;
    }

    private static RasterImageCodec writerById(Guid format) {
        ImageWriter writer = createWriter(format);
        if (writer != null) {
            RasterImageCodec codec = new RasterImageCodec();
            codec.setWriter(writer);
            codec.format = formatOf(format);
            return codec;
        }
        return null;
    }

    private static RasterImageCodec firstWriter(Iterator writers) {
        if (!writers.hasNext()) {
            return null;
        }
        RasterImageCodec codec = new RasterImageCodec();
        codec.setWriter((ImageWriter) writers.next());
        return codec;
    }

    /**
     * Built-in entries go in first, so they win over ImageIO providers for the same id; ImageIO
     * only fills ids that are still missing, such as EMF or WMF when a provider exists.
     */
    public static HashMap getDecoderFormats() {
        if (decoderFormatCache == null) {
            HashMap dict = new HashMap(10);
            KeyValuePair pair;
            for (Iterator iterator = mimeTypeToId.iterator(); iterator.hasNext(); ) {
                pair = (KeyValuePair) iterator.next();
                Guid id = (Guid) pair.getValue();
                FormatInfo format = buildFormatInfo(id, (String) pair.getKey(), true);
                if (format != null && format.getDisplayName() != null) {
                    dict.put(id.copy(), format);
                }
            }

            HashMap dictAll = new ReaderFormatCollector().collectFormats();
            for (Guid idAll : (Set<Guid>) dictAll.keySet()) {
                if (!dict.containsKey(idAll.clone())) {
                    dict.put(idAll.clone(), dictAll.get(idAll));
                }
            }
            decoderFormatCache = dict;
        }
        return decoderFormatCache;
    }

    public static HashMap getEncoderFormats() {
        if (encoderFormatCache == null) {
            HashMap dict = new HashMap(10);
            KeyValuePair pair;
            for (Iterator iterator = mimeTypeToId.iterator(); iterator.hasNext(); ) {
                pair = (KeyValuePair) iterator.next();
                Guid id = (Guid) pair.getValue();
                FormatInfo format = buildFormatInfo(id, (String) pair.getKey(), false);
                if (format != null && format.getDisplayName() != null) {
                    dict.put(id.copy(), format);
                }
            }

            HashMap dictAll = new WriterFormatCollector().collectFormats();
            for (Guid idAll : (Set<Guid>) dictAll.keySet()) {
                if (!dict.containsKey(idAll.clone())) {
                    dict.put(idAll.copy(), dictAll.get(idAll));
                }
            }
            encoderFormatCache = dict;
        }
        return encoderFormatCache;
    }

    /**
     * Returns null when no built-in codec exists for the id (EMF, WMF, unknown), which keeps that
     * id free for the ImageIO pass.
     */
    private static FormatInfo buildFormatInfo(Guid id, String name, boolean is_decoder) {
        FormatInfo formatInfo = new FormatInfo();
        formatInfo.copyFormatGuidTo(id.copy());
        // The id comes from mimeTypeToId, so formatOf is non-null here.
        formatInfo.copyContainerGuidTo(formatOf(id.copy()).getGuid().copy());
        formatInfo.setDescription(name);
        ImageReader reader = null;
        ImageWriter writer = null;
        if (is_decoder) {
            reader = createReader(id.copy());
        } else {
            writer = createWriter(id.copy());
        }
        if (reader == null && writer == null)
            return null;
        // Non-null because a reader or writer was created above, and that only happens for the six
        // ids that have descriptors.
        CodecDescriptor descriptor = formatInfos.get(id.copy());
        // descriptions[0] is the reader text and descriptions[1] the writer text.
        formatInfo.setMimeType(is_decoder ? descriptor.descriptions[0] : descriptor.descriptions[1]);
        for (int i = 0; i < descriptor.fileSuffixes.length; i++) {
            if (formatInfo.getDisplayName() != null) {
                formatInfo.setDisplayName(formatInfo.getDisplayName() + ";*" + "." + descriptor.fileSuffixes[i]);
            } else {
                formatInfo.setDisplayName("*" + "." + descriptor.fileSuffixes[i]);
            }
        }

        // base flags, then 2 for a decoder or 1 for an encoder
        formatInfo.setPriority(65540);

        // Worked values: 65540 | 2 = 65542 for a decoder entry and 65540 | 1 = 65541 for an
        // encoder entry.
        if (reader != null) {
            formatInfo.setPriority(formatInfo.getPriority() | 2);
        } else {
            formatInfo.setPriority(formatInfo.getPriority() | 1);
        }


        Ref<byte[][]> masks = new Ref<>(null);
        Ref<byte[][]> patterns = new Ref<>(null);
        fillSignatures(formatOf(id), masks, patterns);
        formatInfo.setSignatures(masks.value);
        formatInfo.setMasks(patterns.value);
        formatInfo.setExtension(Strings.join(";", descriptor.formatNames));
        // Every descriptor has version 1, so built-in entries report a header size of 1.
        formatInfo.setHeaderSize(descriptor.version);
        return formatInfo;
    }

    /**
     * Falls back to the PNG entry for an unknown id; the built-in PNG writer always gives that
     * entry a display name, so the fallback itself is present.
     */
    public static FormatInfo getEncoderFormat(Guid id) {
        FormatInfo format = (FormatInfo) getEncoderFormats().get(id.copy());
        if (format == null) {
            format = (FormatInfo) getEncoderFormats().get(pngId.copy());
        }
        return format;
    }

    /**
     * Unlike getEncoderFormat, this has no fallback: a missing id throws NotSupportedException2
     * with the format name, or the raw id when formatOf knows none.
     */
    static FormatInfo getDecoderFormat(Guid id) {
        FormatInfo format = (FormatInfo) getDecoderFormats().get(id.copy());
        if (format == null) {
            ImageFormat2 fmt = formatOf(id.copy());
            String name = fmt != null ? fmt.toString() : id.toString();
            throw new NotSupportedException2(Strings.format("The '{0}' format decoder is not installed.", new Object[]{name}));
        }
        return format;
    }

    /**
     * Substring match against the descriptions: a provider type "image/x-icon" matches the key
     * "image/vnd.microsoft.icon, image/x-icon" and gives Icon. Entries are visited in HashMap
     * order, so when several match, which one wins is unspecified.
     */
    private static ImageFormat2 formatForMimeTypes(String[] mime_types) {
        for (FormatInfo format_info : (Collection<FormatInfo>) getDecoderFormats().values()) {
            for (int i = 0; i < mime_types.length; i++) {
                if (format_info.getDescription().contains(mime_types[i])) {
                    return formatOf(format_info.getFormatGuid());
                }
            }
        }
        return null;
    }

    /**
     * Returns null for any id outside the eight known ones, including Guid.empty.
     */
    public static ImageFormat2 formatOf(Guid id) {
        if (id.equals(bmpId.copy())) {
            return ImageFormat2.getBmp();
        } else if (id.equals(jpegId.copy())) {
            return ImageFormat2.getJpeg();
        } else if (id.equals(gifId.copy())) {
            return ImageFormat2.getGif();
        } else if (id.equals(emfId.copy())) {
            return ImageFormat2.getEmf();
        } else if (id.equals(wmfId.copy())) {
            return ImageFormat2.getWmf();
        } else if (id.equals(tiffId.copy())) {
            return ImageFormat2.getTiff();
        } else if (id.equals(pngId.copy())) {
            return ImageFormat2.getPng();
        } else if (id.equals(iconId.copy())) {
            return ImageFormat2.getIcon();
        } else {
            return null;
        }
    }

    /**
     * Returns the shared static instances rather than copies (forFormat copies before use); a null
     * or unrecognised format gives Guid.empty.
     */
    public static Guid idOf(ImageFormat2 format) {
        if (format == null) {
            return Guid.empty;
        }

        if ((format.getGuid().equals(ImageFormat2.getBmp().getGuid().copy())))
            return bmpId;
        else if (format.getGuid().equals(ImageFormat2.getJpeg().getGuid().copy()))
            return jpegId;
        else if (format.getGuid().equals(ImageFormat2.getGif().getGuid().copy()))
            return gifId;
        else if (format.getGuid().equals(ImageFormat2.getEmf().getGuid().copy()))
            return emfId;
        else if (format.getGuid().equals(ImageFormat2.getWmf().getGuid().copy()))
            return wmfId;
        else if (format.getGuid().equals(ImageFormat2.getTiff().getGuid().copy()))
            return tiffId;
        else if (format.getGuid().equals(ImageFormat2.getPng().getGuid().copy()))
            return pngId;
        else if (format.getGuid().equals(ImageFormat2.getIcon().getGuid().copy()))
            return iconId;
        else
            return Guid.empty;
    }

    /**
     * A null format leaves both refs untouched, and an unknown one gets empty arrays. Known
     * formats receive the shared static arrays themselves, so a caller that writes into them
     * changes every later result.
     */
    public static void fillSignatures(ImageFormat2 rasterFormat, Ref<byte[][]> masks, Ref<byte[][]> patterns) {
        if (rasterFormat == null) {
            return;
        } else
            if (rasterFormat.getGuid().equals(ImageFormat2.getBmp().getGuid().copy())) {
                masks.value = bmpMasks;
                patterns.value = bmpSignatures;
            } else if (rasterFormat.getGuid().equals(ImageFormat2.getJpeg().getGuid().copy())) {
                masks.value = jpegMasks;
                patterns.value = jpegSignatures;
            } else if (rasterFormat.getGuid().equals(ImageFormat2.getGif().getGuid().copy())) {
                masks.value = gifMasks;
                patterns.value = gifSignatures;
            } else if (rasterFormat.getGuid().equals(ImageFormat2.getEmf().getGuid().copy())) {
                masks.value = emfMasks;
                patterns.value = emfSignatures;
            } else if (rasterFormat.getGuid().equals(ImageFormat2.getWmf().getGuid().copy())) {
                masks.value = wmfMasks;
                patterns.value = wmfSignatures;
            } else if (rasterFormat.getGuid().equals(ImageFormat2.getTiff().getGuid().copy())) {
                masks.value = tiffMasks;
                patterns.value = tiffSignatures;
            } else if (rasterFormat.getGuid().equals(ImageFormat2.getPng().getGuid().copy())) {
                masks.value = pngMasks;
                patterns.value = pngSignatures;
            } else if (rasterFormat.getGuid().equals(ImageFormat2.getIcon().getGuid().copy())) {
                masks.value = icoMasks;
                patterns.value = icoSignatures;
            } else {
                masks.value = new byte[0][];
                patterns.value = new byte[0][];
            }
    }

    /**
     * GIF frames are treated as time steps and icon frames as resolutions; every other format, and
     * a null format, counts frames as pages.
     */
    private FrameDimension2 getStorageKind() {
        if (getFormat() == null) {
            return FrameDimension2.getPage();
        }

        if ((getFormat().getGuid().equals(ImageFormat2.getBmp().getGuid().copy())))
            return FrameDimension2.getPage();

        else if (getFormat().getGuid().equals(ImageFormat2.getJpeg().getGuid().copy()))
            return FrameDimension2.getPage();

        else if (getFormat().getGuid().equals(ImageFormat2.getGif().getGuid().copy()))
            return FrameDimension2.getTime();

        else if (getFormat().getGuid().equals(ImageFormat2.getEmf().getGuid().copy()))
            return FrameDimension2.getPage();

        else if (getFormat().getGuid().equals(ImageFormat2.getWmf().getGuid().copy()))
            return FrameDimension2.getPage();

        else if (getFormat().getGuid().equals(ImageFormat2.getTiff().getGuid().copy()))
            return FrameDimension2.getPage();

        else if (getFormat().getGuid().equals(ImageFormat2.getPng().getGuid().copy()))
            return FrameDimension2.getPage();

        else if (getFormat().getGuid().equals(ImageFormat2.getIcon().getGuid().copy()))
            return FrameDimension2.getResolution();

        else
            return FrameDimension2.getPage();
    }

    /**
     * Reads the frame at frameIndex and returns null once that index is past the last frame.
     * Resolution comes from the image's dpiX and dpiY properties, else from the stream via
     * ColorMath.readDpi, else from the per-format defaults.
     */
    public RasterImage2 readFrame() {
        Image image = readImageAt(frameIndex);
        if (image == null) {
            return null;
        }
        Image[] frames = null;
        IIOMetadata metadata = null;
        try {
            // A failure to read metadata is ignored, and the image is returned with null metadata.
            metadata = readMetadata(frameIndex);
        } catch (RuntimeException ignored) {
        }
        float[] resolution = null;
        Object dpi_x = (Object) ((BufferedImage) image).getProperty("dpiX");
        if (!dpi_x.equals(Image.UndefinedProperty)) {
            float dpi_x_val = (Float) dpi_x;
            float dpi_y = (Float) ((BufferedImage) image).getProperty("dpiY");
            resolution = new float[]{dpi_x_val, dpi_y};
        }

        else {
            // Casts the input, so this path needs setInput4 to have been given an
            // ImageInputStream.
            resolution = ColorMath.readDpi((ImageInputStream) getInput());
            if (resolution.length == 0) {
                resolution = defaultDpi();
            }
        }

        RasterImage2 rasterImage = new RasterImage2(image, frames, getFormat(), resolution[0], resolution[1], getStorageKind());
        rasterImage.setMetadata(metadata);
        // Depths above 32 bits set a pixelFormat property: exactly 48 gives one code, and any
        // other depth above 32 gives the other.
        Object bitsPerPixel = (Object) ((BufferedImage) image).getProperty("bitspPixel");
        if (!bitsPerPixel.equals(Image.UndefinedProperty)) {
            int bitsPerPixelVal = (Integer) bitsPerPixel;
            if (bitsPerPixelVal > 32) {
                rasterImage.setProperty("pixelFormat", Integer.valueOf(bitsPerPixelVal == 48 ? 2498570 : 3424269));
            }
        }

        return rasterImage;
    }

    /**
     * Example: for "Bmp" the result is 96 × 0.254 ≈ 24.38 on both axes, and for "Jpeg" it is 72 ×
     * 1.0 = 72. A missing format or a name outside the four keys gives 0,0.
     */
    private float[] defaultDpi() {
        if (getFormat() == null) {
            return new float[]{0.0f, 0.0f};
        }
        DpiInfo[] found = new DpiInfo[]{null};
        dpiByName.tryGetValue(getFormat().toString(), found);
        DpiInfo info = found[0];
        if (info == null) {
            return new float[]{0.0f, 0.0f};
        }
        return new float[]{(float) (info.width * info.scale), (float) (info.height * info.scale)};
    }

    /**
     * Increments before reading, so the first call reads frame 1; call readFrame first to get
     * frame 0.
     */
    public RasterImage2 readNextFrame() {
        frameIndex++;
        return readFrame();
    }

    /**
     * Returns null instead of throwing for an index past the last frame; read failures are
     * rethrown wrapped in BigNumber.
     */
    private Image readImageAt(int frame_index) {
        if (getInput() == null) {
            throw new RuntimeException("Input stream not specified");
        }
        if (!hasFrame(frame_index)) {
            return null;
        }
        try {
            ImageReader reader = getReader();
            return reader.read(frame_index);
        } catch (IOException e) {
            throw new BigNumber(e.getMessage(), e);
        }
    }

    private boolean hasFrame(int index) {
        try {
            // Passing true lets the reader scan the whole stream to count frames when the count is
            // not in the header.
            return index < getReader().getNumImages(true);
        } catch (IOException e) {
            throw new BigNumber(e.getMessage(), e);
        }
    }

    /**
     * Does nothing for a null or empty collection. In sequence mode it opens the sequence and
     * writes only the first picture; further frames go through writeSequenceFrame, and
     * endWriteSequence3 closes it. Otherwise it writes the picture at the collection's current
     * position.
     */
    public void writeFrames(RasterImageCollection pictures) {
        if (pictures == null || pictures.size() == 0) {
            return;
        }
        if (sequenceMode) {
            if (getWriter().canWriteSequence()) {
                try {
                    getWriter().prepareWriteSequence(null);
                    IIOImage iostream = toIIOImage(pictures.get(0));
                    getWriter().writeToSequence(iostream, null);
                } catch (IOException e) {
                    throw new BigNumber(e.getMessage(), e);
                }
            } else {
                // A writer that cannot write sequences drops sequence mode and writes the first
                // picture as a single image.
                setSequenceMode(false);
                writeFrame(pictures.get(0));
            }
        } else {
            writeFrame(pictures.get(pictures.getPosition()));
        }
    }

    /**
     * Only prepares the writer and does not set sequenceMode, so setSequenceMode(true) must also
     * be called before writeSequenceFrame.
     */
    public void beginWriteSequence() {
        try {
            getWriter().prepareWriteSequence(null);
        } catch (IOException e) {
            throw new BigNumber(e.getMessage(), e);
        }
    }

    /**
     * Rejects a null picture with ArgumentNullException3 and throws InvalidOperationException2
     * unless sequence mode is on.
     */
    public void writeSequenceFrame(RasterImage2 pic) {
        if (pic == null) {
            throw new ArgumentNullException3("pic");
        }
        if (sequenceMode) {
            try {
                IIOImage iostream = toIIOImage(pic);
                getWriter().writeToSequence(iostream, null);
            } catch (IOException e) {
                throw new BigNumber(e.getMessage(), e);
            }
        } else {
            throw new InvalidOperationException2("Can't write to sequence");
        }
    }

    /**
     * The finally block clears sequence mode even when closing fails, so a failed sequence cannot
     * be closed a second time.
     */
    public void endWriteSequence3() {
        if (!sequenceMode) {
            throw new InvalidOperationException2("Not started");
        }
        try {
            getWriter().endWriteSequence();
        } catch (IOException e) {
            throw new BigNumber(e.getMessage(), e);
        } finally {
            sequenceMode = false;
        }
    }

    /**
     * Writes with default parameters; I/O errors are rethrown wrapped in BigNumber.
     */
    public void writeFrame(RasterImage2 pic) {
        try {
            writeImage(toIIOImage(pic), null);
        } catch (IOException e) {
            throw new BigNumber(e.getMessage(), e);
        }
    }

    /**
     * The check uses the shared input field because setInput4 also installs it as the writer's
     * output.
     */
    private void writeImage(IIOImage image, ImageWriteParam params) throws IOException {

        if (getInput() == null) {
            throw new RuntimeException("Output stream not specified");
        }
        if (params == null) {
            getWriter().write(image);
        } else {
            getWriter().write(image.getMetadata(), image, params);
        }
    }

    /**
     * When the picture carries properties, it is rebuilt as a BufferedImage over the same raster
     * and colour model with those properties attached, so no pixel data is copied.
     */
    private IIOImage toIIOImage(RasterImage2 pic) {
        Image[] thumnbails = pic.getFrames();

        Image image = pic.getImage();
        if (pic.getProperties().size() > 0)
            image = new BufferedImage(((BufferedImage) image).getColorModel(), ((BufferedImage) image).getRaster(),
                    ((BufferedImage) image).isAlphaPremultiplied(), pic.getProperties());
        return buildIIOImage(image, thumnbails, pic.getMetadata());
    }

    /**
     * Copies the thumbnail array into the list IIOImage expects, keeping null as null; images that
     * are not BufferedImage are rejected.
     */
    private IIOImage buildIIOImage(Image image, Image[] thumnbails, IIOMetadata metadata) {
        ArrayList thumbnails = null;
        if (thumnbails != null) {
            thumbnails = new ArrayList(thumnbails.length);
            for (int i = 0; i < thumnbails.length; i++) {
                thumbnails.add(thumnbails[i]);
            }
        }

        if (image instanceof BufferedImage) {
            return new IIOImage((BufferedImage) image, thumbnails, metadata);
        } else {
            throw new NotSupportedException2("Only raster formats are supported");
        }
    }

    /**
     * Needs the input stream and the reader; I/O errors are rethrown wrapped in BigNumber.
     */
    private IIOMetadata readMetadata(int frame_index) {
        if (getInput() == null) {
            throw new RuntimeException("Input stream not specified");
        }
        try {
            return getReader().getImageMetadata(frame_index);
        } catch (IOException e) {
            throw new BigNumber(e.getMessage(), e);
        }
    }

    public ImageFormat2 getFormat() {
        return format;
    }

    /**
     * Disposes of whichever codec is present and clears it. setReader and setWriter return early
     * on null, so format keeps its last value.
     */
    @Override
    public void dispose11() {
        if (getReader() != null) {
            getReader().dispose();
            setReader((ImageReader) null);
        }
        if (getWriter() != null) {
            getWriter().dispose();
            setWriter((ImageWriter) null);
        }
    }

    public void setSequenceMode(boolean value) {
        sequenceMode = value;
    }

    /**
     * Creates a new built-in reader on each call and returns null for EMF, WMF and any other id.
     */
    private static ImageReader createReader(Guid format) {
        if (bmpId.equals(format)) {
            return new com.belvovio.viewer.internal.core.port.runtime.framework.bmp.BmpFormatReader(null);
        } else if (pngId.equals(format)) {
            return new com.belvovio.viewer.internal.png.reader2.PngImageReader(null);
        } else if (jpegId.equals(format)) {
            if (preferLegacyJpeg)
                return new com.belvovio.viewer.internal.c.a.t.b.jpeg.codec.JpegStreamReader(null);
            else
                return new com.belvovio.viewer.internal.c.a.t.b.jpeg.reader.JpegImageReader(null);
        } else if (gifId.equals(format)) {
            return new com.belvovio.viewer.internal.core.port.runtime.framework.gif.GifImageReader(null);
        } else if (tiffId.equals(format)) {
            return new com.belvovio.viewer.internal.c.a.t.b.tiff.TiffImageReader(null);
        } else if (iconId.equals(format)) {
            return new com.belvovio.viewer.internal.core.port.runtime.framework.ico.IconImageReader(null);
        } else {
            return null;
        }
    }

    /**
     * Same scheme as createReader: a new writer per call, and none for EMF, WMF or unknown ids.
     */
    private static ImageWriter createWriter(Guid format) {
        if (bmpId.equals(format)) {
            return new BmpImageWriter(null);
        } else if (pngId.equals(format)) {
            return new com.belvovio.viewer.internal.c.a.t.b.png.PngImageWriter(null);
        } else if (jpegId.equals(format)) {
            return new com.belvovio.viewer.internal.c.a.t.b.jpeg.codec.JpegImageWriter(null);
        } else if (gifId.equals(format)) {
            return new com.belvovio.viewer.internal.c.a.t.b.bmpreader.GifImageWriter(null);
        } else if (tiffId.equals(format)) {
            return new com.belvovio.viewer.internal.c.a.t.b.tiff.TiffImageWriter(null);
        } else if (iconId.equals(format)) {
            return new IconImageWriter(null);
        } else {
            return null;
        }
    }

    static {

        // The id fields are declared above this block, so they are already set when the tables
        // below use them as keys.
        formatInfos = new HashMap<Guid, CodecDescriptor>(6);
        formatInfos.put(bmpId, new CodecDescriptor(new String[]{"Acme BMP image reader", "Acme BMP image writer"}, 1, new String[]{"bmp"}, new String[]{"bmp", "BMP"}, new String[]{"image/bmp"}));
        formatInfos.put(pngId, new CodecDescriptor(new String[]{"Acme PNG image reader", "Acme PNG image writer"}, 1, new String[]{"png"}, new String[]{"png", "PNG"}, new String[]{"image/png", "image/x-png"}));
        formatInfos.put(jpegId, new CodecDescriptor(new String[]{"Acme JPEG image reader", "Acme JPEG image writer"}, 1, new String[]{"jpg", "jpeg"}, new String[]{"JPEG", "jpeg", "JPG", "jpg"}, new String[]{"image/jpeg", "image/jpg"}));
        formatInfos.put(gifId, new CodecDescriptor(new String[]{"Acme GIF image reader", "Acme GIF image writer"}, 1, new String[]{"gif"}, new String[]{"gif", "GIF"}, new String[]{"image/gif"}));
        formatInfos.put(tiffId, new CodecDescriptor(new String[]{"Acme TIFF image reader", "Acme TIFF image writer"}, 1, new String[]{"tif", "tiff"}, new String[]{"tif", "TIF", "tiff", "TIFF"}, new String[]{"image/tiff"}));
        formatInfos.put(iconId, new CodecDescriptor(new String[]{"Acme ICON image reader", "Acme ICON image writer"}, 1, new String[]{"ico"}, new String[]{"ico", "ICO"}, new String[]{"image/vnd.microsoft.icon, image/x-icon"}));


        decoderFormatCache = null;
        encoderFormatCache = null;
        allFormatIds = new Guid[]{bmpId, jpegId, gifId, emfId, wmfId, tiffId, pngId, iconId};
        mimeTypeToId = new Dictionary<String, Guid>() {
            {

                addItem("image/bmp, image/x-bmp, image/x-windows-bmp", bmpId);
                addItem("image/png", pngId);
                addItem("image/gif", gifId);
                addItem("image/jpeg", jpegId);
                addItem("image/tiff", tiffId);
                addItem("image/x-emf", emfId);
                addItem("windows/metafile", wmfId);
                addItem("image/x-wmf", wmfId);
                addItem("image/vnd.microsoft.icon, image/x-icon", iconId);
            }
        };
        dpiByName = new Dictionary<String, DpiInfo>() {
            {

                // Bmp is the only entry whose scale is not 1, so defaultDpi gives it 96 × 0.254
                // instead of 96.
                addItem("Bmp", new DpiInfo(96, 96, (float) 0.254));
                addItem("Jpeg", new DpiInfo(72, 72, 1.0f));
                addItem("Png", new DpiInfo(96, 96, 1.0f));
                addItem("Tiff", new DpiInfo(96, 96, 1.0f));
            }
        };


        // Signatures and masks are written as int arrays and turned into byte arrays by
        // IntArrayToBytes.convert.
        bmpSignatures = new byte[][]{IntArrayToBytes.convert(new int[]{(int) ('B'), (int) ('M')}, null)};
        bmpMasks = new byte[][]{IntArrayToBytes.convert(new int[]{255, 255}, null)};
        jpegSignatures = new byte[][]{IntArrayToBytes.convert(new int[]{255, 216}, null)};
        jpegMasks = new byte[][]{IntArrayToBytes.convert(new int[]{255, 255}, null)};
        pngSignatures = new byte[][]{IntArrayToBytes.convert(new int[]{137, (int) ('P'), (int) ('N'), (int) ('G'), 13, 10, 26, 10}, null)};
        pngMasks = new byte[][]{IntArrayToBytes.convert(new int[]{255, 255, 255, 255, 255, 255, 255, 255}, null)};
        // GIF has two patterns, "GIF89a" and "GIF87a", each paired with its own full mask in
        // gifMasks.
        gifSignatures = new byte[][]{IntArrayToBytes.convert(new int[]{(int) ('G'), (int) ('I'), (int) ('F'), (int) ('8'), (int) ('9'), (int) ('a')}, null), IntArrayToBytes.convert(new int[]{(int) ('G'), (int) ('I'), (int) ('F'), (int) ('8'), (int) ('7'), (int) ('a')}, null)};
        gifMasks = new byte[][]{IntArrayToBytes.convert(new int[]{255, 255, 255, 255, 255, 255}, null), IntArrayToBytes.convert(new int[]{255, 255, 255, 255, 255, 255}, null)};
        icoSignatures = new byte[][]{IntArrayToBytes.convert(new int[]{0, 0, 1, 0}, null)};
        icoMasks = new byte[][]{IntArrayToBytes.convert(new int[]{255, 255, 255, 255}, null)};
        tiffSignatures = new byte[][]{IntArrayToBytes.convert(new int[]{(int) ('I'), (int) ('I')}, null), IntArrayToBytes.convert(new int[]{(int) ('M'), (int) ('M')}, null)};
        tiffMasks = new byte[][]{IntArrayToBytes.convert(new int[]{255, 255}, null), IntArrayToBytes.convert(new int[]{255, 255}, null)};
        // WMF has a single four-byte pattern, and every byte is compared under a 255 mask.
        wmfSignatures = new byte[][]{IntArrayToBytes.convert(new int[]{215, 205, 198, 154}, null)};
        wmfMasks = new byte[][]{IntArrayToBytes.convert(new int[]{255, 255, 255, 255}, null)};
        // 40 leading bytes are ignored; " EMF" follows at offset 40
        emfSignatures = new byte[][]{IntArrayToBytes.convert(new int[]{
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                32, (int) ('E'), (int) ('M'), (int) ('F')}, null)};
        emfMasks = new byte[][]{IntArrayToBytes.convert(new int[]{
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                255, 255, 255, 255}, null)};


        // With false, createReader picks JpegImageReader for JPEG.
        preferLegacyJpeg = false;

    }

    /**
     * Static description of one built-in codec: descriptions supply the MIME-type text (reader at
     * index 0, writer at index 1), fileSuffixes build the display name, formatNames are joined
     * into the extension, and version becomes the header size.
     */
    private static class CodecDescriptor {


        String[] descriptions;

        int version;


        String[] fileSuffixes;


        String[] formatNames;

        String[] mimeTypes;


        private CodecDescriptor(String[] descriptions, int version, String[] fileSuffixes, String[] formatNames, String[] mimeTypes) {
            this.descriptions = descriptions;
            this.version = version;
            this.fileSuffixes = fileSuffixes;
            this.formatNames = formatNames;
            this.mimeTypes = mimeTypes;
        }


    }


}
