/*
 * Applies one SVG element's style to a Path2. It reads the element's "style" attribute entries and
 * its plain attributes, and sets the path's brush, pen and fill mode from them. applyElementStyle
 * is the entry point: each property goes through applyStyleProperty, which either records values
 * in a ShapeStyle or, for "fill", calls applyPaint at once. Pen and opacity settings are built
 * only after every property has been read. applyPaint handles fill values: url(...) references are
 * looked up in elementsById and become linear or radial gradient brushes or pattern groups, and
 * any other value becomes a solid brush through parseColor. elementsById must already hold the
 * referenced elements when a paint is applied, because this class only reads it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.svg;

import com.belvovio.viewer.internal.engines.render.ps.internal.aps.ClosedShape;
import com.belvovio.viewer.internal.engines.render.ps.internal.aps.Path2;
import com.belvovio.viewer.internal.c.a.ps.internal.paths.RectangleSegment;
import com.belvovio.viewer.internal.c.a.ps.internal.paths.ShapeGroup;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ConnectorShape;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ElementContext;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.dom.SvgElement;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering.RenderOptions;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.ps.internal.buffers.EmptyBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;
import com.belvovio.viewer.internal.c.a.ps.internal.primitives.FloatList;
import com.belvovio.viewer.internal.drawing.graphics.Brush2;
import com.belvovio.viewer.internal.drawing.graphics.Color2;
import com.belvovio.viewer.internal.drawing.graphics.Matrix2D;
import com.belvovio.viewer.internal.drawing.graphics.MatrixData;
import com.belvovio.viewer.internal.drawing.graphics.ShapeData;
import com.belvovio.viewer.internal.drawing.graphics.ShapeGroupData;
import com.belvovio.viewer.internal.drawing.graphics.ShapeItem;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.SolidBrush2;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.ArcTo;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.CellType;
import com.belvovio.viewer.internal.c.a.ps.internal.effects.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.GenericDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.AttributeMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

// Style property conversion: fills, strokes, colors, dash patterns.
// Translates raw SVG style properties to renderer brush/pen settings.
class SvgStyleConverter {
    /**
     * Element types that get a black fill when no fill is declared anywhere, matching the default
     * fill of these shapes.
     */
    private final List<String> basicShapes = Arrays.asList(new String[]{"path", "circle", "rect", "ellipse", "polygon"});
    /**
     * Id-to-element map used to resolve url(#id) paints, xlink:href stop inheritance and mask
     * references; this class never adds to it and exposes it through getElementsById.
     */
    private final Dictionary2<String, SvgElement> elementsById = new Dictionary2<>();
    /**
     * Substring replacements applied to lowercased color names before named-color lookup, seeded
     * by registerDefaultColors.
     */
    private final Dictionary2<String, String> colorAliases = new Dictionary2<>();
    private final LengthResolver lengthResolver;
    private final TransformParser transformParser;
    private final SvgElementRenderer elementRenderer;

    SvgStyleConverter(SvgElementRenderer elementRenderer, LengthResolver lengthResolver,
                      TransformParser transformParser) {
        this.lengthResolver = lengthResolver;
        this.transformParser = transformParser;
        this.elementRenderer = elementRenderer;
        // Fills the alias table during construction, so parseColor can use it as soon as the
        // object exists.
        registerDefaultColors();
    }

    /**
     * Keyword table whose indexes drive every switch in this class; the order here must match the
     * numbers in StyleKeywordConstants.
     */
    private static final FunctionNameTable styleKeywords = new FunctionNameTable(
            "fill", "fill-opacity", "fill-rule", "opacity",
            "stroke", "stroke-dasharray", "stroke-dashoffset",
            "stroke-linecap", "stroke-linejoin", "stroke-opacity", "stroke-width",
            "scale", "butt", "round", "square", "miter", "bevel"
    );

    /**
     * Index constants into styleKeywords; for example STROKE_WIDTH = 10 is the eleventh entry,
     * "stroke-width". Any string not in the table falls to the default branch of each switch.
     */
    private static class StyleKeywordConstants {
        static final int FILL = 0, FILL_OPACITY = 1, FILL_RULE = 2, OPACITY = 3,
                STROKE = 4, STROKE_DASHARRAY = 5, STROKE_DASHOFFSET = 6,
                STROKE_LINECAP = 7, STROKE_LINEJOIN = 8, STROKE_OPACITY = 9, STROKE_WIDTH = 10,
                SCALE = 11, BUTT = 12, ROUND = 13, SQUARE = 14, MITER = 15, BEVEL = 16;
    }


    /**
     * Returns the live map, so callers that register elements see them in later paint lookups.
     */
    public Dictionary2<String, SvgElement> getElementsById() {
        return elementsById;
    }

    /**
     * Every RuntimeException thrown here is silently dropped, so a failing element can leave the
     * path partly styled. Style-attribute entries are applied first and plain attributes second,
     * so an attribute such as stroke-width="3" overwrites the value from style="stroke-width:1".
     */
    void applyElementStyle(Path2 path, SvgElement svgElement, ElementContext context, ShapeGroup parentShape, RenderOptions renderOptions) {
        try {
            // Each styled element gets its own child group under parentShape. The group carries
            // the element's transform, and pattern content rendered during fill handling is
            // attached to it.
            ShapeGroup newParentShape = new ShapeGroup();
            parentShape.addChildren(newParentShape);
            ShapeStyle shapeStyle = new ShapeStyle();
            // Starts from fill mode 1, which fill-rule can later change to 0 only with "evenodd".
            path.setFillMode(1);
            boolean fillDeclared = false;

            AttributeMap element = svgElement.getAttributes();

            // The whole transform string is parsed for the group's matrix; applyStyleProperty
            // parses it again separately, only to pull out scale factors for the stroke width.
            if (element.containsKey("transform")) {
                String transform = element.get("transform").toString();
                newParentShape.setTransform(ArcTo.toMatrix(transformParser.parse(transform, context)));
            }
            if (element.containsKey("style")) {
                // Entries are separated by ';' or by CR, LF or tab. Each entry is then split at
                // ':', and only the first two pieces are used as key and value.
                String[] style = StringFormatter.split(element.get("style").toString(), new String[]{";", "\r", "\n", "\t"}, 1);
                for (String item : style) {
                    // An entry without ':' has no styleData[1] and is skipped.
                    String[] styleData = StringFormatter.split(item, ':');
                    if (styleData.length < 2) {
                        continue;
                    }
                    applyStyleProperty(StringFormatter.trim(styleData[0]), StringFormatter.trim(styleData[1]), path, svgElement, context, shapeStyle, newParentShape, renderOptions);
                    // Records that fill came from the style attribute; only then does the black
                    // default further down leave the element alone, even for "fill:none".
                    if ("fill".equals(StringFormatter.trim(styleData[0]))) {
                        fillDeclared = true;
                    }
                }
            }
            // Every attribute is passed on, including non-style ones such as geometry; names
            // missing from styleKeywords do nothing except rerun the transform-scale step.
            Iterator iterator = element.iterator();
            try {
                while (iterator.hasNext()) {
                    AttributeEntry pair = (AttributeEntry) iterator.next();
                    String key = StringFormatter.trim(pair.getKey().toString());
                    String value = StringFormatter.trim(pair.getValue().toString());
                    applyStyleProperty(key, value, path, svgElement, context, shapeStyle, newParentShape, renderOptions);
                }
            } finally {
                // The iterator is disposed even when applying a property throws.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // Zero fill-opacity or zero opacity removes the brush entirely. Otherwise a solid
            // brush's alpha is scaled by both values: alpha 255 with fill-opacity 0.5 and opacity
            // 0.5 gives (int)63.75 = 63. Gradient brushes keep their alpha.
            if (shapeStyle.fillOpacity != 0 && shapeStyle.opacity != 0) {
                if (path.getBrush() != null && TypeHelper.isInstanceOf(path.getBrush(), SolidBrush2.class)) {
                    final SolidBrush2 theBrush = ((SolidBrush2) (path.getBrush()));
                    Color2 opacityChanged = theBrush.getColor();
                    theBrush.setColor(new Color2(
                            (int) (opacityChanged.getAlpha() * shapeStyle.fillOpacity * shapeStyle.opacity),
                            opacityChanged.getRed(),
                            opacityChanged.getGreen(),
                            opacityChanged.getBlue()));
                }
            } else {
                path.setBrush((Brush2) null);
            }
            // No pen is built for a stroke width approximately equal to 0 or to -1; -1 is treated
            // here as "not set".
            if (shapeStyle.hasStroke && !(ConnectorShape.areApproxEqual(shapeStyle.strokeWidth, 0)
                    || ConnectorShape.areApproxEqual(shapeStyle.strokeWidth, -1))) {
                Color2 inheritableOpacity = Color2.Empty;
                // Stroke opacity at or below 0 leaves the pen color as Color2.Empty. A value
                // between 0 and 1 scales alpha with rounding (255 * 0.4 = 102). A value of 1 or
                // more uses the stroke color unchanged.
                if (shapeStyle.strokeOpacity > 0) {
                    if (shapeStyle.strokeOpacity < 1) {
                        inheritableOpacity = new Color2(
                                TypeHelper.toRoundedInt(shapeStyle.strokeColor.getAlpha() * shapeStyle.strokeOpacity),
                                shapeStyle.strokeColor.getRed(),
                                shapeStyle.strokeColor.getGreen(),
                                shapeStyle.strokeColor.getBlue());
                    } else {
                        inheritableOpacity = shapeStyle.strokeColor;
                    }
                }
                // Pen width is the stroke width times the absolute transform scale; for example a
                // width of 2 under scale 0.5 gives 1.
                MatrixData newPen = new MatrixData(inheritableOpacity, shapeStyle.strokeWidth * MathUtils.abs(shapeStyle.scale));

                // Dash arrays with a single value are not applied. The entries are divided by the
                // stroke width in place, inside shapeStyle's array: "4,2" with width 2 becomes [2,
                // 1], which makes the pattern relative to the pen width.
                if (shapeStyle.dashArray.length > 1) {
                    float[] ds = shapeStyle.dashArray;
                    for (int b = 0; b < ds.length; b++) {
                        ds[b] = ds[b] / shapeStyle.strokeWidth;
                    }
                    newPen.setDashPattern(ds);
                }
                if (shapeStyle.dashOffset != -1) {
                    newPen.setDashOffset(shapeStyle.dashOffset);
                }
                // Line cap codes come from getLineCapCode (butt 0, round 1, square 2); -1 means
                // unset.
                if (shapeStyle.lineCap != -1) {
                    // The dash cap follows the cap code for 0, 2 and 3; round (1) reaches the
                    // default branch and gets dash cap 0. Start and end caps get the raw code.
                    switch (shapeStyle.lineCap) {
                        case 0:
                            newPen.setDashCap(0);
                            break;
                        case 2:
                            newPen.setDashCap(2);
                            break;
                        case 3:
                            newPen.setDashCap(3);
                            break;
                        default:
                            newPen.setDashCap(0);
                    }
                    newPen.setStartCap(shapeStyle.lineCap);
                    newPen.setEndCap(shapeStyle.lineCap);
                }
                if (shapeStyle.lineJoin != -1) {
                    // Join codes from getLineJoinCode are renumbered for the pen: miter 0 stays 0,
                    // round 1 becomes 2, bevel 2 becomes 1. Any other code leaves the pen's join
                    // unchanged.
                    switch (shapeStyle.lineJoin) {
                        case 0:
                            newPen.setLineJoin(0);
                            break;
                        case 1:
                            newPen.setLineJoin(2);
                            break;
                        case 2:
                            newPen.setLineJoin(1);
                            break;
                    }
                }
                path.setPen(newPen);
            }
            // Basic shapes without a "fill" attribute or style entry, with a nonzero fill-opacity
            // and without a brush fall back to black. This runs after the opacity step, so the
            // black brush keeps full alpha.
            if (!element.containsKey("fill") && !fillDeclared && shapeStyle.fillOpacity != 0
                    && (basicShapes.contains(svgElement.type)) && (path.getBrush() == null)) {
                path.setBrush(new SolidBrush2(Color2.Black));
            }
            // Runs last, after brush, pen and the black fallback are all settled.
            AntiDiagonalPaintContext.applyExtra(path, svgElement);
        } catch (RuntimeException ignored) {
        }
    }


    /**
     * Writes one property into shapeStyle or directly onto the path. A "fill" value is painted
     * immediately, so a later fill entry replaces an earlier brush. Exceptions are reported
     * through Assert.report and the call returns normally, so one bad value does not stop the rest
     * of the properties.
     */
    void applyStyleProperty(String key, String value, Path2 path, SvgElement element, ElementContext context, ShapeStyle shapeStyle, ShapeGroup parentShape, RenderOptions renderOptions) {
        try {

            switch (styleKeywords.indexOf(key)) {
                case StyleKeywordConstants.FILL:
                    // A fill of "none" creates no brush here; applyElementStyle's fillDeclared
                    // check or the "fill" attribute then also keeps the black default away.
                    if (!("none".equals(value))) {
                        applyPaint(path, element, value, context, parentShape, renderOptions);
                    }
                    break;
                case StyleKeywordConstants.FILL_OPACITY:
                    shapeStyle.fillOpacity = DoubleBytes.parseFloat(value, CultureInfo2.invariant());
                    break;

                case StyleKeywordConstants.FILL_RULE:
                    // Only "winding" and "evenodd" are matched exactly; any other value, "nonzero"
                    // included, leaves the current mode as it is.
                    if ("winding".equals(value)) {
                        path.setFillMode(1);
                    } else if ("evenodd".equals(value)) {
                        path.setFillMode(0);
                    }
                    break;

                case StyleKeywordConstants.OPACITY:
                    shapeStyle.opacity = DoubleBytes.parseFloat(value, CultureInfo2.invariant());
                    break;
                case StyleKeywordConstants.STROKE:
                    // An empty or "none" stroke turns the stroke off, even after an earlier entry
                    // turned it on.
                    if ("none".equals(value) || "".equals(value)) {
                        shapeStyle.hasStroke = false;
                    } else {
                        shapeStyle.hasStroke = true;
                        shapeStyle.strokeColor = CellType.fromColor(parseColor(value));
                    }
                    break;
                case StyleKeywordConstants.STROKE_DASHARRAY:

                    shapeStyle.dashArray = parseFloatList(value);
                    break;
                case StyleKeywordConstants.STROKE_DASHOFFSET:

                    // The offset is resolved with an empty axis name, then converted to float.
                    shapeStyle.dashOffset = (float) MathUtils.toDouble(lengthResolver.resolve(value, StringFormatter.EMPTY, element));
                    break;
                case StyleKeywordConstants.STROKE_LINECAP:

                    shapeStyle.lineCap = getLineCapCode(value);
                    break;
                case StyleKeywordConstants.STROKE_LINEJOIN:

                    shapeStyle.lineJoin = getLineJoinCode(value);
                    break;
                case StyleKeywordConstants.STROKE_WIDTH:

                    // Stroke width is resolved against the combined "xy" axis; stroke-opacity
                    // below also goes through the length resolver, with an empty axis.
                    shapeStyle.strokeWidth = lengthResolver.resolve(value, "xy", element);
                    break;
                case StyleKeywordConstants.STROKE_OPACITY:
                    shapeStyle.strokeOpacity = lengthResolver.resolve(value, StringFormatter.EMPTY, element);
                    break;

                default:
                    break;

            }

            // This step runs on every call, whatever the key, and recomputes the same scale each
            // time from the element's transform. The substring test on "scale" avoids parsing
            // transforms that have none.
            AttributeMap attributes = element.getAttributes();
            if (attributes.containsKey("transform")
                    && (StringFormatter.contains(attributes.get("transform").toString(), "scale"))) {
                GenericDictionary transforms = transformParser.parseAll(attributes.get("transform").toString(),
                        context);

                float scale = 1f;
                // Transforms are walked from last to first. Each scale(...) contributes the
                // smaller of its first two values, and the contributions multiply: scale(2,3) and
                // scale(4,5) give 2 * 4 = 8.
                for (int i = transforms.getCount() - 1; i >= 0; i--) {
                    TransformEntry transform = (TransformEntry) transforms.get(i);

                    String transformName = transform.name;
                    float[] parts = transform.values;
                    switch (styleKeywords.indexOf(transformName)) {
                        case StyleKeywordConstants.SCALE:
                            float s = parts[1] < parts[0] ? parts[1] : parts[0];
                            if (scale == 1f)
                                scale = s;
                            else
                                scale *= s;
                            break;

                    }

                }
                // Stored only when the transform mentions scale; otherwise shapeStyle.scale keeps
                // whatever it already held.
                shapeStyle.scale = scale;
            }

        } catch (RuntimeException ex) {
            Assert.report(ex);
        }
    }

    /**
     * Maps a cap keyword to a code: butt 0, round 1, square 2. Unknown values fall back to 0, the
     * same as butt.
     */
    static int getLineCapCode(String value) {
        switch (styleKeywords.indexOf(value)) {
            case StyleKeywordConstants.BUTT:
                return 0;
            case StyleKeywordConstants.ROUND:
                return 1;
            case StyleKeywordConstants.SQUARE:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Maps a join keyword to a code: miter 0, round 1, bevel 2. Unknown values fall back to 0, the
     * same as miter.
     */
    static int getLineJoinCode(String join) {
        switch (styleKeywords.indexOf(join)) {
            case StyleKeywordConstants.ROUND:
                return 1;
            case StyleKeywordConstants.BEVEL:
                return 2;
            case StyleKeywordConstants.MITER:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Converts one rgb() component. A percentage is clamped to 0..255 and rounded: "50%" gives 255
     * * 50 / 100 = 127.5, which rounds to 128. Any other text goes through DoubleBytes.toInt32.
     */
    private static int parseOpacity(String opacity) {
        if (opacity.contains("%")) {
            float value = Float.parseFloat(opacity.substring(0, opacity.indexOf('%')));
            if (value <= 0) {
                return 0;
            } else if (value >= 100) {
                return 255;
            }
            return Math.round(255 * value / 100);
        }
        return DoubleBytes.toInt32(opacity);
    }


    /**
     * Accepts "none", rgb(), rgba(), six-digit and three-digit hex, and named colors. A parse
     * failure is reported and the color built so far is returned, which is the empty color because
     * every branch assigns result only at its end.
     */
    ArgbColor parseColor(String colorText) {
        ArgbColor result = ArgbColor.empty();
        // Case-insensitive "none" returns the empty color without any parsing.
        if ("none".equals(StringFormatter.toLowerInvariant(colorText))) {
            return result;
        }
        try {

            // Only the lowercase prefix "rgb(" is stripped. The text is split on commas, and the
            // first three pieces are used with full alpha.
            if (StringFormatter.startsWith(StringFormatter.toLowerInvariant(colorText), "rgb(")) {
                String colorBody = StringFormatter.replace(colorText, "rgb(", StringFormatter.EMPTY);

                if (StringFormatter.endsWith(StringFormatter.toLowerInvariant(colorBody), ")")) {
                    colorBody = StringFormatter.replace(colorBody, ")", StringFormatter.EMPTY);
                }
                String[] rgb = StringFormatter.split(colorBody, new String[]{","}, 1);
                // The alpha argument comes first: rgb() colors are always fully opaque.
                result = ArgbColor.fromArgbComponents(255,
                        parseOpacity(rgb[0]),
                        parseOpacity(rgb[1]),
                        parseOpacity(rgb[2]));

            } else if (colorText.toLowerCase().startsWith("rgba(")) {
                String colorBody = colorText.replace("rgba(", StringFormatter.EMPTY);

                if (colorBody.toLowerCase().endsWith(")")) {
                    colorBody = colorBody.replace(")", StringFormatter.EMPTY);
                }
                String[] rgba = StringFormatter.split(colorBody, new String[]{","}, 1);
                // The fourth rgba value is a 0..1 fraction, multiplied by 255 and truncated: 0.5
                // becomes 127.
                result = ArgbColor.fromArgbComponents((int) (Float.parseFloat(rgba[3]) * 255),
                        parseOpacity(rgba[0]),
                        parseOpacity(rgba[1]),
                        parseOpacity(rgba[2])
                );

            } else if (StringFormatter.startsWith(colorText, "#") && colorText.length() == 7) {
                // Six-digit hex: two-character pieces starting at positions 1, 3 and 5 give red,
                // green and blue.
                int[] rgb = new int[3];
                for (int i = 0; i < rgb.length; i++) {
                    String substring = StringFormatter.substring(colorText, i * 2 + 1, 2);
                    int i2 = IntFormatter.parseInt(substring, 512);
                    rgb[i] = i2;

                }
                result = ArgbColor.fromArgbComponents(255, rgb[0], rgb[1], rgb[2]);
            } else if (StringFormatter.startsWith(colorText, "#") && colorText.length() == 4) {
                int[] components = new int[3];
                for (int i = 0; i < components.length; i++) {
                    int index = i + 1;
                    components[i] = IntFormatter.parseInt(StringFormatter.substring(colorText, index, 1), 512);
                }
                // Three-digit hex: each single digit value is multiplied by 17, so a digit worth
                // 15 becomes 255 and one worth 8 becomes 136.
                result = ArgbColor.fromArgbComponents(255, components[0] * 17, components[1] * 17, components[2] * 17);
            } else {
                // Any other text is treated as a color name after alias replacement, for example
                // "DarkGrey" becomes "darkgray".
                String colorKey = replaceColorAliases(colorText);
                result = ArgbColor.fromName(colorKey);
            }

        } catch (RuntimeException ex) {
            Assert.report(ex);
        }
        return result;
    }

    /**
     * Splits on spaces and commas and resolves each part as a length with no axis and no element.
     * The single literal "null" yields an empty array, which the caller's length > 1 check then
     * ignores.
     */
    float[] parseFloatList(String dashArray) {
        String[] parts = StringFormatter.split(dashArray, new String[]{" ", ","}, 1);
        if ((parts.length == 1) && "null".equals(parts[0])) {
            return EmptyBytes.EMPTY;
        }
        float[] dashes = new float[parts.length];
        CultureInfo2 cultureInfo = CultureInfo2.invariant();
        for (int index = 0; index < parts.length; index++) {
            dashes[index] = DoubleBytes.parseFloat(Float.valueOf(lengthResolver.resolve(parts[index], StringFormatter.EMPTY, null)), cultureInfo);
        }
        return dashes;
    }


    /**
     * A url(#id) value whose id is not in elementsById, or names an element that is not a
     * linearGradient, radialGradient or pattern, leaves the path's brush untouched. Any other
     * value becomes a solid brush.
     */
    void applyPaint(Path2 path, SvgElement svgElement, String property, ElementContext context, ShapeGroup parentShape, RenderOptions renderOptions) {
        if (SvgElementRenderer.isUrlReference(property)) {
            String gradientId = SvgElementRenderer.extractUrlId(property);
            if (elementsById.containsKey(gradientId)) {
                SvgElement gradientElement = elementsById.get_Item(gradientId);
                CultureInfo2 culture = CultureInfo2.invariant();
                AttributeMap gradientProperties = gradientElement.getAttributes();
                if ("linearGradient".equals(gradientElement.type)) {

                    // Stops of the referenced gradient are listed ahead of this gradient's own
                    // stops. The shared elements' children are left unchanged.
                    List<Object> stopChildren = new ArrayList<>();
                    // Only one level of xlink:href is followed. The referenced gradient's children
                    // are copied into a new list, not into either element.
                    if (gradientProperties.containsKey("xlink:href")) {
                        String gradientHREF = gradientProperties.get("xlink:href").toString();
                        gradientHREF = SvgElementRenderer.extractUrlId(gradientHREF);
                        if (elementsById.containsKey(gradientHREF)) {
                            SvgElement gradientHREFElement = elementsById.get_Item(gradientHREF);
                            for (int b = 0; b < gradientHREFElement.children.size(); b++) {
                                stopChildren.add(gradientHREFElement.children.get(b));
                            }
                        }
                    }
                    for (int b = 0; b < gradientElement.children.size(); b++) {
                        stopChildren.add(gradientElement.children.get(b));
                    }
                    EntryIterable<ShapeItem> stops = new EntryIterable<>();

                    for (int b = 0, loopTo9 = stopChildren.size() - 1; b <= loopTo9; b++) {
                        SvgElement childElement = (SvgElement) stopChildren.get(b);

                        if ("stop".equals(childElement.type)) {
                            AttributeMap stopProperties = childElement.getAttributes();
                            // A stop without stop-color is black, the SVG default.
                            Color2 color = stopProperties.containsKey("stop-color")
                                    ? Color2.fromColorSpace(parseColor(stopProperties.get("stop-color").toString()))
                                    : Color2.Black;

                            if (stopProperties.containsKey("stop-opacity")) {
                                color = new Color2(
                                        TypeHelper.castToInt(color.getAlpha() * DoubleBytes.parseFloat(
                                                stopProperties.get("stop-opacity").toString(),
                                                culture)), color.getRed(), color.getGreen(), color.getBlue());
                            }
                            // Percent offsets are divided by 100, so "25%" becomes 0.25; plain
                            // numbers are parsed with the invariant culture.
                            float offset = StringFormatter.contains(stopProperties.get("offset").toString(), "%") ? DoubleBytes.parseFloat(StringFormatter.replace(stopProperties.get("offset").toString(), "%", StringFormatter.EMPTY)) / 100f : DoubleBytes.parseFloat(stopProperties.get("offset").toString(), culture);
                            stops.addItem(new ShapeItem(color, offset));
                        }
                    }
                    // The first stop is forced to offset 0 and, when there are two or more, the
                    // last to offset 1: offsets 0.2 and 0.8 become 0 and 1. With no stops no brush
                    // is set.
                    if (stops.size() > 0) {
                        if (stops.get_Item(0).getOffset() != 0)
                            stops.get_Item(0).setOffset(0);

                        int size = stops.size();
                        if ((size > 1) && (stops.get_Item(size - 1).getOffset() != 1))
                            stops.get_Item(size - 1).setOffset(1);

                        ColorValue boundsF = SvgElementRenderer.getBounds(path);
                        ColorValue bounds = boundsF.toRectangle();
                        PointF2 startPosition, endPosition;
                        // All four coordinates must be present to be used. Otherwise the gradient
                        // runs horizontally from the bounds' left edge to their right edge at y 0.
                        if (gradientProperties.containsKey("x1") && gradientProperties.containsKey("x2")
                                && gradientProperties.containsKey("y1") && gradientProperties.containsKey("y2")) {
                            float x1 = lengthResolver.resolve(gradientProperties.get("x1").toString(), "x1", gradientElement);
                            float y1 = lengthResolver.resolve(gradientProperties.get("y1").toString(), "y1", gradientElement);
                            float x2 = lengthResolver.resolve(gradientProperties.get("x2").toString(), "x2", gradientElement);
                            float y2 = lengthResolver.resolve(gradientProperties.get("y2").toString(), "y2", gradientElement);
                            startPosition = new PointF2(x1, y1);
                            endPosition = new PointF2(x2, y2);
                        } else {
                            startPosition = new PointF2(bounds.getLeft(), 0);
                            endPosition = new PointF2(bounds.getRight(), 0);
                        }
                        bounds = bounds.toRectangle();
                        // keep a narrow gradient area from being zero-sized
                        if (ConnectorShape.areApproxEqual(bounds.getHeight(), 0)) {
                            // Adding 0.01 keeps a flat shape, such as a horizontal line, from
                            // giving the brush zero-height or zero-width bounds.
                            bounds.setHeight(bounds.getHeight() + (float) 0.01);
                        }
                        if (ConnectorShape.areApproxEqual(bounds.getWidth(), 0)) {
                            bounds.setWidth(bounds.getWidth() + (float) 0.01);
                        }
                        // The start and end colors are taken from the first and last stops; the
                        // full stop list is set right after and is then the full color list.
                        ShapeData backgroundBrush = new
                                ShapeData(startPosition, endPosition, stops.get_Item(0).getColor(), stops.get_Item(stops.size() - 1).getColor());
                        backgroundBrush.setBounds(bounds);
                        backgroundBrush.setStops(stops.toArray(new ShapeItem[0]));
                        // The brush uses spread code 1; gradientTransform, when present, is parsed
                        // with the same context as the element.
                        backgroundBrush.setSpread(1);
                        if (gradientProperties.containsKey("gradientTransform")) {
                            backgroundBrush.setTransform(ArcTo.toMatrix(transformParser.parse(gradientProperties.get("gradientTransform").toString(), context)));
                        }

                        path.setBrush(backgroundBrush);
                    }
                }
                // This is a separate if, not an else-if, but an element has only one type, so only
                // one of the two gradient branches can run.
                if ("radialGradient".equals(gradientElement.type)) {
                    List<Object> stopChildren = new ArrayList<>();
                    if (gradientProperties.containsKey("xlink:href")) {
                        String gradientHREF = gradientProperties.get("xlink:href").toString();
                        gradientHREF = SvgElementRenderer.extractUrlId(gradientHREF);
                        if (elementsById.containsKey(gradientHREF)) {
                            SvgElement gradientHREFElement = elementsById.get_Item(gradientHREF);
                            int loopTo = gradientHREFElement.children.size() - 1;
                            for (int b = 0; b <= loopTo; b++) {
                                stopChildren.add(gradientHREFElement.children.get(b));
                            }
                        }
                    }
                    for (int b = 0; b < gradientElement.children.size(); b++) {
                        stopChildren.add(gradientElement.children.get(b));
                    }
                    // The default center is the bounds' origin plus percentOf(bound, 50, ...) on
                    // each axis, and the default radius uses the same x-axis value.
                    ColorValue bound = SvgElementRenderer.getBounds(path);
                    float centerX = bound.getX() + LengthResolver.percentOf(bound, 50, false);
                    float centerY = bound.getY() + LengthResolver.percentOf(bound, 50, true);
                    float radius = LengthResolver.percentOf(bound, 50, false);
                    float originX = 0, originY = 0;

                    if (gradientProperties.containsKey("cx")) {
                        String cx = gradientProperties.get("cx").toString();
                        // Values are resolved against the bounds' extent. A percentage gives a
                        // distance inside the box, so the bounds' origin is added to make it
                        // absolute; fx and fy below get no such offset.
                        centerX = lengthResolver.resolve(cx, "x", svgElement, bound.getExtent());
                        if (cx.endsWith("%"))
                            centerX += bound.getX();
                    }
                    if (gradientProperties.containsKey("cy")) {
                        String cy = gradientProperties.get("cy").toString();
                        centerY = lengthResolver.resolve(cy, "y", svgElement, bound.getExtent());
                        if (cy.endsWith("%"))
                            centerY += bound.getY();
                    }
                    if (gradientProperties.containsKey("fx")) {
                        originX = lengthResolver.resolve(gradientProperties.get("fx").toString(), "x", svgElement, bound.getExtent());
                    }
                    if (gradientProperties.containsKey("fy")) {
                        originY = lengthResolver.resolve(gradientProperties.get("fy").toString(), "y", svgElement, bound.getExtent());
                    }
                    if (gradientProperties.containsKey("r")) {
                        radius = lengthResolver.resolve(gradientProperties.get("r").toString(), "xy", svgElement, bound.getExtent());
                    }

                    // Colors and offsets are kept in parallel lists, with exactly one offset added
                    // per stop, so the two stay the same length.
                    EntryIterable<GradientStop2> stops = new EntryIterable<>();
                    FloatList offsets = new FloatList(10);

                    for (int b = 0, loopTo14 = stopChildren.size() - 1; b <= loopTo14; b++) {
                        SvgElement childElement = (SvgElement) stopChildren.get(b);
                        if ("stop".equals(childElement.type)) {
                            GradientStop2 stop = new GradientStop2();
                            AttributeMap stopProperties = childElement.getAttributes();
                            if (stopProperties.containsKey("offset")) {
                                String offset = stopProperties.get("offset").toString();

                                if (StringFormatter.contains(offset, "%")) {
                                    offsets.add(DoubleBytes
                                            .parseFloat(StringFormatter.replace(offset, "%", StringFormatter.EMPTY), culture) / 100f);
                                } else {
                                    offsets.add(DoubleBytes.parseFloat(offset, culture));
                                }
                            } else {
                                // A stop with no offset attribute is placed at 0.
                                offsets.add(0f);
                            }
                            if (stopProperties.containsKey("stop-color")) {
                                parseColor(stopProperties.get("stop-color").toString()).copyTo(stop.color);
                            }
                            if (stopProperties.containsKey("stop-opacity")) {
                                stop.opacity = DoubleBytes.parseFloat(stopProperties.get("stop-opacity").toString(), culture);
                            }
                            stops.addItem(stop);
                        }
                    }
                    Path2 ellipse = null;
                    // Stops are reversed here and toBoundaryOffsets reverses and mirrors the
                    // offsets to match, so the gradient is laid out from the outer edge inward.
                    stops.reverse();
                    // A mask reference that resolves to an element with a path child supplies the
                    // gradient's outline; otherwise ellipse stays null and a rectangle is built
                    // below.
                    if (svgElement.getAttributes().containsKey("mask")) {
                        String maskId = SvgElementRenderer.extractUrlId(svgElement.getAttributes().get("mask").toString());
                        if (elementsById.containsKey(maskId))
                            ellipse = resolvePathPaint(elementsById.get_Item(maskId), context);
                    }

                    Matrix2D transform = null;

                    if (gradientProperties.containsKey("gradientTransform")) {
                        float[] a = transformParser.parse(gradientProperties.get("gradientTransform").toString(), context).getElements();
                        transform = new Matrix2D(a[0], a[1], a[2], a[3], a[4], a[5]);
                    }
                    if (ellipse == null) {
                        ellipse = new Path2();
                        ClosedShape shape = new ClosedShape();
                        // For rect elements the outline is twice the bounds' size, centred on the
                        // gradient center. Other shapes get a square of side 2 * radius around the
                        // center.
                        if (svgElement.type.equals("rect")) {
                            shape.addShape(new RectangleSegment(new ColorValue(centerX - bound.getWidth(), centerY - bound.getHeight(), bound.getWidth() * 2, bound.getHeight() * 2)));
                        } else {
                            shape.addShape(new RectangleSegment(new ColorValue(centerX - radius, centerY - radius, radius * 2, radius * 2)));
                        }
                        shape.setClosed(true);
                        ellipse.appendShape(shape);
                    }
                    // createGradientPaint needs at least one stop, because it reads the first and
                    // last offsets; with no stop elements this call throws, and applyElementStyle
                    // catches it.
                    path.setBrush(createGradientPaint(centerX, centerY, originX, originY, stops.toArray(new GradientStop2[0]), toBoundaryOffsets(offsets.toArray()), ellipse, transform));
                } else if ("pattern".equals(gradientElement.type)) {
                    if (elementsById.containsKey(gradientId)) {
                        ShapeGroup patternShape = new ShapeGroup();

                        // Each child entry's value is rendered as an SvgElement into a fresh
                        // group. The group is attached to this element's group, and no brush is
                        // set on the path for a pattern.
                        Iterator iterator = gradientElement.children.iterator();
                        try {
                            while (iterator.hasNext()) {
                                AttributeEntry child = (AttributeEntry) iterator.next();
                                elementRenderer.getPainter().renderPrimitive((SvgElement)
                                        child.getValue(), patternShape, context, false, true, renderOptions);
                            }

                        } finally {
                            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                        parentShape.addChildren(patternShape);
                    }
                }
            }
        } else {
            // Non-url values, named colors included, become an opaque or translucent solid brush
            // depending on the parsed alpha.
            path.setBrush(new SolidBrush2(CellType.fromColor(parseColor(property))));
        }
    }


    /**
     * Builds a radial brush with spread code 4. When the first offset is above 0, a copy of the
     * first stop is added at 0, and when the last is below 1, a copy of the last stop is added at
     * 1. For example two stops at 0.2 and 0.8 become four, at 0, 0.2, 0.8 and 1. fs must have at
     * least as many entries as stops.
     */
    static ShapeGroupData createGradientPaint(float centerX, float centerY, float originX, float originY, GradientStop2[] stops, float[] fs, Path2 ellipse, Matrix2D transform) {
        int stopsCount = stops.length;
        int extra = 0;
        int extraEnd = 0;
        if (fs[0] > 0) {
            extra++;
            stopsCount++;
        }
        if (fs[stops.length - 1] < 1) {
            extraEnd++;
            stopsCount++;
        }
        PointF2 center1 = new PointF2(centerX, centerY);
        ShapeGroupData re = new ShapeGroupData(ellipse, center1);
        re.setFocus(new PointF2(originX, originY));
        // The stop array is sized for the padding stops before being filled; rs below is that same
        // array.
        re.setStops(new ShapeItem[stopsCount]);
        re.setSpread(4);
        re.setTransform(transform);

        ShapeItem[] rs = re.getStops();
        // When a leading stop was added, every original stop shifts up one slot.
        int offset = 0;
        if (extra != 0) {
            offset = 1;
            GradientStop2 stop = stops[0];
            rs[0] = new ShapeItem(Color2.fromArgbComponents(TypeHelper
                    .toRoundedInt((MathUtils.toFloat(stop.opacity * 255))),
                    stop.color.getRed() & 255, stop.color.getGreen() & 255, stop.color.getBlue() & 255), 0);
        }

        // Alpha is the stop opacity times 255, rounded, so opacity 0.5 gives 128; color channels
        // are masked to 0..255.
        for (int b = 0, loopTo4 = stops.length - 1; b <= loopTo4; b++) {
            GradientStop2 item = stops[b];

            rs[b + offset] = new ShapeItem(Color2.fromArgbComponents(TypeHelper
                    .toRoundedInt(MathUtils
                            .toFloat(item.opacity * 255)),
                    item.color.getRed() & 255,
                    item.color.getGreen() & 255,
                    item.color.getBlue() & 255), fs[b]);
        }
        if (extraEnd != 0) {
            GradientStop2 stop = stops[stops.length - 1];
            rs[stopsCount - 1] = new ShapeItem(Color2.fromArgbComponents(TypeHelper
                    .toRoundedInt((MathUtils.toFloat(stop.opacity * 255))),
                    stop.color.getRed() & 255, stop.color.getGreen() & 255, stop.color.getBlue() & 255), 1);
        }
        return re;
    }

    // reverses the offsets and mirrors each one, so they follow the reversed stop list
    private static float[] toBoundaryOffsets(float[] offsets) {
        float[] result = new float[offsets.length];
        for (int i = 0; i < offsets.length; i++) {
            // For example, offsets [0.2, 1] become [1 - 1, 1 - 0.2] = [0, 0.8].
            result[i] = 1f - offsets[offsets.length - 1 - i];
        }
        return result;
    }

    // Returns the path built from the first "path" child of the given element, or null if there is none.
    private Path2 resolvePathPaint(SvgElement patternElement, ElementContext context) {
        // Children whose value is not an element of type "path" are skipped; the first match is
        // converted through the element renderer.
        Iterator enumerator = patternElement.children.iterator();
        try {
            while (enumerator.hasNext()) {
                AttributeEntry child = (AttributeEntry) enumerator.next();
                SvgElement path = TypeHelper.castTo(child.getValue(), SvgElement.class);
                if (path != null && "path".equals(path.type)) {
                    return elementRenderer.getPath(path, context, lengthResolver);
                }
            }
            return null;
        } finally {
            if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                ((Disposable) (enumerator)).dispose();
            }
        }
    }


    /**
     * Adds "grey" to "gray", so British spellings of named colors resolve.
     */
    private void registerDefaultColors() {
        colorAliases.addItem("grey", "gray");
    }

    /**
     * Lowercases the value and replaces every alias substring, so compound names are covered too:
     * "LightSlateGrey" becomes "lightslategray".
     */
    private String replaceColorAliases(String value) {
        String result = value.toLowerCase();
        Iterator enumerator = colorAliases.iterator();
        while (enumerator.hasNext()) {
            DictionaryEntry2 pair = (DictionaryEntry2) enumerator.next();
            result = result.replace((CharSequence) pair.getKey(), (CharSequence) pair.getValue());
        }
        return result;
    }

}
