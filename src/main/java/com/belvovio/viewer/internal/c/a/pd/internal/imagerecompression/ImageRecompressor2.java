/*
 * Walks every in-use cross-reference entry of a document, picks objects whose Subtype is Image,
 * and tries to replace each with a smaller re-encoded stream. DCTDecode streams are decoded and
 * saved again as JPEG at the configured quality; other images are rebuilt only when
 * recompressImages is set, by rendering them and creating a new image object. A replacement is
 * kept only if its stream is shorter than the original. In that case the old object is removed
 * from the registry and a new indirect object is registered under the same object number.
 * recompressDocument must run before the private helpers, because it stores the document that
 * getRootObject and buildImageObject read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagerecompression;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.ColorModelWrapper;
import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.Matrix2;
import com.belvovio.viewer.internal.pdf.OperatorCollection;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.Rectangle3;
import com.belvovio.viewer.internal.pdf.XImage;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.pdf.operators.InvokeXObject;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.imagemask.ImageMaskHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameterType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameters2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.FormatInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFrameHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Marshal;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.FilteredStream;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.pdf.xref.PdfObjectRegistry;
import com.belvovio.viewer.internal.pdf.xref.XRefEntry;

import java.util.Iterator;

public class ImageRecompressor2 {
    /**
     * Passed as the JPEG encoder parameter and to createImageFromStream; defaults to 100.
     */
    private int quality = 100;
    /**
     * Set only by recompressDocument; the helpers dereference it, so it is null until that call.
     */
    private Document2 document;
    /**
     * When false, only DCTDecode images are re-encoded and all other images are left as they are.
     */
    private boolean recompressImages = false;

    public final int getQuality() {
        return quality;
    }

    public final void setQuality(int value) {
        quality = value;
    }

    /**
     * Store in which new image objects for the current document are created.
     */
    private EngineObjectStore getRootObject() {
        return TypeHelper.cast(document.getTrailer().getPdfDocument(), EngineObjectStore.class);
    }

    public final boolean getRecompressImages() {
        return recompressImages;
    }

    public final void setRecompressImages(boolean value) {
        recompressImages = value;
    }

    /**
     * Scans every format descriptor and compares its padding bytes with the requested format's
     * GUID; returns null when none matches, and that null would be handed to saveTo unchanged.
     */
    private static FormatInfo findMatchingFilter(ImageFormat2 filterGuid) {
        for (FormatInfo cnn : FormatInfo.cloneAll()) {
            if (ByteSource.sequenceEquals(cnn.getPadding(), filterGuid.getGuid())) {
                return cnn;
            }
        }
        return null;
    }

    /**
     * Decodes the stream to a bitmap, then saves it as JPEG into a new memory stream with a single
     * LONG encoder parameter holding the current quality.
     */
    private Stream encodeJpegStream(Stream sourceStream) {
        BitmapImage2 image = ImageMaskHelper.loadImage(sourceStream);

        FormatInfo winFolderName = findMatchingFilter(ImageFormat2.jpeg());
        EncoderParameters2 encoderParameters = new EncoderParameters2(1);
        ImageFrameHolder encoderParam =
            new ImageFrameHolder(EncoderParameterType.LONG, getQuality());
        encoderParameters.getParameters()[0] = encoderParam;
        MemoryStream2 resultStream = new MemoryStream2();
        image.saveTo(resultStream, winFolderName, encoderParameters);
        return resultStream;
    }

    /**
     * Replays the operators while tracking the current matrix: cm multiplies into it, q pushes it
     * and Q pops it back. At the first Do that names imageName, it applies a rotation derived from
     * the matrix and returns a rectangle at the origin sized by the resulting a and d. Returns
     * null if the image is never invoked.
     */
    private Rectangle3 findImageBounds(OperatorCollection operatorCollection, String imageName) {
        ObjectList matrixStack = new ObjectList();
        Matrix2 matrix = new Matrix2();

        for (AppearanceElement oper : operatorCollection) {
            if (TypeHelper.isInstance(oper, ConcatenateMatrix.class)) {
                matrix = matrix.multiply(TypeHelper.cast(oper, ConcatenateMatrix.class).getMatrix());
            }
            if (TypeHelper.isInstance(oper, SaveStateOperator.class)) {
                matrixStack.push(matrix);
            }
            if (TypeHelper.isInstance(oper, RestoreStateOperator.class)) {
                matrix = (Matrix2) matrixStack.pop();
            }
            if (TypeHelper.isInstance(oper, InvokeXObject.class) && StringHelper
                .sameString(TypeHelper.cast(oper, InvokeXObject.class).getName(), imageName)) {
                // The angle is computed from the products b·c and a·d of the matrix in effect at
                // the Do, before the matrix is read.
                double rotationAngle = -MathHelper.exp(MathHelper
                    .log(MathHelper.sqrt(matrix.getB() * matrix.getC()) / (matrix.getA() * matrix.getD())));
                matrix = matrix.multiply(Matrix2.rotation(rotationAngle));
                return new Rectangle3(0d, 0d, matrix.getA(), matrix.getD());
            }
        }
        return null;
    }

    /**
     * Packs a 4-bytes-per-pixel image into 1 bit per pixel, with the first pixel of each group in
     * the most significant bit. For example, first bytes 200, 0, 0, 0, 0, 0, 0, 0 give the byte
     * 0x80.
     */
    private BitmapImage2 binarizeImage(BitmapImage2 sourceImage) {
        // 196865: 1 bpp indexed pixel format
        BitmapImage2 newImage = new BitmapImage2(sourceImage.getWidth(), sourceImage.getHeight(),
            196865);
        BitmapData2 sourceImageData = sourceImage.lockRegion(
            new ImRectangle(0, 0, sourceImage.getWidth(), sourceImage.getHeight()), 1,
            sourceImage.getPixelFormat());
        BitmapData2 destinationImageData = newImage.lockRegion(
            new ImRectangle(0, 0, newImage.getWidth(), newImage.getHeight()), 3,
            newImage.getPixelFormat());
        // Assumes 4 bytes per pixel with no row padding, so the copy length is width·height·4.
        byte[] pixelArray = new byte[sourceImage.getWidth() * sourceImage.getHeight() * 4];
        Marshal.copyBytesFromMemory(sourceImageData.getPixelData(), pixelArray, 0, pixelArray.length);
        // Only whole groups of eight are stored: with 10 pixels the array has 1 byte and the last
        // 2 bits stay in b, unwritten.
        byte[] bytes = new byte[sourceImage.getWidth() * sourceImage.getHeight() / 8];
        byte b = 0;
        int count = 0;
        int bytesCount = 0;
        // threshold the first byte of each 4-byte pixel into one bit, eight pixels per byte
        for (int i = 0; i < sourceImage.getWidth() * sourceImage.getHeight(); i++) {
            int bit = 0;
            // Masking with 255 reads the byte as unsigned, so 200 passes the threshold instead of
            // being seen as -56.
            if ((pixelArray[i * 4] & 255) > 128) {
                bit = 1;
            }
            // Shifts the earlier bits left before adding the new one, so after eight pixels the
            // first pixel sits in the top bit.
            b = (byte) (((b & 255) << 1) | (bit & 255));
            count++;
            if (count == 8) {
                bytes[bytesCount] = b;
                b = 0;
                count = 0;
                bytesCount++;
            }
        }
        Marshal.copyBytesToMemory(bytes, 0, destinationImageData.getPixelData(), bytes.length);
        newImage.hasMoreBits(destinationImageData);
        sourceImage.hasMoreBits(sourceImageData);
        return newImage;
    }

    /**
     * Draws the source scaled into a new bitmap using interpolation mode 4. If the source was 1
     * bpp, the scaled result is thresholded back to 1 bpp by binarizeImage.
     */
    private BitmapImage2 resizeImage(BitmapImage2 sourceImage, int newWidth, int newHeight) {
        BitmapImage2 bmp = null;
        bmp = new BitmapImage2(newWidth, newHeight);


        Canvas2 graph = Canvas2.forBitmap(bmp);

        graph.setInterpolationMode(4);
        graph.drawImage(sourceImage, 0.0F, 0.0F, newWidth, newHeight);

        BitmapImage2 returnImage = bmp;
        if (sourceImage.getPixelFormat() == 196865) {
            returnImage = binarizeImage(bmp);
        }
        return returnImage;
    }

    /**
     * Image data that can be decoded is rendered in gray and re-encoded at the current quality.
     * Otherwise it is rendered as RGB and reloaded as a bitmap: 1 bpp bitmaps go through
     * createImageFromBitmap, and all others go through createImageFromStream with the same stream.
     */
    private Array2 buildImageObject(XImage image) {
        MemoryStream2 stream = new MemoryStream2();
        Array2 imageObject;
        if (image.hasDecodableImage()) {
            PdfFactory.renderImageTo(image, stream, ColorModelWrapper.createGray());
            imageObject = PdfFactory
                .createImageFromStream(stream, getQuality(),
                    TypeHelper.cast(document.getTrailer().getPdfDocument(), EngineObjectStore.class));
        } else {
            PdfFactory.renderImageTo(image, stream, ColorModelWrapper.createRgb());
            // The stream just written is read back here, and may be read again by
            // createImageFromStream in the else branch.
            BitmapImage2 img1 = (BitmapImage2) BitmapImage2.fromStream(stream);
            if (img1.getPixelFormat() == 196865) {
                imageObject = PdfFactory.createImageFromBitmap(img1, getRootObject());
            } else {
                imageObject = PdfFactory.createImageFromStream(stream, getQuality(), getRootObject());
            }
        }
        return imageObject;
    }

    /**
     * Wraps the existing image object as an XImage, passing null as the second argument, so
     * buildImageObject can render it.
     */
    private XImage createContentSource(Array2 imageObject) {
        return PdfFactory.createXImage(imageObject, null);
    }

    private void recompressImage(PdfReference objectReference) {
        Array2 imageObject = objectReference.getReferencedObject();
        EngineObjectStore rootElement = TypeHelper.cast(imageObject, EngineObjectStore.class);
        PdfObjectRegistry registry = TypeHelper.cast(rootElement.getRegistry(), PdfObjectRegistry.class);
        // A reference with no referenced object is rejected with ArgumentException2.
        if (imageObject == null) {
            throw new ArgumentException2("Object is not stream");
        }
        Array2 newObject = null;
        // The JPEG path is taken only when Filter resolves through asArray to the string
        // DCTDecode.
        if (imageObject.containsKey("Filter") && imageObject.getValue("Filter").asArray() != null
            && "DCTDecode".equals(imageObject.getValue("Filter").asArray().getString())) {
            Stream encodeStream = encodeJpegStream(imageObject.getStreamData().getStream());
            EngineObjectStore streamObject = TypeHelper.cast(objectReference, EngineObjectStore.class);
            StreamFilter filter = FilterFactory.createFilter(0);
            PdfDictionary dictionary =
                new PdfDictionary(TypeHelper.cast(streamObject, EngineObjectStore.class));
            FilteredStream filterStream = new FilteredStream(filter, dictionary, encodeStream);
            newObject = new LazyStream(streamObject, filterStream);

            // Copies every original key, including Filter, so the new stream still declares
            // DCTDecode.
            Iterator iterator = imageObject.getKeySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                newObject.put(key, imageObject.getValue(key));
            }
            // Put after the copy so the encoded length replaces the copied Length.
            newObject.put("Length", new PdfReal(encodeStream.getLength()));
        } else if (getRecompressImages()) {
            newObject = buildImageObject(createContentSource(imageObject));
        }
        // The original is fetched again for comparison, and equal or larger results keep it. For
        // example, 120000 bytes replaced by 90000 bytes succeeds, but 90000 bytes replaced by
        // 90000 bytes does not.
        if (newObject != null && newObject.getStreamData().getStream().getLength() < objectReference
            .getReferencedObject()
            .getStreamData()
            .getStream()
            .getLength()) {
            int id = objectReference.getObjectNumber();
            // Frees the entry before an IndirectObject with the same number and generation 0 is
            // created for the new stream.
            registry.removeObject(objectReference);
            // replacement object under the freed object number
            new IndirectObject(rootElement, id, 0, newObject);
            XRefEntry entry = registry.getEntry(id, 0);
            // Sets the same in-use value that recompressDocument checks, so the replacement counts
            // as in use.
            entry.setInUse(0);
        }
    }

    /**
     * Stores the document, then tests object numbers 1 to the registry's entry count at generation
     * 0.
     */
    public final void recompressDocument(Document2 doc) {
        this.document = doc;

        PdfObjectRegistry registry =
            TypeHelper.cast(doc.getTrailer().getPdfDocument().getRegistry(), PdfObjectRegistry.class);
        int count = registry.getEntryCount();

        for (int n = 1; n <= count; n++) {
            XRefEntry obj = registry.getEntry(n, 0);
            // Missing entries and entries whose in-use value is not 0 are skipped.
            if ((obj != null) && (obj.getInUse() == 0)) {
                PdfReference objectReference = registry.getObject(obj);
                if (objectReference.getReferencedObject() != null) {
                    Array2 image = objectReference.getReferencedObject();
                    // Recompresses only objects whose Subtype exists and resolves through asArray
                    // to the string Image.
                    if (image.containsKey("Subtype")) {
                        if (image.getValue("Subtype").asArray() != null) {
                            if ("Image".equals(image.getValue("Subtype").asArray().getString())) {
                                recompressImage(objectReference);
                            }
                        }
                    }
                }
            }
        }
    }
}
