/*
 * Redacts a rectangle on a PDF page in three ways. It cuts text runs that fall inside it. It
 * paints a solid color over the part of each image that overlaps it and writes that image back as
 * JPEG. It removes annotations, and their matching form fields, whose centre lies inside it.
 * drawColorRect converts an AWT color and passes it to drawImages, which also clears the same area
 * in any SMask or Mask image before rewriting the image's stream and dictionary. Both mask helpers
 * scale an image-local rectangle by bitmap size over bounds size and flip y so rows count from the
 * top. The class keeps no fields, so each call only reads and changes the page it is given.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.structure.RenderException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.PageTextExtractor;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Marshal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import static com.belvovio.viewer.internal.c.a.pd.internal.helpers.Operators.castTo;
import static com.belvovio.viewer.internal.c.a.pd.internal.helpers.Operators.roundTo;

import java.awt.Color;

public class PdfImageOverlay {
    /**
     * Expects at least four entries in the order the DoubleRect constructor takes them (lower-left
     * x, lower-left y, upper-right x, upper-right y); a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    private static DoubleRect toRect(double[] items) {
        return new DoubleRect(items[0], items[1], items[2], items[3]);
    }

    public static void redactText(Page2 page, DoubleRect rect) {
        // Shrinking by one unit on every side keeps glyphs that only touch the border from
        // matching; for example (10,10,50,30) becomes (11,11,49,29).
        DoubleRect innerRect = new DoubleRect(rect.getLowerLeftX() + 1, rect.getLowerLeftY() + 1, rect.getUpperRightX() - 1, rect.getUpperRightY() - 1);

        PageTextExtractor textExtractor = new PageTextExtractor(page);
        // Every layout item is cast up front, so an item that is not an AbstractTextPainter throws
        // ClassCastException before any text is changed.
        GenericList<AbstractTextPainter> painters = new GenericList<>();
        for (Object item : textExtractor.getLayout().getPainters()) {
            painters.addItem((AbstractTextPainter) item);
        }

        for (AbstractTextPainter painter : painters) {
            String text = painter.getTextState().getText();
            // The box for the whole run, from index 0 to the last index, is tested first, so runs
            // wholly outside the inner rectangle are left untouched.
            if (toRect(painter.measure(0, text.length() - 1, true)).intersects(innerRect)) {
                int start = 0;
                // Grows the prefix 0..start until its box first reaches the rectangle. For "ABCDE"
                // with C and D inside, 0..0 and 0..1 miss and 0..2 hits, so start is 2. If nothing
                // hits, start ends equal to the text length.
                while (!toRect(painter.measure(0, start, true)).intersects(innerRect)) {
                    start++;
                    if (start >= text.length()) {
                        break;
                    }
                }

                int endIndex = text.length() - 1;
                // Mirrors the forward scan by growing the suffix endIndex..last backwards. For the
                // same "ABCDE", 4..4 misses and 3..4 hits, so endIndex is 3. If nothing hits, it
                // stops at -1.
                while (!toRect(painter.measure(endIndex, text.length() - 1, true)).intersects(innerRect)) {
                    endIndex--;
                    if (endIndex < 0) {
                        break;
                    }
                }

                // A one-element array acts as an out parameter, which splitAt may fill with a new
                // painter.
                AbstractTextPainter[] parts = {null};
                painter.splitAt(start, endIndex, parts);
                if (parts[0] != null) {
                    // Only runs when splitAt produced a part; that part is positioned at its own
                    // first x and y position.
                    parts[0].moveTo((float) parts[0].getXPosition(0), (float) parts[0].getPosition(0), 1);
                }

                // Called on the original painter whether or not a split part was produced.
                painter.reset28();
            }
        }
    }

    /**
     * getRGB packs alpha and RGB into one int for Color2. Only images are painted here; text and
     * annotations are handled by redactText and removeItemsIn.
     */
    public static void drawColorRect(Page2 page, DoubleRect rect, java.awt.Color color) {
        Color2 awtColor = Color2.fromRgb(color.getRGB());
        drawImages(page, rect, awtColor, false);
    }

    /**
     * Accepts exactly four format codes. applySoftMask throws RenderException for any other format
     * before it locks the bitmap.
     */
    private static boolean isSupportedPixelFormat(BitmapImage2 bitmap) {
        return bitmap.getPixelFormat() == 196865
                || bitmap.getPixelFormat() == 197634
                || bitmap.getPixelFormat() == 198659
                || bitmap.getPixelFormat() == 1052676;

    }
    /**
     * Renders the soft-mask image and zeroes the pixels under the redacted area. It then rebuilds
     * the mask as one gray byte per pixel and replaces the mask's stream and image keys with that
     * data.
     */
    private static void applySoftMask(PdfReference image, DoubleRect imageRect, DoubleRect rect) {
        BitmapImage2 bitmap = new XImage(image.getObject()).renderDefaultBitmap();
        if (!isSupportedPixelFormat(bitmap))
        {
            throw new RenderException("Not supported pixel format for soft mask image");
        }

        // Bitmap pixels per page unit; for example, a 400 px wide mask on bounds 200 units wide
        // gives scaleX 2.
        double scaleX = 1 * bitmap.getWidth() / rect.getWidth();
        double scaleY = 1 * bitmap.getHeight() / rect.getHeight();
        Rectangle3 maskMainRect = new Rectangle3(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The top row is measured from the upper edge: with bounds height 100, an upper y of 80
        // and scaleY 2, the first row is (100 - 80) * 2 = 40.
        Rectangle3 maskRect = new Rectangle3(
                roundTo(imageRect.getLowerLeftX() * scaleX, 14),
                roundTo((rect.getHeight() - imageRect.getUpperRightY()) * scaleY, 14),
                roundTo(imageRect.getWidth() * scaleX, 14),
                roundTo(imageRect.getHeight() * scaleY, 14)
        );
        BitmapData2 bitmapData = bitmap.lockRegion(maskMainRect.copy(), 3, bitmap.getPixelFormat());
        // A negative stride means rows step backwards in memory. The absolute value sizes the
        // buffer, while the signed stride still steps through the source rows.
        int stride = bitmapData.getStride() < 0 ? -bitmapData.getStride() : bitmapData.getStride();
        byte[] maskData = new byte[stride * maskMainRect.getHeight()];

        ByteArrayRef pixelsPtr = bitmapData.getPixelData();
        {
            // Each row is copied at its own offset so maskData ends up with rows in top-to-bottom
            // order at a positive stride.
            for (int i = 0; i < bitmap.getHeight(); i++) {
                //* Line by line copy
                Marshal.copyBytesFromMemory(ByteArrayRef.addOffset(pixelsPtr, i * bitmapData.getStride()), maskData, i * stride, stride);
            }
        }

        int bitsPerPixel = BitmapImage2.getBitsPerPixel(bitmap.getPixelFormat());

        for (int y = maskRect.getTop(); y < maskRect.getBottom(); y++) {
            for (int x = maskRect.getLeft(); x < maskRect.getRight(); x++) {
                // Locates the byte holding pixel x. At 1 bit per pixel, x = 13 gives byte 13 >> 3
                // = 1, and the bit cleared below is 128 >> (13 & 7) = 0x04.
                int offset = y * stride + ((x * bitsPerPixel) >> 3);
                switch (bitsPerPixel) {
                    case 1:
                        //* Update current byte by zeroing bit corresponding current pixel.
                        int val = maskData[offset];
                        val &= 0xFF;
                        byte mask = (byte) (128 >> (x & 7));
                        mask = (byte) (~mask & 0xFF);
                        byte resVal = (byte) (val & mask);
                        maskData[offset] = resVal;
                        break;
                    case 4:
                        //* Update current byte by zeroing 4 bits corresponding current pixel.
                        maskData[offset] &= 0xFF;
                        // Even x keeps the low nibble and clears the high one; odd x keeps the
                        // high nibble, so the left pixel sits in the high nibble.
                        byte partialMask = (byte) ((x % 2 == 0) ? 0x0F : 0xF0);
                        maskData[offset] &= partialMask & 0xFF;
                        break;
                    case 8:
                        maskData[offset] = 0;
                        break;
                    // Both bytes of the pixel are zeroed so the whole 16-bit value becomes 0.
                    case 16:
                        //* 16 bits per pixel
                        maskData[offset] = 0;
                        maskData[offset + 1] = 0;
                        break;
                    default:
                        break;
                }
            }
        }

        // The edits exist only in maskData, which is what the gray conversion below reads.
        bitmap.hasMoreBits(bitmapData);

        // One byte per pixel, taken from the byte that holds it. At 1 or 4 bits the pixel's own
        // bits are taken from that byte and spread over 0-255, and at 16 bits the first byte is used.
        byte[] grayData = new byte[bitmap.getWidth() * bitmap.getHeight()];
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int offset = y * stride + ((x * bitsPerPixel) >> 3);
                int value = maskData[offset] & 0xFF;
                if (bitsPerPixel == 1) {
                    // Picks the pixel's bit and spreads it to 0 or 255; for example, x = 5 reads
                    // bit 7 - 5 = 2.
                    value = ((value >> (7 - (x & 7))) & 1) * 0xFF;
                } else if (bitsPerPixel == 4) {
                    // Scales a nibble to a full byte; for example, 0x7 * 0x11 = 0x77, which is
                    // 119.
                    value = ((x % 2 == 0) ? (value >> 4) : (value & 0x0F)) * 0x11;
                }
                grayData[y * bitmap.getWidth() + x] = (byte) value;
            }
        }

        MemoryStream2 memoryStream = new MemoryStream2(grayData);
        StreamFilter streamFilter = FilterFactory.createFilter(2);
        Codec codec = CodecFactory.createFilter(2);
        // The same dictionary is handed to the codec and to setStream, so the stream is written
        // with the parameters the encoder used.
        PdfDictionary dictionary = new PdfDictionary((EngineObjectStore) castTo(image, EngineObjectStore.class));
        byte[] encoded = codec.encode(memoryStream.toByteArray(), dictionary);
        image.getObject().getStreamWriter().setStream(streamFilter, dictionary, new MemoryStream2(encoded));
        // These keys describe the new stream: width times height bytes, one 8-bit gray sample
        // each.
        image.getDictionary().put("Type", new PdfName("XObject"));
        image.getDictionary().put("Subtype", new PdfName("Image"));
        image.getDictionary().put("Width", new PdfReal(bitmap.getWidth()));
        image.getDictionary().put("Height", new PdfReal(bitmap.getHeight()));
        image.getDictionary().put("ColorSpace", new PdfName("DeviceGray"));
        image.getDictionary().put("BitsPerComponent", new PdfReal(8.0));

    }

    /**
     * Clears the redacted area in a stencil mask by treating the bitmap as one bit per pixel: byte
     * x >> 3, bit 7 - (x & 7). The edited rows are copied back into the locked bitmap, which is
     * saved as JPEG and passed to ImageMaskWriter to rebuild the mask object.
     */
    private static void applyStencilMask(PdfReference image, DoubleRect imageRect, DoubleRect rect) {
        XImage xImage = new XImage(image.getObject());
        BitmapImage2 bitmap = xImage.renderDefaultBitmap();

        double scaleX = 1 * bitmap.getWidth() / rect.getWidth();
        double scaleY = 1 * bitmap.getHeight() / rect.getHeight();
        Rectangle3 maskMainRect = new Rectangle3(0, 0, bitmap.getWidth(), bitmap.getHeight());
        BitmapData2 bitmapData = bitmap.lockRegion(maskMainRect.copy(), 3, bitmap.getPixelFormat());
        int stride = bitmapData.getStride() < 0 ? -bitmapData.getStride() : bitmapData.getStride();
        byte[] maskData = new byte[stride * maskMainRect.getHeight()];

        for (int i = 0; i < maskMainRect.getHeight(); i++) {
            Marshal.copyBytesFromMemory(ByteArrayRef.addOffset(bitmapData.getPixelData(), i * bitmapData.getStride()), maskData, i * stride, stride);
        }
        Rectangle3 maskRect = new Rectangle3(
                roundTo(imageRect.getLowerLeftX() * scaleX, 14),
                roundTo((rect.getHeight() - imageRect.getUpperRightY()) * scaleY, 14),
                roundTo(imageRect.getWidth() * scaleX, 14),
                roundTo(imageRect.getHeight() * scaleY, 14)
        );
        for (int y = maskRect.getTop(); y < maskRect.getBottom(); y++) {
            for (int x = maskRect.getLeft(); x < maskRect.getRight(); x++) {
                // For example, x = 10 clears bit 7 - 2 = 5 (mask 0x20) in byte 1 of row y.
                maskData[y * stride + (x >> 3)] &= 0xFF;
                maskData[y * stride + (x >> 3)] &= (byte) ~(1 << (7 - (x & 7))) & 0xFF;
            }
        }

        // Unlike applySoftMask, the edited rows are written back into the locked memory, because
        // the bitmap itself is saved below.
        for (int i = 0; i < maskMainRect.getHeight(); i++) {
            Marshal.copyBytesToMemory(maskData, i * stride, ByteArrayRef.addOffset(bitmapData.getPixelData(), i * bitmapData.getStride()), stride);
        }
        bitmap.hasMoreBits(bitmapData);

        MemoryStream2 jpgStream = new MemoryStream2();
        bitmap.saveTo(jpgStream, ImageFormat2.jpeg());

        ImageMaskWriter.tryBuildBitmapMask(jpgStream, castTo(image, EngineObjectStore.class),
                new ImageMaskWriter.ImageMaskOptions(), image.getObject());
    }

    static void drawImages(Page2 page, DoubleRect rect, Color2 color, boolean vectorImages) {
        ImageExtractor imageExtractor = new ImageExtractor();
        // Rendering the page fills the extractor with each placed image and its page-space bounds.
        imageExtractor.renderPage(page);
        for (Object item : imageExtractor.getImages()) {
            RenderContext2 image = (RenderContext2) item;
            if (!image.getBounds().intersects(rect)) {
                continue;
            }

            DoubleRect imageRect = new DoubleRect(image.getBounds().getLowerLeftX(), image.getBounds().getLowerLeftY(),
                    image.getBounds().getUpperRightX(), image.getBounds().getUpperRightY());

            // Clips the image bounds to the redaction rectangle, so only the overlapping part gets
            // painted.
            imageRect.intersectInPlace(rect);

            // Local rectangle relative to the image bounds, with the vertical edges swapped
            DoubleRect localRect = new DoubleRect(
                    imageRect.getLowerLeftX() - image.getBounds().getLowerLeftX(),
                    imageRect.getUpperRightY() - image.getBounds().getLowerLeftY(),
                    imageRect.getUpperRightX() - image.getBounds().getLowerLeftX(),
                    imageRect.getLowerLeftY() - image.getBounds().getLowerLeftY());

            // Negates the image's angle and converts degrees to radians, so 90 becomes -π/2. The
            // rotated rectangle is used both for the fill and for the mask helpers.
            Matrix2 localToImageMatrix = Matrix2.rotation(-image.getScale() / 180.0 * Math.PI);

            imageRect = localToImageMatrix.transformRect(localRect);

            ImageReader2 bmp = image.getFontSource().toBitmap();
            // The canvas draws straight into bmp, which is then saved as the new image data.
            Canvas2 canvas = Canvas2.createBuffered(bmp);

            SolidBrush2 brush = new SolidBrush2(color.getArgb());

            double offsetX = image.getSize().getX();
            double offsetY = image.getSize().getY();
            double dpi = 72;
            if (page.getPageObject().getDictionary().getUserUnit() != null) {
                double userDpi = 72.0 * page.getPageObject().getDictionary().getUserUnit().toDouble();
            }

            // Bitmap pixels per page unit of the image's bounds; for example, a 600 px wide bitmap
            // on 300 units gives ratioX 2.
            double ratioX = 1 * bmp.getWidth() / image.getBounds().getWidth();
            double ratioY = 1 * bmp.getHeight() / image.getBounds().getHeight();

            // The left edge is scaled as it is. Rows are flipped against the
            // bitmap height, so page y maps to a row counted from the top.
            canvas.fillRect(brush, new Rectangle3(
                    roundTo(imageRect.getLowerLeftX() * ratioX, 14),
                    roundTo(bmp.getHeight() - imageRect.getUpperRightY() * ratioY, 14),
                    roundTo(imageRect.getWidth() * ratioX, 14),
                    roundTo(imageRect.getHeight() * ratioY, 14)
            ));

            MemoryStream2 memoryStream = new MemoryStream2();
            bmp.saveTo(memoryStream, ImageFormat2.jpeg());
            // Rewinds so the stream is read from its first byte.
            memoryStream.seek(0L, 0);

            PdfReference maskRef = null;
            Array2 imageObject = image.getFontSource().imageObject;
            int imageWidth = bmp.getWidth();
            int imageHeight = bmp.getHeight();
            String maskRefName = null;

            PdfDictionary2 streamDictionary = image.getFontSource().getStreamObject().getDictionary();
            // The soft mask is edited in place through its reference and kept under the same key
            // when the image dictionary is rewritten.
            if (streamDictionary.containsKey("SMask")) {
                maskRef = streamDictionary.get("SMask").asReference();
                maskRefName = "SMask";
                if (maskRef != null) {
                    applySoftMask(maskRef, imageRect, image.getBounds());
                }
            }

            // When an image has both keys, both masks are edited, but this later block leaves
            // maskRef and maskRefName pointing at Mask, which is the one re-linked below.
            if (streamDictionary.containsKey("Mask")) {
                maskRef = streamDictionary.get("Mask").asReference();
                maskRefName = "Mask";
                if (maskRef != null) {
                    applyStencilMask(maskRef, imageRect, image.getBounds());
                }
            }

            // Rewinds again so the stream is read from its start.
            memoryStream.seek(0L, 0);

            StreamFilter filter = FilterFactory.createFilter(8);
            PdfDictionary dictionary2 = new PdfDictionary((EngineObjectStore) castTo(imageObject, EngineObjectStore.class));
            imageObject.getStreamWriter().setStream(filter, dictionary2, memoryStream);

            imageObject.put("Type", new PdfName("XObject"));
            imageObject.put("Subtype", new PdfName("Image"));
            // DCTDecode matches the JPEG bytes written by saveTo above.
            imageObject.put("Filter", new PdfName("DCTDecode"));


            // Width and Height come from the rendered bitmap, so they match the written JPEG
            // rather than the old dictionary values.
            imageObject.put("Width", new PdfReal(imageWidth));
            imageObject.put("Height", new PdfReal(imageHeight));

            if (maskRef != null) {
                imageObject.put(maskRefName, maskRef);
            }

            // Known pixel-format codes set ColorSpace and BitsPerComponent; any other code leaves
            // whatever values the dictionary already held.
            switch (bmp.getPixelFormat()) {
                case 137224:
                    imageObject.put("ColorSpace", new PdfName("DeviceRGB"));
                    imageObject.put("BitsPerComponent", new PdfReal(8.0));
                    break;
                case 1052676:
                    imageObject.put("ColorSpace", new PdfName("DeviceGray"));
                    imageObject.put("BitsPerComponent", new PdfReal(16.0));
                    break;
                case 1060876:
                    imageObject.put("ColorSpace", new PdfName("DeviceRGB"));
                    imageObject.put("BitsPerComponent", new PdfReal(16.0));
                    break;
                case 2498570:
                    imageObject.put("ColorSpace", new PdfName("DeviceRGB"));
                    imageObject.put("BitsPerComponent", new PdfReal(8.0));
                    break;
                default:
                    break;
            }

            // Called once per image that overlaps the rectangle.
            page.resetContents();
        }
    }

    /**
     * Removes annotations whose centre lies inside rect, so an annotation that only partly
     * overlaps stays when its centre is outside. Matching annotations are collected first and
     * removed afterwards, which keeps the page's annotation list unchanged while it is being read.
     */
    public static void removeItemsIn(Page2 page, DoubleRect rect) {
        GenericList<AnnotationBase> annotations = new GenericList<>();
        for (Object item : page.getAnnotations()) {
            AnnotationBase annot = (AnnotationBase) item;
            if (rect.contains(annot.getRect().getCenter())) {
                annotations.addItem(annot);
            }
        }

        for (AnnotationBase annot : annotations) {
            page.getAnnotations().remove(annot);

            FormField formField = null;
            // A field matches when its annotation has the same object number; only the first match
            // is taken and removed from the document's fields.
            for (FormFieldAnnotation field : page.document.getFields()) {
                if (field.getAnnotationObject().getObjectNumber() == annot.getAnnotationObject().getObjectNumber()) {
                    formField = (FormField) field;
                    break;
                }
            }

            if (formField != null) {
                page.document.getFields().removeField(formField);
            }
        }
    }
}
