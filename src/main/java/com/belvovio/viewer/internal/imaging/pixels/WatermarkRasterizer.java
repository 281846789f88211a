/*
 * Lays out and draws a text watermark on rasterized pages. layoutWatermark reads a type value from
 * the image and checks the current license type to decide whether a watermark is needed. If one
 * is, it fills its single-slot array out-parameters with the lines, font, box size, per-line
 * positions and two contrasting colors. addWatermark allocates those slots, calls layoutWatermark,
 * and turns the results into a filled background rectangle plus one text element per line on the
 * page. Subclasses implement createPage and use requireOptions to check and cast their options.
 */
package com.belvovio.viewer.internal.imaging.pixels;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PageElement;
import com.belvovio.viewer.internal.core.engine.drawing.imaging.watermark.PageSettings;
import com.belvovio.viewer.internal.core.engine.drawing.imaging.watermark.ParamDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LicenseProvider;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LicenseType;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.SpecialFolders;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.vendor.imaging.cad.core.system.Types;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.licensing.TokenUtil;

/**
 * Base class for page rasterizers, with watermark helpers
 */
public abstract class WatermarkRasterizer extends ResourceBase {

    /**
     * Each array parameter is an out-slot whose element 0 is written, but userStringSize[0] must
     * already hold an instance because sizes are copied into it. The method returns true and fills
     * every slot when type is 1, or when type is 0 and the license is not Licensed. Otherwise it
     * clears every slot and returns false.
     */
    public static boolean layoutWatermark(FloatDimension pageSize, RasterImage2 imageData, Color2 pixel, String[][] texts, int[] width, int[] height, TextMeasure[] styles, FloatDimension[] userStringSize, FloatPoint[][] position, Color2[] phantomColor, Color2[] decorColor) {
        int type = TokenUtil.readRootInt(imageData);
        // && binds tighter than ||, so this reads (type 0 and not licensed) or type 1, and any
        // other type value skips the watermark whatever the license.
        if (type == 0 && LicenseProvider.getCurrentLicenseType() != LicenseType.Licensed || type == 1) {
            float contentSize = MathOps.min(pageSize.getWidth(), pageSize.getHeight());
            // Font size is a fraction of the shorter page side: 1/80 normally and 1/20 below 300
            // units, so a 1000x600 page gives 7.5 and a 200x250 page gives 10.
            float size = contentSize / 80;
            if (contentSize < 300)
                size = contentSize / 20;

            texts[0] = new String[]{"Evaluation only.", "Created with Aspose.CAD", Strings.format("Copyright 2010-{0} Example Software Inc.", new Object[]{DateTimeNow.now().getYear()})};
            String name = "Arial";
            int style = 0;
            int textalign = 0;
            // Zero width and height mean the box is sized from the text later; only decoded
            // settings in the type 1 branch set them from stored values.
            width[0] = 0;
            height[0] = 0;
            if (type == 1) {
                // When the tag decodes to null, type 1 still draws with the default lines, font
                // and layout.
                PageSettings tag = ParamDecoder.decodeSettings(imageData.getTag());
                if (tag != null) {
                    // stored text and font name bytes are XOR-masked
                    byte[] content = tag.data;
                    byte[] property = new byte[content.length];
                    for (int i = 0; i < content.length; i++)
                        property[i] = (byte) ((content[i] & 0xff) ^ 0x1a1);
                    // The unmasked text is split on the platform newline, giving one entry per
                    // watermark line.
                    texts[0] = Strings.split(Charsets.getDefault().getString(property), new String[]{SpecialFolders.getNewLine()}, 0);

                    size = tag.scale;
                    byte[] BackColor = tag.key;
                    byte[] headerName = new byte[BackColor.length];

                    for (int i = 0; i < BackColor.length; i++)
                        headerName[i] = (byte) ((BackColor[i] & 0xff) ^ 0x1a1);
                    name = Charsets.getDefault().getString(headerName);
                    textalign = tag.align;
                    // The stored box is clamped to the page, so a stored width of 1200 on an
                    // 800-wide page gives 800.
                    width[0] = Math.min(tag.width, TypeHelper.toInt(pageSize.getWidth()));
                    height[0] = Math.min(tag.height, TypeHelper.toInt(pageSize.getHeight()));
                    style = tag.style;
                    // When the stored width reaches or exceeds the page width, the font shrinks by
                    // the same ratio, so a width clamped from 1200 to 800 scales the size by about
                    // 0.67.
                    if (tag.width >= TypeHelper.toInt(pageSize.getWidth()))
                        size *= (float) width[0] / tag.width;
                }
            }
            styles[0] = FontManager.getInstance().createFont(name, size, 0);
            // Only the first line's measured size is kept, and its height is used as the line
            // pitch for every line.
            styles[0].measureText(texts[0][0]).copyTo(userStringSize[0]);
            position[0] = new FloatPoint[texts[0].length];

            // In the default layout, lines start half a line height from the left and one line
            // height down; with height 10 they sit at x 5 and y 10, 20, 30.
            if (textalign == 0 && style == 0) {
                float scaleFactor = userStringSize[0].getHeight() / 2;
                FloatPoint origin = new FloatPoint(scaleFactor, userStringSize[0].getHeight());
                FloatPoint currentOrigin = new FloatPoint(origin.getX(), origin.getY());
                for (int i = 0; i < texts[0].length; i++) {
                    position[0][i] = new FloatPoint(currentOrigin.getX(), currentOrigin.getY());
                    currentOrigin.setY(currentOrigin.getY() + userStringSize[0].getHeight());
                }
            } else {
                float offset = 0f;
                // textalign sets the vertical offset of the text block inside height[0]: 1 centers
                // it and 2 puts it at the bottom, while other values keep 0. For example, height
                // 100 with three 10-high lines gives 35 when centered.
                switch (textalign) {
                    case 1:
                        offset = (height[0] - userStringSize[0].getHeight() * texts[0].length) / 2;
                        break;
                    case 2:
                        offset = height[0] - userStringSize[0].getHeight() * texts[0].length;
                        break;
                }
                FloatPoint origin = new FloatPoint(0, userStringSize[0].getHeight());
                FloatPoint currentOrigin = new FloatPoint(origin.getX(), origin.getY() + offset);
                for (int i = 0; i < texts[0].length; i++) {
                    float lineWidth = styles[0].measureString(texts[0][i]);
                    // style places each line horizontally within width[0] by its own measured
                    // width: 0 at the left edge, 1 centered and 2 right-aligned.
                    switch (style) {
                        case 0:
                            position[0][i] = new FloatPoint(0, currentOrigin.getY());
                            break;
                        case 1:
                            // With width 200, a 120-wide line gets x 40.
                            offset = (float) ((width[0] - lineWidth) / 2.0);
                            position[0][i] = new FloatPoint(offset, currentOrigin.getY());
                            break;
                        case 2:
                            offset = (float) (width[0] - lineWidth);
                            position[0][i] = new FloatPoint(offset, currentOrigin.getY());
                            break;
                    }
                    currentOrigin.setY(currentOrigin.getY() + userStringSize[0].getHeight());
                }
            }

            // Luminance uses Rec. 601 weights. A sampled color darker than 127 gets white text on
            // a black box, and any other color gets black text on white.
            double luminance = 0.2989 * pixel.getRed() + 0.5870 * pixel.getGreen() + 0.1140 * pixel.getBlue();
            double threshold = 127.0;
            phantomColor[0] = Color2.Black;
            decorColor[0] = Color2.White;
            if (luminance < threshold) {
                phantomColor[0] = Color2.White;
                decorColor[0] = Color2.Black;
            }
            // With no stored box, the box grows to fit every line. The right edge is x plus text
            // width plus half a line height, and the bottom is baseline y minus ascent plus text
            // height plus descent.
            if (width[0] <= 0 || height[0] <= 0) {
                float scaleFactor = userStringSize[0].getHeight() / 2;
                for (int i = 0; i < texts[0].length; i++) {
                    FloatDimension measure = styles[0].measureText(texts[0][i]);
                    float padding = styles[0].getDescent();
                    float lineWidth = position[0][i].getX() + measure.getWidth() + scaleFactor;
                    float lineHeight = position[0][i].getY() - styles[0].getAscent() + measure.getHeight() + padding;
                    if (width[0] < lineWidth)
                        width[0] = TypeHelper.toInt(lineWidth);
                    if (height[0] < lineHeight)
                        height[0] = TypeHelper.toInt(lineHeight);
                }
            }

            return true;
        }

        // On the no-watermark path every slot is reset, so callers get nulls, zeros and empty
        // values instead of stale data.
        texts[0] = null;
        width[0] = 0;
        height[0] = 0;
        styles[0] = null;
        FloatDimension.Empty.copyTo(userStringSize[0]);
        position[0] = null;
        phantomColor[0] = Color2.Empty;
        decorColor[0] = Color2.Empty;

        return false;
    }

