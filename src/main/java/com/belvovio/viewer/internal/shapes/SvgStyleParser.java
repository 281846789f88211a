/*
 * Turns an SVG element's style string and presentation attributes into paint, fill rule and stroke
 * settings on a PathElement. applyElementStyle splits the style string, then walks the element's
 * attributes, and sends each name/value pair to applyStyleProperty, which either writes to the
 * PathElement directly or records values in a shared StrokeStyle. When every pair has been
 * applied, applyElementStyle folds the opacities into a solid fill, builds the TextState stroke
 * and adds a default black fill. Fill values written as url(#id) are looked up in the definitions
 * map and become linear gradient brushes, radial PatternPaint shaders or rendered pattern
 * resources. Colour text goes through parseColor, which accepts rgb(), rgba(), #rrggbb, #rgb and
 * colour names.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.StringBuilderUtils;
import com.belvovio.viewer.internal.common.StringUtils;
import com.belvovio.viewer.internal.common.UnitConverter;
import com.belvovio.viewer.internal.common.ValueConverter;
import com.belvovio.viewer.internal.common.MathUtil;
import com.belvovio.viewer.internal.common.collections.ListUtils;
import com.belvovio.viewer.internal.common.formatting.DefaultUnits;
import com.belvovio.viewer.internal.keywords.KeywordIndex;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.GradientBuilder;
import com.belvovio.viewer.internal.drawing2.GradientStops;
import com.belvovio.viewer.internal.drawing2.LinearGradientBrush2;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.source.GradientSource;
import com.belvovio.viewer.internal.pdf.content.ArcShape;
import com.belvovio.viewer.internal.pdf.content.CanvasPainter;
import com.belvovio.viewer.internal.pdf.content.GraphicsState;
import com.belvovio.viewer.internal.pdf.content.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.PatternPaint;
import com.belvovio.viewer.internal.pdf.content.PathElement;
import com.belvovio.viewer.internal.pdf.content.TextState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Handles SVG style parsing.
 */
class SvgStyleParser {
    /**
     * Resolves length strings to pixels for stroke widths, dash values and gradient coordinates,
     * and gives the percentage-based defaults for radial gradients.
     */
    private final LengthResolver lengthConverter;
    /**
     * splitTransforms feeds the stroke scale factor, and parseTransform builds gradientTransform
     * matrices for both gradient kinds.
     */
    private final TransformParser transformParser;
    /**
     * Used to recognise url(...) values and pull out their ids, to measure target bounds, to build
     * mask paths and to render pattern children.
     */
    private SvgElementRenderer referenceResolver;
    /**
     * Maps ids from url(#id) and xlink:href values to StyleElement nodes. It is private and
     * nothing in this class adds to it, so callers must fill it through getDefinitions before
     * applying styles that reference gradients or patterns. A missing id leaves the paint
     * unchanged.
     */
    private final HashMap definitions = new HashMap();
    /**
     * Substring replacements applied to colour names before the named-colour lookup. The
     * constructor fills it once.
     */
    private final HashMap colorAliases;

    /**
     * Each keyword's position is the case label used by applyStyleProperty, parseLineCap,
     * parseLineJoin and the transform loop. Inserting or reordering an entry shifts all of these,
     * and "round" at 13 serves both cap and join.
     */
    private static final KeywordIndex keywordTable = new KeywordIndex(
            "fill", "fill-opacity", "fill-rule", "opacity",
            "stroke", "stroke-dasharray", "stroke-dashoffset",
            "stroke-linecap", "stroke-linejoin", "stroke-opacity",
            "stroke-width", "scale", "butt", "round", "square", "miter", "bevel"
    );

    /**
     * The alias map is created before initColorAliases runs, because that method writes into it.
     */
    SvgStyleParser(SvgElementRenderer resolver, LengthResolver lengthResolver, TransformParser transformParser) {
        this.colorAliases = new HashMap();
        this.lengthConverter = lengthResolver;
        this.transformParser = transformParser;
        this.referenceResolver = resolver;
        initColorAliases();
    }

    /**
     * Returns the map itself rather than a copy, so entries callers put here are exactly what the
     * url(#id) lookups in applyPaintReference see.
     */
    public HashMap getDefinitions() {
        return this.definitions;
    }

