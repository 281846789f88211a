/*
 * Lays out a document into pages, stacks them into one tall page, renders that page into a single
 * bitmap, converts its colors according to the save options and writes the encoded image to the
 * output. save drives renderBitmap, which calls renderPage and then applyColorMode. mergePages
 * moves the children of later pages onto the first page through OffsetShifter, which adds the
 * running page height to each element's vertical position.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.layout4.internal.graphics.Bitmap;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Graphics2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.DefaultPaints;
import com.belvovio.viewer.internal.layout4.internal.graphics.SizeF;
import com.belvovio.viewer.internal.layout4.internal.common.Matrix;
import com.belvovio.viewer.internal.common.ported.render.internal.drawing.GraphicsRenderer;
import com.belvovio.viewer.internal.layout4.internal.layout2.Element2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.GraphicNode;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.NodeVisitor;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.Page2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ShapeElement;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.TextElement2;
import com.belvovio.viewer.internal.layout4.internal.io6.MemoryStream;
import com.belvovio.viewer.internal.records2.ImageUtils;
import com.belvovio.viewer.internal.records2.ShapeList;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Renders whole document to Bitmap object according to specified options.
 */
class BitmapExporter extends DocumentSaver<TiffSaveOptions> {

    /**
     * Initializes a new instance of the {@link BitmapExporter} class.
     *
     * @param document     The document.
     * @param stream       The output stream.
     * @param saveOptions  The save options.
     */
    protected BitmapExporter(Document document, OutputStream stream, TiffSaveOptions saveOptions) {
        super(document, stream, saveOptions);
    }

    /**
     * Initializes a new instance of the {@link BitmapExporter} class.
     *
     * @param document     The document.
     * @param fileName     The output file name.
     * @param saveOptions  The save options.
     */
    protected BitmapExporter(Document document, String fileName, TiffSaveOptions saveOptions) throws FileNotFoundException {
        super(document, fileName, saveOptions);
    }

    @Override
    public void save() throws IOException {
        //noinspection resource
        Bitmap bitmap = renderBitmap();
        try {
            //noinspection resource
            MemoryStream imageStream = new MemoryStream();
            // The image is encoded into memory first, and then only the first getLength bytes of
            // its buffer are copied to the output writer.
            try {
                bitmap.save(imageStream, getOptions().getImageFormat());
                getStreamWriter().write(imageStream.getBuffer(), 0, (int) imageStream.getLength());
            }
            finally {
                imageStream.dispose();
            }
        }
        finally {
            // The memory stream and the bitmap are both released even when encoding or writing
            // throws.
            if (bitmap != null)
                bitmap.dispose();
        }
    }

