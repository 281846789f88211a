/*
 * Base rasterizer that decides whether an evaluation watermark is needed for an image and, if so,
 * lays it out and adds it to a rendered page. prepareWatermark does all the layout: it picks the
 * text, font, block size, a position for each line, and contrasting text and background colors,
 * returning them through one-element array out-parameters. addWatermark unpacks those results into
 * graphics groups on the page. castOptions and validatePageSize check the rasterization options
 * that subclasses receive before they rasterize a page.
 */
package com.belvovio.viewer.internal.drawing3.internal.rasterization;

import com.belvovio.viewer.internal.drawing3.Image;
import com.belvovio.viewer.internal.drawing3.RasterizerBase;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing3.internal.drawing.PointF;
import com.belvovio.viewer.internal.drawing3.internal.drawing.RectangleF;
import com.belvovio.viewer.internal.drawing3.internal.drawing.SizeF;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.internal.evaluation.EvaluationManager;
import com.belvovio.viewer.internal.drawing3.internal.evaluation.WatermarkInfo;
import com.belvovio.viewer.internal.drawing3.internal.fonts.FontFactory;
import com.belvovio.viewer.internal.drawing3.internal.graphics.Color;
import com.belvovio.viewer.internal.drawing3.internal.graphics.Font;
import com.belvovio.viewer.internal.drawing5.Pen;
import com.belvovio.viewer.internal.drawing3.internal.graphics.SolidBrush;
import com.belvovio.viewer.internal.drawing3.internal.resampling.LicenseMode;
import com.belvovio.viewer.internal.drawing3.internal.resampling.Licensing;
import com.belvovio.viewer.internal.drawing3.internal.resources2.Environment;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.drawing3.internal.resources2.TypeResolver;
import com.belvovio.viewer.internal.drawing3.internal.text.Encoding;
import com.belvovio.viewer.internal.drawing3.internal.vectorgraphics.ClipRegion;
import com.belvovio.viewer.internal.drawing3.internal.vectorgraphics.GraphicsElement;
import com.belvovio.viewer.internal.drawing3.internal.vectorgraphics.GraphicsGroup;
import com.belvovio.viewer.internal.drawing3.internal.vectorgraphics.Page;
import com.belvovio.viewer.internal.drawing3.internal.vectorgraphics.TextElement;
import com.belvovio.viewer.internal.drawing3.options.VectorRasterizationOptions;

/**
 * Base rasterizer that can draw the evaluation watermark onto rendered pages.
 */