    /**
     * The StrokeStyle collects values across every applyStyleProperty call and is read only after
     * all of them have run. Render mode 1 is the same value that fill-rule "winding" sets, so it
     * is the default when no fill rule is given.
     */
    void applyElementStyle(PathElement target, StyleElement styleNode, TextSize viewport, GraphicsState graphicsState, PresentationDocument context) throws Exception {
        StrokeStyle strokeState = new StrokeStyle();
        target.setRenderMode(1);
        boolean fillDeclared = false;

        if (styleNode.getStyles().containsKey("style")) {
            String rawStyle = StringBuilderUtils.asString(styleNode.getStyles().get("style"));
            // Line breaks and tabs become spaces, so a value wrapped across lines, such as an
            // rgb() list, stays a single token for the parsers.
            rawStyle = StringUtils.replace(rawStyle, "\r", " ");
            rawStyle = StringUtils.replace(rawStyle, "\n", " ");
            rawStyle = StringUtils.replace(rawStyle, "\t", " ");

            for (String definition : ShapeUtils.splitString(rawStyle, ";")) {
                // A declaration without a colon is skipped. Only the text between the first and
                // second colon is kept as the value.
                if (StringUtils.split(definition, ':').length < 2) {
                    continue;
                }
                String propName = StringUtils.split(definition, ':')[0].trim();
                String propValue = StringUtils.split(definition, ':')[1].trim();
                // The same StrokeStyle is passed to every call, so each declaration updates values
                // shared with the attribute pass below.
                applyStyleProperty(propName, propValue, target, styleNode, viewport, strokeState, graphicsState, context);
                // This flag is set even for "fill:none", so a style that turns the fill off also
                // stops the default black fill from being added later.
                if ("fill".equals(propName)) {
                    fillDeclared = true;
                }
            }
        }

        // Attributes are applied after the style-string declarations, so when a property appears
        // in both, the attribute's result is the one left in place. Keys outside the keyword
        // table, such as "style" or "transform", match no case and only trigger the
        // transform-scale step.
        for (Object key : styleNode.getStyles().keySet()) {
            applyStyleProperty(
                StringBuilderUtils.asString(key).trim(),
                StringBuilderUtils.asString(styleNode.getStyles().get(key)).trim(),
                target, styleNode, viewport, strokeState, graphicsState, context
            );
        }

        // A fill-opacity or opacity of exactly 0 drops the paint, gradients included.
        if (strokeState.scaleY == 0f || strokeState.alpha == 0f) {
            target.setPaint(null);
        } else if (target.getPaint() != null && target.getPaint() instanceof SolidBrush2) {
            SolidBrush2 brush = (SolidBrush2) target.getPaint();
            brush.setColor(ArgbColor.fromRgba(
                (int) ((255 & (brush.getColor().getA() & 0x00FF)) * strokeState.scaleY * strokeState.alpha),
                255 & (brush.getColor().getR() & 0x00FF),
                255 & (brush.getColor().getG() & 0x00FF),
                255 & (brush.getColor().getB() & 0x00FF)
            ));
        }

        // A stroke is built only when a stroke colour was given and the width is neither 0 nor -1.
        if (strokeState.visible && 0.0f != strokeState.offsetX && -1.0f != strokeState.offsetX) {
            ArgbColor strokeColor = ArgbColor.transparent();
            // stroke-opacity above 0 and below 1 scales the alpha, for example 0.25 × 255 gives
            // 63. A value of 1 or more keeps the colour as it is, and 0 or less leaves the stroke
            // transparent.
            if (strokeState.scaleX > 0.0f) {
                if (strokeState.scaleX < 1.0f) {
                    strokeColor = ArgbColor.fromRgba(
                        (int) ((255 & (strokeState.transform.getA() & 0x00FF)) * strokeState.scaleX),
                        255 & (strokeState.transform.getR() & 0x00FF),
                        255 & (strokeState.transform.getG() & 0x00FF),
                        255 & (strokeState.transform.getB() & 0x00FF)
                    );
                } else {
                    strokeColor = strokeState.transform;
                }
            }

            // The width is multiplied by the absolute combined transform scale, so width 2 under
            // scale(3,4) gives 2 × 3 = 6.
            TextState textPath = new TextState(strokeColor, strokeState.offsetX * Math.abs(strokeState.skew));

            // A dash array with a single entry is ignored. Each entry is divided by the unscaled
            // stroke width and raised to at least 1, so "6,1" with width 2 becomes 3 and 1 (0.5 is
            // raised to 1). The array held in strokeState is changed in place.
            if (strokeState.dashArray.length > 1) {
                float[] dashValues = strokeState.dashArray;
                for (int i = 0; i < dashValues.length; i++) {
                    dashValues[i] = dashValues[i] / strokeState.offsetX;
                    dashValues[i] = dashValues[i] < 1.0f ? 1.0f : dashValues[i];
                }
                textPath.setDashArray(dashValues);
            }

            // -1 means no dash offset was set. Otherwise the floored offset is passed to
            // setLineWidth.
            if (strokeState.dashOffset != -1.0f) {
                textPath.setLineWidth(strokeState.dashOffset);
            }

            // parseLineCap yields 0 for butt, 1 for round and 2 for square. Square passes 2 to
            // setCharSpacing, while butt and round pass 0. The raw value also goes to
            // setRenderMode and setWordSpacing.
            if (strokeState.startIndex != -1) {
                switch (strokeState.startIndex) {
                    case 2: textPath.setCharSpacing(2); break;
                    case 3: textPath.setCharSpacing(3); break;
                    default: textPath.setCharSpacing(0); break;
                }
                textPath.setRenderMode(strokeState.startIndex);
                textPath.setWordSpacing(strokeState.startIndex);
            }

            // Miter (0) maps to flag 0, but round and bevel swap, so round (1) gives 2 and bevel
            // (2) gives 1. Any other value leaves the flags untouched.
            if (strokeState.endIndex != -1) {
                switch (strokeState.endIndex) {
                    case 0: textPath.setTextFlags(0); break;
                    case 1: textPath.setTextFlags(2); break;
                    case 2: textPath.setTextFlags(1); break;
                }
            }

            target.setPath(textPath);
        }

        // A "fill" key on the element or a fill inside the style string suppresses this default,
        // and so does a zero fill-opacity. It runs after the opacity step, so the default black is
        // never faded.
        if (
            !styleNode.getStyles().containsKey("fill") &&
            !fillDeclared &&
            strokeState.scaleY != 0f &&
            target.getPaint() == null &&
            ("path".equals(styleNode.getTag()) ||
             "circle".equals(styleNode.getTag()) ||
             "rect".equals(styleNode.getTag()) ||
             "ellipse".equals(styleNode.getTag()) ||
             "polygon".equals(styleNode.getTag()))
        ) {
            target.setPaint(new SolidBrush2(ArgbColor.black()));
        }

        // Display handling runs last, after the paint and stroke have been settled.
        DisplayStyleApplier.applyDisplay(target, styleNode);
    }

