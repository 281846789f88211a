/*
 * Reads ODF drawing, text and formatting attributes from a node and writes them into a Style,
 * creating one when none is passed. Lengths in centimetres are scaled by 39.4, and keyword strings
 * are matched against one shared KEYWORDS index to yield integer codes for fill type, gradient
 * kind, stroke dash and alignment. Picture and gradient fills are resolved through the ImageLookup
 * by their draw:name. Order matters in applyStyle: draw:opacity is parsed before the solid and
 * hatch colours that use it, and horizontal alignment is set before the vertical flags are ORed
 * onto it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.path;

import com.belvovio.viewer.internal.core.drawing.imaging.formats.presentation.model.Style;
import com.belvovio.viewer.internal.text.style.fill.GradientFill;
import com.belvovio.viewer.internal.text.style.fill.HatchFill;
import com.belvovio.viewer.internal.text.style.fill.PictureFill;
import com.belvovio.viewer.internal.text.style.fill.SolidFill;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.presentation.model.shapes.ImageReference;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumerable2;
import com.belvovio.viewer.internal.odf.drawing.ImageElementHandler;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.lookup.ImageLookup;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.parsing.FloatParser;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.ChildNode;

/**
 * Uses for producing <see cref="Style"/> object from SVG attributes of an XML node.
 */
public final class StyleParser {

    /**
     * Every switch in this class matches on these positions, so inserting or reordering a keyword
     * silently changes the meaning of every mapping after it.
     */
    private static final StringIndex KEYWORDS = new StringIndex("solid", "hatch", "gradient", "image", "bitmap", // 0..4
    "none", "axial", "ellipsoid", "linear", "radial", // 5..9
    "rectangle", "square", "dash", "center", "justify", // 10..14
    "end", "right", "start", "left", "middle", "top", "bottom"); // 15..21

    /**
     * Gets value of a color.
     */
    static int parseColor(String value, int opacity, int fallback) {
        // Opacity is a percentage clamped to 0..100 and scaled to 0..255 with half-to-even
        // rounding, e.g. 50 gives 127.5 and rounds to 128; callers passing 255 are clamped to 100
        // and get full alpha 255.
        int alpha = TypeHelper.toInt(MathHelper.RoundToEven(Math.min(Math.max(opacity, 0), 100) * 2.55));
        try {
            // The parsed RGB value is ORed below the computed alpha byte; any RuntimeException
            // from replacing or parsing is swallowed.
            return (alpha << 24) | Convert2.parseInt(StringHelper.replace(value, "#", "0x"), 16);
        } catch (RuntimeException e2) {
        }
        // The fallback is returned as given, without the computed alpha applied.
        return fallback;
    }

    /**
     * Gets value of a distance.
     */
    static float parseLength(String value, String units, float fallback) {
        // The initial 0 goes into a one-element array that FloatParser.tryParse uses as an
        // out-parameter; on failure the fallback is returned instead, e.g. "2.5cm" with units "cm"
        // becomes "2.5" and returns 2.5.
        float result = 0;
        // With empty units nothing is stripped; the font-size caller removes its suffix itself and
        // passes an empty string.
        if (!StringHelper.isNullOrEmpty(units)) {
            value = StringHelper.replace(value, units, StringHelper.EMPTY);
        }
        float[] floatRef2 = new float[]{result};
        boolean boolResult1 = !FloatParser.tryParse(value, floatRef2);
        result = floatRef2[0];
        if (boolResult1) {
            return fallback;
        }
        return result;
    }

    /**
     * Parses the type of the FillFormat.
     */
    public static int parseFillType(String totalFill, int nullable) {
        // Codes match ShapeConverter.convertFill: 1 solid, 2 hatch, 3 gradient, 4 picture. "none"
        // also maps to 1, and applyStyle later turns it into a zero colour. Unrecognised input
        // keeps the inherited type, except that an inherited picture fill (4) drops to 0.
        switch(KEYWORDS.indexOf(totalFill)) {
            case 0:
            case 5:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
            case 4:
                return 4;
            default:
                return nullable != 4 ? nullable : 0;
        }
    }

