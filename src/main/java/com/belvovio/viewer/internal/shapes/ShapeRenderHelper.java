/*
 * Static helpers for shape output. One renders a page into a new bitmap through a
 * GraphicsRenderer. The others map numeric alignment, line and border codes to short string
 * tokens, each with a fixed fallback for codes not listed. The only shared state is a default
 * CellStyle created once when the class loads.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.shapes.system.lang.drawing.Canvas;
import com.belvovio.viewer.internal.shapes.system.lang.io.OutputStream2;

class ShapeRenderHelper {
    static final CellStyle defaultSettings = new ShapeFactory().createDefault();


    /**
     * Renders the page onto a new bitmap sized from the page dimensions and the
     * resolutions in {@code options}, and stores the bitmap's width and height in
     * {@code out[0]} and {@code out[1]}.
     */
    static void renderToImage(
            SheetPageRenderer r,
            OutputStream2 outputStream,
            GraphicsRenderer f,
            StreamWriter2 options,
            int[] out) throws Exception {
        // Inches times resolution is rounded up and one pixel is added: 8.5 inches at 96 gives 816
        // + 1 = 817.
        int pxWidth = (int) Math.ceil(r.pageWidthInches * options.getHorizontalResolution()) + 1;
        int pxHeight = (int) Math.ceil(r.pageHeightInches * options.getVerticalResolution()) + 1;

        Bitmap2 image = com.belvovio.viewer.internal.pdf.content.ImageMetricsReader.createBitmap(pxWidth, pxHeight, options.getPixelFormat());
        // The sizes are read back from the created bitmap, not taken from the computed values.
        out[0] = image.getSize().getWidth();
        out[1] = image.getSize().getHeight();

        Canvas context = Canvas.createFor(image);
        context.setUnitIndex(2);
        context.setColor(ArgbColor.white());

        // The page is drawn before start() is called; the bitmap is then disposed before the
        // canvas.
        f.drawImage(r, context);
        f.start();

        image.dispose();

        context.getBrush();
        context.dispose();
    }

    static String mapTextAnchor(int verticalAlignment) {
        switch (verticalAlignment) {
            // Any code other than 528 or 1802 gives an empty string.
            case 528:
                return "b";
            case 1802:
                return "ctr";
            default:
                return "";
        }
    }

    static String mapTabAlignment(int horizontalAlignment) {
        switch (horizontalAlignment) {
            case 257:
                return "l";
            case 259:
                return "r";
            case 1802:
                return "ctr";
            default:
                return "l";
        }
    }

    static String mapCompoundLine(int linePattern) {
        // 1 and 3 give single, 2 and 4 give double, and any other value falls back to single.
        switch (linePattern) {
            case 1:
            case 3:
                return "sng";
            case 2:
            case 4:
                return "dbl";
            default:
                return "sng";
        }
    }

    static String mapStrikeType(int strikeType) {
        // Only 0 gives a single strike; every other value gives a double one.
        switch (strikeType) {
            case 0:
                return "sngStrike";
            default:
                return "dblStrike";
        }
    }

    static String mapLineWidth(int borderType) {
        switch (borderType) {
            case 2:
            case 8:
            case 10:
            case 12:
                return "28575";
            case 5:
                return "38100";
            default:
                return "12700";
        }
    }

    static String mapBorderEdge(int edgeIndex) {
        // Each case is a single bit, so a value with several bits set gives an empty string.
        switch (edgeIndex) {
            case 0x1:
                return "a:lnL";
            case 0x2:
                return "a:lnR";
            case 0x4:
                return "a:lnT";
            case 0x8:
                return "a:lnB";
            case 0x10:
                return "a:lnTlToBr";
            case 0x20:
                return "a:lnBlToTr";
            default:
                return "";
        }
    }

    static String mapDashStyle(int lineDash) {
        // Codes 4 and 7 both give sysDot; 6 and unlisted values give an empty string.
        switch (lineDash) {
            case 1:
            case 2:
            case 5:
                return "solid";
            case 3:
            case 8:
                return "sysDash";
            case 4:
                return "sysDot";
            case 7:
                return "sysDot";
            case 9:
            case 10:
                return "sysDashDot";
            case 11:
            case 12:
                return "sysDashDotDot";
            case 13:
                return "lgDash";
            default:
                return "";
        }
    }
}