    /**
     * Handles one declaration. Fill and fill-rule write to the target at once, and every other
     * property lands in strokeState for applyElementStyle to use afterwards.
     */
    void applyStyleProperty(
        String propertyName,
        String propertyValue,
        PathElement target,
        StyleElement styleNode,
        TextSize viewport,
        StrokeStyle strokeState,
        GraphicsState graphicsState,
        PresentationDocument context
    ) throws Exception {
        // An empty or "null" value returns before the transform-scale step as well, so that step
        // does not run for this declaration.
        if (StringUtils.isNullOrEmpty(propertyValue) || "null".equals(propertyValue)) {
            return;
        }

        switch (keywordTable.indexOf(propertyName)) {
            case 0:
                // "none" leaves any paint already set in place rather than clearing it.
                if (!"none".equals(propertyValue)) {
                    applyPaintReference(target, styleNode, propertyValue, viewport, graphicsState, context);
                }
                break;

            case 1:
                // Parsed as a plain number, for example "0.5", and used later as a multiplier on
                // the fill alpha.
                strokeState.scaleY = UnitConverter.parseLength(propertyValue, DefaultUnits.defaults());
                break;

            case 2:
                // Values other than "winding" and "evenodd" leave the current mode as it is.
                if ("winding".equals(propertyValue)) {
                    target.setRenderMode(1);
                } else if ("evenodd".equals(propertyValue)) {
                    target.setRenderMode(0);
                }
                break;

            case 3:
                strokeState.alpha = UnitConverter.parseLength(propertyValue, DefaultUnits.defaults());
                break;

            case 4:
                // Any other value is parsed as a colour and kept in the field named transform,
                // which applyElementStyle reads as the stroke colour.
                if ("none".equals(propertyValue) || "".equals(propertyValue)) {
                    strokeState.visible = false;
                } else {
                    strokeState.visible = true;
                    strokeState.transform = parseColor(propertyValue);
                }
                break;

            case 5:
                // These are pixel lengths here. applyElementStyle later rescales them by the
                // stroke width.
                strokeState.dashArray = parseDashArray(propertyValue, target, viewport);
                break;

            case 6:
                // Flooring turns 2.7 into 2. A value that floors to -1, such as -0.5, equals the
                // unset marker, so applyElementStyle then skips it.
                strokeState.dashOffset = (float) Math.floor(
                    lengthConverter.toPixels(propertyValue, "", styleNode)
                );
                break;

            case 7:
                strokeState.startIndex = parseLineCap(propertyValue);
                break;

            case 8:
                strokeState.endIndex = parseLineJoin(propertyValue);
                break;

            case 9:
                if (!StringUtils.isNullOrEmpty(propertyValue) && !"null".equals(propertyValue)) {
                    // Resolved with toPixels and no axis hint, unlike fill-opacity, which uses
                    // parseLength.
                    strokeState.scaleX = lengthConverter.toPixels(propertyValue, "", styleNode);
                }
                break;

            case 10:
                // The "xy" hint resolves the width without tying it to a single axis.
                strokeState.offsetX = lengthConverter.toPixels(propertyValue, "xy", styleNode);
                break;
        }

        // Combine the scale factors of the element's transform so the stroke width follows it.
        if (
            styleNode.getStyles().containsKey("transform") &&
            StringBuilderUtils.asString(styleNode.getStyles().get("transform")).contains("scale")
        ) {
            // The scale is recomputed after every declaration, so it comes out the same whichever
            // property triggered it. The map is read by keys 0 to size-1.
            HashMap<Integer, NamedFloatArray> transformValues =
                transformParser.splitTransforms(StringBuilderUtils.asString(styleNode.getStyles().get("transform")), viewport);

            float scaleValue = 1f;

            // Walking backwards does not change the result, because only multiplication is
            // applied.
            for (int i = transformValues.size() - 1; i >= 0; i--) {
                NamedFloatArray currentTransform = (NamedFloatArray) transformValues.get(i);
                String transformType = currentTransform.label;
                float[] transformArgs = currentTransform.values;

                switch (keywordTable.indexOf(transformType)) {
                    case 11:
                        // Each scale() takes the smaller of its two arguments and needs at least
                        // two values. For example, scale(2,3) scale(4,5) gives 2 × 4 = 8.
                        float minScale = transformArgs[0];
                        if (transformArgs[1] < minScale) {
                            minScale = transformArgs[1];
                        }

                        // The branch for 1 gives the same result as multiplying, since 1 × min =
                        // min.
                        if (scaleValue == 1f) {
                            scaleValue = minScale;
                        } else {
                            scaleValue *= minScale;
                        }
                        break;
                }
            }

            // If the transform contains "scale" but no scale entry is found, this sets 1.
            strokeState.skew = scaleValue;
        }
    }