    /**
     * Renders specified page.
     *
     * @param page A page to render.
     * @param saveOptions The save options.
     * @return The rendered bitmap.
     */
    public static Bitmap renderPage(ShapeElement page, TiffSaveOptions saveOptions) {
        // The bitmap size is the page size in points, truncated to whole points and converted to
        // pixels at this resolution, and the same resolution is recorded for both axes.
        float resolution = saveOptions.getResolution();

        // 23170 is the pixel format code of the new bitmap
        Bitmap bitmap = ImageUtils.createBitmap(DisplayUnitsConverter.pointToPixel((int) page.getWidth(), resolution),
                DisplayUnitsConverter.pointToPixel((int) page.getHeight(), resolution), 23170);
        bitmap.setResolution(resolution, resolution);
        Graphics2 g = Graphics2.fromImage(bitmap);
        try {
            g.setSmoothingMode(2);
            g.setInterpolationMode(7);
            g.setCompositingMode(2);
            g.setCompositingQuality(4);
            // Filling the whole bitmap first gives any area the renderer leaves untouched the
            // secondary paint.
            g.fillRectangle(DefaultPaints.getSecondaryPaint(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            GraphicsRenderer renderer = new GraphicsRenderer();
            // The renderer and then the graphics are disposed in nested finally blocks, so both
            // are released even if rendering fails. The caller owns the returned bitmap.
            try {
                renderer.render(page, g);
            }
            finally {
                if (renderer != null)
                    renderer.dispose();
            }
        }
        finally {
            if (g != null)
                g.dispose();
        }

        return bitmap;
    }

    @SuppressWarnings("resource")
    public final Bitmap renderBitmap() {
        PageRangeBuilder pipeline = DocumentSaver2.createPipeline(new TextBoxPlacer(), getOptions());
        ShapeList pages = DocumentSaver2.layoutDocument(getDocument(), pipeline);
        Bitmap bitmap = renderPage(mergePages(pages), getOptions());
        boolean theSame = false;

        try {
            // If applyColorMode returns its argument, theSame is true and the rendered bitmap is
            // returned without being disposed. If it returns a new bitmap, or throws, the rendered
            // one is disposed.
            Bitmap result = applyColorMode(bitmap);
            theSame = ObjectUtils.referenceEquals(bitmap, result);
            return result;
        }
        finally {
            if (!theSame)
                bitmap.dispose();
        }
    }

    private Bitmap applyColorMode(Bitmap bitmap) {
        // Color mode 1 yields a grayscale copy and 2 a binarized copy. Any other value returns the
        // input bitmap itself, which renderBitmap detects by reference comparison.
        switch (getOptions().getColorMode()) {
            case 1:
                return ImageUtils.toGrayscale(bitmap);
            case 2:
                return applyBinarization(bitmap);
            default:
                return bitmap;
        }
    }

    private Bitmap applyBinarization(Bitmap bitmap) {
        // Method 0 uses the fixed threshold from the PNG options, and method 1 uses a threshold
        // computed from this bitmap. Any other value throws, and renderBitmap still disposes the
        // rendered bitmap.
        switch (getOptions().getPngOptions().getBinarizationMethod()) {
            case 0:
                return ImageUtils.binarize(bitmap, getOptions().getPngOptions().getThreshold());

            case 1:
                return ImageUtils.binarize(bitmap, ImageUtils.computeThreshold(bitmap));

            default:
                throw new IllegalArgumentException("Unknown image binarization method is specified.");
        }
    }

    private ShapeElement mergePages(ShapeList pages) {
      // Expects at least one page, since item 0 is read unconditionally. The first page becomes
      // the container, and the children of each later page are shifted down by the total height of
      // the pages before it.
      ShapeElement mainPage = (ShapeElement) pages.getItems().get_Item(0);
        OffsetShifter shifter = new OffsetShifter();
        shifter.setOffset(mainPage.getHeight());
        for (int i = 1; i < pages.getItems().size(); i++) {
          ShapeElement nextPage = (ShapeElement) pages.getItems().get_Item(i);
            for (int c = 0; c < nextPage.getChildCount(); c++) {
                Element2 child = nextPage.getChild(c);
                child.accept(shifter);
                mainPage.addChild(child);
            }

            // Example: for pages 100, 200 and 150 high, the second page's children move down by
            // 100 and the third's by 300, and the offset ends at 450.
            shifter.setOffset(shifter.getOffset() + nextPage.getHeight());
        }

        // The merged page keeps the first page's width and takes the summed height.
        mainPage.setSize(new SizeF(mainPage.getWidth(), shifter.getOffset()));
        return mainPage;
    }

    /**
     * Shifts vertical offset by current value.
     */
    private static class OffsetShifter extends NodeVisitor {

        /**
         * Running vertical distance added to every visited element; mergePages advances it after
         * each page.
         */
        private float offset;

        public OffsetShifter() {
            setOffset(0.0F);
        }

        /**
         * Gets the offset.
         *
         * @return The offset value.
         */
        public final float getOffset() {
            return offset;
        }

        /**
         * Sets the offset.
         *
         * @param value The offset value.
         */
        public final void setOffset(float value) {
            offset = value;
        }

        @Override
        public void visitText(TextElement2 element) {
            element.applyBounds(shift(element.getBounds()));
        }

        @Override
        public void visitMarker(Page2 element) {
            element.setLocation(shift(element.getLocation()));
        }

        @Override
        public void visitOutline(GraphicNode element) {
            // Outlines are moved with a matrix whose last element is the offset, the transform
            // counterpart of shift for point-based elements.
            element.applyTransform(new Matrix(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, getOffset()));
        }

        private FloatPoint shift(FloatPoint location) {
            return new FloatPoint(location.getX(), location.getY() + getOffset());
        }
    }
}
