/*
 * Wraps one image found on a source page as a layout item whose extent is the image's bounds. On
 * layout, the image object is registered under a fresh ImageN name in the target page's XObject
 * resources. The image is then drawn with a matrix that scales the unit square to the image's
 * width and height and places it at its original x and the requested top.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flatten;

import com.belvovio.viewer.internal.pdf.Matrix2;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.Rectangle3;
import com.belvovio.viewer.internal.pdf.RenderContext2;
import com.belvovio.viewer.internal.pdf.XImage;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.c.a.pd.operators.DrawXObjectOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class ImageElement extends LayoutItem {
    private RenderContext2 image;

    public ImageElement(ElementCollector owner, RenderContext2 image) {
        super(owner);
        this.image = image;
    }

    @Override
    public Rectangle3 getExtent() {
        return this.image.getBounds();
    }

    /**
     * Returns the resource name the draw operator must use. A new entry is added on every call,
     * even when the same image is already registered on the page.
     */
    private String addImageXObject(Page2 page, XImage xImage) {
        PdfDictionary2 xObjects;
        // When the page has no XObject dictionary yet, an empty one is created and stored as a new
        // indirect object with the next free object number.
        if (!PdfFactory.getResourceDictionary(page.getResources()).containsKey("XObject")) {
            xObjects = new PdfDictionary(TypeHelper.cast(PdfFactory.getResourceDictionary(page.getResources()), EngineObjectStore.class));
            IndirectObject xObjectsRef = new IndirectObject(TypeHelper.cast(PdfFactory.getResourceDictionary(page.getResources()), EngineObjectStore.class), TypeHelper
                    .cast(PdfFactory.getResourceDictionary(page.getResources()), EngineObjectStore.class).getObjectCounter().nextNumber(), 0, xObjects);
            PdfFactory.getResourceDictionary(page.getResources()).set("XObject", xObjectsRef);
        } else {
            xObjects = PdfFactory.getResourceDictionary(page.getResources()).get("XObject").asDictionary();
        }

        // Find the first unused "ImageN" name.
        int index = 1;
        final String prefix = "Image";
        // Picks the smallest free number. Example: with Image1 and Image2 present, the new name is
        // Image3.
        while (xObjects.containsKey(StringHelper.concat(prefix, IntParser.toString(index)))) {
            index++;
        }

        // The image object is fetched through the target document's object table so the new entry
        // points at an object of that document.
        Array2 imageRef = page.getDocument().getPdfObjects().getObject(xImage.getImageObject()).asDictionary2();
        // The image is wrapped in its own new indirect object, which takes another object number.
        xObjects.set(StringHelper.concat(prefix, IntParser.toString(index)),
                new IndirectObject(TypeHelper.cast(PdfFactory.getResourceDictionary(page.getResources()), EngineObjectStore.class),
                        TypeHelper.cast(PdfFactory.getResourceDictionary(page.getResources()), EngineObjectStore.class).getObjectCounter().nextNumber(), 0,
                        imageRef));

        return StringHelper.concat(prefix, IntParser.toString(index));
    }

    /**
     * The matrix is built from the bounds width, height and lower-left x, so the image keeps its
     * size and horizontal place and only its vertical position changes.
     */
    @Override
    protected void layout(Page2 page, double yTop) {
        String name = addImageXObject(page, this.image.getFontSource());
        page.getContentWriter().write(new SaveStateOperator());
        // Example: bounds 200 by 100 with lower-left x 50 and yTop 300 draw the image over x 50 to
        // 250 and y 300 to 400.
        page.getContentWriter().write(new ConcatenateMatrix(
                new Matrix2(image.getBounds().getWidth(), 0, 0, image.getBounds().getHeight(), this.image.getBounds().getLowerLeftX(), yTop)));
        page.getContentWriter().write(new DrawXObjectOperator(name));
        // The restore pairs with the save above, so the matrix does not affect later content.
        page.getContentWriter().write(new RestoreStateOperator());
    }
}
