/*
 * Rewrites PDF image objects in place so that they take less space or drop their soft mask, and
 * loads bitmaps from files or streams. Each rewrite renders the image to a bitmap, locks it,
 * copies its pixel bytes out with Marshal, and reads each pixel as four bytes in blue, green, red
 * order. From those pixels it builds new sample bytes. writeImageStream is the shared last step:
 * it compresses the samples into a referenced stream and sets the dictionary keys that describe
 * them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagemask;

import com.belvovio.viewer.internal.pdf.ColorModelWrapper;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.XImage;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PngOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfEntity;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfBooleanObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Marshal;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.plugin.MethodDispatcher;

import java.util.Iterator;

public class ImageMaskHelper {

    /**
     * Replaces the image samples with one byte per pixel, each byte an index into a palette of the
     * image's distinct colors. It then attaches an Indexed color space over DeviceRGB, whose
     * lookup table holds three bytes per palette entry. Nothing changes if the image has more than
     * 255 colors or if the compressed indexes would be larger than the current stream.
     */
    private void createIndexedImage(XImage image) {
        // Maps each packed 0xRRGGBB color to its palette index, given in order of first
        // appearance, so the color of the first pixel gets index 0.
        Dictionary3<Long, Integer> colors = new Dictionary3<Long, Integer>();
        MemoryStream2 indexes = new MemoryStream2();

        MemoryStream2 inputStream = new MemoryStream2();
        image.renderToOutput(inputStream.toOutputStream(), ColorModelWrapper.createRgb());
        inputStream.setPosition(0);
        BitmapImage2 bitmap = new BitmapImage2(ImageReader2.read(inputStream));
        BitmapData2 data = bitmap.lockRegion(new Rectangle3(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, bitmap.getPixelFormat());
        try {
            byte[] buffer = new byte[data.getStride() * bitmap.getHeight()];
            Marshal.copyBytesFromMemory(data.getPixelData(), buffer, 0, buffer.length);
            for (int yY = 0; yY < bitmap.getHeight(); yY++) {
                for (int xX = 0; xX < bitmap.getWidth(); xX++) {
                    // Each pixel takes four bytes with blue first; the byte at offset + 3 is
                    // ignored.
                    int offset = data.getStride() * yY + xX * 4;
                    // Packs red, green and blue into one value: bytes B=0x10, G=0x20, R=0x30 give
                    // 0x302010.
                    long color = (long)(buffer[offset + 2] & 0xff) << 16 | (long)(buffer[offset + 1] & 0xff) << 8 | (long)(buffer[offset] & 0xff);
                    color &= 0xffffffffL;
                    if (!colors.containsKey(color)) {
                        colors.set_Item(color, colors.size());
                    }
                    // One index byte is written per pixel, row after row, which is why
                    // BitsPerComponent is set to 8 below.
                    indexes.writeByte((byte)colors.get_Item(color).intValue());
                }
            }

            // Passes with at most 255 colors, indices 0 to 254; otherwise the index bytes already
            // written are simply discarded and the image is untouched.
            if (colors.size() > 255) return; // if more than 255 colors, we cannot use indexed colorspace

            Dictionary3<Integer, Color2> palette = new Dictionary3<Integer, Color2>();
            Iterator iterator = colors.iterator();
            while (iterator.hasNext()) {
                DictionaryEntry2 color = (DictionaryEntry2) iterator.next();
                // Unpacks each key back into red, green and blue with alpha 255, stored under its
                // palette index.
                palette.set_Item((Integer) color.getValue(), Color2.fromArgb(255,
                        ((Long) color.getKey()).intValue() >> 16 & 0xff,
                        ((Long) color.getKey()).intValue() >> 8 & 0xff,
                        ((Long) color.getKey()).intValue() & 0xff).toColor());
            }

            // Builds the lookup table as three bytes per entry, red then green then blue, the
            // layout an Indexed color space reads.
            MemoryStream2 index = new MemoryStream2();
            Iterator paletteIterator = palette.iterator();
            while (paletteIterator.hasNext()) {
                DictionaryEntry2 color = (DictionaryEntry2) paletteIterator.next();
                index.writeByte(((Color2) color.getValue()).getRed());
                index.writeByte(((Color2) color.getValue()).getGreen());
                index.writeByte(((Color2) color.getValue()).getBlue());
            }

            Array2 imageDictionary = image.getImageObject();
            // The codec compresses the bytes, and the filter is handed to the stream writer
            // together with the same parameters dictionary.
            StreamFilter compressedStream = FilterFactory.createFilter(2);
            Codec codec = CodecFactory.createFilter(2);

            PdfDictionary parameters = new PdfDictionary(TypeHelper.safeCast(imageDictionary, PdfEntity.class));
            byte[] compressed = codec.encode(indexes.toArray(), parameters);
            // Equal sizes still replace the data; only a larger compressed result is rejected, and
            // nothing has been modified before this point.
            if (imageDictionary.getStreamData().getLength() < compressed.length)
                return; // no sense to replace if it would make the image bigger
            imageDictionary.getStreamData().write(compressedStream, parameters, new MemoryStream2(compressed));

            // These keys describe the new index samples; Filter names FlateDecode for the data
            // just written.
            imageDictionary.put("Filter", new PdfName("FlateDecode"));
            imageDictionary.put("Width", new PdfReal(bitmap.getWidth()));
            imageDictionary.put("Height", new PdfReal(bitmap.getHeight()));
            imageDictionary.put("BitsPerComponent", new PdfReal(8.0));
            imageDictionary.put("Type", new PdfName("XObject"));
            imageDictionary.put("Subtype", new PdfName("Image"));

            // The lookup table gets its own stream, registered as an indirect object in the
            // image's object store so that the color space array can refer to it.
            LazyStream indexdata = new LazyStream(TypeHelper.safeCast(imageDictionary, PdfEntity.class));
            IndirectObject indirectObject = new IndirectObject(TypeHelper.safeCast(imageDictionary, PdfEntity.class), imageDictionary.getObjects().getObjectNumber(), 0, indexdata);
            imageDictionary.getObjects().addObject(indirectObject);
            indexdata.put("Filter", new PdfName("FlateDecode"));
            parameters = new PdfDictionary(TypeHelper.safeCast(imageDictionary, PdfEntity.class));
            indexdata.getStreamData().write(compressedStream, parameters, new MemoryStream2(codec.encode(index.toArray())));
            PdfArrayWrapper colorspace = new PdfArrayWrapper(TypeHelper.safeCast(imageDictionary, PdfEntity.class));
            colorspace.add((PdfObject) new PdfName("Indexed"));
            colorspace.add((PdfObject) new PdfName("DeviceRGB"));
            // hival is the highest valid index, one less than the palette size: three colors give
            // 2.
            colorspace.add((PdfObject) new PdfReal(palette.size() - 1));
            colorspace.add((PdfObject) indirectObject);

            // A second indirect object wraps the color space array and is added to the store,
            // while ColorSpace itself is set to the array.
            IndirectObject colorspaceObject = new IndirectObject(TypeHelper.safeCast(imageDictionary, PdfEntity.class), imageDictionary.getObjects().getObjectNumber(), 0, colorspace);
            imageDictionary.put("ColorSpace", colorspace);
            imageDictionary.getObjects().addObject(colorspaceObject);
        } finally {
            // Also runs on both early returns, so the locked region is released whichever way the
            // method leaves.
            bitmap.unlockRegion(data);
        }
    }

    /**
     * Wraps the dictionary under the image's SMask key as an image, renders it to RGB and decodes
     * it, so the mask is read in the same four-byte pixel layout as the image. Callers must check
     * that the key exists, as blendSoftMask does.
     */
    private static BitmapImage2 loadSoftMask(XImage image) {
        XImage sMask = new XImage(image.getImageObject().get("SMask").asDictionary());
        MemoryStream2 streamSMask = new MemoryStream2();
        sMask.renderToOutput(streamSMask.toOutputStream(), ColorModelWrapper.createRgb());
        streamSMask.setPosition(0);
        return new BitmapImage2(ImageReader2.read(streamSMask));
    }

    /**
     * Compresses data, writes it as the stream of the object behind referenceOLE and sets the keys
     * that describe the samples. A null colorSpace leaves any existing ColorSpace entry as it was;
     * isMask adds ImageMask true, which is how blendSoftMask marks its 1-bit mask. No size check
     * is made here.
     */
    private static void writeImageStream(PdfReference referenceOLE, byte[] data, int width, int height, int bitPerComponent, String colorSpace, boolean isMask) {
        Array2 imageDictionary = referenceOLE.asDictionary();

        StreamFilter compressedStream = FilterFactory.createFilter(2);
        Codec codec = CodecFactory.createFilter(2);

        PdfDictionary parameters = new PdfDictionary(TypeHelper.safeCast(imageDictionary, PdfEntity.class));
        byte[] compressed = codec.encode(data, parameters);
        imageDictionary.getStreamData().write(compressedStream, parameters, new MemoryStream2(compressed));
        imageDictionary.set("Filter", new PdfName("FlateDecode"));
        imageDictionary.set("Width", new PdfReal(width));
        imageDictionary.set("Height", new PdfReal(height));
        imageDictionary.set("BitsPerComponent", new PdfReal(bitPerComponent));
        imageDictionary.set("Type", new PdfName("XObject"));
        imageDictionary.set("Subtype", new PdfName("Image"));

        if (colorSpace != null) {
            imageDictionary.set("ColorSpace", new PdfName(colorSpace));
        }
        if (isMask) {
            imageDictionary.set("ImageMask", new PdfBooleanObject(true));
        }
    }

    /**
     * Rewrites the image as DeviceRGB samples, three bytes per pixel, only when those raw bytes
     * are fewer than the bytes in the current stream. Example: a 100 by 100 image yields 30000
     * bytes and is rewritten only if its stream holds more than that.
     */
    static void convertToRgbImage(XImage image) {
        BitmapImage2 bitmap = new BitmapImage2(image.toBitmap());
        BitmapData2 data = bitmap.lockRegion(new Rectangle3(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, bitmap.getPixelFormat());
        MemoryStream2 dataStream = new MemoryStream2();
        byte[] buffer = new byte[data.getStride() * bitmap.getHeight()];
        Marshal.copyBytesFromMemory(data.getPixelData(), buffer, 0, buffer.length);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Reorders each four-byte pixel from blue, green, red into red, green, blue and
                // drops the fourth byte.
                int offset = y * data.getStride() + x * 4;
                dataStream.writeByte(buffer[offset + 2]);
                dataStream.writeByte(buffer[offset + 1]);
                dataStream.writeByte(buffer[offset]);
            }
        }
        PdfObject reference = null;

        // Mask and SMask are read before the rewrite and set back on the image afterwards, so the
        // new samples keep the original masking.
        if (image.getImageObject().containsKey("Mask")) {
            reference = image.getImageObject().get("Mask");
        }
        PdfObject sMask = null;
        if (image.getImageObject().containsKey("SMask")) {
            sMask = image.getImageObject().get("SMask");
        }

        // only write the image, if it is smaller than the original object
        if (dataStream.getLength() >= image.getImageObject().getStreamData().getLength())
            return;

        // 8 bits per component, with no mask flag, match the three bytes written per pixel.
        writeImageStream(PdfFactory.getReference(image), dataStream.toArray(), bitmap.getWidth(), bitmap.getHeight(), 8, "DeviceRGB", false);

        if (reference != null) {
            image.getImageObject().set("Mask", reference);
        }
        if (sMask != null) {
            image.getImageObject().set("SMask", sMask);
        }
        bitmap.unlockRegion(data);
    }

    /**
     * Replaces a soft mask with a 1-bit explicit mask. Mask bytes above 0xe0 give painted pixels
     * and bytes below 0x1e give hidden ones. Values in between are blended onto white and stay
     * painted. Images without SMask are returned from unchanged.
     */
    public static void blendSoftMask(XImage image) {
        if (!image.getImageObject().containsKey("SMask")) {
            return;
        }

        BitmapImage2 sMask = loadSoftMask(image);
        BitmapImage2 bitmap = new BitmapImage2(image.toBitmap());
        BitmapData2 alpha = sMask.lockRegion(new Rectangle3(0, 0, sMask.getWidth(), sMask.getHeight()), 1, sMask.getPixelFormat());
        BitmapData2 data = bitmap.lockRegion(new Rectangle3(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, bitmap.getPixelFormat());
        MemoryStream2 memoryStream = new MemoryStream2();
        MemoryStream2 imageMask = new MemoryStream2();
        BitWriter writer = new BitWriter(imageMask);
        // In decimal the thresholds are 30 and 224; mask values from 30 to 224 inclusive take the
        // blend branch.
        byte low = 0x1e;
        byte high = (byte)0xe0;
        // Counts blended pixels; if none occur, the image samples are not rewritten and only the
        // mask is added.
        int blend = 0;
        try {
            byte[] maskData = new byte[alpha.getStride() * alpha.getHeight()];
            byte[] pixels = new byte[data.getStride() * bitmap.getHeight()];
            Marshal.copyBytesFromMemory(alpha.getPixelData(), maskData, 0, maskData.length);
            Marshal.copyBytesFromMemory(data.getPixelData(), pixels, 0, pixels.length);

            // The loops walk the image's size and sample the soft mask at the matching position,
            // so the soft mask may differ in size from the image.
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    // Maps the image position to a mask position by scaling with integer division,
                    // so the soft mask may be larger or smaller than the image. The long products
                    // keep y times the mask height from overflowing int. Example: image width 200,
                    // mask width 100, x 150 gives mask column 75. Only the first byte of the mask
                    // pixel is read.
                    int offset = (int) ((long) y * sMask.getHeight() / bitmap.getHeight()) * alpha.getStride() + (int) ((long) x * sMask.getWidth() / bitmap.getWidth()) * 4;
                    int offsetCMYK = y * data.getStride() + x * 4;
                    byte colorK = pixels[offsetCMYK];

                    // Opaque: the colors are copied and the mask bit is 0, which in an explicit
                    // PDF mask means painted.
                    if ((maskData[offset] & 0xFF) > (high & 0xFF)) {
                        memoryStream.writeByte(pixels[offsetCMYK + 2]);
                        memoryStream.writeByte(pixels[offsetCMYK + 1]);
                        memoryStream.writeByte(pixels[offsetCMYK]);
                        writer.writeBit((byte)0);
                    } else if ((maskData[offset] & 0xFF) < (low & 0xFF)) {
                        memoryStream.writeByte(pixels[offsetCMYK + 2]);
                        memoryStream.writeByte(pixels[offsetCMYK + 1]);
                        memoryStream.writeByte(pixels[offsetCMYK]);
                        writer.writeBit((byte)1);
                    } else {
                        // partial alpha: blend the color with a white background
                        blend++;
                        // Example: mask byte 128 gives alpha about 0.502, so a black channel
                        // becomes 255 × 0.498 ≈ 127 and a white one stays 255.
                        double alphaVal = (maskData[offset] & 0xFF) / 255.0;
                        memoryStream.writeByte(TypeHelper.toByte(Double.valueOf(255.0 * (1.0 - alphaVal) + (pixels[offsetCMYK + 2] & 0xFF) * alphaVal), 14));
                        memoryStream.writeByte(TypeHelper.toByte(Double.valueOf(255.0 * (1.0 - alphaVal) + (pixels[offsetCMYK + 1] & 0xFF) * alphaVal), 14));
                        memoryStream.writeByte(TypeHelper.toByte(Double.valueOf(255.0 * (1.0 - alphaVal) + (pixels[offsetCMYK] & 0xFF) * alphaVal), 14));
                        // Blended pixels stay painted, since their color already holds the white
                        // background.
                        writer.writeBit((byte)0);
                    }
                }
                // Flushed once per row, after its last bit; PDF requires each row of a 1-bit image
                // to begin on a byte boundary.
                writer.flush();
            }

            // The mask gets its own stream object in the same object store as the image, so the
            // image can point at it through Mask.
            LazyStream maskStream = new LazyStream(TypeHelper.safeCast(PdfFactory.getReference(image), PdfEntity.class));
            EngineObjectStore objects = TypeHelper.safeCast(PdfFactory.getReference(image), PdfEntity.class).getObjects();
            IndirectObject maskObject = new IndirectObject(TypeHelper.safeCast(PdfFactory.getReference(image), PdfEntity.class), objects.getObjectNumber(), 0, maskStream);
            objects.addObject(maskObject);

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            byte[] rgbData = memoryStream.toArray();

            // The image is rewritten as DeviceRGB only if some pixel was blended; otherwise its
            // own samples stay.
            if (blend > 0)
                writeImageStream(PdfFactory.getReference(image), rgbData, w, h, 8, "DeviceRGB", false);
            // The mask takes the image's width and height, not the soft mask's, because one bit
            // was written per image pixel.
            writeImageStream(maskObject, imageMask.toArray(), bitmap.getWidth(), bitmap.getHeight(), 1, null, true);
            image.getImageObject().set("Mask", maskObject);
            // SMask is removed after Mask is set, since in PDF an SMask entry overrides the Mask
            // entry.
            image.getImageObject().remove("SMask");
        } finally {
            // Both regions are unlocked even when the rewrite throws.
            sMask.unlockRegion(alpha);
            bitmap.unlockRegion(data);
        }
    }

    /**
     * Loads an image from the specified file.
     * @param filePath The path to the image file.
     * @return Corresponding image.
     */
    static BitmapImage2 loadImage(String filePath) {
        // The stream is disposed whether loadImage(Stream) returns or throws.
        FileStream2 stream = File2.open(filePath, 3, 1, 1);
        try {
            return loadImage(stream);
        } finally {
            stream.dispose();
        }
    }

    /**
     * Loads an image from the specified image stream.
     * @param stream The stream that contains image data.
     * @return Corresponding image.
     */
    public static BitmapImage2 loadImage(Stream stream) {
        try {
            // First tries to decode the stream directly as a bitmap.
            return new BitmapImage2(stream);
        } catch (CorruptedFileException e) {
            // fall back to loading it as a document and re-saving it as PNG
            try {
                // Fallback: reads the stream as a document, saves it as PNG into memory and
                // decodes that PNG.
                FloatValue document = FloatValue.load(stream.toInputStream());
                BitmapImage2 result;
                try {
                    MethodDispatcher.dispatch(document);
                    MemoryStream2 memoryStream = new MemoryStream2();
                    try {
                        document.save(memoryStream.toOutputStream(), new PngOptions2());
                        result = new BitmapImage2(memoryStream);
                    } finally {
                        // The memory stream and then the document are disposed even if saving or
                        // decoding fails.
                        memoryStream.dispose();
                    }
                } finally {
                    ((Disposable) document).dispose();
                }
                return result;
            } catch (RuntimeException ex) {
                // Any runtime failure in the fallback is rethrown as CorruptedFileException,
                // carrying only its message.
                throw new CorruptedFileException(ex.getMessage());
            }
        }
    }
}
