/*
 * Converts image streams into PDF image XObjects for one resource dictionary, and keeps a 1-based
 * list and a name map of the images found there. Callers go through addImage or createImageObject,
 * which pick an encoder (JPEG via DCTDecode, JPEG 2000 via JPXDecode, Flate-compressed RGB,
 * CCITT/LZW/Flate data from TIFF, or a raw gray-plus-alpha layout) and write the stream.
 * resolveXObject then either registers the result under a fresh Im<n> name or replaces the n-th
 * existing image in place. A 1-bit stencil Mask from a thresholded copy, or an 8-bit SMask from
 * alpha bytes, may then be attached. The items list and the namedItems map share their entries,
 * and reads lazily swap raw objects for Graphic wrappers in both.
 */
package com.belvovio.viewer.internal.c.a.pd;

import com.belvovio.viewer.internal.c.a.pd.devices.ImageDevice;
import com.belvovio.viewer.internal.c.a.pd.internal.codecs.EncoderLookup;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Bitmap;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Graphics;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.ImageReader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.SolidBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageLoadException;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imageoptions.BitmapSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imageoptions.ImageCreateOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imageoptions.TiffOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.BitmapData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ColorPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.EncoderParameter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.EncoderParameters;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.EncoderType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageCodecInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.Metafile;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Marshal;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfBooleanObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfDictionaryBase;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfStreamObject;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.Image;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.raster.RasterColor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RecordingGraphics;
import com.belvovio.viewer.internal.c.a.pd.internal.sources.StreamSource;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.FilteredStream;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.TiffImage;
import com.belvovio.viewer.internal.c.a.pd.internal.tracking.ImageTracker;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.xobject.ImageXObject;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.operators.InvokeXObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Iterating yields Graphic wrappers in index order; ImageIterator sets the call order that
 * iteration needs.
 */
public final class ImageMaskWriter implements Iterable<Graphic> {

    private static final Logger logger = Diagnostics.createLogger(ImageMaskWriter.class.getName());

    private Object lock = new Object();

    @Override
    public Iterator<Graphic> iterator() {
        // The iterator keeps a reference to this writer's items list rather than a snapshot, so
        // later additions or deletes change what it walks.
        return new ImageMaskWriter.ImageIterator(this.items, this);
    }

    /**
     * Lowest suffix that generateName tries next. It only grows, so names below it that become
     * free are not handed out again.
     */
    private int imageNameIndex = 0;

    /**
     * The index is 1-based, so 1 means the first entry in items; values outside 1..size() throw
     * ArgumentException.
     */
    public Graphic getImageAtIndex(int index) {
        return this.getImageAt(index);
    }

    /**
     * Throws for an unknown name; otherwise returns the cached Graphic for that name, or a newly
     * created one.
     */
    public Graphic getImage(String name) {
        return this.getOrCreateImage(name);
    }

    private static byte defaultQuality = 40;