    /**
     * Create image page
     */
    public abstract PageSize2 createPage(PageElement options, Rectangle2 sourceBounds);

    /**
     * Add watermark to specified PageSize2
     */
    protected static void addWatermark(PageSize2 page, RasterImage2 image, Color2 pixel) {

        // Each single-element array serves as an out-parameter that layoutWatermark fills.
        String[][] texts = new String[1][1];
        int[] width = new int[1];
        int[] height = new int[1];
        FloatDimension userStringSize = new FloatDimension();
        TextMeasure[] styles = new TextMeasure[1];
        // textSize holds the same userStringSize instance, so layoutWatermark's copyTo writes the
        // measured size directly into the object later passed to each text element.
        FloatDimension[] textSize = new FloatDimension[]{userStringSize};
        FloatPoint[][] position = new FloatPoint[1][1];
        Color2[] phantomColor = new Color2[1];
        Color2[] decorColor = new Color2[1];

        boolean needRender = layoutWatermark(page.getSize(), image, pixel, texts, width, height, styles, textSize, position, phantomColor, decorColor);

        textSize[0].copyTo(userStringSize);

        // Nothing is added to the page when layout reports that no watermark is needed.
        if (!needRender)
            return;

        // The pen gets the text color and the brush gets the contrasting background color chosen
        // from luminance.
        GraphicsPath graphicsPath = new GraphicsPath(new Pen(phantomColor[0]));
        graphicsPath.setBrush(new SolidBrush2(decorColor[0]));
        //fill graphics path with background colors
        graphicsPath.add(Subpath.fromBounds(new FloatRectangle(0, 0, width[0], height[0])));
        // The background path is added before the text elements, one TextElement3 per line at its
        // computed position.
        GraphicsPath shapeGp = new GraphicsPath();
        shapeGp.add(graphicsPath);
        for (int index = 0; index < texts[0].length; index++)
            shapeGp.add(new TextElement3(styles[0], phantomColor[0], phantomColor[0], Vector3.fromPoint(position[0][index]), texts[0][index], userStringSize, 0));

        page.add(shapeGp);
    }