    /**
     * Maps butt to 0, round to 1 and square to 2. Unknown values fall back to 0, the same as butt.
     */
    int parseLineCap(String value) {
        switch (keywordTable.indexOf(value)) {
            case 13: return 1;
            case 12: return 0;
            case 14: return 2;
            default: return 0;
        }
    }

    /**
     * Maps miter to 0, round to 1 and bevel to 2. Unknown values fall back to 0, the same as
     * miter.
     */
    int parseLineJoin(String value) {
        switch (keywordTable.indexOf(value)) {
            case 15: return 0;
            case 13: return 1;
            case 16: return 2;
            default: return 0;
        }
    }

    /**
     * The value must not be null. Prefix checks are done on a lower-cased copy, while the returned
     * colour is rebuilt from the parsed channels.
     */
    ArgbColor parseColor(String value) {
        ArgbColor.transparent();

        if ("none".equals(value.toLowerCase())) {
            return ArgbColor.transparent();
        }

        ArgbColor parsedColor;

        if (value.toLowerCase().startsWith("rgb(")) {
            // Removes the prefix and every ")", then splits on commas. At least three parts are
            // needed; "rgb(10,20,30)" gives red 10, green 20, blue 30 at full alpha.
            value = StringUtils.replace(value, "rgb(", "");

            if (value.toLowerCase().endsWith(")")) {
                value = StringUtils.replace(value, ")", "");
            }

            String[] rgbValues = ShapeUtils.splitByAll(value, new String[]{","});
            parsedColor = ArgbColor.fromRgba(
                255,
                UnitConverter.parseComponent(rgbValues[0]),
                UnitConverter.parseComponent(rgbValues[1]),
                UnitConverter.parseComponent(rgbValues[2])
            );
        } else if (value.toLowerCase().startsWith("rgba(")) {
            value = StringUtils.replace(value, "rgba(", "");

            if (value.toLowerCase().endsWith(")")) {
                value = StringUtils.replace(value, ")", "");
            }

            String[] rgbValues = ShapeUtils.splitByAll(value, new String[]{","});
            // Alpha is the fourth value times 255, truncated, so 0.5 gives 127.
            parsedColor = ArgbColor.fromRgba(
                (int) (UnitConverter.parseLength(rgbValues[3], DefaultUnits.defaults()) * 255),
                UnitConverter.parseComponent(rgbValues[0]),
                UnitConverter.parseComponent(rgbValues[1]),
                UnitConverter.parseComponent(rgbValues[2])
            );
        } else if (value.toLowerCase().startsWith("#") && value.length() == 7) {
            value = StringUtils.replace(value, "#", "");
            String[] hexValues = new String[3];
            // Two hex digits for each of red, green and blue, taken after the "#" has been
            // removed.
            hexValues[0] = value.substring(0, 2);
            hexValues[1] = value.substring(2, 4);
            hexValues[2] = value.substring(4, 6);

            parsedColor = ArgbColor.fromRgba(
                255,
                ValueConverter.parseBounded(hexValues[0], 512),
                ValueConverter.parseBounded(hexValues[1], 512),
                ValueConverter.parseBounded(hexValues[2], 512)
            );
        } else if (value.toLowerCase().startsWith("#") && value.length() == 4) {
            value = StringUtils.replace(value, "#", "");
            String[] hexValues = new String[3];
            hexValues[0] = value.substring(0, 1);
            hexValues[1] = value.substring(1, 2);
            hexValues[2] = value.substring(2, 3);

            // Multiplying a single digit's value by 17 spreads 0–15 over 0–255, so 15 gives 255.
            parsedColor = ArgbColor.fromRgba(
                255,
                17 * ValueConverter.parseBounded(hexValues[0], 512),
                17 * ValueConverter.parseBounded(hexValues[1], 512),
                17 * ValueConverter.parseBounded(hexValues[2], 512)
            );
        } else {
            // Any other text is treated as a colour name, lower-cased and with aliases replaced,
            // so "Grey" is looked up as "gray".
            parsedColor = ArgbColor.fromName(normalizeColorName(value));
        }

        // Every channel is masked to 0–255 before the colour is returned.
        return ArgbColor.fromRgba(
            255 & (parsedColor.getA() & 0x00FF),
            255 & (parsedColor.getR() & 0x00FF),
            255 & (parsedColor.getG() & 0x00FF),
            255 & (parsedColor.getB() & 0x00FF)
        );
    }