    /**
     * Extracts one alpha byte per pixel, row by row, into a width*height buffer. It first locks
     * the whole bitmap in a four-bytes-per-pixel layout and takes the fourth byte of each
     * consecutive 4-byte group. If locking or copying throws a RuntimeException, it falls back to
     * reading each pixel's A component through getPixel. The reader must really be a Bitmap, or
     * the cast throws.
     */
    private static byte[] toRawBytes(ImageReader image) {
        Bitmap bmp2 = (Bitmap) image;
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] bytes = new byte[width * height];
        byte[] inp;
        try {
            // Locks with the same pixel-format constant that buildRgbImage uses, so the copied
            // buffer holds four bytes per pixel.
            BitmapData source = bmp2.lockRegion(new Rectangle(0, 0, width, height).toRectangle(), 1, 2498570);
            try {
                ByteArrayRef imgData = source.getPixelData();
                // The absolute stride is used, so a negative stride still gives a positive copy
                // length.
                int sLen = MathHelper.abs(source.getStride()) * height;
                inp = new byte[sLen];
                Marshal.copyBytesFromMemory(imgData, inp, 0, sLen);
            } finally {
                // Unlocked in finally, so the region is released even when the copy throws.
                bmp2.unlockRegion(source);
            }
        } catch (RuntimeException ignored) {
            // A null buffer selects the per-pixel path below.
            inp = null;
        }
        int k = 0;
        if (inp != null) {
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    // Example: for k = 5 this reads inp[23], the last byte of the sixth 4-byte
                    // group.
                    bytes[k] = inp[k * 4 + 3];
                    k++;
                }
            }
        } else {
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    bytes[k] = bmp2.getPixel(j, i).getA();
                    k++;
                }
            }
        }
        return bytes;
    }

    /**
     * Delegates unchanged to buildJpegStream.
     */
    static PdfStreamObject buildImageStream(Stream input, int quality, EngineObjectStore store) {
        return buildJpegStream(input, quality, store);
    }

    /**
     * Produces a lazily written DCTDecode image stream. JPEG input in one of the accepted pixel
     * formats passes through byte for byte. Any other input is re-encoded as JPEG at the given
     * quality, first going through BMP when its pixel format is not accepted. For indexed input,
     * the alpha bytes are captured before any re-encoding and become an 8-bit DeviceGray SMask.
     */
    static PdfStreamObject buildJpegStream(Stream input, int quality, EngineObjectStore store) {
        MemoryStream buf = new MemoryStream();
        ImageReader original;
        try {
            original = ImageReader.fromStream(input);
            // Rewinds because the pass-through case later wraps this same stream as the image
            // data.
            input.seek(0, 0);
        } catch (RuntimeException e) {
            logger.log(Level.INFO, "Exception occur", e);
            // Any read failure surfaces as an ArgumentException carrying the underlying message;
            // the cause itself is only logged.
            throw new ArgumentException(StringHelper.format("Invalid image stream ({0})", new Object[]{e.getMessage()}));
        }
        int pixelFormat = original.getPixelFormat();
        boolean isIndexed = ImageReader.isIndexedFormat(pixelFormat);
        byte[] rawAlpha = null;
        if (isIndexed) {
            rawAlpha = toRawBytes(original);
        }
        ImageReader bitmap = original;
        boolean accepted = false;
        // The pixel formats listed here are treated as directly encodable; any other format forces
        // the BMP conversion below.
        switch (pixelFormat) {
            case 2498570:
            case 137224:
            case 198659:
            case 1052676:
            case 1060876:
                accepted = true;
                break;
        }
        // Re-encodes when the input is not JPEG or its pixel format is not listed. For example, a
        // JPEG in an accepted format skips this whole block.
        boolean decodeNeeded = !ImageFormat.jpeg().equals(original.getFormat()) || !accepted;
        if (decodeNeeded) {
            if (!accepted) {
                bitmap = convertImageTo(bitmap, ImageFormat.bmp());
            }

            ImageCodecInfo jpeg = EncoderLookup.findByMimeType("image/jpeg");
            EncoderType imageFrameMetadata = EncoderType.Quality;
            EncoderParameters encodeParams = new EncoderParameters(1);
            // Quality is the only encoder parameter, and the caller's value is passed as it is.
            encodeParams.getEntries()[0] = new EncoderParameter(imageFrameMetadata, quality);

            bitmap.saveTo(buf, jpeg, encodeParams);
            // The pre-encoding reader is disposed and replaced by a reader over the new JPEG, so
            // the width, height and pixel format read below describe the encoded data.
            bitmap.dispose();
            bitmap = ImageReader.fromStream(buf);
            // From here on the JPEG buffer, not the caller's stream, supplies the image data.
            input = buf;
            buf.seek(0, 0);
        }
        int pixelFormat2 = bitmap.getPixelFormat();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Only the dimensions and the format are needed, so the reader is released before the
        // stream object is built.
        bitmap.dispose();
        StreamFilter filter = FilterFactory.createFilter(8);
        PdfDictionary dict = new PdfDictionary(store);
        FilteredStream stream = new FilteredStream(filter, dict, input);
        PdfStreamObject img = new LazyStream(store, stream);
        String[] colorSpace = new String[]{null};
        int[] bitsPerComponent = {0};
        // The single-element arrays act as out parameters for the chosen color space and bits per
        // component.
        pickColorSpaceForJpeg(pixelFormat2, colorSpace, bitsPerComponent);
        setImageEntries(img, "DCTDecode", colorSpace[0], bitsPerComponent[0], width, height);
        if (isIndexed) {
            StreamFilter smaskfilter = FilterFactory.createFilter(2);
            PdfDictionary streamDict = new PdfDictionary(store);
            PdfStreamObject alp = new LazyStream(TypeHelper.as(store, EngineObjectStore.class));
            byte[] alpha = CodecFactory.createFilter(2).encode(rawAlpha, streamDict);
            // encode fills streamDict, and that dictionary is written together with the encoded
            // alpha bytes.
            alp.getOwner().writeStream(smaskfilter, streamDict, new MemoryStream(alpha));
            // The mask becomes its own indirect object under the next free object number and is
            // referenced from the image's SMask entry.
            img.add("SMask", PdfObjectFactory.createStream(store, store.getContext().getNextId(), 0, alp));
            setImageDictionary(alp, "DeviceGray", 8, width, height);
        }
        return img;
    }

    /**
     * Copies a 1-bit-per-pixel bitmap into tightly packed rows of (width + 7) / 8 bytes, dropping
     * the padding that extends each locked row to the stride. Any other pixel format is rejected
     * before locking. Example: width 10 gives 2 bytes per row; with a stride of 4, bytes 2 and 3
     * of each source row are skipped.
     */
    private static byte[] packBits1bpp(Bitmap image) {
        if (image.getPixelFormat() != 196865) {
            throw new ArgumentException("Image should have PixelFormat.Format1bppIndexed");
        }
        BitmapData data = image.lockRegion(new Rectangle(0, 0, image.getWidth(), image.getHeight()), 3, image.getPixelFormat());
        byte[] inp = new byte[image.getHeight() * data.getStride()];
        int d = (image.getWidth() + 7) / 8;
        byte[] outp = new byte[d * image.getHeight()];
        Marshal.copyBytesFromMemory(data.getPixelData(), inp, 0, inp.length);
        int k = 0;
        int n = 0;
        for (int i = 0; i < image.getHeight(); i++) {
            for (int j = 0; j < d; j++) {
                outp[k++] = inp[n++];
            }

            // skip the row padding up to the stride
            while (n % data.getStride() != 0) {
                n++;
            }

        }
        image.unlockRegion(data);
        return outp;
    }

    /**
     * Builds a FlateDecode DeviceGray image at 1 bit per component from a 1-bit bitmap.
     * packBits1bpp removes the row padding, then the codec compresses the packed rows and puts its
     * entries into the stream dictionary. Width and height come from the same bitmap, so they
     * match the packed row count.
     */
    static PdfStreamObject buildFlateGray(Bitmap image, EngineObjectStore store) {
        StreamFilter stream = FilterFactory.createFilter(0);
        PdfDictionary dict = new PdfDictionary(TypeHelper.as(store, EngineObjectStore.class));
        Codec codec = CodecFactory.createFilter(2);
        MemoryStream wstd = new MemoryStream();
        byte[] data;
        try {
            byte[] inb = packBits1bpp(image);
            wstd.write(inb, 0, inb.length);
            // The packed bytes pass through a MemoryStream and come back out via toArray before
            // encoding.
            data = codec.encode(wstd.toArray(), dict);
        } finally {
            if (wstd != null) {
                wstd.dispose();
            }
        }
        FilteredStream str = new FilteredStream(stream, dict, new MemoryStream(data));
        LazyStream stream2 = new LazyStream(store, str);
        setImageEntries(stream2, "FlateDecode", "DeviceGray", 1, image.getWidth(), image.getHeight());
        return stream2;
    }

    /**
     * Writes the image as JPXDecode DeviceRGB at 8 bits per component. readImage supplies the
     * dimensions and the reader handed back through outbmp. The pixels are then drawn onto a new
     * white-cleared raster of the same size, and that raster, saved into buf, becomes the stream
     * data.
     */
    private void buildJpxImage(Stream input, EngineObjectStore store, PdfStreamObject img, ImageReader[] outbmp) {
        MemoryStream buf = new MemoryStream();
        ImageReader original;
        try {
            original = readImage(input);
            // Rewinds so that Image.load below reads the input from its start.
            input.seek(0, 0);
        } catch (RuntimeException e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new ArgumentException(StringHelper.format("Invalid image stream ({0})", new Object[]{e.getMessage()}));
        }
        // createImageObject inspects this reader afterwards to decide on masks, so it is not
        // disposed here.
        outbmp[0] = original;
        ImageCreateOptions options = new ImageCreateOptions();
        // The new raster is created over an empty in-memory source.
        options.setSource(new StreamSource(new MemoryStream().toInputStream(), true));

        Image srcImage = Image.load(input.toInputStream());
        try {
            ImageTracker.track(srcImage);
            Image bmp = Image.create(options, original.getWidth(), original.getHeight());
            try {
                ImageTracker.track(bmp);
                RecordingGraphics g = new RecordingGraphics(bmp);
                // Clearing to white first means any area the drawn source does not cover stays
                // white in the saved image.
                g.clear(RasterColor.getWhite());
                g.drawImage(srcImage, bmp.getBounds());
                bmp.save(buf.toOutputStream());
                // Rewinds so that writeStream reads the saved image from its first byte.
                buf.seek(0, 0);
            } finally {
                if (bmp != null) {
                    bmp.dispose();
                }
            }
        } finally {
            if (srcImage != null) {
                srcImage.dispose();
            }
        }
        StreamFilter filter = FilterFactory.createFilter(9);
        PdfDictionary dict = new PdfDictionary(store);
        img.getOwner().writeStream(filter, dict, buf);
        setImageEntries(img, "JPXDecode", "DeviceRGB", 8, original.getWidth(), original.getHeight());
    }

    /**
     * Writes 8-bit DeviceRGB pixels compressed by the codec and marked FlateDecode; when jpegBuf
     * is given, it is decoded instead of input. Pixels are read through a four-bytes-per-pixel
     * lock, and the three colour bytes of each pixel are copied in reverse order. For indexed
     * formats the fourth byte of each pixel is also collected and returned as alpha; otherwise
     * null is returned. outbmp is left untouched, so createImageObject relies on the returned
     * alpha for the soft mask.
     */
    private byte[] buildRgbImage(Stream input, EngineObjectStore store, PdfStreamObject img, ImageReader[] outbmp, Stream jpegBuf) {
        if (jpegBuf != null) {
            input = jpegBuf;
        }
        ImageReader original;
        try {
            original = readImage(input);
        } catch (RuntimeException e) {
            // Unlike the other builders, this one rethrows without logging the failure first.
            throw new ArgumentException(StringHelper.format("Invalid image stream ({0})", new Object[]{e.getMessage()}));
        }
        StreamFilter stream = FilterFactory.createFilter(2);
        PdfDictionary streamDict = new PdfDictionary(store);
        Codec codec = CodecFactory.createFilter(2);
        int width = original.getWidth();
        int height = original.getHeight();
        // Three output bytes per pixel; for example, a 4x2 image fills a 24-byte buffer before
        // compression.
        int componentCount = 3;
        Bitmap bmp2 = (Bitmap) original;
        BitmapData bData = bmp2.lockRegion(new Rectangle(0, 0, bmp2.getWidth(), bmp2.getHeight()), 1, 2498570);
        byte[] data;
        boolean isIndexed = ImageReader.isIndexedFormat(original.getPixelFormat());
        byte[] alphaData = null;
        if (isIndexed) {
            alphaData = new byte[width * height];
        }

        data = new byte[componentCount * width * height];
        // The raw copy keeps the row padding: rows are addressed by stride below, while data is
        // written densely.
        byte[] raw = new byte[bData.getStride() * height];
        Marshal.copyBytesFromMemory(bData.getPixelData(), raw, 0, bData.getStride() * height);
        int k = 0;
        int j = 0;
        for (int i = 0; i < height; i++) {
            int line = i * bData.getStride();
            for (int x = 1; x <= width; x++) {
                // index of the alpha byte of the pixel; the three bytes before it are reversed into RGB order
                int black = line + x * 4 - 1;
                // Example with line = 0: pixel x = 1 gives black = 3 and copies raw[2], raw[1],
                // raw[0]; x = 2 gives black = 7 and copies raw[6], raw[5], raw[4].
                for (int m = 1; m <= 3; m++) {
                    data[k++] = raw[black - m];
                }

                if (isIndexed) {
                    alphaData[j++] = raw[black];
                }

            }

        }
        // Unlocked before compression, since only the copied bytes are used from here on.
        bmp2.unlockRegion(bData);
        byte[] compressed = codec.encode(data, streamDict);
        img.getOwner().writeStream(stream, streamDict, new MemoryStream(compressed));
        setImageEntries(img, "FlateDecode", "DeviceRGB", 8, original.getWidth(), original.getHeight());
        return alphaData;
    }

    /**
     * Shortcut with no pre-encoded JPEG buffer.
     */
    private void buildDctImage(Stream input, EngineObjectStore store, PdfStreamObject img, int quality, ImageReader[] outbmp) {
        buildDctImage(input, store, img, quality, outbmp, null);
    }

    /**
     * Writes a DCTDecode image whose JPEG bytes come from one of three sources: jpegBuf when it is
     * given, the input copied byte for byte when it is already JPEG and quality is 100, or
     * otherwise a re-encode at the given quality with 24-bit colour depth. needDispose marks the
     * re-encode case, in which the entries are fixed to DeviceRGB at 8 bits. In the other cases
     * the written bytes are decoded again, so the colour space follows their actual pixel format.
     */
    private void buildDctImage(Stream input, EngineObjectStore store, PdfStreamObject img, int quality, ImageReader[] outbmp, Stream jpegBuf) {
        ImageReader original;
        try {
            // Rewinds first, because callers may pass a stream that was already read to its end.
            input.seek(0, 0);
            original = readImage(input);
        } catch (RuntimeException e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new ArgumentException(StringHelper.format("Invalid image stream ({0})", new Object[]{e.getMessage()}));
        }
        // The first decoded reader is handed out before any conversion, and createImageObject
        // later inspects it for masks.
        outbmp[0] = original;
        boolean needDispose = false;
        Stream bufStream = new MemoryStream();
        if (jpegBuf != null) {
            bufStream = jpegBuf;
        } else if (original.getFormat().equals(ImageFormat.jpeg()) && quality == 100) {
            // Rewinds again, since readImage consumed the stream.
            input.seek(0, 0);
            ByteStreamHelper.copy(input, bufStream);
        } else {
            EncoderParameters encodeParams = new EncoderParameters(2);
            encodeParams.getEntries()[0] = new EncoderParameter(EncoderType.Quality, quality);
            encodeParams.getEntries()[1] = new EncoderParameter(EncoderType.ColorDepth, 24);
            ImageCodecInfo jpegInfo = EncoderLookup.findByMimeType("image/jpeg");
            try {
                original.saveTo(bufStream, jpegInfo, encodeParams);
                needDispose = true;
            } catch (RuntimeException ignored) {
                bufStream = new MemoryStream();
                ImageReader reloaded = readImage(input);
                outbmp[0] = reloaded;
                original = convertImageTo(reloaded, ImageFormat.bmp());
                original.saveTo(bufStream, jpegInfo, encodeParams);
                needDispose = true;
            }
        }

        // Rewinds before writeStream and again afterwards, because the pass-through branch decodes
        // bufStream once more.
        bufStream.seek(0, 0);
        StreamFilter filter = FilterFactory.createFilter(8);
        PdfDictionary dict = new PdfDictionary(TypeHelper.as(store, EngineObjectStore.class));
        img.getOwner().writeStream(filter, dict, bufStream);
        bufStream.seek(0, 0);
        try {
            int width = original.getWidth();
            int height = original.getHeight();
            if (needDispose) {
                // The re-encode requested 24-bit colour depth, so DeviceRGB at 8 bits is written
                // without reading the bytes back.
                setImageEntries(img, "DCTDecode", "DeviceRGB", 8, width, height);
            } else {
                original = readImage(bufStream);
                bufStream.seek(0, 0);
                String[] colorSpace = new String[]{null};
                int[] bitsPerComp = {0};
                pickColorSpaceForFilter(original.getPixelFormat(), colorSpace, bitsPerComp);
                String decodeColorSpace = colorSpace[0];
                int decodeBitsPerComponent = bitsPerComp[0];
                // A JPEG in this pixel format at quality 100 gets no device colour space.
                // setIndexedColorSpace then writes an Indexed one from its palette, and writes
                // nothing when the palette is null.
                if (original.getFormat().equals(ImageFormat.jpeg()) && original.getPixelFormat() == 198659 && quality == 100) {
                    setImageEntries(img, "DCTDecode", null, decodeBitsPerComponent, width, height);
                    setIndexedColorSpace(img, original.getPalette());
                } else {
                    setImageEntries(img, "DCTDecode", decodeColorSpace, decodeBitsPerComponent, width, height);
                }
            }

        } catch (OutOfMemoryError e) {
            // Out-of-memory errors are logged and then rethrown unchanged.
            logger.log(Level.INFO, "Exception occur, something is wrong.", e);
            Diagnostics.logError(e);
            throw e;
        } finally {
            // Only the reader decoded from bufStream is disposed here. After a re-encode, original
            // is still the reader handed out through outbmp, or the converted one.
            if (!needDispose && original != null) {
                original.dispose();
            }

            bufStream.seek(0, 0);
        }
    }

    /**
     * Maps a pixel format to a color space name and bits per component through one-element out
     * arrays. Two listed formats give DeviceRGB at 8 bits, the same as the default. One gives
     * DeviceCMYK at 8, and the two 16-bit cases give DeviceRGB or DeviceGray.
     */
    private static void pickColorSpaceForFilter(int pixelFormat, String[] outCs, int[] outBits) {
        switch (pixelFormat) {
            case 139273:
                outCs[0] = "DeviceRGB";
                outBits[0] = 8;
                break;
            case 137224:
                outCs[0] = "DeviceRGB";
                outBits[0] = 8;
                break;
            case 8207:
                outCs[0] = "DeviceCMYK";
                outBits[0] = 8;
                break;
            case 1060876:
                outCs[0] = "DeviceRGB";
                outBits[0] = 16;
                break;
            case 1052676:
                outCs[0] = "DeviceGray";
                outBits[0] = 16;
                break;
            default:
                outCs[0] = "DeviceRGB";
                outBits[0] = 8;
                break;
        }
    }

    /**
     * Uses the same out-array contract as pickColorSpaceForFilter, but has no CMYK case and maps
     * one extra format to DeviceGray at 8 bits. Unknown formats fall back to DeviceRGB at 8.
     */
    private static void pickColorSpaceForJpeg(int pixelFormat, String[] outCs, int[] outBits) {
        switch (pixelFormat) {
            case 137224:
                outCs[0] = "DeviceRGB";
                outBits[0] = 8;
                break;
            case 1060876:
                outCs[0] = "DeviceRGB";
                outBits[0] = 16;
                break;
            case 1052676:
                outCs[0] = "DeviceGray";
                outBits[0] = 16;
                break;
            case 198659:
                outCs[0] = "DeviceGray";
                outBits[0] = 8;
                break;
            default:
                outCs[0] = "DeviceRGB";
                outBits[0] = 8;
                break;
        }
    }

    /**
     * Round-trips the image through an in-memory encode in the given format and returns a new
     * reader over the result; the reader passed in is not disposed.
     */
    private static ImageReader convertImageTo(ImageReader image, ImageFormat format) {
        MemoryStream convertedStream = new MemoryStream();
        image.saveTo(convertedStream, format);
        return ImageReader.fromStream(convertedStream);
    }

    /**
     * Loads the input with the raster loader and writes a 1-bit image. A 1-bit TIFF whose
     * compression isSingleStripCcitt accepts keeps its compressed data through writeTiffStrips.
     * Any other image is re-saved as a TIFF with one row per strip, and the first strip's bytes
     * become CCITTFaxDecode DeviceGray data with K = -1 and BlackIs1 false.
     */
    private void buildTiffImage(Stream input, EngineObjectStore store, PdfStreamObject img) {
        // Starts from the first byte regardless of any earlier reads.
        input.setPosition(0L);
        Image source = ImageLoader.load(input.toInputStream());
        try {
            // Null when the input is not a TIFF; isSingleStripCcitt then returns false and the
            // re-save branch handles the image.
            TiffImage tiff = TypeHelper.as(source, TiffImage.class);
            byte[] data;
            int[] sourceCompressionHolder = new int[1];
            boolean isCcittSource = isSingleStripCcitt(tiff, sourceCompressionHolder);
            int sourceCompression = sourceCompressionHolder[0];
            if (isCcittSource) {
                writeTiffStrips(tiff, img, sourceCompression);
            } else {
                // The loaded image is tracked and handed to the owning document before it is
                // re-saved.
                ImageTracker.track(source);
                ((PdfDocumentBase) store.getContext().getDocument()).onPageObject(source);
                TiffOptions opts = new TiffOptions(6);
                opts.setByteOrder(4);
                opts.setPredictor(new int[]{1});
                opts.setMaxBufferSize(4294967295L);
                opts.setRowsPerStrip(1L);
                data = null;
                MemoryStream deco = new MemoryStream();
                try {
                    source.save(deco.toOutputStream(), opts);
                    deco.seek(0, 0);
                    TiffImage ftiff = (TiffImage) Image.load(deco.toInputStream());
                    try {
                        ImageTracker.track(ftiff);
                        data = readStripData(ftiff);
                    } finally {
                        ftiff.close();
                    }
                } catch (Exception e) {
                    // A failed re-save is only logged; data then stays null and is still passed to
                    // writeStream below.
                    logger.log(Level.INFO, "Exception occur, something is wrong.", e);
                } finally {
                    if (deco != null) {
                        deco.dispose();
                    }
                }
                StreamFilter filter = FilterFactory.createFilter(0);
                PdfDictionary dict = new PdfDictionary(store);
                img.getOwner().writeStream(filter, dict, new MemoryStream(data));
                setImageEntries(img, "CCITTFaxDecode", "DeviceGray", 1, source.getWidth(), source.getHeight());
                // Under the PDF CCITT parameters, a negative K selects pure two-dimensional (Group
                // 4) coding.
                setCcittParams(img, source.getWidth(), source.getHeight(), -1, false);
            }
        } finally {
            if (source != null) {
                source.dispose();
            }
        }
    }

    /**
     * Embeds the existing compressed data of a 1-bit TIFF. Data already in one strip with chunky
     * planar layout is read directly. Otherwise the frame options are changed to one strip of full
     * height in chunky layout, and the image is re-saved and reloaded so that its single strip can
     * be read. The TIFF compression code then picks the PDF filter and the decode entries; any
     * other code leaves the image entries unset.
     */
    private static void writeTiffStrips(TiffImage tiff, PdfStreamObject img, int compression) {
        TiffOptions options = tiff.getActiveFrame().getFrameOptions();
        byte[] data;
        if (options.getStripByteCounts().length <= 1 && options.getPlanarConfiguration() != 2) {
            data = readStripData(tiff);
        } else {
            // re-save the image so that its data forms a single contiguous strip
            if (options.getStripByteCounts().length > 1) {
                // A RowsPerStrip equal to the image height puts every row into one strip.
                options.setRowsPerStrip((long) tiff.getHeight());
            }
            if (options.getPlanarConfiguration() == 2) {
                // Per the TIFF standard, planar configuration 1 stores the samples of each pixel
                // together, the interleaved form expected by a read of one contiguous strip.
                options.setPlanarConfiguration(1);
            }
            MemoryStream resaved = new MemoryStream();
            ImageTracker.track(tiff);
            tiff.save(resaved.toOutputStream());
            resaved.setPosition(0L);
            TiffImage singleStrip = TypeHelper.as(ImageLoader.load(resaved.toInputStream()), TiffImage.class);
            try {
                data = readStripData(singleStrip);
            } finally {
                if (singleStrip != null) {
                    singleStrip.dispose();
                }
            }
        }
        StreamFilter filter = FilterFactory.createFilter(0);
        PdfDictionary dict = new PdfDictionary(TypeHelper.as(img, EngineObjectStore.class));
        img.getOwner().writeStream(filter, dict, new MemoryStream(data));
        switch (compression) {
            case 3: {
                // A nonzero T4 options value maps to K = 1, which means mixed one- and
                // two-dimensional coding; zero maps to K = 0, which means one-dimensional coding.
                int k = options.getT4Options() == 0L ? 0 : 1;
                setCcittParams(img, tiff.getWidth(), tiff.getHeight(), k, options.getPhotometric() == 1);
                setImageEntries(img, "CCITTFaxDecode", "DeviceGray", 1, tiff.getWidth(), tiff.getHeight());
                break;
            }
            case 4:
                setCcittParams(img, tiff.getWidth(), tiff.getHeight(), -1, options.getPhotometric() == 1);
                setImageEntries(img, "CCITTFaxDecode", "DeviceGray", 1, tiff.getWidth(), tiff.getHeight());
                break;
            case 5:
                setImageEntries(img, "LZWDecode", "DeviceGray", 1, tiff.getWidth(), tiff.getHeight());
                // Photometric 0 gets a Decode array of [1 0], so each 1-bit sample is read with
                // its meaning flipped.
                if (options.getPhotometric() == 0) {
                    setInvertedDecode(img);
                }
                break;
            case 8:
            case 32946:
                setImageEntries(img, "FlateDecode", "DeviceGray", 1, tiff.getWidth(), tiff.getHeight());
                if (options.getPhotometric() == 0) {
                    setInvertedDecode(img);
                }
                break;
            default:
                break;
        }
    }

    // true for a 1-bit TIFF whose compressed data can be embedded as it is
    private static boolean isSingleStripCcitt(TiffImage tiff, int[] outCompression) {
        // The out value defaults to 1 and is replaced by the frame's compression code only once
        // the image is known to be 1-bit; for example, an 8-bit TIFF reports 1 and returns false.
        outCompression[0] = 1;
        if (tiff == null) {
            return false;
        }
        if (tiff.getActiveFrame().getFrameOptions().getBitsPerSample()[0] != 1) {
            return false;
        }
        outCompression[0] = tiff.getActiveFrame().getFrameOptions().getCompression();
        switch (tiff.getActiveFrame().getFrameOptions().getCompression()) {
            case 3:
            case 4:
            case 5:
            case 32946:
                return true;
            default:
                return false;
        }
    }

    /**
     * Reads the first strip's byte count starting at the first strip offset in the raw stream; any
     * further strips are ignored.
     */
    private static byte[] readStripData(TiffImage tiff) {
        byte[] buffer = new byte[(int) TypeHelper.castToLong(tiff.getActiveFrame().getFrameOptions().getStripByteCounts()[0], 10)];
        tiff.getDataStreamContainer().getRawStream().seek(tiff.getActiveFrame().getFrameOptions().getStripOffsets()[0], 0);
        tiff.getDataStreamContainer().getRawStream().read(buffer, 0, buffer.length);
        return buffer;
    }

    /**
     * Replaces DecodeParms with a new dictionary holding Columns, Rows, K and BlackIs1; callers
     * pass the same width and height they give setImageEntries.
     */
    private static void setCcittParams(PdfStreamObject img, int width, int height, int k, boolean blackIs1) {
        PdfDictionary parms = new PdfDictionary(TypeHelper.as(img, EngineObjectStore.class));
        parms.put("Columns", new PdfReal(width));
        parms.put("Rows", new PdfReal(height));
        parms.put("K", new PdfReal(k));
        parms.put("BlackIs1", new PdfBooleanObject(blackIs1));
        img.put("DecodeParms", parms);
    }

    /**
     * Decode [1 0] maps sample 0 to the maximum and sample 1 to the minimum, which inverts a 1-bit
     * image.
     */
    private static void setInvertedDecode(PdfStreamObject img) {
        PdfArrayWrapper arr = new PdfArrayWrapper(TypeHelper.as(img, EngineObjectStore.class));
        arr.add((PdfObject) new PdfReal(1.0));
        arr.add((PdfObject) new PdfReal(0.0));
        img.put("Decode", arr);
    }

    /**
     * Sets the type, subtype, filter, dimensions and bits per component with put. ColorSpace is
     * written only when it is non-null; callers pass null for stencil masks and for images that
     * get an Indexed colour space afterwards.
     */
    private static void setImageEntries(PdfStreamObject img, String filter, String colorSpace, int bitsPerComponent, int width, int height) {
        img.put("Type", new PdfName("XObject"));
        img.put("Subtype", new PdfName("Image"));
        img.put("Filter", new PdfName(filter));
        img.put("Width", new PdfReal(width));
        img.put("Height", new PdfReal(height));
        img.put("BitsPerComponent", new PdfReal(bitsPerComponent));
        if (colorSpace != null) {
            img.put("ColorSpace", new PdfName(colorSpace));
        }
    }

    /**
     * Builds [/Indexed /DeviceRGB hival lookup], where hival is the palette size minus one and the
     * lookup string holds three bytes per entry. For example, a 16-entry palette gives hival 15
     * and a 48-byte string. The array is registered as an indirect object under the next id, and a
     * null palette leaves the image without a ColorSpace.
     */
    private static void setIndexedColorSpace(PdfStreamObject img, ColorPalette palette) {
        if (palette == null) {
            return;
        }
        PdfArrayWrapper outArr = new PdfArrayWrapper(img, 4);
        img.put("ColorSpace", PdfObjectFactory.createArray(img, img.getContext().getNextId(), 0, outArr));
        outArr.add((PdfObject) new PdfName("Indexed"));
        outArr.add((PdfObject) new PdfName("DeviceRGB"));
        outArr.add((PdfObject) new PdfReal(palette.getEntries().length - 1));
        MemoryStream colors = new MemoryStream();
        for (int i = 0; i < palette.getEntries().length; i++) {
            Color color2 = palette.getEntries()[i].toColor();
            colors.writeByte(color2.getRed());
            colors.writeByte(color2.getGreen());
            colors.writeByte(color2.getBlue());
        }

        outArr.add((PdfObject) PdfObjectFactory.createString(img, 2, colors.toArray(), true).getValue());
    }

    /**
     * Writes the same dictionary entries as setImageEntries but through add and without a Filter
     * entry; it is used for soft-mask streams.
     */
    private static void setImageDictionary(PdfStreamObject img, String colorSpace, int bitsPerComponent, int width, int height) {
        img.add("BitsPerComponent", new PdfReal(bitsPerComponent));
        img.add("ColorSpace", new PdfName(colorSpace));
        img.add("Width", new PdfReal(width));
        img.add("Height", new PdfReal(height));
        img.add("Type", new PdfName("XObject"));
        img.add("Subtype", new PdfName("Image"));
    }

    /**
     * Builds a 1-bit CCITTFaxDecode stencil mask from a thresholded copy of the input. Returns
     * false when the raster loader cannot load the stream, when loading throws ImageLoadException,
     * or when the result is not a CachedRasterImage. Otherwise the raster is binarized, re-saved
     * as a TIFF with one row per strip, and the first strip's bytes are written with K = -1 and
     * BlackIs1 false. The Decode array is left to the caller.
     */
    static boolean tryBuildBitmapMask(Stream bmp, EngineObjectStore store, ImageMaskWriter.ImageMaskSettings imageMaskSettings, PdfStreamObject img) {
        // The stream is rewound both before the probe and before the real load.
        bmp.setPosition(0L);
        if (!ImageLoader.canLoad(bmp.toInputStream())) {
            return false;
        }
        bmp.seek(0, 0);
        Image image;
        try {
            image = ImageLoader.load(bmp.toInputStream());
            ImageTracker.track(image);
        } catch (ImageLoadException ex) {
            return false;
        }

        CachedRasterImage raster = TypeHelper.as(image, CachedRasterImage.class);

        try {
            if (raster == null) {
                return false;
            }
            MemoryStream deco = new MemoryStream();
            TiffOptions tiffOptions = new TiffOptions(6);
            tiffOptions.setByteOrder(4);
            tiffOptions.setPredictor(new int[]{1});
            tiffOptions.setMaxBufferSize(4294967295L);
            tiffOptions.setRowsPerStrip(1L);
            // Mode 1 selects the alternate threshold and any other mode the main one; with the
            // defaults these are -16 and -106 as signed bytes.
            raster.binarizeFixed(imageMaskSettings.getMode() == 0x01 ? imageMaskSettings.getAltThreshold() : imageMaskSettings.getThreshold());
            image.save(deco.toOutputStream(), tiffOptions);
            deco.seek(0, 0);
            TiffImage ftiff = (TiffImage) ImageLoader.load(deco.toInputStream());
            try {
                try {
                    long size = ftiff.getActiveFrame().getFrameOptions().getStripByteCounts()[0];
                    long loc = ftiff.getActiveFrame().getFrameOptions().getStripOffsets()[0];
                    byte[] buffer = new byte[(int) size];
                    ftiff.getDataStreamContainer().getRawStream().seek(loc, 0);
                    ftiff.getDataStreamContainer().getStream().read(buffer, 0, (int) size);
                    StreamFilter filter = FilterFactory.createFilter(5);
                    PdfDictionary dict = new PdfDictionary(TypeHelper.as(store, EngineObjectStore.class));
                    img.getOwner().writeStream(filter, dict, new MemoryStream(buffer));
                } catch (IOException e) {
                    // A read failure is only logged: the entries below are still set, and true is
                    // returned.
                    logger.log(Level.INFO, "Exception occur", e);
                }
                setImageEntries(img, "CCITTFaxDecode", null, 1, image.getWidth(), image.getHeight());
                // ImageMask true, with no ColorSpace, makes the stream a stencil mask rather than
                // a gray image.
                img.add("ImageMask", new PdfBooleanObject(true));
                PdfDictionary parms = new PdfDictionary(store);
                parms.put("Columns", new PdfReal(ftiff.getWidth()));
                parms.put("Rows", new PdfReal(ftiff.getHeight()));
                parms.put("K", new PdfReal(-1.0));
                parms.put("BlackIs1", new PdfBooleanObject(false));
                img.put("DecodeParms", parms);
            } finally {
                if (ftiff != null) {
                    ftiff.dispose();
                }
            }
            return true;
        } finally {
            if (raster != null) {
                raster.dispose();
            }
        }
    }

    /**
     * Re-encodes any readable image as JPEG in memory, builds a DCTDecode XObject from it at the
     * given quality, and registers it under a fresh Im<n> name. It then tries a 1-bit stencil Mask
     * thresholded in mode 2 at 40. Only when that fails and the decoded image is indexed does it
     * attach an 8-bit SMask from the pixels' alpha instead.
     */
    final PdfReference buildImageXObject(Stream bmp, int quality) {
        bmp.seek(0, 0);
        MemoryStream buf = new MemoryStream();
        PdfReference result;
        try {
            ImageReader bi = ImageReader.fromStream(bmp);
            try {
                // Because the data is saved as JPEG here, buildDctImage re-encodes it unless
                // quality is 100, in which case these bytes are copied verbatim.
                bi.saveTo(buf, ImageFormat.jpeg());
            } finally {
                if (bi != null) {
                    bi.dispose();
                }
            }
            buf.seek(0, 0);
            // The page's resource dictionary, viewed as an EngineObjectStore, allocates every new
            // object below.
            EngineObjectStore store = TypeHelper.as(this.context.getResourceDict(), EngineObjectStore.class);
            PdfStreamObject img = new LazyStream(store);
            ImageReader[] outbmp = new ImageReader[]{null};
            buildDctImage(buf, store, img, quality, outbmp);
            ImageReader bmp_ = outbmp[0];
            PdfDictionaryBase xObjects = this.xObjects;
            // When no XObject dictionary was supplied, one is found or created under the store's
            // Resources entry; it is used only locally and is not kept in the field.
            if (xObjects == null) {
                if (!TypeHelper.as(store, PdfObject.class).getDictionary().contains("Resources")) {
                    TypeHelper.as(store, PdfObject.class).getDictionary().put("Resources", new PdfDictionary(store));
                }

                PdfDictionaryBase resources = TypeHelper.as(store, PdfObject.class).getDictionary().get("Resources").getDictionary();
                if (!resources.contains("XObject")) {
                    resources.put("XObject", new PdfDictionary(store));
                }

                xObjects = TypeHelper.as(resources.get("XObject"), PdfDictionaryBase.class);
            }

            result = PdfObjectFactory.createStream(store, store.getContext().getNextId(), 0, img);
            String name = this.generateName();
            result.getStream().add("Name", new PdfName(name));
            xObjects.put(name, result);
            items.addItem(xObjects.get(name));
            // The name maps to the same entry just appended to items, which keeps both views in
            // step.
            namedItems.addItem(name, items.get_Item(items.size() - 1));
            PdfStreamObject mask = new LazyStream(store);
            ImageMaskSettings settings = new ImageMaskSettings();
            settings.setMode((byte) 2);
            settings.setThreshold((byte) 40);
            boolean maskSet = tryBuildBitmapMask(buf, store, settings, mask);
            if (maskSet) {
                img.add("Mask", PdfObjectFactory.createStream(store, store.getContext().getNextId(), 0, mask));
                PdfArray decode = new PdfArrayWrapper(store);
                decode.add(new PdfReal(1.0));
                decode.add(new PdfReal(0.0));
                // With Decode [1 0], sample value 1 rather than 0 marks where the stencil paints.
                mask.add("Decode", decode);
            }

            // The same LazyStream is reused for the soft mask, since nothing was written to it
            // when no Mask was built.
            if (!maskSet && ImageReader.isIndexedFormat(bmp_.getPixelFormat())) {
                byte[] alpha = toRawBytes(bmp_);
                StreamFilter smaskfilter = FilterFactory.createFilter(2);
                PdfDictionary smaskdict = new PdfDictionary(store);
                byte[] encoded = CodecFactory.createFilter(2).encode(alpha, smaskdict);
                mask.getOwner().writeStream(smaskfilter, smaskdict, new MemoryStream(encoded));
                img.add("SMask", PdfObjectFactory.createStream(store, store.getContext().getNextId(), 0, mask));
                setImageDictionary(mask, "DeviceGray", 8, bmp_.getWidth(), bmp_.getHeight());
            }
        } finally {
            if (buf != null) {
                buf.dispose();
            }
        }
        return result;
    }

    /**
     * Uses algorithm 2 (Flate RGB), bit mask mode 1 and useFlate false, so no thresholded mask is
     * ever tried. convertOnly both selects the raw gray-and-alpha reader and forces an SMask. The
     * generated name is discarded.
     */
    final PdfReference createImageObject(int imageIndex, Stream srcBmp, int quality, boolean convertOnly) {
        String[] newName = new String[]{null};
        PdfReference result = createImageObject(imageIndex, srcBmp, quality, false, 2, (byte) 1, false, newName, null, convertOnly, convertOnly);
        String name = newName[0];
        return result;
    }

    /**
     * Rejects a null or unreadable stream, then delegates with bit mask mode 1.
     */
    private PdfReference createImageObject(int imageIndex, Stream srcBmp, int quality, boolean keepEncoded, int imageEncodingAlgorithm, boolean useFlate, Stream jpegBuf) {
        if (srcBmp == null || !srcBmp.canRead()) {
            throw new ArgumentException("Invalid image stream");
        }

        String[] newName = new String[]{null};
        PdfReference result = createImageObject(imageIndex, srcBmp, quality, keepEncoded, imageEncodingAlgorithm, (byte) 1, useFlate, newName, jpegBuf);
        String name = newName[0];
        return result;
    }

    /**
     * Runs the same stream check, then delegates with the caller's bit mask mode.
     */
    PdfReference createImageObject(int imageIndex, Stream srcBmp, int quality, boolean keepEncoded, int imageEncodingAlgorithm, byte bitMask, boolean useFlate) {
        if (srcBmp == null || !srcBmp.canRead()) {
            throw new ArgumentException("Invalid image stream");
        }

        String[] newName = new String[]{null};
        PdfReference result = createImageObject(imageIndex, srcBmp, quality, keepEncoded, imageEncodingAlgorithm, bitMask, useFlate, newName);
        String name = newName[0];
        return result;
    }

    private PdfReference createImageObject(int imageIndex, Stream srcBmp, int quality, boolean keepEncoded, int imageEncodingAlgorithm, byte bitMask, boolean useFlate, String[] newName) {
        return createImageObject(imageIndex, srcBmp, quality, keepEncoded, imageEncodingAlgorithm, bitMask, useFlate, newName, null);
    }

    private PdfReference createImageObject(int imageIndex, Stream srcBmp, int quality, boolean keepEncoded, int imageEncodingAlgorithm, byte bitMask, boolean useFlate, String[] newName, Stream jpegBuf) {
        return this.createImageObject(imageIndex, srcBmp, quality, keepEncoded, imageEncodingAlgorithm, bitMask, useFlate, newName, jpegBuf, false, false);
    }

    /**
     * Picks the encoder, registers or replaces the XObject through resolveXObject, and then adds
     * masks. keepEncoded and algorithm 3 both take the TIFF path, and convertOnly takes the raw
     * gray-and-alpha layout. Algorithm 0 selects JPEG 2000, 2 selects Flate RGB, and any other
     * value selects DCT. newName receives a name only when imageIndex is -1.
     */
    private PdfReference createImageObject(int imageIndex, Stream srcBmp, int quality, boolean keepEncoded, int imageEncodingAlgorithm, byte bitMask, boolean useFlate, String[] newName, Stream jpegBuf, boolean convertOnly, boolean keepMask) {
        newName[0] = null;
        byte[] alpha = null;
        EngineObjectStore store = TypeHelper.as(this.context.getResourceDict(), EngineObjectStore.class);
        LazyStream img = new LazyStream(store);
        ImageReader bmp = null;
        if (keepEncoded) {
            buildTiffImage(srcBmp, store, img);
        } else if (convertOnly) {
            alpha = buildRawImageMask(srcBmp, store, img);
        } else {
            ImageReader[] outbmp = new ImageReader[]{bmp};
            if (imageEncodingAlgorithm == 0) {
                buildJpxImage(srcBmp, store, img, outbmp);
            } else if (imageEncodingAlgorithm == 0x02) {
                alpha = buildRgbImage(srcBmp, store, img, outbmp, jpegBuf);
            } else if (imageEncodingAlgorithm == 0x03) {
                buildTiffImage(srcBmp, store, img);
            } else {
                buildDctImage(srcBmp, store, img, quality, outbmp, jpegBuf);
            }

            // Only the JPX and DCT builders fill outbmp; after the RGB or TIFF builders bmp stays
            // null, and the alpha branch below applies instead.
            bmp = outbmp[0];
        }

        PdfReference result = this.resolveXObject(store, imageIndex, img, newName);
        if (bmp != null) {
            boolean maskSet = false;
            // A thresholded stencil mask is tried only when useFlate is set and the image is not
            // indexed; the source stream is reloaded for it.
            if (useFlate && !ImageReader.isIndexedFormat(bmp.getPixelFormat())) {
                boolean[] success = new boolean[]{false};
                addMask(store, srcBmp, img, bitMask, success);
                maskSet = success[0];
            }

            // Without a stencil mask, an indexed image gets an SMask from its alpha bytes. A
            // non-indexed image in this one pixel format whose palette has a single entry gets one
            // too.
            if (!maskSet && ImageReader.isIndexedFormat(bmp.getPixelFormat())) {
                addSoftMask(store, bmp, img);
            } else if (bmp.getPixelFormat() == 198659 && bmp.getPalette().getCount() == 1) {
                addSoftMask(store, bmp, img);
            }

        } else if (alpha != null || keepMask) {
            // alpha comes from buildRgbImage or buildRawImageMask; the mask size is then read from
            // the image's own Width and Height entries.
            addSoftMaskWithData(store, null, img, alpha);
        }
        return result;
    }

    private void addSoftMask(EngineObjectStore store, ImageReader image, PdfStreamObject imageObject) {
        addSoftMaskWithData(store, image, imageObject, null);
    }

    /**
     * Encodes alpha with the codec, writes it as a new stream, and links that stream as SMask
     * under the next object number; when an image is given, its alpha replaces the argument. The
     * mask is DeviceGray at 8 bits, so alpha must hold exactly one byte per pixel. Without an
     * image, the size is read back from the parent's Width and Height, which setImageEntries must
     * have written first.
     */
    private void addSoftMaskWithData(EngineObjectStore store, ImageReader image, PdfStreamObject imageObject, byte[] alpha) {
        PdfStreamObject smask = new LazyStream(store);
        if (image != null) {
            alpha = toRawBytes(image);
        }

        StreamFilter smaskfilter = FilterFactory.createFilter(2);
        PdfDictionary smaskdict = new PdfDictionary(store);
        byte[] encoded = CodecFactory.createFilter(2).encode(alpha, smaskdict);
        smask.getOwner().writeStream(smaskfilter, smaskdict, new MemoryStream(encoded));
        imageObject.add("SMask", PdfObjectFactory.createStream(store, store.getContext().getNextId(), 0, smask));
        if (image == null) {
            setImageDictionary(smask, "DeviceGray", 8, imageObject.getOrDefault("Width").toNumber().toInt(), imageObject.getOrDefault("Height").toNumber().toInt());
        } else {
            setImageDictionary(smask, "DeviceGray", 8, image.getWidth(), image.getHeight());
        }
    }

    /**
     * Reports success through maskSet[0]. setMode throws ArgumentOutOfRangeException for any mode
     * other than 1 or 2, before any mask data is built.
     */
    private void addMask(EngineObjectStore store, Stream srcBmp, PdfStreamObject imageObject, byte mode, boolean[] maskSet) {
        maskSet[0] = false;
        PdfStreamObject mask = new LazyStream(store);
        ImageMaskSettings settings = new ImageMaskSettings();
        settings.setMode(mode);
        maskSet[0] = tryBuildBitmapMask(srcBmp, store, settings, mask);
        if (maskSet[0]) {
            imageObject.add("Mask", PdfObjectFactory.createStream(store, store.getContext().getNextId(), 0, mask));
            PdfArray decode = new PdfArrayWrapper(store);
            // Mode 2 gets Decode [1 0] and mode 1 gets [0 1], so the two modes paint opposite
            // sample values.
            decode.add(new PdfReal(mode == 0x02 ? 1.0 : 0.0));
            decode.add(new PdfReal(mode == 0x02 ? 0.0 : 1.0));
            mask.add("Decode", decode);
        }

    }

    /**
     * With imageIndex -1, the stream gets the next object number and a fresh Im<n> name, is added
     * to the XObject dictionary, items and namedItems, and the name is returned through newName.
     * Any other index replaces the imageIndex-th entry whose Subtype is Image, counting from 1 in
     * dictionary order. The new stream reuses that entry's object number, the old reference is
     * marked dirty, and items and namedItems are updated, while newName stays null. If no entry
     * matches, null is returned.
     */
    private PdfReference resolveXObject(EngineObjectStore store, int imageIndex, PdfStreamObject img, String[] newName) {
        newName[0] = null;
        PdfDictionaryBase xObjects = this.xObjects;
        PdfDictionaryBase resources = TypeHelper.as(store, PdfObject.class).getDictionary();
        if (xObjects == null) {
            if (!resources.contains("Resources")) {
                resources.put("Resources", new PdfDictionary(store));
            }

            resources = resources.get("Resources").getDictionary();
            if (!resources.contains("XObject")) {
                resources.put("XObject", new PdfDictionary(store));
            }

            xObjects = TypeHelper.as(resources.get("XObject"), PdfDictionaryBase.class);
        }

        PdfReference result = null;
        if (imageIndex != -1) {
            int i = 0;
            if (xObjects != null) {
                // replaces the imageIndex-th image XObject of the resources
                for (Object entry : xObjects.getEntries()) {
                    String xobjectname = (String) entry;
                    PdfDictionaryBase dict = xObjects.get(xobjectname).getDictionary();
                    if (dict != null) {
                        // Example: for entries Im0 (Image), F1 (Form) and Im1 (Image), imageIndex
                        // 2 replaces Im1, because the form is not counted.
                        if ("Image".equals(dict.get("Subtype").toString())) {
                            i++;
                            if (i == imageIndex) {
                                PdfReference reference = xObjects.get(xobjectname).getReference();
                                result = PdfObjectFactory.createStream(store, reference.getObjectNumber(), 0, img);
                                reference.setDirty(true);
                                // items is indexed from 0, hence imageIndex - 1.
                                items.set_Item(imageIndex - 1, xObjects.get(xobjectname));
                                namedItems.setValue(xobjectname, items.get_Item(imageIndex - 1));
                                break;
                            }
                        }
                    }
                }

            }
        } else {
            result = PdfObjectFactory.createStream(store, store.getContext().getNextId(), 0, img);
            String name = this.generateName();
            result.getStream().add("Name", new PdfName(name));
            xObjects.put(name, result);
            items.addItem(xObjects.get(name));
            namedItems.addItem(name, items.get_Item(items.size() - 1));
            newName[0] = name;
        }
        return result;
    }

    /**
     * Reads the raw layout, writes the gray bytes as 8-bit DeviceGray compressed by the codec, and
     * returns the alpha bytes for the caller's SMask. The header check rejects negative sizes,
     * pixel counts beyond int range, and streams with fewer than two bytes per pixel after the
     * 8-byte header. For example, width 3 and height 2 need at least 20 bytes in all.
     */
    static byte[] buildRawImageMask(Stream imageMask, EngineObjectStore store, PdfStreamObject img) {
        StreamFilter stream = FilterFactory.createFilter(2);
        PdfDictionary streamDict = new PdfDictionary(TypeHelper.as(store, EngineObjectStore.class));
        Codec codec = CodecFactory.createFilter(2);
        imageMask.seek(0, 0);
        // layout: width and height as 32-bit integers, then interleaved alpha and gray bytes
        byte[] input = new byte[4];
        imageMask.read(input, 0, input.length);
        int width = BitConverter.toInt32(input, 0);
        imageMask.read(input, 0, input.length);
        int height = BitConverter.toInt32(input, 0);
        // Computed as a long, so a size such as 70000 x 70000 is caught instead of wrapping
        // around.
        long pixelCount = (long) width * (long) height;
        if (width < 0 || height < 0 || pixelCount > Integer.MAX_VALUE || pixelCount * 2L > imageMask.getLength() - 8L) {
            throw new ArgumentException("Invalid image stream");
        }
        byte[] alpha = new byte[width * height];
        byte[] inbmp = new byte[width * height];
        for (int ja = 0; ja < width * height; ja++) {
            alpha[ja] = (byte) imageMask.readByte();
            inbmp[ja] = (byte) imageMask.readByte();
        }

        byte[] data = codec.encode(inbmp, streamDict);
        img.getOwner().writeStream(stream, streamDict, new MemoryStream(data));
        setImageEntries(img, "FlateDecode", "DeviceGray", 8, width, height);
        return alpha;
    }

    private PdfReference createImageObject(int imageIndex, Stream srcBmp, int quality, boolean keepEncoded, int imageEncodingAlgorithm, String[] newName) {
        return this.createImageObject(imageIndex, srcBmp, quality, keepEncoded, imageEncodingAlgorithm, (byte) 1, false, newName);
    }

    // Renders a metafile onto a white bitmap; streams that are not metafiles are returned rewound.
    static Stream toSeekableStream(Stream image) {
        // Null passes through as null, and an empty stream is returned untouched before any
        // decoding is attempted.
        if (image == null) {
            return null;
        }
        if (image.getLength() == 0L) {
            return image;
        }
        try {
            image.seek(0, 0);
            image.seek(0, 0);
            // Constructing the Metafile is the format test: data that is not a metafile throws and
            // goes to the catch below, which rewinds the original.
            Metafile metaFile = new Metafile(image);
            Bitmap bmp = new Bitmap(metaFile.getWidth(), metaFile.getHeight());
            Graphics g = Graphics.fromImage(bmp);
            g.fillRectangle(new SolidBrush(Color.getWhite().toColor()), new Rectangle(0, 0, metaFile.getWidth(), metaFile.getHeight()));
            Rectangle destRect = new Rectangle(0, 0, metaFile.getWidth(), metaFile.getHeight());
            Rectangle srcRect = destRect;
            g.drawImage(metaFile, new Rectangle(0, 0, metaFile.getWidth(), metaFile.getHeight()).toRectangle(), srcRect.toRectangle(), 2);
            MemoryStream casted = new MemoryStream();
            casted.seek(0, 0);
            casted.setLength(0L);
            // The rendered result is returned as JPEG data in a new stream.
            bmp.saveTo(casted, ImageFormat.jpeg());
            return casted;
        } catch (RuntimeException ex) {
            logger.log(Level.INFO, "Exception occur, Metafile was not found in the image stream", ex);
            image.seek(0, 0);
            return image;
        }
    }

    PdfReference addImage(Stream bmp, boolean keepEncoded) {
        String[] newName = new String[]{null};
        PdfReference result = this.addImage(bmp, keepEncoded, newName);
        String dummy = newName[0];
        return result;
    }

    PdfReference addImage(Stream bmp, boolean keepEncoded, String[] newName) {
        // Quality defaults to 100.
        return this.addImage(bmp, 100, keepEncoded, newName);
    }

    PdfReference addImage(Stream bmp, int quality, boolean keepEncoded) {
        String[] newName = new String[]{null};
        return this.addImage(bmp, quality, keepEncoded, newName);
    }

    PdfReference addImage(Stream bmp, int quality, boolean keepEncoded, String[] newName) {
        // Algorithm 1 matches none of the special values in createImageObject, so this takes the
        // DCT path unless keepEncoded selects the TIFF path.
        return this.createImageObject(-1, toSeekableStream(bmp), quality, keepEncoded, 1, newName);
    }

    PdfReference addImage(Stream bmp, int quality, boolean keepEncoded, int imageEncodingAlgorithm, boolean useFlate, Stream jpegBuf) {
        // Goes through the overload that rejects null or unreadable streams, after the metafile
        // conversion.
        return this.createImageObject(-1, toSeekableStream(bmp), quality, keepEncoded, imageEncodingAlgorithm, useFlate, jpegBuf);
    }

    PdfReference addImage(Stream bmp, int quality, boolean keepEncoded, int imageEncodingAlgorithm, boolean useFlate, String[] newName) {
        return this.addImage(bmp, quality, keepEncoded, imageEncodingAlgorithm, useFlate, newName, null);
    }

    PdfReference addImage(Stream bmp, int quality, boolean keepEncoded, int imageEncodingAlgorithm, boolean useFlate, String[] newName, Stream jpegBuf) {
        return this.createImageObject(-1, toSeekableStream(bmp), quality, keepEncoded, imageEncodingAlgorithm, (byte) 1, useFlate, newName, jpegBuf);
    }

    /**
     * Counts every image, including the ones found when the writer was created.
     */
    public int size() {
        return items.size();
    }

    /**
     * Names come from namedItems in its key order and are passed to verifyNames before being
     * returned.
     */
    public String[] getNames() {
        String[] nms = new String[namedItems.getKeys().size()];
        namedItems.getKeys().copyToTArray(nms, 0);
        PdfDocument.verifyNames((PdfDocumentBase) this.context.getOwner(), ArrayHelper.wrap((Object) nms));
        return nms;
    }

    final boolean containsName(String imageName) {
        return namedItems.containsKey(imageName);
    }

    /**
     * Returns the Im<n> name that resolveXObject chose for the new image.
     */
    String addImageFromStream(Stream bmp) {
        String[] newName = new String[]{null};
        this.addImage(bmp, false, newName);
        return newName[0];
    }

    /**
     * Reads the whole InputStream into memory; if reading throws IOException, the error is logged
     * and null is passed on.
     */
    public String addImageFromInputStream(InputStream bmp) {
        MemoryStream imgStream = null;
        try {
            imgStream = new MemoryStream(bmp.readAllBytes());

        } catch (IOException e) {
            logger.log(Level.INFO, "Exception occur", e);
        }
        return this.addImageFromStream(imgStream);
    }

    /**
     * Adds with quality 100 and useFlate false, and returns the generated Im<n> name.
     */
    String addImageWithLimit(Stream bmp, int maxDecodedImageSize) {
        String[] newName = new String[]{null};
        this.addImage(bmp, 100, false, maxDecodedImageSize, false, newName);
        return newName[0];
    }

    /**
     * Removes every named image from the XObject dictionary and from the object context, and
     * deletes the content elements that invoke each name; the xObjects field must be non-null
     * whenever names exist. A final pass, built from an InvokeXObject with no name, collects
     * remaining elements and deletes them if any are found. Both lists are cleared at the end.
     */
    public void delete() {
        for (Object key : namedItems.getKeys()) {
            String name = (String) key;
            Diagnostics.logDebug(name);
            PdfReference reference = TypeHelper.as(xObjects.get(name), PdfReference.class);
            xObjects.remove(name);
            xObjects.getContext().removeReference(reference);
            if (context.getContextState() != null) {
                ContentElementCollector container = new ContentElementCollector(new InvokeXObject(name));
                context.getContextState().accept(container);
                context.getContextState().delete(container.getElements());
            }
        }
        if (context.getContextState() != null) {
            ContentElementCollector container = new ContentElementCollector(new InvokeXObject());
            context.getContextState().accept(container);
            if (container.getElements().size() > 0) {
                context.getContextState().delete(container.getElements());
            }
        }
        items.clear();
        namedItems.clear();
    }

    /**
     * Returns name when its namedItems value refers to the same image as items[imageIndex - 1],
     * and null otherwise. Either side may be a raw ImageXObject or a Graphic wrapper. Wrappers are
     * compared through their imageObject, so a wrapped and an unwrapped entry for the same XObject
     * still match.
     */
    private String findNameOfItem(int imageIndex, String name) {
        String name2 = null;
        if (items.get_Item(imageIndex - 1) instanceof ImageXObject) {
            if (namedItems.getValue(name) instanceof ImageXObject) {
                if (namedItems.getValue(name).equals(items.get_Item(imageIndex - 1))) {
                    name2 = name;
                }
            } else if (namedItems.getValue(name) instanceof Graphic) {
                if (((Graphic) namedItems.getValue(name)).imageObject.equals(items.get_Item(imageIndex - 1))) {
                    name2 = name;
                }
            }

        } else if (items.get_Item(imageIndex - 1) instanceof Graphic) {
            if (namedItems.getValue(name) instanceof ImageXObject) {
                if (namedItems.getValue(name).equals(((Graphic) items.get_Item(imageIndex - 1)).imageObject)) {
                    name2 = name;
                }
            } else if (namedItems.getValue(name) instanceof Graphic) {
                if (((Graphic) namedItems.getValue(name)).imageObject.equals(((Graphic) items.get_Item(imageIndex - 1)).imageObject)) {
                    name2 = name;
                }
            }

        } else {
            if (namedItems.getValue(name).equals(items.get_Item(imageIndex - 1))) {
                name2 = name;
            }
        }
        return name2;
    }

    /**
     * Returns the image at a 1-based index, wrapping a raw entry in a Graphic on first access. The
     * wrapper replaces the entry in items, and the name whose value matched the old entry is
     * pointed at it too. Later lookups by index or by name therefore return the same object.
     */
    private Graphic getImageAt(int imageIndex) {
        if (imageIndex > 0 && imageIndex <= items.size()) {
            PdfDocument.verifyIndex((PdfDocumentBase) this.context.getOwner(), imageIndex);
            Graphic itemImage = TypeHelper.as(items.get_Item(imageIndex - 1), Graphic.class);
            if (itemImage == null) {
                String name = null;
                for (Object key : namedItems.getKeys()) {
                    // The name is looked up before items is overwritten, because findNameOfItem
                    // compares against the old entry.
                    name = findNameOfItem(imageIndex, (String) key);
                    if (name != null) {
                        break;
                    }
                }
                itemImage = new Graphic(TypeHelper.as(items.get_Item(imageIndex - 1), PdfObject.class).getStream(), this);
                items.set_Item(imageIndex - 1, itemImage);
                if (name != null) {
                    namedItems.setValue(name, items.get_Item(imageIndex - 1));
                }
                return itemImage;
            }
            return itemImage;
        } else {
            throw new ArgumentException("Invalid index: index should be in the range [1..n] where n equals to the images count.");
        }
    }

    /**
     * A missing name throws. A raw value is wrapped on first access and stored back under the same
     * name, so repeated calls return the same Graphic; only namedItems is updated here, not items.
     */
    private Graphic getOrCreateImage(String name) {
        if (namedItems.getValue(name) == null) {
            throw new ArgumentException("Invalid image name");
        }

        Graphic itemImage = TypeHelper.as(namedItems.getValue(name), Graphic.class);
        if (itemImage == null) {
            PdfDocument.verifyNamedItems((PdfDocumentBase) this.context.getOwner(), namedItems);
            itemImage = new Graphic(TypeHelper.as(namedItems.getValue(name), PdfObject.class).getStream(), this);
            namedItems.setValue(name, itemImage);
        }

        return itemImage;
    }

    /**
     * Supplies the resource dictionary used as the object store, the owning document, and the
     * content state that delete edits.
     */
    private PageResources context;
    /**
     * May be null; the builders then find or create Resources/XObject in the store instead.
     */
    private PdfDictionaryBase xObjects;
    /**
     * Images in order, where a public index is the position plus one. Entries start as raw objects
     * and become Graphic wrappers once read by index.
     */
    private GenericList<Object> items;
    /**
     * Maps each name to the same object held in items.
     */
    private LookupDictionary<String, Object> namedItems;

    /**
     * Indexes the existing images in xObjects: each entry that Graphic.isImageObject accepts is
     * appended to items in dictionary order and mapped under its key in namedItems. A null
     * xObjects leaves both collections empty.
     */
    ImageMaskWriter(PageResources context, PdfDictionaryBase xObjects) {
        this.context = context;
        this.xObjects = xObjects;
        items = new GenericList<Object>();
        namedItems = new LookupDictionary<String, Object>();
        LookupDictionary imageReferences = new LookupDictionary<>();
        if (xObjects != null) {
            for (Object entry : xObjects.getEntries()) {
                String key = (String) entry;
                PdfObject obj = xObjects.getOrDefault(key);
                if (Graphic.isImageObject(obj)) {
                    items.addItem(PdfObjectFactory.createFixed(obj.getStream()));
                    namedItems.addItem(key, items.get_Item(items.size() - 1));
                    imageReferences.addItem(key, obj.getReference());
                }
            }
        }
    }

    /**
     * Adds the image to namedItems, the XObject dictionary and items, in that order; xObjects must
     * be non-null here.
     */
    void registerImage(String key, PdfReference imageObject) {
        namedItems.addItem(key, imageObject);
        xObjects.put(key, imageObject);
        items.addItem(imageObject);
    }

    String addImageObject(PdfReference imageObject) {
        String name = generateName();
        this.registerImage(name, imageObject);
        return name;
    }

    // first free name of the form "Im<n>"
    private String generateName() {
        String key;
        // Example: with Im0 and Im1 taken and imageNameIndex at 0, the loop returns Im2 and stores
        // 2. The name is not reserved, so two calls with no registration in between return the
        // same name.
        int i = imageNameIndex;
        while (true) {
            key = StringHelper.concat(new String[]{"Im", IntParser.toString(i)});
            if (!namedItems.containsKey(key)) {
                break;
            } else {
                i++;
            }
        }
        imageNameIndex = i;
        return key;
    }

    public boolean hasName(String name) {
        return namedItems.containsKey(name);
    }

    // Falls back to rendering the stream through a document page, then to the raster loader.
    private static ImageReader readImage(Stream stream) {
        try {
            // Decodes directly first. An ArgumentException leads to the document import route, an
            // IllegalArgumentException to the raster loader route, and any other exception
            // propagates.
            return ImageReader.fromStream(stream);
        } catch (ArgumentException ex) {
            PdfDocument document = new PdfDocument();
            try {
                ImageLoadOptions options = new ImageLoadOptions();
                options.setEnabled(true);
                options.setMode(1);
                stream.setPosition(0L);
                // The stream is imported into a temporary document, and its first page (pages are
                // numbered from 1) is rendered to an image stream, which is then decoded.
                ImageImporter.load(stream, document, options);
                MemoryStream rendered = new MemoryStream();
                ImageDevice device = new ImageDevice();
                device.setEnabled(true);
                device.process(document.getPages().get_Item(1), rendered);
                rendered.setPosition(0L);
                return ImageReader.fromStream(rendered);
            } finally {
                if (document != null) {
                    // The temporary document is disposed whether or not rendering succeeds.
                    document.dispose();
                }
            }
        } catch (IllegalArgumentException ex) {
            stream.setPosition(0L);
            Image image = Image.load(stream.toInputStream());
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // The raster image is re-saved as a bitmap so that the direct decoder can read it.
            image.save(output, new BitmapSaveOptions());
            return ImageReader.fromStream(new MemoryStream(output.toByteArray()));
        }
    }

    /**
     * Walks items with a zero-based index that starts at -1. hasNext itself advances the index, so
     * each next must be preceded by exactly one hasNext; calling hasNext twice skips an item.
     * Iteration also stops early when isIndexRestricted refuses the next position.
     */
    private static class ImageIterator implements ElementIterator {
        @Override
        public boolean hasNext() {
            // index + 2 is the 1-based position of the item the coming advance would reach; for
            // example, from index -1 it checks position 1.
            if (PdfDocument.isIndexRestricted(this.owner.xObjects, this.index + 2)) {
                return false;
            }
            this.index++;
            return this.index < this.items.size();
        }

        @Override
        public void reset() {
            // Back to -1, so the next hasNext lands on the first item.
            this.index = -1;
        }

        /**
         * Wraps raw entries on the fly but, unlike getImageAt, does not store the wrapper back, so
         * each pass creates new Graphic objects for entries that were never wrapped.
         */
        public Graphic nextImage() {
            PdfDocument.verifyItemIndex(this.owner.xObjects, this.index + 1);
            Graphic itemImage = TypeHelper.as(this.items.get_Item(this.index), Graphic.class);
            if (itemImage == null) {
                itemImage = new Graphic(TypeHelper.as(this.items.get_Item(this.index), PdfObject.class).getStream(), this.owner);
            }

            return itemImage;
        }

        private ImageMaskWriter owner;
        private GenericList<Object> items;
        private int index = -1;

        public ImageIterator(GenericList<Object> items, ImageMaskWriter owner) {
            this.owner = owner;
            this.items = items;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return this.nextImage();
        }
    }

    /**
     * Holds the thresholds and the mode for tryBuildBitmapMask. Mode defaults to 1, which selects
     * altThreshold, while mode 2 selects threshold. addMask also uses the mode to choose the
     * Decode order, and altThreshold has no setter, so it keeps its default.
     */
    static class ImageMaskSettings {
        public final byte getThreshold() {
            return this.threshold;
        }

        public final void setThreshold(byte value) {
            this.threshold = value;
        }

        private byte threshold = -106;

        public final byte getAltThreshold() {
            return this.altThreshold;
        }

        private byte altThreshold = -16;

        public final byte getMode() {
            return this.mode;
        }

        public final void setMode(byte value) {
            // Only 1 and 2 are valid; any other value throws ArgumentOutOfRangeException and
            // leaves the old mode in place.
            if (value != 0x01 && value != 0x02) {
                throw new ArgumentOutOfRangeException("Bit mask incorrect value");
            }

            mode = value;
        }

        private byte mode = 1;
    }
}
