/*
 * Turns a ShapeElement into image bytes, either a raster bitmap or SVG markup. renderImage picks
 * the path from the context's scale factor. Codes 0, 2 and 3 render a bitmap at 96 dpi in formats
 * 4, 6 and 8. Code 1 renders format 5 using the layout mode value as dpi, and code 4 exports SVG.
 * Bitmaps are drawn into a RasterImage2 through a FontHandle and a GraphicsRenderer, then saved to
 * memory; SVG output is stripped of its DTD declaration and cut down to its root svg element.
 */
package com.belvovio.viewer.internal.c.a.n.internal.imaging;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.c.a.n.internal.regex.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.n.internal.expressions.LineNode;
import com.belvovio.viewer.internal.c.a.n.internal.expressions.PenDocumentRef;
import com.belvovio.viewer.internal.html.HtmlSaveContext;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.c.a.n.internal.codec.FontHandle;
import com.belvovio.viewer.internal.c.a.n.internal.codec.RasterImage2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.ShapeElement;
import com.belvovio.viewer.internal.common.ported.render.internal.drawing.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.core.adapter.engine.internal.options.SvgExporter;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class ImageConverter {

    /**
     * Render image
     *
     * @param image: Image
     * @return Raw image bytes
     */
    public static byte[] renderImage(ShapeElement image, HtmlSaveContext ctx) {
        // Any other scale factor throws InvalidOperationException.
        switch (ctx.getScaleFactor()) {
            case 0:
                return renderBitmap(image, 4);
            case 1:
                return renderBitmapScaled(image, 5, ctx.getLayoutMode());
            case 2:
                return renderBitmap(image, 6);
            case 3:
                return renderBitmap(image, 8);
            case 4:
                return renderPage(image, Rectangle2.DEFAULT.deepClone());
            default:
                throw new InvalidOperationException("Unsupported image format");
        }
    }

    /**
     * Converts the image format to the matching image type.
     *
     * @param imageFormat: Image Format
     * @return Image type
     */
    public static int toSystemFormat(int imageFormat) {
        // Maps 0, 1 and 2 to themselves, 3 to 4 and 4 to 5, so no input yields 3; any other value
        // throws.
        switch (imageFormat) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 4;
            case 4:
                return 5;
            default:
                throw new InvalidOperationException("Unsupported image format");
        }
    }

    public static byte[] renderPage(ShapeElement image, Rectangle2 cropRectangle) {
        String svg = SvgExporter.toSvg(new ShapeElement[]{image}, false, cropRectangle.deepClone(), false);
        return svgToBytes(svg);
    }

    public static byte[] svgToBytes(String svg) {
        // Strips a DOCTYPE declaration that contains ".dtd", from "<!DOCTYPE" to a closing ">",
        // before the markup is parsed.
        svg = new CrossPaintContext("<!DOCTYPE[\\s\\S]+\\.dtd[\\S\\S]+>").replace(svg, "");

        LineNode doc = new LineNode();
        doc.loadXml(svg);

        PenDocumentRef nsManager = new PenDocumentRef(doc.getNameTable());
        // The "ns" prefix binds the SVG namespace, so "ns:svg" matches the root only when it is in
        // that namespace.
        nsManager.addNamespace("ns", "http://www.w3.org/2000/svg");

        svg = doc.selectSingleNode("ns:svg", nsManager).getOuterXml();

        // The bytes use the default encoding, not a fixed one.
        return Encodings.getDefault().getBytes(svg);
    }

    private static byte[] renderBitmap(ShapeElement image, int format) {
        // At 96 dpi the pixel size equals the element size rounded up.
        return renderBitmapScaled(image, format, 96.0f);
    }

    private static byte[] renderBitmapScaled(ShapeElement image, int format, float dpi) {
        // Pixel size is the element size scaled by dpi/96 and rounded up; for example, width 100
        // at 150 dpi gives ceil(156.25) = 157.
        RasterImage2 raster = new RasterImage2(
                (int) Math.ceil(image.getWidth() * dpi / 96.0f),
                (int) Math.ceil(image.getHeight() * dpi / 96.0f),
                dpi,
                dpi);

        try {
            FontHandle renderer = new FontHandle(raster);
            // The nested finally blocks dispose the renderer before the raster it draws on.
            try {
                // Both settings are applied before anything is drawn.
                renderer.applyModeThree();
                renderer.applyModeTwo();

                GraphicsRenderer handler = new GraphicsRenderer();
                handler.render(image, renderer.getHandle());

                MemoryStream2 stream = new MemoryStream2();
                raster.save(stream, format);

                byte[] bytes = stream.toArray();
                stream.close();

                return bytes;
            } finally {
                if (renderer != null) {
                    renderer.dispose();
                }
            }
        } finally {
            if (raster != null) {
                raster.dispose();
            }
        }
    }
}
