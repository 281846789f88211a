/*
 * Recompresses the images of a document's pages in place, and swaps an image XObject for a new
 * stream only when the new data is shorter than the old. processPages sets a per-page inch scale
 * from the page's UserUnit and then calls processResources. processResources walks the image
 * XObjects by name, can downsample images drawn above the dpi threshold using bounds that
 * findImageBounds computes from the content operators, and recurses into form XObjects.
 * reencodeImages runs afterwards when an image encoding is set. The lookup maps and seen-id set
 * live on the instance and persist across pages, so an image object shared by several pages or
 * forms is handled once and its replacement is reused.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagerecompression;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.AppearanceStream;
import com.belvovio.viewer.internal.pdf.Document;
import com.belvovio.viewer.internal.pdf.Matrix;
import com.belvovio.viewer.internal.pdf.ColorModelWrapper;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;
import com.belvovio.viewer.internal.pdf.OperatorCollection;
import com.belvovio.viewer.internal.pdf.Page;
import com.belvovio.viewer.internal.pdf.Rectangle;
import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.pdf.XImage;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.pdf.operators.InvokeXObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.NullObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.Marshal;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.filters.ImageFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Stack;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class ImageRecompressor {
    /**
     * Keyed by the original image's object number; the value is the reference to the smaller
     * stream that replaced it, reused when the same image appears again.
     */
    private LookupDictionary<Integer, PdfReference> cachedImages
            = new LookupDictionary<Integer, PdfReference>();
    /**
     * The reverse direction: keyed by the object number of each replacement created, so a
     * replacement met in a later resource dictionary is not recompressed again.
     */
    private LookupDictionary<Integer, PdfReference> replacedImages
            = new LookupDictionary<Integer, PdfReference>();
    /**
     * Form XObjects already visited, keyed by object number; an entry is added before recursing,
     * so a form reached again through itself or another form stops the recursion.
     */
    private LookupDictionary<Integer, AppearanceStream> formCache
            = new LookupDictionary<Integer, AppearanceStream>();
    /**
     * Every image object number looked at so far, whether it was replaced, skipped or left as it
     * was; the value is only a marker.
     */
    private Dictionary<Integer, Integer> seenIds = new Dictionary<Integer, Integer>();
    /**
     * Passed to createImageStream for recompressed images; reencodeImages uses a fixed 100
     * instead.
     */
    private int quality = 100;
    /**
     * 0 disables reencodeImages; 1, 2 and 3 are translated by mapEncoding, and any other value
     * makes it throw.
     */
    private int imageEncoding;
    private boolean downsampling = false;
    /**
     * Dots per inch above which an image is downsampled, used only when downsampling is on.
     */
    private int threshold = 6000;

    /**
     * Converts user-space units to inches: 1/72 by default, recomputed for each page from its
     * UserUnit.
     */
    private double inchScale = 1 / 72.0D;

    public final int getQuality() {
        return quality;
    }

    public final void setQuality(int value) {
        quality = value;
    }

    public final int getThreshold() {
        return threshold;
    }

    public final void setThreshold(int value) {
        threshold = value;
    }

    public final boolean isDownsampling() {
        return downsampling;
    }

    public final void setDownsampling(boolean value) {
        downsampling = value;
    }

    public final int getImageEncoding() {
        return imageEncoding;
    }

    public final void setImageEncoding(int value) {
        imageEncoding = value;
    }

    /**
     * Thresholds a 4-byte-per-pixel bitmap into a new 1 bpp bitmap of the same size by testing
     * only the first byte of each source pixel.
     */
    private BitmapImage convertToMonochrome(
            BitmapImage image) {
        // 196865: 1 bpp indexed pixel format
        BitmapImage result = new BitmapImage(image.getWidth(), image.getHeight(),
                196865);

        // lock mode 1: read only, 3: read/write
        BitmapData data = image.lockRegion(new BitmapRectangle(0, 0, image.getWidth(), image.getHeight()),
                1, image.getPixelFormat());
        BitmapData rd = result.lockRegion(new BitmapRectangle(0, 0, result.getWidth(), result.getHeight()),
                3, result.getPixelFormat());

        byte[] ba = new byte[image.getWidth() * image.getHeight() * 4];
        Marshal.copyBytesFromMemory(data.getPixelData(), ba, 0, ba.length);
        // The buffer starts zeroed, so only pixels brighter than 128 need a bit set and all others
        // stay 0.
        byte[] bd = new byte[rd.getHeight() * rd.getStride()];

        for (int i = 0; i < image.getHeight(); i++) {
            for (int j = 0; j < image.getWidth(); j++) {
                byte pixel = ba[i * data.getStride() + j * 4];
                // Pixels pack eight per byte with the leftmost in the high bit: for j = 10 the
                // pixel lands in byte 1 of the row at bit offset 5, mask 0x20.
                int offset = 7 - j % 8;
                int idx = i * rd.getStride() + j / 8;
                if (((pixel & 0xFF)) > 128) {
                    bd[idx] |= (byte) ((byte) 1 << offset & 0xFF) & 0xFF;
                }
            }
        }
        // The packed bits must be copied into the locked region before it is unlocked, or the
        // result keeps its blank pixels.
        Marshal.copyBytesToMemory(bd, 0, rd.getPixelData(), bd.length);

        result.unlockRegion(rd);
        image.unlockRegion(data);

        return result;
    }

    /**
     * Scales the whole image to width by height with bicubic interpolation by drawing it onto a
     * new bitmap.
     */
    private BitmapImage resizeImage(BitmapImage image, int width, int height) {
        BitmapImage result = null;
        result = new BitmapImage(width, height);
        Canvas g = Canvas.create(result);
        // 4: bicubic interpolation
        g.setInterpolationMode(4);
        g.drawImage(image, 0.0F, 0.0F, width, height);

        // 196865: 1 bpp indexed pixel format
        if (image.getPixelFormat() == 196865) {
            // The canvas draws into a bitmap in the two-argument constructor's format, so a 1 bpp
            // source is thresholded back to 1 bpp; this sends it down the createBitmapStream path
            // later.
            result = convertToMonochrome(result);
        }
        return result;
    }

    /**
     * Replays the content operators to find the transformation in force when the named XObject is
     * drawn, and returns its size in user space.
     */
    private Rectangle findImageBounds(OperatorCollection operators, String name) {
        Stack<Matrix> stack = new Stack<Matrix>();
        Matrix matrix = new Matrix();
        for (AppearanceElement element : operators) {
            if (TypeHelper.isInstanceOf(element, ConcatenateMatrix.class)) {
                ConcatenateMatrix op = TypeHelper.cast(element, ConcatenateMatrix.class);
                matrix = matrix.multiply(op.getMatrix());
            }

            if (TypeHelper.isInstanceOf(element, SaveStateOperator.class)) {
                // A save pushes the current matrix, so the matching restore brings back the matrix
                // from before any later concatenations.
                stack.push(matrix);
            }
            if (TypeHelper.isInstanceOf(element, RestoreStateOperator.class)) {
                matrix = stack.pop();
            }
            if (TypeHelper.isInstanceOf(element, InvokeXObject.class)) {
                InvokeXObject op = TypeHelper.cast(element, InvokeXObject.class);
                if (StringHelper.isEqual(op.getName(), name)) {
                    // Rotates the matrix back by the angle atan(sqrt(|b*c|/(a*d))) and then reads
                    // the scale from A and D. For a plain scale of 200 by 100 the product b*c is
                    // 0, the angle is 0, and the bounds are 200 by 100.
                    Matrix m =
                            matrix.multiply(
                                    Matrix.rotation(
                                            -MathHelper.atan(
                                                    MathHelper.sqrt(MathHelper.abs(matrix.getB() * matrix.getC()) / (matrix.getA() * matrix.getD())))));
                    return new Rectangle(0.0, 0.0, m.getA(), m.getD());
                }
            }
        }
        // Null when the name is never drawn in these operators; the caller then keeps the image at
        // full size.
        return null;
    }

    /**
     * Translates the public encoding setting into the value compared with PdfFactory.getEncoding
     * and passed to replaceImage.
     */
    private int mapEncoding() {
        switch (getImageEncoding()) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 0;
        }
        throw new CorruptedFileException("Undefined image encoding");
    }

    /**
     * Re-renders each image whose encoding differs from the mapped target as RGB and replaces it
     * at the same index with quality 100.
     */
    private void reencodeImages(PageResources resources) {
        GenericList<Integer> toBRemoved = new GenericList<Integer>();
        // The image collection is indexed from 1 through size inclusive.
        for (int idx = 1; idx <= resources.getImageXObject().size(); idx++) {
            XImage xImage = resources.getImageXObject().getAt(idx);
            PdfReference previous = PdfFactory.getReference(xImage);
            if (PdfFactory.getEncoding(xImage) != mapEncoding()) {
                MemoryStream stream = new MemoryStream();
                xImage.renderToOutput(stream.toOutputStream(), ColorModelWrapper.createRgb());
                // Rewinds so that replaceImage reads the rendered bytes from the start.
                stream.setPosition(0L);

                // When the replacement gets a different object number than the image had, an
                // IndirectObject holding a NullObject is built for the previous object number.
                if (PdfFactory.replaceImage(resources.getImageXObject(), idx, stream, 100, false, mapEncoding(), (byte) 0, false)
                        .getObjectNumber() != PdfFactory.getReference(xImage).getObjectNumber()) {
                    IndirectObject io = new IndirectObject(
                            TypeHelper.cast(previous, EngineObjectStore.class), previous.getObjectNumber(), 0, new NullObject());
                }
            }
        }
    }

    /**
     * For each image name, possibly builds a shorter stream and rebinds the name in the engine
     * XObject dictionary, then does the same for nested form XObjects using their own contents.
     */
    public final void processResources(OperatorCollection operators, PageResources resources) {
        GenericList<Integer> toBRemoved = new GenericList<Integer>();
        for (String name : resources.getImageXObject().getNames()) {
            PdfDictionary2 nieXObjects = PdfFactory.getEngineDictionary(resources).get("XObject").asDictionary();
            PdfReference reference = nieXObjects.get(name).asIndirect();

            // An object already seen is not processed again; if it was replaced, this dictionary's
            // name is pointed at the same replacement.
            if (seenIds.containsKey(reference.getObjectNumber())) {
                if (cachedImages.containsKey(reference.getObjectNumber())) {
                    nieXObjects.set(name, TypeHelper.cast(cachedImages.getValue(Integer.valueOf(reference.getObjectNumber())), PdfReference.class));
                }
                continue;
            }
            seenIds.set_Item(reference.getObjectNumber(), 1);

            XImage image = resources.getImageXObject().getByName(name);

            // Without downsampling, Indexed images and ImageFilter-filtered images with decode
            // parameters are skipped, but they stay in seenIds.
            if (!isDownsampling()) {
                String[] strings = PdfFactory.getColorSpaceNames(image);
                if (strings.length > 0 && "Indexed".equals(strings[0]) && !isDownsampling() ||
                        TypeHelper.isInstanceOf(PdfFactory.getImageStream(image).getFilter(), ImageFilter.class) &&
                                PdfFactory.getImageStream(image).getDecodeParms() != null) {
                    continue;
                }
            }

            PdfReference xImageReference = reference;
            if (cachedImages.containsKey(xImageReference.getObjectNumber())) {
                nieXObjects.set(name, TypeHelper.cast(cachedImages.getValue(Integer.valueOf(xImageReference.getObjectNumber())), PdfReference.class));
                continue;
            }

            // The reference is itself a replacement made earlier, so recompressing it would stack
            // a second copy.
            if (replacedImages.containsKey(xImageReference.getObjectNumber())) {
                continue;
            }

            MemoryStream memoryStream = new MemoryStream();

            Array2 replacement = null;
            // Decodable images are written in gray and recompressed directly with the configured
            // quality.
            if (image.hasDecodableImage()) {
                PdfFactory.writeImage(image, memoryStream, ColorModelWrapper.createGray());
                replacement =
                        PdfFactory.createImageStream(memoryStream, getQuality(), PdfFactory.getEngineDictionary(resources));
            } else {
                PdfFactory.writeImage(image, memoryStream, ColorModelWrapper.createRgb());
                BitmapImage source = (BitmapImage) BitmapImage.load(memoryStream);

                BitmapImage recompressed = source;
                if (isDownsampling()) {
                    Rectangle bounds = findImageBounds(operators, name);
                    if (bounds != null) {
                        // Pixels per inch across the drawn width. For example, 1200 px drawn 7.2
                        // units wide with inchScale 1/72 gives 12000 dpi; with threshold 6000 the
                        // error is 2 and the image becomes 600 px wide.
                        double dpi = image.getWidth() / bounds.getWidth() / inchScale;
                        if (dpi - threshold > 0.1) {
                            double error = dpi / threshold;
                            int newWidth = TypeHelper.roundTo(image.getWidth() / error, 14);
                            int newheight = TypeHelper.roundTo(image.getHeight() / error, 14);
                            // Each side is clamped to at least 1 pixel so a very small image never
                            // gets a zero dimension.
                            BitmapImage resized =
                                    resizeImage(source, newWidth > 0 ? newWidth : 1, newheight > 0 ? newheight : 1);
                            MemoryStream memoryStream2 = new MemoryStream();
                            resized.writeTo(memoryStream2, ImageFormat.bmp());
                            recompressed = resized;
                            memoryStream.dispose();
                            // The resized BMP bytes replace the original stream, so
                            // createImageStream below encodes the smaller image.
                            memoryStream = memoryStream2;
                        }
                    }
                }

                // 196865: 1 bpp indexed pixel format
                if (recompressed.getPixelFormat() == 196865) {
                    // 1 bpp bitmaps go through createBitmapStream; the bitmap is disposed only on
                    // the other branch, after its bytes are already in memoryStream.
                    replacement =
                            PdfFactory.createBitmapStream(recompressed, PdfFactory.getEngineDictionary(resources));
                } else {
                    recompressed.dispose();
                    replacement = PdfFactory
                            .createImageStream(memoryStream, getQuality(), PdfFactory.getEngineDictionary(resources));
                }
            }

            // The swap happens only when the new stream's data is shorter than the original's;
            // otherwise the image stays as it is, with no cache entry.
            if (replacement.getData().getLength() < image.getImageObject().getData().getLength()) {
                PdfReference fixup =
                        PdfObjectFactory.createFixup(
                                TypeHelper.cast(PdfFactory.getEngineDictionary(resources), EngineObjectStore.class),
                                TypeHelper.cast(PdfFactory.getEngineDictionary(resources), EngineObjectStore.class)
                                        .getStoreTable().getId(), 0, replacement);

                // The new object gets a Name entry matching its resource key before the name is
                // rebound to it.
                fixup.asDictionary2().set("Name", new PdfName(name));
                nieXObjects.set(name, fixup);
                // Called after the XObject dictionary is changed, before the caches are updated.
                PdfFactory.resetResources(resources);
                // Both maps are filled so later pages reuse the replacement and never recompress
                // it.
                cachedImages.setValue(Integer.valueOf(xImageReference.getObjectNumber()), fixup);
                replacedImages.setValue(Integer.valueOf(fixup.getObjectNumber()), xImageReference);
            }
        }

        // Forms are checked against formCache first, so each form object is recursed into once per
        // instance.
        for (AppearanceStream application : resources.getFormXObject()) {
            if (!formCache.containsKey(application.getReference().getObjectNumber())) {
                formCache.setValue(Integer.valueOf(application.getReference().getObjectNumber()), application);
                processResources(application.getContents(), application.getResources());
            }
        }

    }

    /**
     * Walks every page, recompressing its images and, when an encoding is set, reencoding them.
     */
    public final void processPages(Document document) {
        for (Page page : document.getMetadata()) {
            // Reset for every page so that one page's UserUnit does not carry over to the next.
            inchScale = 1 / 72.0D;
            if (page.getPageObject().getAttributes().getUserUnit() != null) {
                inchScale = page.getPageObject().getAttributes().getUserUnit().asTrailer().getValue() / 72.0;
            }
            processResources(page.getContents(), page.getResources());
            // 0 means no re-encoding, so mapEncoding is only reached with a non-zero setting.
            if (getImageEncoding() != 0) {
                reencodeImages(page.getResources());
            }
        }
    }

    /**
     * Returns the same map the recompressor keeps filling, keyed by original object number.
     */
    public final LookupDictionary<Integer, PdfReference> getImageCache() {
        return cachedImages;
    }
}