    float[] parseDashArray(String value, PathElement target, TextSize viewport) {
        // Splits on both spaces and commas, so "5, 3" and "5 3" give the same two tokens.
        String[] tokens = ShapeUtils.splitByAll(value, new String[]{" ", ","});

        // A lone "none" or "null" gives an empty array, which applyElementStyle ignores because it
        // needs more than one entry.
        if (tokens.length == 1 && "null".equals(tokens[0]) || tokens.length == 1 && "none".equals(tokens[0])) {
            return new float[0];
        }

        float[] dashValues = new float[tokens.length];

        for (int i = 0; i < tokens.length; i++) {
            // Each token is resolved without an element context.
            dashValues[i] = lengthConverter.toPixels(tokens[i], "", null);
        }

        return dashValues;
    }

    /**
     * Plain colours become a solid brush. url(...) values are resolved through definitions, and an
     * unknown id returns early, leaving the paint unchanged.
     */
    void applyPaintReference(PathElement target, StyleElement styleNode, String paintValue, TextSize viewport, GraphicsState graphicsState, PresentationDocument context) throws Exception {
        if (!referenceResolver.isUrlReference(paintValue)) {
            target.setPaint(new SolidBrush2(parseColor(paintValue)));
            return;
        }

        String paintId = referenceResolver.extractUrlId(paintValue);
        if (!definitions.containsKey(paintId)) {
            return;
        }

        StyleElement paintNode = (StyleElement) definitions.get(paintId);

        if ("linearGradient".equals(paintNode.getTag())) {
            // The linked gradient's children are copied in at indices 0 to n-1, overwriting this
            // gradient's own children at those indices. This also changes the stored definition
            // for every later use.
            if (paintNode.getStyles().containsKey("xlink:href")) {
                String linkedId = referenceResolver.extractUrlId(StringBuilderUtils.asString(paintNode.getStyles().get("xlink:href")));
                if (definitions.containsKey(linkedId)) {
                    StyleElement linkedNode = (StyleElement) definitions.get(linkedId);
                    for (int i = 0; i < linkedNode.getChildElements().size(); i++) {
                        paintNode.getChildElements().put(i, (StyleElement) linkedNode.getChildElements().get(i));
                    }
                }
            }

            // Parallel lists: each stop adds one colour and one offset at the same index.
            ArrayList<ArgbColor> gradientColors = new ArrayList<>();
            ArrayList<Float> gradientOffsets = new ArrayList<>();

            for (int i = 0; i < paintNode.getChildElements().size(); i++) {
                if ("stop".equals(((StyleElement) paintNode.getChildElements().get(i)).getTag())) {
                    StyleElement stopNode = (StyleElement) paintNode.getChildElements().get(i);
                    // A stop without stop-color is black, the SVG default.
                    ArgbColor stopColor = stopNode.getStyles().containsKey("stop-color")
                        ? parseColor(StringBuilderUtils.asString(stopNode.getStyles().get("stop-color")))
                        : ArgbColor.black();

                    // stop-opacity multiplies the stop's alpha, so 255 with 0.4 gives 102.
                    if (stopNode.getStyles().containsKey("stop-opacity")) {
                        stopColor = ArgbColor.fromRgba(
                            (short) (int) ((255 & (stopColor.getA() & 0x00FF)) * UnitConverter.parseLength(
                                StringBuilderUtils.asString(stopNode.getStyles().get("stop-opacity")),
                                DefaultUnits.defaults()
                            )),
                            255 & (stopColor.getR() & 0x00FF),
                            255 & (stopColor.getG() & 0x00FF),
                            255 & (stopColor.getB() & 0x00FF)
                        );
                    }

                    float stopOffset;
                    // Percent offsets are divided by 100, so "40%" gives 0.4. Other values are
                    // parsed as plain numbers.
                    if (StringBuilderUtils.asString(stopNode.getStyles().get("offset")).contains("%")) {
                        stopOffset = UnitConverter.parseNumber(
                            StringUtils.replace(StringBuilderUtils.asString(stopNode.getStyles().get("offset")), "%", "")
                        ) / 100f;
                    } else {
                        stopOffset = UnitConverter.parseLength(
                            StringBuilderUtils.asString(stopNode.getStyles().get("offset")),
                            DefaultUnits.defaults()
                        );
                    }

                    ListUtils.add(gradientColors, stopColor);
                    ListUtils.add(gradientOffsets, stopOffset);
                }
            }

            // With no stops the paint is left unchanged. Otherwise the first offset is forced to 0
            // and, when there are two or more, the last to 1, so 0.2, 0.5, 0.9 become 0, 0.5, 1.
            if (gradientOffsets.size() > 0) {
                if ((float) gradientOffsets.get(0) != 0.0f) {
                    gradientOffsets.set(0, 0.0f);
                }

                int lastIndex = gradientOffsets.size();
                if (lastIndex > 1 && (float) gradientOffsets.get(lastIndex - 1) != 1.0f) {
                    gradientOffsets.set(lastIndex - 1, 1.0f);
                }

                RectangleF2 targetBounds = referenceResolver.measureBounds(target, true);
                PointF2 startPoint;
                PointF2 endPoint;

                // All four coordinates are needed. If any is missing, the gradient runs
                // horizontally from the left to the right edge of the target's bounds at y 0.
                if (
                    paintNode.getStyles().containsKey("x1") &&
                    paintNode.getStyles().containsKey("x2") &&
                    paintNode.getStyles().containsKey("y1") &&
                    paintNode.getStyles().containsKey("y2")
                ) {
                    float startX = lengthConverter.toPixels(StringBuilderUtils.asString(paintNode.getStyles().get("x1")), "x1", paintNode);
                    float startY = lengthConverter.toPixels(StringBuilderUtils.asString(paintNode.getStyles().get("y1")), "y1", paintNode);
                    float endX = lengthConverter.toPixels(StringBuilderUtils.asString(paintNode.getStyles().get("x2")), "x2", paintNode);
                    float endY = lengthConverter.toPixels(StringBuilderUtils.asString(paintNode.getStyles().get("y2")), "y2", paintNode);
                    startPoint = new PointF2(startX, startY);
                    endPoint = new PointF2(endX, endY);
                } else {
                    startPoint = new PointF2(targetBounds.getLeft(), 0.0f);
                    endPoint = new PointF2(targetBounds.getRight(), 0.0f);
                }

                // The constructor takes only the end colours. The full stop list then goes in
                // through setColorBlend.
                LinearGradientBrush2 gradientBrush = new LinearGradientBrush2(
                    startPoint,
                    endPoint,
                    (ArgbColor) gradientColors.get(0),
                    (ArgbColor) gradientColors.get(gradientColors.size() - 1)
                );

                GradientStops stopsList = new GradientStops();
                stopsList.setColors((ArgbColor[]) ListUtils.toArray(gradientColors, ArgbColor.class));
                // Both lists are turned into arrays in the same order, which keeps each colour
                // paired with its position.
                stopsList.setPositions((float[]) ListUtils.toArray(gradientOffsets, float.class));

                gradientBrush.setColorBlend(stopsList);
                gradientBrush.setWrapMode(1);

                // An optional gradientTransform is parsed with the same viewport and set on the
                // brush.
                if (paintNode.getStyles().containsKey("gradientTransform")) {
                    gradientBrush.setTransform(
                        transformParser.parseTransform(
                            StringBuilderUtils.asString(paintNode.getStyles().get("gradientTransform")),
                            viewport
                        )
                    );
                }

                target.setPaint(gradientBrush);
            }
        }

        // This is a separate check, so a linear gradient never reaches it. The pattern branch
        // below is the else of this check.
        if ("radialGradient".equals(paintNode.getTag())) {
            if (paintNode.getStyles().containsKey("xlink:href")) {
                String linkedId = referenceResolver.extractUrlId(StringBuilderUtils.asString(paintNode.getStyles().get("xlink:href")));
                if (definitions.containsKey(linkedId)) {
                    StyleElement linkedNode = (StyleElement) definitions.get(linkedId);
                    for (int i = 0; i < linkedNode.getChildElements().size(); i++) {
                        paintNode.getChildElements().put(i, (StyleElement) linkedNode.getChildElements().get(i));
                    }
                }
            }

            // Defaults come from the target's bounds: the centre is the origin plus 50% on each
            // axis, and the radius is the same 50% measure used for the horizontal centre.
            RectangleF2 bounds = referenceResolver.measureBounds(target, true);
            float centerX = bounds.getX() + lengthConverter.percentOf(bounds, 50.0f, false);
            float centerY = bounds.getY() + lengthConverter.percentOf(bounds, 50.0f, true);
            float radius = lengthConverter.percentOf(bounds, 50.0f, false);
            float focalX = 0.0f;
            float focalY = 0.0f;

            if (paintNode.getStyles().containsKey("cx")) {
                // A given cx replaces the centre outright. It is resolved against the bounds size
                // and is not offset by the bounds origin.
                centerX = lengthConverter.toPixelsWithin(StringBuilderUtils.asString(paintNode.getStyles().get("cx")), "x", styleNode, bounds.getSize());
            }

            if (paintNode.getStyles().containsKey("cy")) {
                centerY = lengthConverter.toPixelsWithin(StringBuilderUtils.asString(paintNode.getStyles().get("cy")), "y", styleNode, bounds.getSize());
            }

            // The focal point defaults to 0, 0 when fx or fy is absent.
            if (paintNode.getStyles().containsKey("fx")) {
                focalX = lengthConverter.toPixelsWithin(StringBuilderUtils.asString(paintNode.getStyles().get("fx")), "x", styleNode, bounds.getSize());
            }

            if (paintNode.getStyles().containsKey("fy")) {
                focalY = lengthConverter.toPixelsWithin(StringBuilderUtils.asString(paintNode.getStyles().get("fy")), "y", styleNode, bounds.getSize());
            }

            if (paintNode.getStyles().containsKey("r")) {
                radius = lengthConverter.toPixelsWithin(StringBuilderUtils.asString(paintNode.getStyles().get("r")), "xy", styleNode, bounds.getSize());
            }

            // Each GradientStop3 carries a colour and an opacity, while the offsets are kept in a
            // separate list at the same indices.
            ArrayList<GradientStop3> gradientStops = new ArrayList<>();
            ArrayList<Float> gradientOffsets = new ArrayList<>();

            for (int i = 0; i < paintNode.getChildElements().size(); i++) {
                if ("stop".equals(((StyleElement) paintNode.getChildElements().get(i)).getTag())) {
                    GradientStop3 stopInfo = new GradientStop3();
                    StyleElement stopNode = (StyleElement) paintNode.getChildElements().get(i);

                    // A stop without an offset gets offset 0, the SVG default, because
                    // createRadialShader reads offsets[i] for every stop.
                    if (stopNode.getStyles().containsKey("offset")) {
                        if (StringBuilderUtils.asString(stopNode.getStyles().get("offset")).contains("%")) {
                            ListUtils.add(gradientOffsets, UnitConverter.parseNumber(
                                StringUtils.replace(StringBuilderUtils.asString(stopNode.getStyles().get("offset")), "%", "")
                            ) / 100f);
                        } else {
                            ListUtils.add(gradientOffsets, UnitConverter.parseLength(
                                StringBuilderUtils.asString(stopNode.getStyles().get("offset")),
                                DefaultUnits.defaults()
                            ));
                        }
                    } else {
                        ListUtils.add(gradientOffsets, 0.0f);
                    }

                    // stop-color and stop-opacity are set only when present. Otherwise the
                    // GradientStop3's own values stand.
                    if (stopNode.getStyles().containsKey("stop-color")) {
                        stopInfo.color = parseColor(StringBuilderUtils.asString(stopNode.getStyles().get("stop-color")));
                    }

                    if (stopNode.getStyles().containsKey("stop-opacity")) {
                        stopInfo.opacity = UnitConverter.parseLength(
                            StringBuilderUtils.asString(stopNode.getStyles().get("stop-opacity")),
                            DefaultUnits.defaults()
                        );
                    }

                    ListUtils.add(gradientStops, stopInfo);
                }
            }

            // The stop list is reversed, and the offsets are reversed and mirrored to match when
            // passed on.
            Collections.reverse(gradientStops);

            boolean useUserSpace = paintNode.getStyles().containsKey("gradientUnits") &&
                paintNode.getStyles().get("gradientUnits").equals("userSpaceOnUse");

            PathElement maskElement = null;

            // When the element has a mask reference, the first path child of that mask definition
            // becomes the mask shape.
            if (styleNode.getStyles().containsKey("mask")) {
                String maskId = referenceResolver.extractUrlId(StringBuilderUtils.asString(styleNode.getStyles().get("mask")));
                if (definitions.containsKey(maskId)) {
                    maskElement = buildMask((StyleElement) definitions.get(maskId), viewport);
                }
            }

            Matrix2 gradientTransform = null;

            // The six elements of the parsed matrix are copied into a new Matrix2.
            if (paintNode.getStyles().containsKey("gradientTransform")) {
                Matrix2 parsed = transformParser.parseTransform(StringBuilderUtils.asString(paintNode.getStyles().get("gradientTransform")), viewport);
                gradientTransform = new Matrix2(
                    parsed.getElements()[0],
                    parsed.getElements()[1],
                    parsed.getElements()[2],
                    parsed.getElements()[3],
                    parsed.getElements()[4],
                    parsed.getElements()[5]
                );
            }

            // Without a mask, a filled full circle at the gradient centre and radius is used
            // instead. For example, centre (50,40) with radius 20 gives top-left (30,20) and size
            // 40×40.
            if (maskElement == null) {
                PathBuilder circlePath = new PathBuilder();

                ArcShape circleShape = new ArcShape();
                circleShape.setTopLeft(new PointF2(centerX - radius, centerY - radius));
                circleShape.setSize(new TextSize(radius * 2.0f, radius * 2.0f));
                circleShape.setStartAngle(0.0f);
                circleShape.setSweepAngle(360.0f);

                circlePath.addSegments(circleShape);
                circlePath.setFilled(true);

                maskElement = new PathElement();
                maskElement.setStroke(circlePath);
            }

            // The offsets array has one entry per stop, and createRadialShader indexes both arrays
            // together.
            target.setPaint(
                createRadialShader(
                    centerX,
                    centerY,
                    focalX,
                    focalY,
                    gradientStops.toArray(new GradientStop3[0]),
                    toBoundaryOffsets((float[]) ListUtils.toArray(gradientOffsets, float.class)),
                    maskElement,
                    gradientTransform
                )
            );
        } else if ("pattern".equals(paintNode.getTag()) && definitions.containsKey(paintId)) {
            // Each child of the pattern is rendered into a fresh GraphicsState, which is then
            // stored as a resource on the caller's state. The target's paint is not changed.
            GraphicsState nestedState = new GraphicsState();
            RectangleF2 renderedBounds = new RectangleF2();

            for (Object key : paintNode.getChildElements().keySet()) {
                // The one-element array lets renderInto hand back updated bounds, which are
                // carried on to the next child.
                RectangleF2[] boundsHolder = new RectangleF2[] { renderedBounds };
                referenceResolver.getSvgContext().renderInto(
                    (StyleElement) paintNode.getChildElements().get(key),
                    nestedState,
                    viewport,
                    boundsHolder,
                    false,
                    true,
                    context
                );
                renderedBounds = boundsHolder[0];
            }

            graphicsState.setResource(nestedState);
        }
    }

