/*
 * Decides whether a page gets a text watermark, lays it out and draws it, and also checks
 * rasterization options for concrete subclasses. drawWatermark calls layoutWatermark, which
 * returns its many results through one-element arrays. It then builds a path group holding a
 * filled background box followed by one text element per line, and replaces the page content with
 * that group. layoutWatermark picks the text, font, line positions, colors and box size from the
 * watermark state, the license state and any stored settings. castOptions checks the options for
 * null and type, then hands them to validatePageSize for the dimension check.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p44;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p485.ObjectIdentity;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p485.WatermarkSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p513.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p513.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p513.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p513.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.PlatformInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontRepository;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LicenseContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LicenseState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p826.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSettings;

/**
 * Subclasses supply rasterizeVector; the watermark helpers are static and read no instance state.
 */
public abstract class EvaluationWatermark extends DisposableObject2 {
    /**
     * Parameter name reported by every exception thrown from castOptions and validatePageSize.
     */
    private static final String OPTIONS_NAME = "options";

    /**
     * Each subclass produces a page for the given options and target rectangle; castOptions is the
     * shared way to narrow and check those options first.
     */
    public abstract Page2 rasterizeVector(PageSettings options, Rectangle2 rectToRasterize);



    /**
     * Creates watermark path group to draw it in vector or raster image
     *
     * @param page      the page that receives the watermark
     * @param palette   watermark options
     * @param pageColor page background color
     */
    protected static void drawWatermark(Page2 page, FloatValue palette, Color2 pageColor) {
        // Each one-element array below is an out parameter for layoutWatermark, read back from
        // slot 0 after the call. out_4 wraps fontSize itself, so the measured first-line size is
        // written straight into it.
        int watermarkWidth = 0;
        int watermarkHeight = 0;
        FloatSize fontSize = new FloatSize();
        String[][] out_0 = new String[][]{{}};
        int[] out_1 = new int[]{watermarkWidth};
        int[] out_2 = new int[]{watermarkHeight};
        Font2[] out_3 = new Font2[]{null};
        FloatSize[] out_4 = new FloatSize[]{fontSize};
        FloatPoint[][] out_locations = new FloatPoint[][]{null};
        Color2[] out_5 = new Color2[]{com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p513.Color2.EMPTY};
        Color2[] out_6 = new Color2[]{com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p513.Color2.EMPTY};

        // The value returned by page.getLocation() is what the layout uses as the page size for
        // font scaling and size caps.
        boolean isLayoutSuccess = layoutWatermark(page.getLocation(), palette, pageColor, out_0, out_1, out_2, out_3, out_4, out_locations, out_5, out_6);

        String[] lines = out_0[0];
        watermarkWidth = out_1[0];
        watermarkHeight = out_2[0];
        Font2 font2 = out_3[0];

        FloatSize[] textSize = out_4;
        Color2 pencolor = out_5[0];
        Color2 brushcolor = out_6[0];
        textSize[0].copyTo(fontSize);

        FloatPoint[] texts_locations = out_locations[0];

        // On false every output is null or empty, so nothing is built and the page content stays
        // as it was.
        if (isLayoutSuccess) {
            // The first child is a rectangle from (0,0) to the computed width and height, with the
            // pen and brush colors, so it lies behind the text lines added after it.
            PathGroup r = new PathGroup(new Pen(pencolor));
            r.setBrush(new ClipRegion(brushcolor));
            r.setPen(PathFigure2.fromRectangle(new RectangleF2(0, 0, watermarkWidth, watermarkHeight)));
            PathGroup textgroup = new PathGroup();
            textgroup.addChild((ContentNode) r);
            // The same index pairs each line with its position, since the location array has one
            // entry per line. Every line uses the size measured on the first line.
            for (int index = 0; index < lines.length; index++) {
                textgroup.addChild((ContentNode) new TextElement2(
                        font2,
                        pencolor,
                        pencolor,
                        texts_locations[index],
                        lines[index],
                        fontSize,
                        0));
            }

            // The new group replaces whatever content the page held before.
            page.setContent(textgroup);
        }
    }