public abstract class EvaluationWatermarkBase extends RasterizerBase {
    /**
     * Every array parameter is a one-element holder written at index 0. watermarkSize[0] must
     * already hold a SizeF, because results are copied into it rather than assigned. The size
     * argument is the page size and color is the color the contrast is chosen against.
     */
    public static boolean prepareWatermark(SizeF size, Image image, Color color, String[][] watermarkLines, int[] watermarkWidth, int[] watermarkHeight, Font[] font, SizeF[] watermarkSize, PointF[][] location, Color[] textColor, Color[] backgroundColor) {
        // Check if watermark is required.
        int position = EvaluationManager.getEvaluationKind(image);
        int type = image.getEvaluationType();
        // The watermark is prepared when position is 1, when type is 2, or when both are 0 and the
        // license mode is not Licensed. Otherwise every output is cleared and false is returned.
        if ((position != 0 || type != 0 || Licensing.getLicenseMode() == LicenseMode.Licensed) && position != 1 && type != 2) {
            watermarkLines[0] = null;
            watermarkWidth[0] = 0;
            watermarkHeight[0] = 0;
            font[0] = null;
            SizeF.EMPTY.copyTo(watermarkSize[0]);
            location[0] = null;
            textColor[0] = Color.EMPTY;
            backgroundColor[0] = Color.EMPTY;
            return false;
        }
        // For example, an 800x600 page gives a font size of 600 / 80 = 7.5.
        float fontSize = Math.min(size.getWidth(), size.getHeight()) / 80;
        // Small page support.
        if (Math.min(size.getWidth(), size.getHeight()) < 300) {
            // A 200x400 page gives 200 / 20 = 10 instead of 2.5 from the rule above.
            fontSize = Math.min(size.getWidth(), size.getHeight()) / 20;
        }
        // The default is three fixed lines in Arial with both alignments 0, and the block width
        // and height left at 0 so they are computed from the text below.
        watermarkLines[0] = new String[]{"Evaluation only.", "Created with Aspose.Imaging.",
                "Copyright 2010-2023 Sample Vendor Corp."};
        String fontFamily = "Arial";
        int horzAligment = 0;
        watermarkWidth[0] = 0;
        watermarkHeight[0] = 0;
        int vertAligment = 0;
        // Custom or user-defined lines of watermark.
        if (position == 1) {
            // A null result keeps the default lines, font and size set above.
            WatermarkInfo wInfo = EvaluationManager.getWatermarkInfo(image.getEvaluationKey());
            if (wInfo != null) {
                // Stored text is XOR-masked; decode into fresh arrays.
                byte[] rawData = wInfo.getEncodedLines();
                byte[] decodedData = new byte[rawData.length];
                for (int i = 0; i < rawData.length; i++) {
                    // Each stored byte is un-masked with the same fixed XOR constant, and the
                    // result is read as text in the default encoding, split into lines on the
                    // platform newline.
                    decodedData[i] = (byte) ((rawData[i] & 0xFF) ^ 417);
                }
                watermarkLines[0] = StringHelper.split(Encoding.getDefault().getString(decodedData), new String[]{Environment.getNewLine()},
                        0);
                fontSize = wInfo.getFontSize();
                rawData = wInfo.getEncodedFontFamily();
                decodedData = new byte[rawData.length];
                for (int i = 0; i < rawData.length; i++) {
                    decodedData[i] = (byte) ((rawData[i] & 0xFF) ^ 417);
                }
                fontFamily = Encoding.getDefault().getString(decodedData);
                horzAligment = wInfo.getHorizontalAlignment();
                // The stored block size is capped at the page size.
                watermarkWidth[0] = Math.min(wInfo.getWidth(), TypeHelper.toInt(size.getWidth()));
                watermarkHeight[0] = Math.min(wInfo.getHeight(), TypeHelper.toInt(size.getHeight()));
                vertAligment = wInfo.getVerticalAlignment();
                // Check if page is smaller than required watermark.
                if (wInfo.getWidth() >= TypeHelper.toInt(size.getWidth())) {
                    fontSize *= (float) watermarkWidth[0] / wInfo.getWidth();
                }
            }
        }
        font[0] = FontFactory.getInstance().createFont(fontFamily, fontSize, 0);
        // Only the first line is measured. Its height is the step between lines, and this size is
        // what addWatermark later passes to each TextElement.
        font[0].measureString(watermarkLines[0][0]).copyTo(watermarkSize[0]);
        location[0] = new PointF[watermarkLines[0].length];
        if (horzAligment == 0 && vertAligment == 0) {
            // With no alignment, lines start at x = half a line height and step down by one line
            // height. A line height of 20 gives points (10, 20), (10, 40) and (10, 60).
            float yShift = watermarkSize[0].getHeight() / 2;
            PointF calculatedLocation = new PointF(yShift, watermarkSize[0].getHeight());
            PointF line = new PointF(calculatedLocation.getX(), calculatedLocation.getY());
            for (int ind = 0; ind < watermarkLines[0].length; ind++) {
                location[0][ind] = new PointF(line.getX(), line.getY());
                line.setY(line.getY() + watermarkSize[0].getHeight());
            }
        } else {
            float startY = 0;
            switch (horzAligment) {
                case 1:
                    // horzAligment picks the vertical start. Value 1 centers the block: a height
                    // of 100 with three 20-high lines gives (100 - 60) / 2 = 20, so the lines sit
                    // at y 40, 60 and 80.
                    startY = (watermarkHeight[0] - watermarkSize[0].getHeight() * watermarkLines[0].length) / 2;
                    break;
                case 2:
                    // Value 2 bottom-aligns the block: 100 - 60 = 40, so the lines sit at y 60, 80
                    // and 100.
                    startY = watermarkHeight[0] - watermarkSize[0].getHeight() * watermarkLines[0].length;
                    break;
                default:
                    break;
            }
            PointF calculatedLocation = new PointF(0, watermarkSize[0].getHeight());
            PointF line = new PointF(calculatedLocation.getX(), calculatedLocation.getY() + startY);
            for (int ind = 0; ind < watermarkLines[0].length; ind++) {
                float width = font[0].measureWidth(watermarkLines[0][ind]);
                // vertAligment picks x per line from that line's measured width: 0 is left, 1
                // centers it in watermarkWidth, and 2 right-aligns it.
                switch (vertAligment) {
                    case 0:
                        location[0][ind] = new PointF(0, line.getY());
                        break;
                    case 1:
                        float x = (watermarkWidth[0] - width) / 2;
                        location[0][ind] = new PointF(x, line.getY());
                        break;
                    case 2:
                        x = watermarkWidth[0] - width;
                        location[0][ind] = new PointF(x, line.getY());
                        break;
                    default:
                        break;
                }
                line.setY(line.getY() + watermarkSize[0].getHeight());
            }
        }
        // Evaluates luminance.
        double luminance = 0.2989 * color.getR() + 0.587 * color.getG() + 0.114 * color.getB();
        double threshold = 127;
        // Select high contrast colors: #000000 FG/#FFFFFF BG or #FFFFFF FG/#000000 BG.
        textColor[0] = Color.BLACK;
        backgroundColor[0] = Color.WHITE;
        if (luminance < threshold) {
            textColor[0] = Color.WHITE;
            backgroundColor[0] = Color.BLACK;
        }
        // Check if size proposed by user is enough to display the whole watermark on the page.
        if (watermarkWidth[0] <= 0 || watermarkHeight[0] <= 0) {
            float shiftY = watermarkSize[0].getHeight() / 2;
            for (int ind = 0; ind < watermarkLines[0].length; ind++) {
                SizeF lineSize = font[0].measureString(watermarkLines[0][ind]);
                float shiftH = font[0].getDescent();
                // The right edge adds half a line height of margin to the line's start x and
                // width.
                float lineRight = location[0][ind].getX() + lineSize.getWidth() + shiftY;
                // The bottom is taken from the baseline y, minus the ascent, plus the line height
                // and the descent.
                float lineBottom = location[0][ind].getY() - font[0].getAscent() + lineSize.getHeight() + shiftH;
                if (watermarkWidth[0] < lineRight) {
                    watermarkWidth[0] = TypeHelper.toInt(lineRight);
                }
                if (watermarkHeight[0] < lineBottom) {
                    watermarkHeight[0] = TypeHelper.toInt(lineBottom);
                }
            }
        }
        return true;
    }

