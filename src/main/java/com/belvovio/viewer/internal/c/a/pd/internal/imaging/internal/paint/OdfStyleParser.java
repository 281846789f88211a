/*
 * Turns the attributes of one ODF graphic style element into a RenderStyle for drawing.
 * applyGraphicStyle is the entry point. It copies the incoming style, reads about thirty
 * attributes, and calls the parse helpers here to turn colours, lengths and keywords into numbers.
 * For gradient and image fills it looks up the named style element through the OdgDocumentReader.
 * Every keyword is matched by its position in one shared KeywordTable, so the switch cases depend
 * on the order of that table. The fill type codes 1 to 4 it produces are the same codes
 * PaintConverter.createBrush switches on.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint;

import static com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.OdfAttributes.getAttributeValue;
import static com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.paint.OdfAttributes.getFloatAttribute;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ElementMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore.XmlNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.parsing.FloatParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odfdraw.OdfImageConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.odf.OdgDocumentReader;
import com.belvovio.viewer.internal.c.a.pd.internal.fills.ImageFill;
import com.belvovio.viewer.internal.c.a.pd.internal.fills.SolidFill;
import com.belvovio.viewer.internal.c.a.pd.internal.fills.FillOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.fills.HatchFill;
import com.belvovio.viewer.internal.c.a.pd.internal.style2.RenderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfStreamObject;

public final class OdfStyleParser {

    /**
     * The position of each word is its keyword index. Indexes 0 to 5 are fill kinds, 6 to 11 are
     * gradient styles, 12 is dash, 13 to 18 are horizontal alignments and 19 to 21 are vertical
     * alignments. Inserting or reordering a word shifts every case number below.
     */
    private static final KeywordTable keywordTable = new KeywordTable(
            "solid", "hatch", "gradient",
            "image", "bitmap", "none",
            "axial", "ellipsoid", "linear",
            "radial", "rectangle", "square",
            "dash", "center", "justify",
            "end", "right", "start",
            "left", "middle", "top",
            "bottom");

    // alpha is a percentage (0..100) placed into the top byte of the parsed RGB value
    static int parseColor(String color, int alpha, int defaultValue) {
        // The percentage is clamped to 0..100 and scaled by 2.55. For example, 40 gives 102.0,
        // which rounds to 102, and 255 is clamped to 100 and gives 255.
        int alphaData = TypeHelper.toByte(MathHelper.round((Math.min(Math.max(alpha, 0), 100) * 2.55)));

        try {
            // The '#' prefix is replaced with "0x" before the hex parse, and the alpha byte is
            // ORed into bits 24 to 31. Any RuntimeException from the parse returns defaultValue
            // unchanged.
            return (alphaData << 24) |
                    Base64Codec.parseInt(StringUtils.replace(color, "#", "0x"), 0x10);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /**
     * Every occurrence of unit is removed before parsing, so "2.5cm" with unit "cm" becomes 2.5f.
     * A null or empty unit skips the removal, and text that FloatParser rejects yields
     * defaultValue.
     */
    static float parseLength(String val, String unit, float defaultValue) {
        float result;
        if (!StringUtils.isNullOrEmpty(unit)) {
            val = StringUtils.replace(val, unit, StringUtils.EMPTY);
        }

        float[] out = {0f};
        if (!FloatParser.tryParse(val, out)) {
            return defaultValue;
        } else {
            result = out[0];
        }

        return result;
    }

    /**
     * Maps the draw:fill keyword to the fill type codes used by createBrush: solid is 1, hatch is
     * 2, gradient is 3, image and bitmap are 4. "none" also maps to 1, so it produces a SolidFill,
     * and applyGraphicStyle gives that fill colour 0.
     */
    public static int parseFillMode(String type, int defaultValue) {
        switch (keywordTable.indexOf(type)) {
            case 0: {
                return 1;
            }
            case 1: {
                return 2;
            }
            case 2: {
                return 3;
            }
            case 3: {
                return 4;
            }
            case 4: {
                return 4;
            }
            case 5: {
                return 1;
            }
            default:
                // An unknown or missing keyword keeps the caller's default, except that a default
                // of 4 (image) turns into 0. An element without draw:fill therefore does not
                // resolve an image again.
                return defaultValue != 4
                        ? defaultValue
                        : 0;
        }
    }

    /**
     * Keyword indexes 6 to 11 (axial to square) map to pattern styles 0 to 5 in table order. In
     * applyGraphicStyle the default is 6, which createGradientBrush turns into a null brush.
     */
    static int parseGradientStyle(String type, int defaultValue) {
        switch (keywordTable.indexOf(type)) {
            case 6:
                return 0;
            case 7:
                return 1;
            case 8:
                return 2;
            case 9:
                return 3;
            case 10:
                return 4;
            case 11:
                return 5;
            default:
                return defaultValue;
        }
    }

    /**
     * The result is stored as the pen width in applyGraphicStyle, and createPen reads it as a
     * mode: solid is 1, none is 0, dash is 2. The input is normalized before the lookup, and other
     * values keep defaultValue.
     */
    public static int parseStrokeMode(String style, int defaultValue) {
        switch (keywordTable.indexOf(StringUtils.normalize(style))) {
            case 0:
                return 1;
            case 5:
                return 0;
            case 12:
                return 2;
            default:
                return defaultValue;
        }
    }

    /**
     * Later steps can override earlier ones. The line-height block runs last and replaces any
     * miter limit set from text:space-before. A null g returns only the copied style.
     */
    public static RenderStyle applyGraphicStyle(ElementMap<?> g, RenderStyle style, OdgDocumentReader reader) {
        // All changes are made to style.copy(), or to a new RenderStyle when style is null.
        RenderStyle newStyle = style == null ? new RenderStyle() : style.copy();
        if (g == null) {
            return newStyle;
        }

        String fillColor = getAttributeValue(g, "draw:fill-color");
        String fill = getAttributeValue(g, "draw:fill");
        String stroke = getAttributeValue(g, "draw:stroke");
        String strokeColor = getAttributeValue(g, "svg:stroke-color");
        String fontSize = getAttributeValue(g, "fo:font-size");
        String fontWeight = getAttributeValue(g, "fo:font-weight");
        String fontName = getAttributeValue(g, "style:font-name");
        String fontFamily = getAttributeValue(g, "fo:font-family");
        String fontStyle = getAttributeValue(g, "fo:font-style");
        String foColor = getAttributeValue(g, "fo:color");
        String lineTrhough = getAttributeValue(g, "style:text-line-through-type");
        String textAlign = getAttributeValue(g, "fo:text-align");
        String foLineHeight = getAttributeValue(g, "fo:line-height");
        String vertAlign = getAttributeValue(g, "draw:textarea-vertical-align");
        String horizontalAlign = getAttributeValue(g, "draw:textarea-horizontal-align");
        String spaceBefore = getAttributeValue(g, "text:space-before");
        String startMarkerWidth = getAttributeValue(g, "draw:marker-start-width");
        String endMarkerWidth = getAttributeValue(g, "draw:marker-end-width");
        String padTop = getAttributeValue(g, "fo:padding-top");
        String padRight = getAttributeValue(g, "fo:padding-right");
        String padBottom = getAttributeValue(g, "fo:padding-bottom");
        String padLeft = getAttributeValue(g, "fo:padding-left");
        String lineHeightMin = getAttributeValue(g, "fo:margin-bottom");
        String lineHeight = getAttributeValue(g, "fo:margin-top");
        String skewXValue = getAttributeValue(g, "draw:start-guide");
        String skewYValue = getAttributeValue(g, "draw:end-guide");
        String tilt = getAttributeValue(g, "draw:line-distance");
        String pos = getAttributeValue(g, "style:position");

        // Each of these nine length attributes is parsed with "cm" removed, multiplied by 39.4 and
        // stored in the setter paired with it here. For example, "0.5cm" gives 19.7, and an
        // unparseable value gives 0. Blank or whitespace-only values leave the property as it was.
        if (!StringUtils.isNullOrEmpty(StringUtils.trim(skewXValue))) {
            newStyle.setSkewY(parseLength(skewXValue, "cm", 0) * 39.4f);
        }
        if (!StringUtils.isNullOrEmpty(StringUtils.trim(skewYValue))) {
            newStyle.setTiltX(parseLength(skewYValue, "cm", 0) * 39.4f);
        }
        if (!StringUtils.isNullOrEmpty(StringUtils.trim(tilt))) {
            newStyle.setTiltY(parseLength(tilt, "cm", 0) * 39.4f);
        }
        if (!StringUtils.isNullOrEmpty(StringUtils.trim(padTop))) {
            newStyle.setShearX(parseLength(padTop, "cm", 0) * 39.4f);
        }
        if (!StringUtils.isNullOrEmpty(StringUtils.trim(padLeft))) {
            newStyle.setShearY(parseLength(padLeft, "cm", 0) * 39.4f);
        }
        if (!StringUtils.isNullOrEmpty(StringUtils.trim(padRight))) {
            newStyle.setScaleX(parseLength(padRight, "cm", 0) * 39.4f);
        }
        if (!StringUtils.isNullOrEmpty(StringUtils.trim(padBottom))) {
            newStyle.setScaleY(parseLength(padBottom, "cm", 0) * 39.4f);
        }
        if (!StringUtils.isNullOrEmpty(StringUtils.trim(lineHeightMin))) {
            newStyle.setRotation(parseLength(lineHeightMin, "cm", 0) * 39.4f);
        }
        if (!StringUtils.isNullOrEmpty(StringUtils.trim(lineHeight))) {
            newStyle.setSkewX(parseLength(lineHeight, "cm", 0) * 39.4f);
        }

        if (!StringUtils.isNullOrEmpty(StringUtils.trim(startMarkerWidth))) {
            // The marker-start width goes to the stroke width and the marker-end width goes to the
            // dash offset, with the same cm times 39.4 scaling.
            newStyle.setStrokeWidth(parseLength(startMarkerWidth, "cm", 0) * 39.4f);
        }
        if (!StringUtils.isNullOrEmpty(StringUtils.trim(endMarkerWidth))) {
            newStyle.setDashOffset(parseLength(endMarkerWidth, "cm", 0) * 39.4f);
        }

        // A blank fo:text-align falls back to draw:textarea-horizontal-align, which then feeds the
        // alignment switch below.
        if (StringUtils.isNullOrEmpty(StringUtils.trim(textAlign))) {
            textAlign = horizontalAlign;
        }

        String opacity = getAttributeValue(g, "draw:opacity");

        // Two suffix characters are removed by default (e.g. "pt"), but only one for a percentage.
        // The value must be longer than the suffix, so "pt" alone or "%" alone is ignored.
        int cs = 2;
        if (StringUtils.endsWith(fontSize, "%")) {
            cs = 1;
        }

        if (!StringUtils.isNullOrEmpty(fontSize) && fontSize.length() > cs) {
            float f = parseLength(StringUtils.substring(fontSize, 0, fontSize.length() - cs), StringUtils.EMPTY, 0);
            if (f > -1) {
                if (cs == 1) {
                    // A percentage scales the current size. For example, size 12 with "150%" gives
                    // 12 / 100 * 150 = 18.
                    newStyle.getFont().setSize(TypeHelper.toByte(MathHelper.round((newStyle.getFont().getSize() / 100f * f))));
                } else {
                    // Any other unit is multiplied by 1.333. For example, "12pt" gives 15.996,
                    // which rounds to 16.
                    newStyle.getFont().setSize(TypeHelper.toByte(MathHelper.round((f * 1.333f))));
                }
            }
        }

        // The style alpha is reset to 255 first. It is replaced only when draw:opacity is longer
        // than one character and parses as an integer after "%" is removed, so "50%" gives 50.
        newStyle.setAlpha(255);
        int alpha = 0xFF;
        if (opacity.length() > 1) {
            String newOpacitity = StringUtils.replace(opacity, "%", StringUtils.EMPTY);
            int[] alphaData = {255};
            boolean parsed = Int32Helper.tryParse(newOpacitity, alphaData);
            // This local alpha is later passed to parseColor as a percentage for the solid and
            // hatch fill colours, so 50 becomes an alpha byte of 128 or 127, depending on how
            // MathHelper.round handles 127.5.
            alpha = alphaData[0];
            if (parsed) {
                newStyle.setAlpha(alpha);
            }
        }


        if (!StringUtils.isNullOrEmpty(fontName)) {
            newStyle.getFont().setName(fontName);
        }
        // fo:font-family is applied after style:font-name, so it wins when both are present.
        // Single quotes are removed, so "'My Font'" becomes "My Font".
        if (!StringUtils.isNullOrEmpty(fontFamily)) {
            newStyle.getFont().setName(StringUtils.replace(fontFamily, "'", StringUtils.EMPTY));
        }

        // The type of the existing fill paint is the default. Without draw:fill, a solid or hatch
        // fill is rebuilt from this element's fill colour, and a gradient is looked up again by
        // name.
        int mode = newStyle.getFillPaint() != null
                ? parseFillMode(fill, newStyle.getFillPaint().getType())
                : parseFillMode(fill, 0);

        if (mode == 4) {
            // The fill image is found by matching draw:name to draw:fill-image-name and converted
            // into a temporary stream object. The existing fill paint stays in place when no style
            // matches or the conversion leaves no data.
            XmlNode2 node = reader.findStyle("draw:name", getAttributeValue(g, "draw:fill-image-name"));
            if (node != null) {
                OdfImageConverter imageConverter = new OdfImageConverter();
                PdfStreamObject streamObj = new PdfStreamObject(null);
                imageConverter.convertImage(reader, streamObj, node);
                if (streamObj.getData() != null) {
                    ImageFill f = new ImageFill();
                    f.setImageData(streamObj.getData());
                    newStyle.setFillPaint(f);
                }
            }
        }

        if (mode == 3) {
            XmlNode2 node = reader.findStyle("draw:name", getAttributeValue(g, "draw:fill-gradient-name"));
            if (node != null) {
                FillOptions fillOptions = new FillOptions();
                String gradientStyle = getAttributeValue(node.getNode(), "draw:style");
                // An unrecognised draw:style gives 6, and then the gradient is not set and the
                // previous fill paint remains.
                fillOptions.setPatternStyle(parseGradientStyle(gradientStyle, 6));
                if (fillOptions.getPatternStyle() != 6) {
                    fillOptions.setForeColor(parseColor(getAttributeValue(node.getNode(), "draw:start-color"), 255, 0));
                    fillOptions.setBackColor(parseColor(getAttributeValue(node.getNode(), "draw:end-color"), 255, 0));
                    // draw:angle is divided by 10 and increased by 90, and the result is stored as
                    // the opacity. For example, 450 gives 45 + 90 = 135. createGradientBrush
                    // passes this value to LinearGradientBrush2.
                    fillOptions.setOpacity((getFloatAttribute(node.getNode(), "draw:angle", StringUtils.EMPTY) / 10) + 90);
                    newStyle.setFillPaint(fillOptions);
                }
            }
        }

        if (mode == 1) {
            // A fill of "none" gives colour 0, whose alpha byte is zero, and createBrush turns
            // that into a transparent brush.
            int fillArgb = "none".equals(StringUtils.normalize(fill)) ? 0 : parseColor(fillColor, alpha, 0);
            SolidFill solidFill = new SolidFill();
            solidFill.setColor(fillArgb);
            newStyle.setFillPaint(solidFill);
        }

        if (mode == 2) {
            int fillArgb = "none".equals(StringUtils.normalize(fill)) ? 0 : parseColor(fillColor, alpha, 0);
            HatchFill hatchFill = new HatchFill();
            hatchFill.setColor(fillArgb);
            newStyle.setFillPaint(hatchFill);
        }
        // The stroke mode (0, 1 or 2) is stored in the pen width and defaults to the current
        // value. createPen decodes it later.
        newStyle.getPen().setWidth(parseStrokeMode(stroke, newStyle.getPen().getWidth()));
        // With mode 0 the stroke colour is 0. Otherwise svg:stroke-color is parsed with alpha 255,
        // which is clamped to 100 percent and gives an opaque byte. A new SolidFill replaces the
        // pen brush in every case.
        int strokeArgb = newStyle.getPen().getWidth() == 0 ? 0 : parseColor(strokeColor, 255, 0);

        SolidFill strokePaint = new SolidFill();
        strokePaint.setColor(strokeArgb);
        newStyle.getPen().setBrush(strokePaint);
        if (!StringUtils.isNullOrEmpty(lineTrhough)) {
            // Only the exact values "single", "bold" and "italic" turn these flags on, and any
            // other non-empty value turns them off.
            newStyle.getFont().setStrikethrough("single".equals(lineTrhough));
        }
        if (!StringUtils.isNullOrEmpty(fontWeight)) {
            newStyle.getFont().setBold("bold".equals(fontWeight));
        }
        if (!StringUtils.isNullOrEmpty(fontStyle)) {
            newStyle.getFont().setItalic("italic".equals(fontStyle));
        }
        if (!StringUtils.isNullOrEmpty(foColor)) {
            // The current colour is the fallback, so an unparseable fo:color leaves it unchanged.
            newStyle.setColor(parseColor(foColor, 255, newStyle.getColor()));
        }
        //copy text align
        if (!StringUtils.isNullOrEmpty(textAlign)) {
            // center and justify add flag bits 2 and 4 (value 6), and end and right add bit 2.
            // Both groups set spacing to 0. start and left add no flag bits but take the miter
            // limit from text:space-before and the spacing from style:position, both in cm times
            // 39.4.
            switch (keywordTable.indexOf(textAlign)) {
                case 13:
                case 14:
                    newStyle.addFlags(newStyle.getFlags() | 6);
                    newStyle.setSpacing(0);
                    break;
                case 15:
                case 16:
                    newStyle.addFlags(newStyle.getFlags() | 2);
                    newStyle.setSpacing(0);
                    break;
                case 17:
                case 18:
                    newStyle.addFlags(newStyle.getFlags() | 0);
                    float valueF;

                    if (!StringUtils.isNullOrEmpty(StringUtils.trim(spaceBefore))) {
                        spaceBefore = StringUtils.replace(spaceBefore, "cm", StringUtils.EMPTY);
                        float[] out = {0};
                        if (FloatParser.tryParse(spaceBefore, out)) {
                            valueF = out[0];
                            newStyle.setMiterLimit(valueF * 39.4f);
                        }
                    }

                    if (!StringUtils.isNullOrEmpty(StringUtils.trim(pos))) {
                        newStyle.setSpacing(parseLength(pos, "cm", 0) * 39.4f);
                    }
                    break;
                default:
                    break;
            }
        }


        // middle adds bits 3 and 4 (value 24), bottom adds bit 3 (value 8), and top adds nothing.
        if (!StringUtils.isNullOrEmpty(vertAlign)) {
            switch (keywordTable.indexOf(vertAlign)) {
                case 19:
                    newStyle.addFlags(newStyle.getFlags() | (1 << 3) | (1 << 4));
                    break;
                case 20:
                    newStyle.addFlags(newStyle.getFlags() | 0);
                    break;
                case 21:
                    newStyle.addFlags(newStyle.getFlags() | (1 << 3));
                    break;
                default:
                    break;
            }
        }

        //copy line height
        if (!StringUtils.isNullOrEmpty(foLineHeight) && foLineHeight.length() > 1) {
            // A value such as "120%" has its "%" removed and parses to 120, falling back to 100 if
            // it cannot be parsed. The result goes through toByte into the miter limit and
            // overrides the value set from space-before above.
            newStyle.setMiterLimit(TypeHelper.toByte(parseLength(foLineHeight, "%", 100f)));
        }

        return newStyle;
    }

    private OdfStyleParser() {
    }
}