    /**
     * Narrows generic options to the type a subclass needs. Null gives ArgumentNullException; an
     * unrelated class gives ArgumentException naming both types; a subclass of expectedType is
     * accepted. Options that pass both checks still go through validatePageSize. The unchecked
     * cast cannot fail once isAssignableFrom has held.
     */
    protected final <T extends PageSettings> T castOptions(Class<T> expectedType, PageSettings options) {
        if (options == null) {
            throw new ArgumentNullException(
                    OPTIONS_NAME,
                    StringUtils.format("VectorRasterizationOptions is null. Please set a valid {0} to the VectorRasterizationOptions property of the export options.", new Object[]{expectedType.getSimpleName()}));
        }

        if (!expectedType.isAssignableFrom(options.getClass())) {
            throw new ArgumentException(
                    StringUtils.format("Unexpected VectorRasterizationOptions. Expected: {0}, but was: {1}. Please set a valid {0} to the VectorRasterizationOptions property of the export options.", new Object[]{expectedType.getSimpleName(), options.getClass().getSimpleName()}),
                    OPTIONS_NAME);
        }

        validatePageSize(options);
        return (T) options;
    }

    /**
     * Only positioning value 1 is checked; with any other value a zero or negative width or height
     * passes.
     */
    protected void validatePageSize(PageSettings options) {
        // exact positioning requires a positive page width and height
        if ((options.getPageWidth() <= 0 || options.getPageHeight() <= 0) && options.getPositioning() == 1) {
            throw new ArgumentOutOfRangeException(
                    OPTIONS_NAME,
                    StringUtils.format("Page size incorrect. Please specify positive values for {0}.PageWidth and {0}.PageHeight.", new Object[]{ObjectUtils.getTypeInfo(options).getName()}));
        }
    }