    public abstract Page rasterizePage(VectorRasterizationOptions options, Rectangle2 rasterizationRect);

    protected static void addWatermark(Page page, Image image, Color color) {
        int defUnitX = 0;
        int defUnitY = 0;
        SizeF tmpSize = new SizeF();
        // One-element holders receive prepareWatermark's out-values. tmpSize is the preallocated
        // SizeF that watermarkSize[0] must contain.
        String[][] stringArray1 = {null};
        int[] intArray1 = {defUnitX};
        int[] intArray2 = {defUnitY};
        Font[] testFontImplementationArray1 = {null};
        SizeF[] textHeightJavaArray1 = {tmpSize};
        PointF[][] textPointJavaArray1 = {null};
        Color[] colorImplementationArray1 = {null};
        Color[] colorImplementationArray2 = {null};
        boolean okDraw = prepareWatermark(page.getSize(), image, color, stringArray1, intArray1, intArray2,
                testFontImplementationArray1, textHeightJavaArray1, textPointJavaArray1, colorImplementationArray1,
                colorImplementationArray2);
        String[] watermarkLines = stringArray1[0];
        int watermarkWidth = intArray1[0];
        int watermarkHeight = intArray2[0];
        Font font = testFontImplementationArray1[0];
        textHeightJavaArray1[0].copyTo(tmpSize);
        PointF[] location = textPointJavaArray1[0];
        Color textColor = colorImplementationArray1[0];
        Color backgroundColor = colorImplementationArray2[0];
        // Apply watermark lines.
        if (okDraw) {
            // The watermark is kept in its own graphics group, clipped to the watermark area.
            GraphicsGroup markings = new GraphicsGroup(new SolidBrush(textColor));
            markings.setPen(new Pen(backgroundColor));
            markings.setClip(ClipRegion.fromRectangle(new RectangleF(0, 0, watermarkWidth, watermarkHeight)));
            GraphicsGroup graphics = new GraphicsGroup();
            graphics.addElement((GraphicsElement) markings);
            // Each line gets its own TextElement at the location computed for it, all using the
            // first line's measured size.
            for (int ind = 0; ind < watermarkLines.length; ind++) {
                graphics.addElement((GraphicsElement) new TextElement(font, textColor, textColor, location[ind],
                        watermarkLines[ind],
                        tmpSize, 0));
            }
            // The page changes only when prepareWatermark returned true; otherwise nothing is
            // added.
            page.addGraphics(graphics);
        }
    }

    /**
     * Rejects null options with ArgumentNullException and options of another type with
     * ArgumentException, naming the expected type in both messages. Subclasses of the expected
     * type pass the isAssignableFrom check. The unchecked cast at the end follows that check and
     * the page-size validation.
     */
    protected final <T extends VectorRasterizationOptions> T castOptions(Class<T> expectedOptionsType, VectorRasterizationOptions options) {
        if (options == null) {
            throw new ArgumentNullException("options",
                    StringHelper.format(
                            "VectorRasterizationOptions is null. Please set a valid {0} to the VectorRasterizationOptions property of the export options.",
                            new Object[]{expectedOptionsType.getSimpleName()}));
        }
        if (!expectedOptionsType.isAssignableFrom(options.getClass())) {
            throw new ArgumentException(
                    StringHelper.format(
                            "Unexpected VectorRasterizationOptions. Expected: {0}, but was: {1}. Please set a valid {0} to the VectorRasterizationOptions property of the export options."
                            , new Object[]{expectedOptionsType.getSimpleName(), options.getClass().getSimpleName()}), "options");
        }
        validatePageSize(options);
        return (T) options;
    }

    /**
     * Throws only when positioning is 1 and the page width or height is zero or negative; with any
     * other positioning a non-positive size is accepted. Subclasses may override this check.
     */
    protected void validatePageSize(VectorRasterizationOptions options) {
        if ((options.getPageWidth() <= 0 || options.getPageHeight() <= 0)
                && options.getPositioning() == 1) {
            throw new ArgumentOutOfRangeException("options",
                    StringHelper.format(
                            "Page size incorrect. Please specify positive values for {0}.PageWidth and {0}.PageHeight.",
                            new Object[]{TypeResolver.getType(options).getName()}));
        }
    }
}