    /**
     * stops and offsets must be index-aligned, with offsets at least as long as stops. The colour
     * alpha comes from each stop's opacity, not from its colour.
     */
    Brush2 createRadialShader(float centerX, float centerY, float focalX, float focalY, GradientStop3[] stops, float[] offsets, PathElement maskPath, Matrix2 matrix) throws Exception {
        PointF2 centerPoint = new PointF2(centerX, centerY);

        CanvasPainter canvasPainter = new CanvasPainter(new FontSubstituter());
        // The mask path and the GradientSource share this painter and its canvas.
        maskPath.setCanvasPainter(canvasPainter);

        GradientSource gradientShader = new GradientSource(canvasPainter.getCanvas());
        GradientBuilder gradientBuilder = new GradientBuilder(gradientShader);

        PatternPaint patternPaint = new PatternPaint(gradientBuilder, 3);
        // The stop table is sized to the number of stops, and the loop fills it one entry per
        // stop.
        patternPaint.setPathState(new GradientStops(stops.length));

        for (int i = 0; i < stops.length; i++) {
            GradientStop3 stop = stops[i];
            // Alpha is the rounded opacity times 255, so opacity 1 gives 255. Only red, green and
            // blue are read from the stop's colour.
            patternPaint.getPathState().getColors()[i] = ArgbColor.fromRgba(
                (int) MathUtil.round(stop.opacity * 255.0f),
                255 & (stop.color.getR() & 0x00FF),
                255 & (stop.color.getG() & 0x00FF),
                255 & (stop.color.getB() & 0x00FF)
            );
            patternPaint.getPathState().getPositions()[i] = offsets[i];
        }

        return patternPaint;
    }