    /**
     * Parses the kind of the gradient applied to the shape.
     */
    static int parseGradientStyle(String value, int fallback) {
        // Codes are axial 0, ellipsoid 1, linear 2, radial 3, rectangle 4, square 5.
        // ShapeConverter.convertGradient switches on this value, and applyStyle passes 6 as the
        // fallback to mean no gradient.
        switch(KEYWORDS.indexOf(value)) {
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
                return fallback;
        }
    }

    /**
     * Gets the type of the line style applied to the shape.
     */
    public static int parseStrokeDash(String value, int fallback) {
        // Unlike the other keyword lookups, this one lowercases first. Results are none 0, solid
        // 1, dash 2, which ShapeConverter.convertStroke reads as zero width, a plain line and a
        // dashed line.
        switch(KEYWORDS.indexOf(StringHelper.toLowerCase(value))) {
            case 0:
                return 1;
            case 5:
                return 0;
            case 12:
                return 2;
            default:
                return fallback;
        }
    }

    /**
     * Initializes a style object holding styles of the specified SVG document.
     *
     * @param node   A root SVG document node.
     * @param style  The parent style.
     * @param lookup The node lookup provider.
     * @return The style object.
     */
    public static Style applyStyle(IEnumerable2<?> node, Style style, ImageLookup lookup) {
        // A null node returns the given or freshly created style unchanged.
        if (style == null) {
            style = new Style();
        }
        if (node == null) {
            return style;
        }
        String fillColor = SvgParser.getAttributeValue(node, "draw:fill-color");
        String fillName = SvgParser.getAttributeValue(node, "draw:fill");
        String fillSta = SvgParser.getAttributeValue(node, "draw:stroke");
        String strokeColor = SvgParser.getAttributeValue(node, "svg:stroke-color");
        String fontSize = SvgParser.getAttributeValue(node, "fo:font-size");
        String fontWeight = SvgParser.getAttributeValue(node, "fo:font-weight");
        String fontFace = SvgParser.getAttributeValue(node, "style:font-name");
        String fontFam = SvgParser.getAttributeValue(node, "fo:font-family");
        String fontStyle = SvgParser.getAttributeValue(node, "fo:font-style");
        String text = SvgParser.getAttributeValue(node, "fo:color");
        String fontUnderline = SvgParser.getAttributeValue(node, "style:text-line-through-type");
        String lineHeight = SvgParser.getAttributeValue(node, "fo:line-height");
        String textAlign = SvgParser.getAttributeValue(node, "fo:text-align");
        String textAlign2 = SvgParser.getAttributeValue(node, "draw:textarea-vertical-align");
        String textAlignH = SvgParser.getAttributeValue(node, "draw:textarea-horizontal-align");
        String spaceBefore = SvgParser.getAttributeValue(node, "text:space-before");
        String markerStartWidth = SvgParser.getAttributeValue(node, "draw:marker-start-width");
        String markerEndWidth = SvgParser.getAttributeValue(node, "draw:marker-end-width");
        String paddingTop = SvgParser.getAttributeValue(node, "fo:padding-top");
        String paddingRight = SvgParser.getAttributeValue(node, "fo:padding-right");
        String paddingBottom = SvgParser.getAttributeValue(node, "fo:padding-bottom");
        String paddingLeft = SvgParser.getAttributeValue(node, "fo:padding-left");
        String marginBottom = SvgParser.getAttributeValue(node, "fo:margin-bottom");
        String marginTop = SvgParser.getAttributeValue(node, "fo:margin-top");
        String startGuide = SvgParser.getAttributeValue(node, "draw:start-guide");
        String endGuide = SvgParser.getAttributeValue(node, "draw:end-guide");
        String lineDistance = SvgParser.getAttributeValue(node, "draw:line-distance");
        String position = SvgParser.getAttributeValue(node, "style:position");
        // Each guide, padding, margin and marker attribute that is non-blank after trimming is
        // parsed as centimetres and scaled, e.g. "1.5cm" gives 59.1 and unparsable text gives 0.
        // The pairing of attributes to setters is not name-for-name, so keep each pair as written.
        if (!StringHelper.isNullOrEmpty(StringHelper.trim(startGuide))) {
            style.setWordSpacing(parseLength(startGuide, "cm", 0) * 39.4f);
        }
        if (!StringHelper.isNullOrEmpty(StringHelper.trim(endGuide))) {
            style.setScaleX(parseLength(endGuide, "cm", 0) * 39.4f);
        }
        if (!StringHelper.isNullOrEmpty(StringHelper.trim(lineDistance))) {
            style.setScaleY(parseLength(lineDistance, "cm", 0) * 39.4f);
        }
        if (!StringHelper.isNullOrEmpty(StringHelper.trim(paddingTop))) {
            style.setMarginBottom(parseLength(paddingTop, "cm", 0) * 39.4f);
        }
        if (!StringHelper.isNullOrEmpty(StringHelper.trim(paddingLeft))) {
            style.setPaddingLeft(parseLength(paddingLeft, "cm", 0) * 39.4f);
        }
        if (!StringHelper.isNullOrEmpty(StringHelper.trim(paddingRight))) {
            style.setPaddingTop(parseLength(paddingRight, "cm", 0) * 39.4f);
        }
        if (!StringHelper.isNullOrEmpty(StringHelper.trim(paddingBottom))) {
            style.setPaddingRight(parseLength(paddingBottom, "cm", 0) * 39.4f);
        }
        if (!StringHelper.isNullOrEmpty(StringHelper.trim(marginBottom))) {
            style.setPaddingBottom(parseLength(marginBottom, "cm", 0) * 39.4f);
        }
        if (!StringHelper.isNullOrEmpty(StringHelper.trim(marginTop))) {
            style.setLetterSpacing(parseLength(marginTop, "cm", 0) * 39.4f);
        }
        if (!StringHelper.isNullOrEmpty(StringHelper.trim(markerStartWidth))) {
            style.setMarginLeft(parseLength(markerStartWidth, "cm", 0) * 39.4f);
        }
        if (!StringHelper.isNullOrEmpty(StringHelper.trim(markerEndWidth))) {
            style.setMarginTop(parseLength(markerEndWidth, "cm", 0) * 39.4f);
        }
        String backOpacity = SvgParser.getAttributeValue(node, "draw:opacity");
        // The suffix is taken as one character for "%" and two otherwise, e.g. "12pt" becomes
        // "12".
        int fontDimens = StringHelper.endsWith(fontSize, "%") ? 1 : 2;
        // The length check leaves at least one character after the suffix is removed.
        if (!StringHelper.isNullOrEmpty(fontSize) && fontSize.length() > fontDimens) {
            float fontSize1 = parseLength(StringHelper.substring(fontSize, 0, fontSize.length() - fontDimens), StringHelper.EMPTY, 0);
            // Absolute sizes are scaled by 1.333, so 12 becomes 15.996 and rounds to 16.
            // Percentages scale the current size, so 150% of 20 gives 30. Unparsable text yields
            // 0, which passes the check and sets size 0.
            if (fontSize1 > -1) {
                if (fontDimens == 1) {
                    style.getFont().setSize(TypeHelper.toInt(MathHelper.RoundToEven(style.getFont().getSize() / 100f * fontSize1)));
                } else {
                    style.getFont().setSize(TypeHelper.toInt(MathHelper.RoundToEven(fontSize1 * 1.333f)));
                }
            }
        }
        // 255 is the default when draw:opacity is absent or unparsable; as a percentage,
        // parseColor clamps it to 100, which means fully opaque.
        int opacity = 255;
        style.setIndentLevel(255);
        // parse opacity
        if (backOpacity.length() > 1) {
            // A value such as "50%" becomes 50, which is stored as the indent level and later
            // passed to parseColor as the fill opacity.
            String opacityValue = StringHelper.replace(backOpacity, "%", StringHelper.EMPTY);
            int[] intRef = new int[]{opacity};
            boolean boolResult2 = IntFormatter.tryParse(opacityValue, intRef);
            opacity = intRef[0];
            if (boolResult2) {
                style.setIndentLevel(opacity);
            }
        }
        if (!StringHelper.isNullOrEmpty(fontFace)) {
            style.getFont().setName(fontFace);
        }
        // Because it runs second, fo:font-family overrides style:font-name, with single quotes
        // removed, e.g. "'My Font'" becomes My Font.
        if (!StringHelper.isNullOrEmpty(fontFam)) {
            style.getFont().setName(StringHelper.replace(fontFam, "'", StringHelper.EMPTY));
        }
        // The inherited fill type is the fallback, so a missing draw:fill keeps the parent's kind
        // of fill.
        int fillSt = parseFillType(fillName, style.getFill() != null ? style.getFill().getFillType() : 0);
        if (fillSt == 4) {
            // The image node is the one whose draw:name equals draw:fill-image-name. The fill is
            // replaced only when ImageElementHandler produces data; otherwise the existing fill
            // stays.
            ChildNode bgImg = lookup.findNode("draw:name", SvgParser.getAttributeValue(node, "draw:fill-image-name"));
            if (bgImg != null) {
                ImageElementHandler handler = new ImageElementHandler();
                ImageReference image = new ImageReference(null);
                handler.handle(lookup, image, bgImg);
                if (image.getData() != null) {
                    PictureFill pict = new PictureFill();
                    pict.setImage(image.getData());
                    style.setFill(pict);
                }
            }
        }
        if (fillSt == 3) {
            ChildNode gr = lookup.findNode("draw:name", SvgParser.getAttributeValue(node, "draw:fill-gradient-name"));
            if (gr != null) {
                GradientFill fill = new GradientFill();
                // The gradient kind is stored through setStartColor, and that is the value
                // ShapeConverter.convertGradient switches on. Fallback 6 leaves the style's fill
                // untouched.
                fill.setStartColor(parseGradientStyle(SvgParser.getAttributeValue(gr.getAttributes(), "draw:style"), 6));
                if (fill.getStartColor() != 6) {
                    // draw:start-color goes into EndColor and draw:end-color into CenterColor,
                    // which convertGradient uses as the stops at 0 and 1; both are opaque, with 0
                    // on parse failure.
                    fill.setEndColor(parseColor(SvgParser.getAttributeValue(gr.getAttributes(), "draw:start-color"), 255, 0));
                    fill.setCenterColor(parseColor(SvgParser.getAttributeValue(gr.getAttributes(), "draw:end-color"), 255, 0));
                    // draw:angle is read in tenths of a degree and shifted by 90, e.g. 450 gives
                    // 45 + 90 = 135.
                    fill.setAngle((SvgParser.getFloatAttribute(gr.getAttributes(), "draw:angle", StringHelper.EMPTY) / 10) + 90);
                    style.setFill(fill);
                }
            }
        }
        if (fillSt == 1) {
            // "none" yields colour 0, which has zero alpha; a bad fill colour also gives 0 through
            // the parseColor fallback.
            int fnColor = "none".equals(StringHelper.toLowerCase(fillName)) ? 0x00000000 : parseColor(fillColor, opacity, 0);
            SolidFill fill = new SolidFill();
            fill.setSolidColor(fnColor);
            style.setFill(fill);
        }
        if (fillSt == 2) {
            // The hatch colour is stored as the hatch style, which ShapeConverter.convertFill uses
            // as the foreground colour of its BrushOperation.
            int fnColor = "none".equals(StringHelper.toLowerCase(fillName)) ? 0x00000000 : parseColor(fillColor, opacity, 0);
            HatchFill fill = new HatchFill();
            fill.setHatchStyle(fnColor);
            style.setFill(fill);
        }
        String strokeWidth = SvgParser.getAttributeValue(node, "svg:stroke-width");
        // The stroke width is kept in the outline's opacity, and convertStroke reads it as the pen
        // width, e.g. "0.1cm" gives 3.94 and rounds to 4. Without the attribute, the previous
        // value is kept.
        style.getOutline().setOpacity(StringHelper.isNullOrEmpty(strokeWidth) ? style.getOutline().getOpacity() : TypeHelper.toInt(MathHelper.RoundToEven(parseLength(strokeWidth, "cm", 0) * 39.4f)));
        // The draw:stroke dash code is stored as the outline weight; unknown values keep the
        // current weight.
        style.getOutline().setWeight(parseStrokeDash(fillSta, style.getOutline().getWeight()));
        // A new SolidFill always replaces the outline pattern. Weight 0 gives a zero-alpha colour,
        // which convertStroke also turns into width 0.
        SolidFill secondaryFill = new SolidFill();
        style.getOutline().setPattern(secondaryFill);
        secondaryFill.setSolidColor(style.getOutline().getWeight() == 0 ? 0x00000000 : parseColor(strokeColor, 255, 0));
        if (!StringHelper.isNullOrEmpty(fontUnderline)) {
            // Only the exact value "single" enables strikeout; any other non-empty value disables
            // it.
            style.getFont().setStrikeout("single".equals(fontUnderline));
        }
        if (!StringHelper.isNullOrEmpty(fontWeight)) {
            style.getFont().setBold("bold".equals(fontWeight));
        }
        if (!StringHelper.isNullOrEmpty(fontStyle)) {
            style.getFont().setItalic("italic".equals(fontStyle));
        }
        if (!StringHelper.isNullOrEmpty(text)) {
            // A bad colour keeps the current text colour.
            style.setTextColor(parseColor(text, 255, style.getTextColor()));
        }
        // fo:text-align wins, and draw:textarea-horizontal-align is used only when it is blank.
        String align = StringHelper.isNullOrEmpty(StringHelper.trim(textAlign)) ? textAlignH : textAlign;
        // text align
        if (!StringHelper.isNullOrEmpty(align)) {
            // Alignment codes are center 2, justify 4, end or right 1, start or left 0. Baseline
            // is reset to 0 except for start and left, which may take it from style:position.
            switch(KEYWORDS.indexOf(align)) {
                case 13:
                    style.setTextAlign(2);
                    style.setBaseline(0f);
                    break;
                case 14:
                    style.setTextAlign(4);
                    style.setBaseline(0f);
                    break;
                case 15:
                case 16:
                    style.setTextAlign(1);
                    style.setBaseline(0f);
                    break;
                case 17:
                case 18:
                    style.setTextAlign(0);
                    if (!StringHelper.isNullOrEmpty(spaceBefore)) {
                        // Only "cm" is stripped here, and the margin changes only when parsing
                        // succeeds.
                        String value = StringHelper.replace(spaceBefore, "cm", StringHelper.EMPTY);
                        float[] aFloatRef3 = new float[]{0};
                        boolean boolResult2 = FloatParser.tryParse(value, aFloatRef3);
                        float xa = aFloatRef3[0];
                        if (boolResult2) {
                            style.setMarginRight(xa * 39.4f);
                        }
                    }
                    if (!StringHelper.isNullOrEmpty(StringHelper.trim(position))) {
                        style.setBaseline(parseLength(position, "cm", 0) * 39.4f);
                    }
                    break;
            }
        }
        // vertical align
        if (!StringHelper.isNullOrEmpty(textAlign2)) {
            // Vertical flags are ORed onto whatever alignment the style already holds: middle
            // 0x10, top 0, bottom 8. They must follow the horizontal step, which assigns the code
            // outright.
            switch(KEYWORDS.indexOf(textAlign2)) {
                case 19:
                    style.setTextAlign(style.getTextAlign() | 0x10);
                    break;
                case 20:
                    style.setTextAlign(style.getTextAlign() | 0);
                    break;
                case 21:
                    style.setTextAlign(style.getTextAlign() | 8);
                    break;
            }
        }
        if (!StringHelper.isNullOrEmpty(lineHeight) && lineHeight.length() > 1) {
            // A value such as "120%" gives 120, truncated to int and stored through setOpacity;
            // text without a parsable number, such as "1.5cm", falls back to 100.
            style.setOpacity(TypeHelper.toInt(parseLength(lineHeight, "%", 100)));
        }
        return style;
    }

    /**
     * Prevents a default instance of the <see cref="StyleParser"/> class from being created.
     */
    private StyleParser() {
    }
}