    /// <summary>
    /// Calculates watermark drawing to vector or raster image
    /// </summary>
    /// <param name="imagePageSize">Page size</param>
    /// <param name="watermarkOptions">Watermark options</param>
    /// <param name="pageColor">Page background color</param>
    /// <param name="textContainers">Resulted watermark text lines</param>
    /// <param name="watermarkWidth">Resulted width of watermark</param>
    /// <param name="watermarkHeight">Resulted height of watermark</param>
    /// <param name="watermarkFont">Resulted watermark font</param>
    /// <param name="watermarkFontSize">Resulted size of the first watermark line</param>
    /// <param name="firstLineLocation">Resulted locations of the watermark lines</param>
    /// <param name="pencolor">Resulted watermark pencolor</param>
    /// <param name="brushcolor">Resulted watermark brushcolor</param>
    /// <returns>Success of calculation</returns>
    public static boolean layoutWatermark(FloatSize imagePageSize, FloatValue watermarkOptions, Color2 pageColor, String[][] textContainers, int[] watermarkWidth, int[] watermarkHeight, Font2[] watermarkFont, FloatSize[] watermarkFontSize, FloatPoint[][] firstLineLocation, Color2[] pencolor, Color2[] brushcolor) {
        // State 0 defers to the license, state 1 forces the configured watermark, and any other
        // value leads to the no-watermark branch.
        int watermarkState = ObjectIdentity.getState(watermarkOptions);
        // Evaluation watermark.
        if (watermarkState == 0 && com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LicenseContext.getState() != LicenseState.Licensed || watermarkState == 1) {
            // The default first-line font size scales with the shorter page side. A 1000x600 page
            // gives 600/80 = 7.5, while a shorter side under 300 uses /20, so a 200x400 page gives
            // 10.
            float pageMinSize = Math.min(imagePageSize.getWidth(), imagePageSize.getHeight());
            float firstLineSize = pageMinSize / 80f;
            if (pageMinSize < 300f) {
                firstLineSize = pageMinSize / 20f;
            }

            // Default text and font for the evaluation case. Width and height start at 0 so the
            // box is later sized to fit the text.
            textContainers[0] = new String[]{"Evaluation only.", "Created with Aspose.Imaging.", "Copyright 2010-2021 Example Vendor Inc."};
            String firstLineFont = "Arial";
            int textHAlign = 0;
            watermarkWidth[0] = 0;
            watermarkHeight[0] = 0;
            int textVAlign = 0;

            // protected watermark
            if (watermarkState == 1) {
                WatermarkSettings imagingWatermarkOptions = ObjectIdentity.getData(watermarkOptions.getKey());
                // If nothing is stored for the key, the default text, font and sizing remain in
                // use.
                if (imagingWatermarkOptions != null) {
                    // Stored text bytes are XORed with a fixed constant and decoded as ANSI. The
                    // result is split on the platform newline into lines.
                    byte[] textByteArray = imagingWatermarkOptions.getRawBytes();
                    byte[] textBytes = new byte[textByteArray.length];
                    for (int i = 0; i < textByteArray.length; i++) {
                        textBytes[i] = (byte) ((textByteArray[i] & 0xFF) ^ 417);
                    }

                    textContainers[0] = StringUtils.split(TextEncodingFactory.getAnsi().decode(textBytes), new String[]{PlatformInfo.getNewLine()}, 0);
                    firstLineSize = imagingWatermarkOptions.getFontSize();
                    // The font name bytes go through the same XOR and decoding.
                    byte[] fontByteArray = imagingWatermarkOptions.getFontBytes();
                    byte[] fontBytes = new byte[fontByteArray.length];
                    for (int i = 0; i < fontByteArray.length; i++) {
                        fontBytes[i] = (byte) ((fontByteArray[i] & 0xFF) ^ 417);
                    }

                    firstLineFont = TextEncodingFactory.getAnsi().decode(fontBytes);
                    textHAlign = imagingWatermarkOptions.getHorizontalAlign();
                    // The configured box is capped at the page size in each direction.
                    watermarkWidth[0] = Math.min(imagingWatermarkOptions.getMaxWidth(), TypeHelper.toInt(imagePageSize.getWidth()));
                    watermarkHeight[0] = Math.min(imagingWatermarkOptions.getMaxHeight(), TypeHelper.toInt(imagePageSize.getHeight()));
                    textVAlign = imagingWatermarkOptions.getVerticalAlign();
                    // When the configured width reaches or exceeds the page width, the font
                    // shrinks by page width over configured width. A max width of 2000 on a
                    // 1000-wide page halves the font size. The float cast stops integer division
                    // from truncating that ratio to 0.
                    if (imagingWatermarkOptions.getMaxWidth() >= TypeHelper.toInt(imagePageSize.getWidth())) {
                        firstLineSize *= (float) watermarkWidth[0] / imagingWatermarkOptions.getMaxWidth();
                    }
                }
            }

            // Font height comes from measuring the first line only, and that height spaces every
            // later line.
            watermarkFont[0] = FontRepository.getDefaultInstance().createFont(firstLineFont, firstLineSize, 0);
            watermarkFont[0].measure(textContainers[0][0])
            .copyTo(watermarkFontSize[0]);

            // One location per text line; the branches below fill it in order.
            firstLineLocation[0] = new FloatPoint[textContainers[0].length];
            // With both alignments 0, the text starts half a line height in from the left, with
            // the first baseline one line height down. Each further line goes one line height
            // lower.
            if (textHAlign == 0 && textVAlign == 0) {
                float delta = watermarkFontSize[0].getHeight() / 2;
                FloatPoint location = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint(delta, watermarkFontSize[0].getHeight());
                com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint lineLocation = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint(location.getX(), location.getY());
                for (int index = 0; index < textContainers[0].length; index++) {
                    firstLineLocation[0][index] = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint(lineLocation.getX(), lineLocation.getY());
                    lineLocation.setY(lineLocation.getY() + watermarkFontSize[0].getHeight());
                }
            } else {
                float startY = 0;
                // textHAlign picks the vertical start offset: 0 for top, 1 for centred, 2 for
                // bottom, any other value for 0. For height 100, line height 10 and 3 lines, value
                // 1 gives (100-30)/2 = 35, so the first line sits at y = 45.
                switch (textHAlign) {
                    case 0:
                        startY = 0;
                        break;
                    case 1:
                        startY = (watermarkHeight[0] - (watermarkFontSize[0].getHeight() * textContainers[0].length)) / 2;
                        break;
                    case 2:
                        startY = watermarkHeight[0] - (watermarkFontSize[0].getHeight() * textContainers[0].length);
                        break;
                }

                com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint location = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint(0, watermarkFontSize[0].getHeight());
                com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint lineLocation = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint(location.getX(), location.getY() + startY);
                for (int index = 0; index < textContainers[0].length; index++) {
                    // textVAlign places each line horizontally using its own measured width: 0 for
                    // left, 1 for centred, 2 for flush right. Any other value leaves that array
                    // slot null.
                    float textWidth = watermarkFont[0].measureWidth(textContainers[0][index]);
                    switch (textVAlign) {
                        case 0: {
                            firstLineLocation[0][index] =
                                    new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint(0, lineLocation.getY());
                            break;
                        }
                        case 1: {
                            float startX = (watermarkWidth[0] - textWidth) / 2;
                            firstLineLocation[0][index] = new FloatPoint(startX, lineLocation.getY());
                            break;
                        }
                        case 2: {
                            float startX = watermarkWidth[0] - textWidth;
                            firstLineLocation[0][index] = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint(startX, lineLocation.getY());
                            break;
                        }
                    }

                    // Lines step down by the first line's height whatever the horizontal choice.
                    lineLocation.setY(lineLocation.getY() + watermarkFontSize[0].getHeight());
                }
            }

            // select background and foreground colors.
            double bgBrightness = 0.2989 * pageColor.getR() + 0.5870 * pageColor.getG() + 0.1140 * pageColor.getB();
            // Brightness weights the 0-255 channels by luma. White gives about 255, above the 127
            // threshold, so black text goes on a white box. A black page gives 0, which inverts
            // both colors.
            double bgBrightnessThreshold = 127.0;
            pencolor[0] = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p513.Color2.BLACK;
            brushcolor[0] = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p513.Color2.WHITE;
            if (bgBrightness < bgBrightnessThreshold) {
                pencolor[0] = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p513.Color2.WHITE;
                brushcolor[0] = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p513.Color2.BLACK;
            }

            // calculate result values
            if (watermarkWidth[0] <= 0 || watermarkHeight[0] <= 0) {
                // Runs only when no positive size came from the settings, as in the default case.
                // The box grows to the farthest right edge plus half a line height of padding and
                // to the lowest bottom over all lines. Both values are truncated to int.
                float dx = watermarkFontSize[0].getHeight() / 2;
                for (int index = 0; index < textContainers[0].length; index++) {
                    FloatSize textSize = watermarkFont[0].measure(textContainers[0][index]);
                    float textOffset = watermarkFont[0].left();
                    float textRight = firstLineLocation[0][index].getX() + textSize.getWidth() + dx;
                    // The bottom adds the line's measured height to its baseline, minus the font
                    // descent, plus the font's left offset.
                    float textBottom = firstLineLocation[0][index].getY() - watermarkFont[0].getDescent() + textSize.getHeight() + textOffset;
                    if (watermarkWidth[0] < textRight) {
                        watermarkWidth[0] = TypeHelper.toInt(textRight);
                    }

                    if (watermarkHeight[0] < textBottom) {
                        watermarkHeight[0] = TypeHelper.toInt(textBottom);
                    }
                }
            }
        } else {
            // Every out slot gets a defined empty value before returning false.
            textContainers[0] = null;
            watermarkWidth[0] = 0;
            watermarkHeight[0] = 0;
            watermarkFont[0] = null;
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize.EMPTY_SIZE.copyTo(watermarkFontSize[0]);

            firstLineLocation[0] = null;
            pencolor[0] = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p513.Color2.EMPTY;
            brushcolor[0] = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p513.Color2.EMPTY;

            // no watermarks
            return false;
        }

        return true;
    }
}