    // reverses the offsets and mirrors each one, so they follow the reversed stop list
    private static float[] toBoundaryOffsets(float[] offsets) {
        // For example, offsets 0, 0.3, 1 are read backwards as 1, 0.3, 0 and mirrored to 0, 0.7,
        // 1, so the result stays in ascending order.
        float[] result = new float[offsets.length];
        for (int i = 0; i < offsets.length; i++) {
            result[i] = 1f - offsets[offsets.length - 1 - i];
        }
        return result;
    }

    /**
     * Returns the first path child in the map's key order and ignores every other kind of child.
     * Null means no path was found, and the caller then falls back to a circle.
     */
    private PathElement buildMask(StyleElement maskNode, TextSize viewport) {
        for (Object key : maskNode.getChildElements().keySet()) {
            StyleElement childNode = (StyleElement) maskNode.getChildElements().get(key);

            if (childNode != null && "path".equals(childNode.getTag())) {
                return referenceResolver.buildPath(childNode, viewport);
            }
        }

        return null;
    }

    private void initColorAliases() {
        // The only alias, so "grey" anywhere in a name is read as "gray".
        colorAliases.put("grey", "gray");
    }

    private String normalizeColorName(String colorName) {
        // The name is lower-cased and each alias is replaced as a substring, so "LightGrey"
        // becomes "lightgray".
        String normalizedName = colorName.toLowerCase();

        for (Object aliasKey : colorAliases.keySet()) {
            normalizedName = StringUtils.replace(
                normalizedName,
                StringBuilderUtils.asString(aliasKey),
                (String) colorAliases.get(aliasKey)
            );
        }

        return normalizedName;
    }
}