    /**
     * Throws ArgumentNullException2 for null options and ArgumentException2 when options is not an
     * instance of expectedType or one of its subclasses. It then validates the page size, and the
     * isAssignableFrom test is what justifies the unchecked cast.
     */
    @SuppressWarnings("unchecked")
    protected final <T extends PageElement> T requireOptions(Class<T> expectedType, PageElement options) {
        if (options == null) {
            throw new ArgumentNullException2(
                    "options",
                    Strings.format("VectorRasterizationOptions is null. Please set a valid {0} to the VectorRasterizationOptions property of the export options.", new Object[]{expectedType.getSimpleName()})
            );
        } else if (!expectedType.isAssignableFrom(options.getClass())) {
            throw new ArgumentException2(
                    Strings.format("Unexpected VectorRasterizationOptions. Expected: {0}, but was: {1}. Please set a valid {0} to the VectorRasterizationOptions property of the export options.", new Object[]{expectedType.getSimpleName(), options.getClass().getSimpleName()}),
                    "options");
        }

        validatePageSize(options);
        return (T) options;
    }

    protected void validatePageSize(PageElement options) {
        // Returns without error when both sides are positive or the scale factor is not 1, so it
        // throws only when a side is zero or negative and the scale factor is exactly 1.
        if (!(options.getWidth() <= 0 || options.getHeight() <= 0) || options.getScaleFactor() != 1) {
            return;
        }
        throw new ArgumentOutOfRangeException2("options", Strings.format("Page size incorrect. Please specify positive values for {0}.PageWidth and {0}.PageHeight.", new Object[]{Types.getType(options).getName()}));
    }
}
