/*
 * Serves as the base for rasterizers that turn options and a rectangle into a Page2, and supplies
 * shared option checks and watermark layout. fillWatermark uses the thumbnail's mode and the
 * license state to decide whether a watermark applies. If it does, fillWatermark computes the text
 * lines, font, positions, box size and colors and returns them through single-element out arrays.
 * addWatermarkPage calls it and, on a true result, adds a box path and one text element per line
 * to the page. castOptions checks options for null and type, then runs validatePageSize.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.imaging2;

import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.options.PairOperands;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.CategoryList;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.License2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.LicenseState;
import com.belvovio.viewer.internal.drawing.graphics.Color2;
import com.belvovio.viewer.internal.drawing.graphics.Font2;
import com.belvovio.viewer.internal.drawing.graphics.MatrixData;
import com.belvovio.viewer.internal.drawing.graphics.ValueBoxP;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.SizeF;
import com.belvovio.viewer.internal.c.a.ps.internal.math.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.paint.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering2.ImageParams;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering2.ImageParamsReader;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ClosedShape;
import com.belvovio.viewer.internal.c.a.ps.internal.vector.Comparison;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Page2;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ValueTagP;

public abstract class VectorRasterizationBase extends DisposableResource {
    /**
     * Parameter name reported in every exception thrown by castOptions and validatePageSize.
     */
    private static final String OPTIONS_NAME = "options";

    public abstract Page2 rasterize(PairOperands options, Rectangle2 rectangle2);

    /**
     * Every out parameter is a one-element array written at index 0. On a true return all of them
     * are filled; on false they are reset to null, zero or empty values.
     */
    public static boolean fillWatermark(SizeF size, Image3 thumbnail, Color2 pageColor, String[][] wmVersionString, int[] wmWidth, int[] wmHeight, Font2[] wmFont, SizeF[] wmStringSize, PointF2[][] wmStringsPositions, Color2[] wmStringColor, Color2[] wmStringContrastColor) {
        float fontSize;
        boolean invalidState;
        ImageParams params;
        int horizontalAlign;
        int verticalAlign;
        invalidState = false;
        int watermarkMode = ImageParamsReader.readMode(thumbnail);
        // Mode 0 needs a watermark only when the license state is not Licensed, and mode 1 always
        // needs one. Any other mode needs none.
        switch (watermarkMode) {
            case 0:
                if (License2.getState() != LicenseState.Licensed) {
                    invalidState = true;
                    break;
                }
                break;
            case 1:
                invalidState = true;
                break;
        }
        if (invalidState) {
            // Font size is the shorter page side divided by 80, or divided by 20 when that side is
            // under 300. For example, 1000 by 800 gives 800/80 = 10, and 200 by 400 gives 200/20 =
            // 10.
            fontSize = Math.min(size.getWidth(), size.getHeight()) / 80.0f;
            if (Math.min(size.getWidth(), size.getHeight()) < 300.0f) {
                fontSize = Math.min(size.getWidth(), size.getHeight()) / 20.0f;
            }
            wmVersionString[0] = new String[]{"Evaluation only.", "Created with Aspose.Imaging.", "Copyright 2010-2021 Sample Vendor Inc."};
            String fontName = "Arial";
            verticalAlign = 0;
            // A zero box width or height here means the box is sized from the measured text
            // further down.
            wmWidth[0] = 0;
            wmHeight[0] = 0;
            horizontalAlign = 0;
            // Only mode 1 with readable stored parameters replaces the default text, font size,
            // font name, alignments and box size.
            if (watermarkMode == 1 && (params = ImageParamsReader.read(thumbnail.getTag())) != null) {
                int xorKey = 417;
                // The stored title and font name bytes are XOR-masked.
                byte[] titleBytes = params.getTitleBytes();
                byte[] decodedTitle = new byte[titleBytes.length];
                for (int i = 0; i < titleBytes.length; i++) {
                    decodedTitle[i] = (byte) (titleBytes[i] & 0xff ^ 0x1a1);
                }
                // The decoded title is split into lines on the separator returned by
                // CategoryList.getDefaultValue().
                wmVersionString[0] = StringFormatter.split(EncodingBase.getDefault().decode(decodedTitle), new String[]{CategoryList.getDefaultValue()}, 0);
                fontSize = params.getFontSize();
                byte[] fontNameBytes = params.getFontNameBytes();
                byte[] decodedFontName = new byte[fontNameBytes.length];
                for (int i = 0; i < fontNameBytes.length; i++) {
                    decodedFontName[i] = (byte) (fontNameBytes[i] & 0xff ^ 0x1a1);
                }
                fontName = EncodingBase.getDefault().decode(decodedFontName);
                // The stored style drives vertical alignment and the stored alignment drives
                // horizontal alignment. In both, 0 is top or left, 1 is centered and 2 is bottom
                // or right.
                verticalAlign = params.getStyle();
                // The box is clamped to the page size rounded up, so it never exceeds the page.
                wmWidth[0] = Math.min(params.getWidth(), TypeHelper.roundUp(size.getWidth()));
                wmHeight[0] = Math.min(params.getHeight(), TypeHelper.roundUp(size.getHeight()));
                horizontalAlign = params.getAlignment();
                // When the stored width reaches the page width, the font shrinks by the same ratio
                // as the clamp. For example, a stored width of 1200 on a 600-wide page halves the
                // font size.
                if (params.getWidth() >= TypeHelper.roundUp(size.getWidth())) {
                    fontSize *= (float) wmWidth[0] / params.getWidth();
                }
            }
            Font2 font = DiagonalPaintContext.getInstance().createFont(fontName, fontSize, 0);
            wmFont[0] = font;
            // Only the first line is measured, and its height serves as the line step for every
            // line.
            font.measureString(wmVersionString[0][0]).setSize(wmStringSize[0]);
            wmStringsPositions[0] = new PointF2[wmVersionString[0].length];
            // With both alignments 0, lines start half a line height in from the left and one line
            // height down. A 12-high line gives positions (6,12), (6,24), (6,36).
            if (verticalAlign == 0 && horizontalAlign == 0) {
                float x = wmStringSize[0].getHeight() / 2.0f;
                PointF2 origin = new PointF2(x, wmStringSize[0].getHeight());
                PointF2 cursor = new PointF2(origin.getX(), origin.getY());
                for (int i = 0; i < wmVersionString[0].length; i++) {
                    wmStringsPositions[0][i] = new PointF2(cursor.getX(), cursor.getY());
                    cursor.setY(cursor.getY() + wmStringSize[0].getHeight());
                }
            } else {
                float y = 0.0f;
                // Case 1 centers the block vertically in the box and case 2 places it at the
                // bottom. For example, box height 100 with three 10-high lines gives y = 35 when
                // centered and 70 at the bottom; other values leave it at the top.
                switch (verticalAlign) {
                    case 1:
                        y = (wmHeight[0] - wmStringSize[0].getHeight() * wmVersionString[0].length) / 2.0f;
                        break;
                    case 2:
                        y = wmHeight[0] - wmStringSize[0].getHeight() * wmVersionString[0].length;
                        break;
                }
                PointF2 origin = new PointF2(0.0f, wmStringSize[0].getHeight());
                // The cursor begins one line height below the offset, so each stored y sits at the
                // bottom of its line rather than the top.
                PointF2 cursor = new PointF2(origin.getX(), origin.getY() + y);
                for (int i = 0; i < wmVersionString[0].length; i++) {
                    float width = font.getStringWidth(wmVersionString[0][i]);
                    switch (horizontalAlign) {
                        case 0:
                            wmStringsPositions[0][i] = new PointF2(0.0f, cursor.getY());
                            break;
                        case 1:
                            // Centering uses each line's own measured width, so lines of different
                            // lengths are centered independently.
                            float centeredX = (wmWidth[0] - width) / 2.0f;
                            wmStringsPositions[0][i] = new PointF2(centeredX, cursor.getY());
                            break;
                        case 2:
                            float rightX = wmWidth[0] - width;
                            wmStringsPositions[0][i] = new PointF2(rightX, cursor.getY());
                            break;
                    }
                    cursor.setY(cursor.getY() + wmStringSize[0].getHeight());
                }
            }
            // The page color's brightness is a weighted sum of its channels. A page darker than
            // 127 gets white text on black contrast, and any other page gets black text on white.
            // A pure blue page (0,0,255) scores about 29, so its text is white.
            double magnitude = 0.2989d * pageColor.getRed() + 0.587d * pageColor.getGreen() + 0.114d * pageColor.getBlue();
            double thresholdBrightness = 127.0d;
            wmStringColor[0] = Color2.Black;
            wmStringContrastColor[0] = Color2.White;
            if (magnitude < thresholdBrightness) {
                wmStringColor[0] = Color2.White;
                wmStringContrastColor[0] = Color2.Black;
            }
            // When the box size is still unset, it grows to reach each line's right edge plus half
            // a line height. It also grows to reach each line's bottom, taken as position y minus
            // ascent plus height plus descent. Both values are rounded up.
            if (wmWidth[0] <= 0 || wmHeight[0] <= 0) {
                float halfHeight = wmStringSize[0].getHeight() / 2.0f;
                for (int i = 0; i < wmVersionString[0].length; i++) {
                    SizeF sizeF = font.measureString(wmVersionString[0][i]);
                    float fontDescent = font.getDescent();
                    float right = wmStringsPositions[0][i].getX() + sizeF.getWidth() + halfHeight;
                    float bottom = wmStringsPositions[0][i].getY() - font.getAscent() + sizeF.getHeight() + fontDescent;
                    if (wmWidth[0] < right) {
                        wmWidth[0] = TypeHelper.roundUp(right);
                    }
                    if (wmHeight[0] < bottom) {
                        wmHeight[0] = TypeHelper.roundUp(bottom);
                    }
                }
            }
            return invalidState;
        }
        // When no watermark applies, every output is cleared so callers see no values from an
        // earlier call.
        wmVersionString[0] = null;
        wmWidth[0] = 0;
        wmHeight[0] = 0;
        wmFont[0] = null;
        SizeF.Empty.setSize(wmStringSize[0]);
        wmStringsPositions[0] = null;
        wmStringColor[0] = Color2.Empty;
        wmStringContrastColor[0] = Color2.Empty;
        return invalidState;
    }

    /**
     * Builds single-element holders for fillWatermark, and draws only when it returns true.
     * stringSizes wraps the same stringSize object that is later passed to every text element, so
     * the measured size reaches the elements through it.
     */
    protected static void addWatermarkPage(Page2 page, Image3 thumbnail, Color2 pageColor) {
        int left = 0;
        int top = 0;
        String[][] versionString = new String[][]{null};
        SizeF stringSize = new SizeF();
        int[] watermarkWidth = new int[]{0};
        int[] watermarkHeight = new int[]{0};
        Font2[] watermarkFont = new Font2[]{null};
        SizeF[] stringSizes = {stringSize};
        PointF2[][] stringPositions = new PointF2[][]{null};
        Color2[] stringColor2 = new Color2[]{null};
        Color2[] stringContrastColor2 = new Color2[]{null};
        boolean fillResult = fillWatermark(page.getSize(), thumbnail, pageColor, versionString, watermarkWidth, watermarkHeight, watermarkFont, stringSizes, stringPositions, stringColor2, stringContrastColor2);
        String[] versionString1 = versionString[0];
        int maxWidth = watermarkWidth[0];
        int maxHeight = watermarkHeight[0];
        Font2 watermarkFont1 = watermarkFont[0];
        stringSizes[0].setSize(stringSize);
        PointF2[] stringPositions1 = stringPositions[0];
        Color2 stringColor3 = stringColor2[0];
        Color2 stringContrastColor3 = stringContrastColor2[0];
        // The holders are filled only on a true result, so they are read only inside this branch.
        if (fillResult) {
            // The mask path carries the text color and the contrast color, covering a rectangle
            // from the origin to the computed box size.
            Path2 mask = new Path2(new MatrixData(stringColor3));
            mask.setColor(new ValueBoxP(stringContrastColor3));
            mask.addShape(ClosedShape.fromRectangleShape(new ColorValue(0.0f, 0.0f, maxWidth, maxHeight)));
            Path2 container = new Path2();
            // The mask is added first, so it precedes every text line in the container's child
            // order.
            container.addChild((Comparison) mask);
            for (int j = 0; j < versionString1.length; j++) {
                // Each line becomes one text element with the shared font, the text color, its
                // computed position and the first line's size.
                container.addChild((Comparison) new ValueTagP(watermarkFont1, stringColor3, stringColor3, stringPositions1[j], versionString1[j], stringSize, 0.0f));
            }
            page.accept(container);
        }
    }

    /**
     * A null options object throws ArgumentNullException. An instance of c or a subclass is
     * validated and returned. Any other type throws ArgumentException naming both the expected and
     * the actual class.
     */
    protected final <T extends PairOperands> T castOptions(Class<T> c, PairOperands viewOptions) {
        if (viewOptions == null) {
            throw new ArgumentNullException(OPTIONS_NAME, StringFormatter.format("VectorRasterizationOptions is null. Please set a valid {0} to the VectorRasterizationOptions property of the export options.", new Object[]{c.getSimpleName()}));
        } else if (c.isAssignableFrom(viewOptions.getClass())) {
            validatePageSize(viewOptions);
            // The isAssignableFrom check above guarantees this cast succeeds.
            return (T) viewOptions;
        } else {
            throw new ArgumentException(StringFormatter.format("Unexpected VectorRasterizationOptions. Expected: {0}, but was: {1}. Please set a valid {0} to the VectorRasterizationOptions property of the export options.", new Object[]{c.getSimpleName(), viewOptions.getClass().getSimpleName()}), OPTIONS_NAME);
        }
    }

    protected void validatePageSize(PairOperands viewOptions) {
        // Non-positive page width or height is rejected only when the page size mode is 1. In any
        // other mode, zero sizes pass this check.
        if ((0.0f >= viewOptions.getPageWidth() || 0.0f >= viewOptions.getPageHeight()) && 1 == viewOptions.getPageSizeMode()) {
            throw new ArgumentOutOfRangeException(OPTIONS_NAME, StringFormatter.format("Page size incorrect. Please specify positive values for {0}.PageWidth and {0}.PageHeight.", new Object[]{ObjectUtil.wrap(viewOptions).getName()}));
        }
    }
}
