/*
 * Turns an SVG element's paint and stroke settings into a brush and a pen on a GraphicsPath2.
 * applyElementStyle is the entry point. It wraps the element in a new CanvasShape container, then
 * passes each style declaration and then each attribute to applyProperty. applyProperty records
 * opacities, dash, cap, join, width and transform scale in a per-call StyleState, and sends fill
 * values to applyPaintServer. After that, applyElementStyle folds the opacities into a solid
 * brush, builds the Pen and gives plain shapes a black default fill. applyPaintServer resolves
 * url(#id) references against the elementsById dictionary that callers fill through getElements,
 * and builds linear or radial gradients or renders pattern children; any other value is parsed as
 * a color.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgpaint;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.GradientStop2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.ColorPaint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.MatrixFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CanvasShape;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.CircularArc;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FloatOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.EmptyArrays;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists.FloatList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.maps.LayerRecordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.state.RenderState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ElementRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.SvgElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.logging.Logger2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.AliasEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Transform SVG paint to raster paint.
 */
class SvgPaintConverter {
    /**
     * Element names that get the default black fill when no fill was declared and no brush was
     * set; any other element, such as a group, stays unfilled.
     */
    private final List<String> SHAPE_NAMES = Arrays.asList("path", "circle", "rect", "ellipse", "polygon");
    private static final String PERCENT_SIGN = "%";
    private static final String TRANSFORM_ATTRIBUTE = "transform";
    /**
     * Lookup for url(#id) and xlink:href references. Nothing in this class adds entries, but
     * applyPaintServer can overwrite the children of gradient elements stored here, so those
     * changes are seen by later lookups.
     */
    private final Dictionary2<String, SvgElement> elementsById = new Dictionary2<String, SvgElement>();
    /**
     * Substring replacements applied to a lowercased color name before Color2.fromName. The
     * constructor fills it once.
     */
    private final Dictionary2<String, String> colorAliases = new Dictionary2<String, String>();
    private final UnitConverter lengthParser;
    private final TransformParser transformParser;
    private final SvgElementRenderer pathParser;

    /**
     * The case numbers in applyProperty, parseLineCap and parseLineJoin follow the order of these
     * names. 0 to 10 are style properties and 11 is the transform command scale. 12 to 14 are line
     * caps and 15 and 16 are line joins. round, at 13, serves both caps and joins.
     */
    private static final KeywordTable keywords = new KeywordTable("fill", "fill-opacity", "fill-rule", "opacity", "stroke", "stroke-dasharray", "stroke-dashoffset", "stroke-linecap", "stroke-linejoin", "stroke-opacity", "stroke-width", "scale", "butt", "round", "square", "miter", "bevel");

    SvgPaintConverter(SvgElementRenderer pathParser, UnitConverter lengthParser, TransformParser transformParser) {
        this.lengthParser = lengthParser;
        this.transformParser = transformParser;
        this.pathParser = pathParser;

        // Aliases must be in place before any parseColor call reaches normalizeColorName.
        initColorAliases();
    }

    /**
     * Returns the live dictionary rather than a copy, so entries a caller adds here are exactly
     * what url(#id) references resolve against.
     */
    public Dictionary2<String, SvgElement> getElements() {
        return this.elementsById;
    }

    void applyElementStyle(GraphicsPath2 path, SvgElement element, FloatSize size, CanvasShape canvasShape, RenderState renderState) {
        try {
            // The container is added to canvasShape before any parsing, so an exception later
            // still leaves it, possibly empty, in canvasShape.
            CanvasShape container = new CanvasShape();
            canvasShape.addContainer(container);
            // Fresh state for each element; nothing carries over between calls.
            StyleState styleState = new StyleState();
            // Starts with the same fill mode that fill-rule "winding" selects; a fill-rule
            // declaration can switch it later.
            path.setFillMode(1);
            boolean fillDeclared = false;
            AttributeMap attributes = element.getAttributes();
            // process the "transform" attribute
            if (attributes.containsKey(TRANSFORM_ATTRIBUTE)) {
                String transformString = attributes.get(TRANSFORM_ATTRIBUTE).toString();
                // The transform goes on the container, not on the path, so it applies to
                // everything rendered into that container, pattern content included.
                container.setTransform(MatrixFormatter.toMatrix(transformParser.parse(transformString, size)));
            }
            // process the "style" attribute
            if (attributes.containsKey("style")) {
                // Declarations are split on ';' and on CR, LF and tab, so "fill:red;\nstroke:blue"
                // yields two entries.
                String[] styles = StringUtils.split(attributes.get("style").toString(), new String[] { ";", "\r", "\n", "\t" }, 1);
                for (String style : styles) {
                    // A declaration without ':' has no second element and is skipped.
                    String[] nameValue = StringUtils.split(style, ':');
                    if (nameValue.length < 2) {
                        continue;
                    }
                    // Only the text between the first and second ':' is kept as the value.
                    String key = StringUtils.trim(nameValue[0]);
                    String value = StringUtils.trim(nameValue[1]);
                    applyProperty(key, value, path, element, size, styleState, container, renderState);
                    // Only style declarations set this flag; a fill attribute is detected directly
                    // from the attribute map further down.
                    if ("fill".equals(key)) {
                        fillDeclared = true;
                    }
                }
            }
            // process the attributes
            Iterator iterator = attributes.iterator();
            try {
                while (iterator.hasNext()) {
                    AttributeEntry entry = (AttributeEntry) iterator.next();
                    final String key = StringUtils.trim(entry.getKey().toString());
                    String value = StringUtils.trim(entry.getValue().toString());
                    applyProperty(key, value, path, element, size, styleState, container, renderState);
                }
            } finally {
                // The iterator is disposed even when applyProperty throws partway through.
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // apply opacity to paint
            if (styleState.opacity == 0 || styleState.fillOpacity == 0) {
                path.setBrush((Brush2) null);
            } else if (path.getBrush() != null && TypeHelper.isInstance(path.getBrush(), ClipRegion.class)) {
                ClipRegion solidBrush = ((ClipRegion) path.getBrush());
                Color color = solidBrush.getColor();
                solidBrush.setColor(new Color((int) (color.getAlpha() * styleState.fillOpacity * styleState.opacity), color.getRed(), color.getGreen(), color.getBlue()));
            }
            // apply stroke
            if (!styleState.hasStroke || FloatOps.equals(styleState.strokeWidth, 0) || FloatOps.equals(styleState.strokeWidth, -1)) {
            } else {
                // A stroke-opacity of 0 or below leaves the pen fully transparent. Values of 1 or
                // more use the stroke color unchanged, and values in between scale its alpha.
                Color strokeColor = Color.TRANSPARENT;
                if (styleState.strokeOpacity > 0) {
                    if (styleState.strokeOpacity < 1) {
                        strokeColor = new Color(TypeHelper.toInt(styleState.strokeColor.getAlpha() * styleState.strokeOpacity), styleState.strokeColor.getRed(), styleState.strokeColor.getGreen(), styleState.strokeColor.getBlue());
                    } else {
                        strokeColor = styleState.strokeColor;
                    }
                }

                // The width grows with the square root of the transform scale from applyProperty.
                // Example: stroke-width 3 and scale 4 give a pen width of 6.
                Pen pen = new Pen(strokeColor, styleState.strokeWidth * MathHelper.sqrt(styleState.scale));
                // A dash array with a single entry is not applied.
                if (styleState.dashArray.length > 1) {
                    // This is the same array that StyleState holds, so it is divided in place.
                    // Example: "4,2" with stroke-width 2 becomes [2, 1], in units of the stroke
                    // width.
                    float[] transformedDashArray = styleState.dashArray;
                    for (int i = 0; i < transformedDashArray.length; i++) {
                        transformedDashArray[i] = transformedDashArray[i] / styleState.strokeWidth;
                    }
                    pen.setDashArray(transformedDashArray);
                }
                // -1 means no offset was set; otherwise the offset was already rounded by
                // applyProperty.
                if (styleState.dashOffset != -1) {
                    pen.setDashOffset(styleState.dashOffset);
                }
                if (styleState.lineCap != -1) {
                    // Codes 2 and 3 pass through to the dash cap; every other code, 0 and 1
                    // included, gives dash cap 0.
                    switch (styleState.lineCap) {
                        case 2: {
                            pen.setDashCap(2);
                            break;
                        }
                        case 3: {
                            pen.setDashCap(3);
                            break;
                        }
                        default: {
                            pen.setDashCap(0);
                            break;
                        }
                    }
                    // Start and end caps take the parsed code directly: 0 for butt, 1 for round, 2
                    // for square.
                    pen.setStartCap(styleState.lineCap);
                    pen.setEndCap(styleState.lineCap);
                }
                if (styleState.lineJoin != -1) {
                    // parseLineJoin yields 0 for miter, 1 for round and 2 for bevel. Here 1 and 2
                    // swap to the Pen's numbering, and 0 stays 0.
                    switch (styleState.lineJoin) {
                        case 0:
                            pen.setLineJoin(0);
                            break;
                        case 1:
                            pen.setLineJoin(2);
                            break;
                        case 2:
                            pen.setLineJoin(1);
                            break;
                        default:
                            break;
                    }
                }
                // The pen is set only when a stroke is drawn, so a path without a stroke keeps
                // whatever pen it already had.
                path.setPen(pen);
            }
            // Shapes without a fill attribute or fill style declaration, with a nonzero
            // fill-opacity and without any brush by now get a black fill.
            if (!attributes.containsKey("fill") && !fillDeclared && styleState.fillOpacity != 0
                    && SHAPE_NAMES.contains(element.name)
                    && path.getBrush() == null) {
                path.setBrush(new ClipRegion(Color.BLACK));
            }
            // An exception anywhere above also skips this call, so finish runs only after a
            // complete pass.
            ElementRenderer.finish(path, element);
        } catch (RuntimeException ex) {
            // malformed styles are ignored
        }
    }

    /**
     * Applies one property to the path or the StyleState, then recomputes the transform scale.
     * This runs after every property, not once per element. Exceptions are logged, and updates
     * made before the failure stay in place.
     */
    void applyProperty(String key, String value, GraphicsPath2 path, SvgElement element, FloatSize size, StyleState styleState, CanvasShape canvasShape, RenderState renderState) {
        try {
            switch (keywords.indexOf(key)) {
                case 0:
                    // "none" leaves the current brush as it is. Any other value goes to
                    // applyPaintServer, which may replace the brush or add pattern content.
                    if ("none".equals(value)) {
                    } else applyPaintServer(path, element, value, size, canvasShape, renderState);
                    break;
                case 1:
                    // Parsed with the invariant culture, so a decimal point is expected regardless
                    // of locale.
                    styleState.fillOpacity = Base64Codec.parseFloat(value, CultureInfo3.getInvariant());
                    break;
                case 2:
                    // Values other than "winding" and "evenodd" leave the fill mode unchanged.
                    if ("winding".equals(value)) {
                        path.setFillMode(1);
                    } else if ("evenodd".equals(value)) {
                        path.setFillMode(0);
                    }
                    break;
                case 3:
                    styleState.opacity = Base64Codec.parseFloat(value, CultureInfo3.getInvariant());
                    break;
                case 4:
                    // An empty or "none" value turns the stroke off. A later stroke value with a
                    // color turns it back on.
                    if ("none".equals(value) || "".equals(value)) {
                        styleState.hasStroke = false;
                    } else {
                        styleState.hasStroke = true;
                        styleState.strokeColor = ColorPaint.fromColor(parseColor(value));
                    }
                    break;
                case 5:
                    // Stored as parsed here; applyElementStyle divides it by the stroke width
                    // later.
                    styleState.dashArray = parseFloatArray(value);
                    break;
                case 6:
                    // Rounded to a whole number. Example: "2.6" becomes 3.
                    styleState.dashOffset = (float) MathHelper.round(lengthParser.parseLength(value, StringUtils.EMPTY, element));
                    break;
                case 7:
                    styleState.lineCap = parseLineCap(value);
                    break;
                case 8:
                    styleState.lineJoin = parseLineJoin(value);
                    break;
                case 9:
                    // stroke-opacity goes through the length parser with an empty axis, not
                    // through parseFloat.
                    styleState.strokeOpacity = lengthParser.parseLength(value, StringUtils.EMPTY, element);
                    break;
                case 10:
                    // The "xy" axis argument is passed to the length parser for stroke-width.
                    styleState.strokeWidth = lengthParser.parseLength(value, "xy", element);
                    break;
                default:
                    break;
            }
            AttributeMap attributes = element.getAttributes();
            // The scale is recomputed only when the transform text contains "scale". Otherwise
            // styleState.scale keeps its previous value.
            if (attributes.containsKey(TRANSFORM_ATTRIBUTE) && StringUtils.contains(attributes.get(TRANSFORM_ATTRIBUTE).toString(), "scale")) {
                LayerRecordMap transforms = transformParser.parseCommands(attributes.get(TRANSFORM_ATTRIBUTE).toString(), size);
                float transformMultiply = 1;
                // Walks the commands from last to first and multiplies the smaller factor of each
                // scale command. Example: "scale(2,3) scale(0.5,4)" gives 0.5 * 2 = 1.
                for (int i = transforms.size() - 1; i >= 0; i--) {
                    TransformCommand transform = (TransformCommand) transforms.get(i);
                    String name = transform.name;
                    float[] vals = transform.args;
                    switch (keywords.indexOf(name)) {
                        case 11: {
                            // The smaller of the two axis factors is used, so a non-uniform scale
                            // counts only its smaller axis.
                            float minAxis = vals[0];
                            if (vals[1] < minAxis) {
                                minAxis = vals[1];
                            }
                            if (transformMultiply == 1) {
                                transformMultiply = minAxis;
                            } else {
                                transformMultiply *= minAxis;
                            }
                            break;
                        }
                    }
                }
                // Set on every call, so it always reflects the whole transform attribute.
                styleState.scale = transformMultiply;
            }
        } catch (RuntimeException ex) {
            Logger2.log(ex);
        }
    }

    /**
     * Maps butt to 0, round to 1 and square to 2. Any unknown value also gives 0, the same as
     * butt.
     */
    static int parseLineCap(String value) {
        switch (keywords.indexOf(value)) {
            case 12: return 0;
            case 13: return 1;
            case 14: return 2;
            default: return 0;
        }
    }

    /**
     * Maps miter to 0, round to 1 and bevel to 2. Any unknown value gives 0, the same as miter.
     */
    static int parseLineJoin(String value) {
        switch (keywords.indexOf(value)) {
            case 15: return 0;
            case 13: return 1;
            case 16: return 2;
            default: return 0;
        }
    }

    /**
     * Percentages are clamped to 0..100 and scaled to 0..255. Example: "50%" gives
     * Math.round(127.5) = 128.
     */
    private static int parseColorComponent(String value) {
        if (value.contains(PERCENT_SIGN)) {
            float parse = Float.parseFloat(value.substring(0, value.indexOf('%')));
            if (parse <= 0) {
                return 0;
            } else if (parse >= 100) {
                return 255;
            } else {
                return Math.round(255 * parse / 100);
            }
        } else {
            // Plain numbers are returned as parsed, with no clamping.
            return Base64Codec.parseInt(value);
        }
    }

    /**
     * Parses rgb(), rgba(), #rrggbb, #rgb or a color name. c is assigned only as the last step of
     * each branch, so "none" or any parse failure returns the empty color.
     */
    Color2 parseColor(String value) {
        Color2 c = Color2.empty();
        if ("none".equals(StringUtils.normalize(value))) {
            return c;
        }
        try {
            if (StringUtils.startsWith(StringUtils.normalize(value), "rgb(")) {

                // substring(4) drops the first four characters of the original value, the "rgb("
                // prefix.
                String rgbValuePart = value.substring(4);
                if (StringUtils.endsWith(StringUtils.normalize(rgbValuePart), ")")) {
                    rgbValuePart = StringUtils.replace(rgbValuePart, ")", StringUtils.EMPTY);
                }

                // The first three comma-separated parts are the red, green and blue components;
                // alpha is fixed at 255.
                String[] s = StringUtils.split(rgbValuePart, new String[] { "," }, 1);

                c = Color2.fromArgb(255, parseColorComponent(s[0]), parseColorComponent(s[1]), parseColorComponent(s[2]));
            } else if (value.toLowerCase().startsWith("rgba(")) {

                String rgbaValuePart = value.substring(5);
                if (rgbaValuePart.toLowerCase().endsWith(")")) {
                    rgbaValuePart = rgbaValuePart.replace(")", StringUtils.EMPTY);
                }

                String[] s = StringUtils.split(rgbaValuePart, new String[] { "," }, 1);

                // The alpha is a 0..1 fraction, multiplied by 255 and truncated. Example: "0.5"
                // gives 127.
                c = Color2.fromArgb((int) (Float.parseFloat(s[3]) * 255.0f), parseColorComponent(s[0]), parseColorComponent(s[1]), parseColorComponent(s[2]));
            } else if (StringUtils.startsWith(value, "#") && value.length() == 7) {
                int[] components = new int[3];
                for (int i = 0; i < components.length; i++) {
                    // Component i is read from the two characters at index i * 2 + 1, that is 1, 3
                    // and 5.
                    components[i] = Int32Helper.parse(StringUtils.substring(value, i * 2 + 1, 2), 512);
                }
                c = Color2.fromArgb(255, components[0], components[1], components[2]);
            } else if (StringUtils.startsWith(value, "#") && value.length() == 4) {
                int[] components = new int[3];
                for (int i = 0; i < components.length; i++) {
                    components[i] = Int32Helper.parse(StringUtils.substring(value, i + 1, 1), 512);
                }
                // Multiplying by 0x11 repeats the single digit in both halves of the byte.
                // Example: a component value of 10 becomes 170.
                c = Color2.fromArgb(255, components[0] * 0x11, components[1] * 0x11, components[2] * 0x11);
            } else {
                // Anything else is treated as a color name after lowercasing and alias
                // replacement.
                c = Color2.fromName(normalizeColorName(value));
            }
        } catch (RuntimeException ex) {
            Logger2.log(ex);
        }
        return c;
    }

    /**
     * Splits on spaces and commas and parses each part as a length with no axis and no element.
     */
    float[] parseFloatArray(String value) {
        String[] parts = StringUtils.split(value, new String[] { " ", "," }, 1);
        // The literal text "null" gives an empty array, which stroke-dasharray treats as having no
        // dashes.
        if (parts.length == 1 && "null".equals(parts[0])) {
            return EmptyArrays.FLOATS;
        } else {
            float[] result = new float[parts.length];
            CultureInfo3 culture = CultureInfo3.getInvariant();
            for (int i = 0; i < parts.length; i++) {
                result[i] = Base64Codec.parseFloat(lengthParser.parseLength(parts[i], StringUtils.EMPTY, null), culture);
            }

            return result;
        }
    }

    /**
     * For a url(#id) value, builds a paint from the referenced element; any other value becomes a
     * solid color. An id not found in elementsById leaves the path untouched.
     */
    void applyPaintServer(GraphicsPath2 path, SvgElement element, String id, FloatSize size, CanvasShape canvasShape, RenderState renderState) {
        if (SvgElementRenderer.isUrlReference(id)) {
            id = SvgElementRenderer.extractUrlId(id);
            if (elementsById.containsKey(id)) {
                SvgElement paintElement = elementsById.get_Item(id);
                CultureInfo3 culture = CultureInfo3.getInvariant();
                AttributeMap attributes = paintElement.getAttributes();

                if ("linearGradient".equals(paintElement.name)) {
                    // With xlink:href, the referenced gradient's stops overwrite this gradient's
                    // children position by position. The change stays on the shared element in
                    // elementsById. When this gradient has fewer children, the referenced
                    // gradient's children are read instead.
                    SvgElement stopSource = paintElement;
                    if (attributes.containsKey("xlink:href")) {
                        String href = SvgElementRenderer.extractUrlId(attributes.get("xlink:href").toString());
                        if (elementsById.containsKey(href)) {
                            SvgElement referencedGradient = elementsById.get_Item(href);
                            if (paintElement.children.size() < referencedGradient.children.size()) {
                                stopSource = referencedGradient;
                            } else {
                                for (int i = 0; i < referencedGradient.children.size(); i++) {
                                    paintElement.children.set(i, referencedGradient.children.get(i));
                                }
                            }
                        }
                    }

                    // Only children named "stop" contribute; other children are skipped.
                    ItemList<GradientStop2> gradientStops = new ItemList<GradientStop2>();

                    for (int i = 0; i < stopSource.children.size(); i++) {
                        SvgElement stopElement = (SvgElement) stopSource.children.get(i);
                        if ("stop".equals(stopElement.name)) {
                            AttributeMap stopAttributes = stopElement.getAttributes();
                            // A stop without stop-color is black, the SVG default.
                            Color c = stopAttributes.containsKey("stop-color")
                                    ? Color.fromColor(parseColor(stopAttributes.get("stop-color").toString()))
                                    : Color.BLACK;

                            // stop-opacity scales the parsed alpha and rounds it. Example: alpha
                            // 255 with stop-opacity 0.4 gives 102.
                            if (stopAttributes.containsKey("stop-opacity")) {
                                c = new Color(TypeHelper.roundToInt(c.getAlpha() * Base64Codec.parseFloat(stopAttributes.get("stop-opacity").toString(), culture)), c.getRed(), c.getGreen(), c.getBlue());
                            }

                            // A percentage is divided by 100 ("25%" gives 0.25); otherwise the
                            // value is used as a plain fraction.
                            float offset = StringUtils.contains(stopAttributes.get("offset").toString(), PERCENT_SIGN) ? Float.parseFloat(StringUtils.replace(stopAttributes.get("offset").toString(), PERCENT_SIGN, StringUtils.EMPTY)) / 100f : Float.parseFloat(stopAttributes.get("offset").toString());

                            gradientStops.addItem(new GradientStop2(c, offset));
                        }
                    }

                    // Without any stop, no brush is set and the path keeps its previous brush.
                    if (gradientStops.size() > 0) {
                        // The first stop is pinned to offset 0, and the last to 1 when there is
                        // more than one stop. Example: offsets 0.2, 0.6, 0.9 become 0, 0.6, 1.
                        if (gradientStops.get_Item(0).getOffset() != 0) {
                            gradientStops.get_Item(0).setOffset(0f);
                        }
                        int last = gradientStops.size();
                        if (last > 1 && gradientStops.get_Item(last - 1).getOffset() != 1) {
                            gradientStops.get_Item(last - 1).setOffset(1f);
                        }

                        // The path's bounds give the fallback direction and the brush bounds.
                        RectangleF2 bounds = SvgElementRenderer.getBoundsOf(path).getBounds();
                        FloatPoint startPoint;
                        FloatPoint endPoint;

                        // Explicit end points are used only when all four of x1, y1, x2 and y2 are
                        // present. Otherwise the gradient runs horizontally from the left edge of
                        // the bounds to the right edge, at y 0.
                        if (attributes.containsKey("x1") && attributes.containsKey("x2") && attributes.containsKey("y1") && attributes.containsKey("y2")) {
                            float startX = lengthParser.parseLength(attributes.get("x1").toString(), "x1", paintElement);
                            float startY = lengthParser.parseLength(attributes.get("y1").toString(), "y1", paintElement);
                            float endX = lengthParser.parseLength(attributes.get("x2").toString(), "x2", paintElement);
                            float endY = lengthParser.parseLength(attributes.get("y2").toString(), "y2", paintElement);
                            startPoint = new FloatPoint(startX, startY);
                            endPoint = new FloatPoint(endX, endY);
                        } else {
                            startPoint = new FloatPoint(bounds.getLeft(), 0);
                            endPoint = new FloatPoint(bounds.getRight(), 0);
                        }
                        bounds = bounds.getBounds();
                        // A zero width or height is padded by 0.01, so flat shapes such as lines
                        // still get non-empty brush bounds.
                        if (FloatOps.equals(bounds.getWidth(), 0)) {
                            bounds.setWidth(bounds.getWidth() + 0.01f);
                        }
                        if (FloatOps.equals(bounds.getHeight(), 0)) {
                            bounds.setHeight(bounds.getHeight() + 0.01f);
                        }
                        // The constructor takes the first and last stop colors; the full stop list
                        // is then set by setStops.
                        LinearGradientBrush2 brush = new LinearGradientBrush2(startPoint, endPoint, gradientStops.get_Item(0).getColor(), gradientStops.get_Item(gradientStops.size() - 1).getColor());
                        brush.setBounds(bounds);
                        brush.setStops(gradientStops.toArray(new GradientStop2[0]));
                        brush.setWrapMode(1);
                        if (attributes.containsKey("gradientTransform")) {
                            // gradientTransform goes on the brush, separately from the element
                            // transform on the container.
                            brush.setTransform(MatrixFormatter.toMatrix(transformParser.parse(attributes.get("gradientTransform").toString(), size)));
                        }
                        path.setBrush(brush);
                    }
                }

                if ("radialGradient".equals(paintElement.name)) {
                    // Uses the same xlink:href stop resolution as the linear gradient, including
                    // overwriting this element's children.
                    SvgElement stopSource = paintElement;
                    if (attributes.containsKey("xlink:href")) {
                        String href = SvgElementRenderer.extractUrlId(attributes.get("xlink:href").toString());
                        if (elementsById.containsKey(href)) {
                            SvgElement referencedGradient = elementsById.get_Item(href);
                            if (paintElement.children.size() < referencedGradient.children.size()) {
                                stopSource = referencedGradient;
                            } else {
                                for (int i = 0; i < referencedGradient.children.size(); i++) {
                                    paintElement.children.set(i, referencedGradient.children.get(i));
                                }
                            }
                        }
                    }
                    RectangleF2 bounds = SvgElementRenderer.getBoundsOf(path);
                    // By default the center lies halfway across the bounds on each axis, measured
                    // from the bounds origin, and r is half the bounds along the same axis as cx.
                    float cx = bounds.getX() + UnitConverter.percentOf(bounds, 50f, false);
                    float cy = bounds.getY() + UnitConverter.percentOf(bounds, 50f, true);
                    float r = UnitConverter.percentOf(bounds, 50f, false);
                    float fx = 0;
                    float fy = 0;

                    if (attributes.containsKey("cx")) {
                        String cxValue = attributes.get("cx").toString();
                        cx = lengthParser.parseLength(cxValue, "x", element, bounds.getDiagonal());
                        // Only a percentage cx is shifted by the bounds' x, so percentages are
                        // measured from the box's left edge while absolute values are used as
                        // given.
                        if (cxValue.endsWith("%")) {
                            cx += bounds.getX();
                        }
                    }
                    if (attributes.containsKey("cy")) {
                        String cyValue = attributes.get("cy").toString();
                        cy = lengthParser.parseLength(cyValue, "y", element, bounds.getDiagonal());
                        if (cyValue.endsWith("%")) {
                            cy += bounds.getY();
                        }
                    }
                    // fx and fy default to 0 and are never shifted by the bounds.
                    if (attributes.containsKey("fx")) {
                        fx = lengthParser.parseLength(attributes.get("fx").toString(), "x", element, bounds.getDiagonal());
                    }
                    if (attributes.containsKey("fy")) {
                        fy = lengthParser.parseLength(attributes.get("fy").toString(), "y", element, bounds.getDiagonal());
                    }
                    if (attributes.containsKey("r")) {
                        r = lengthParser.parseLength(attributes.get("r").toString(), "xy", element, bounds.getDiagonal());
                    }

                    // offsets receives one entry per stop, 0 for a stop without an offset
                    // attribute, so the two lists end up the same length for buildGradient.
                    ItemList<ColorStop> gradientStops = new ItemList<ColorStop>();
                    FloatList offsets = new FloatList(10);

                    for (int i = 0; i < stopSource.children.size(); i++) {
                        SvgElement stopElement = (SvgElement) stopSource.children.get(i);
                        if ("stop".equals(stopElement.name)) {
                            // A stop without stop-color or stop-opacity keeps the initial values
                            // of its ColorStop for those fields.
                            ColorStop stop = new ColorStop();
                            AttributeMap stopAttributes = stopElement.getAttributes();
                            if (stopAttributes.containsKey("offset")) {
                                String offsetValue = stopAttributes.get("offset").toString();
                                if (StringUtils.contains(offsetValue, PERCENT_SIGN)) {
                                    offsets.add((Base64Codec.parseFloat(StringUtils.replace(offsetValue, PERCENT_SIGN, StringUtils.EMPTY), culture) / 100f));
                                } else {
                                    offsets.add(Base64Codec.parseFloat(offsetValue, culture));
                                }
                            } else {
                                offsets.add(0f);
                            }
                            if (stopAttributes.containsKey("stop-color")) {
                                // The parsed color is copied into the stop's own color object.
                                parseColor(stopAttributes.get("stop-color").toString()).copyTo(stop.color);
                            }
                            if (stopAttributes.containsKey("stop-opacity")) {
                                stop.opacity = Base64Codec.parseFloat(stopAttributes.get("stop-opacity").toString(), culture);
                            }
                            gradientStops.addItem(stop);
                        }
                    }
                    // The stop list is reversed and the offsets are reversed and mirrored to match;
                    // buildGradient pairs stop i with offset i.
                    gradientStops.reverse();

                    // When the element has a mask that references a known element, the first path
                    // inside that mask becomes the gradient's shape.
                    GraphicsPath2 shapePath = null;
                    if (element.getAttributes().containsKey("mask")) {
                        String pathId = element.getAttributes().get("mask").toString();
                        pathId = SvgElementRenderer.extractUrlId(pathId);
                        if (this.elementsById.containsKey(pathId)) {
                            // findPathPaint returns null when the mask has no path child, which
                            // falls through to the built ellipse or circle below.
                            shapePath = findPathPaint(this.elementsById.get_Item(pathId), size);
                        }
                    }

                    Matrix2 matrix = null;
                    if (attributes.containsKey("gradientTransform")) {
                        // The first six values of the parsed transform fill the Matrix2 in order.
                        float[] trans = transformParser.parse(attributes.get("gradientTransform").toString(), size).toArray();
                        matrix = new Matrix2(trans[0], trans[1], trans[2], trans[3], trans[4], trans[5]);
                    }

                    // Without a mask path, a rect gets an ellipse built from its bounds
                    // (half-extents: the bounds' width across and the bounds' height down). Other
                    // shapes get a circle of radius r around the center.
                    if (shapePath == null) {
                        PathFigure2 path2 = new PathFigure2();
                        if (element.name.equals("rect")) {
                            // For a rect, the bounds' width and height are used as the
                            // half-extents. Example: a 20 by 10 box gives a 40 by 20 ellipse
                            // centered on cx, cy.
                            path2.addPathSegments(new CircularArc(new RectangleF2(cx - bounds.getWidth(), cy - bounds.getHeight(), bounds.getWidth() * 2, bounds.getHeight() * 2)));
                        } else {
                            // Example: r 5 gives a 10 by 10 circle around cx, cy.
                            path2.addPathSegments(new CircularArc(new RectangleF2(cx - r, cy - r, r * 2, r * 2)));
                        }
                        path2.setClosed(true);
                        shapePath = new GraphicsPath2();
                        shapePath.fromShape(path2);
                    }
                    // The offsets are reversed and mirrored here so that they line up with the
                    // reversed stop list.
                    path.setBrush(buildGradient(cx, cy, fx, fy, gradientStops.toArray(new ColorStop[0]), toBoundaryOffsets(offsets.toArray()), shapePath, matrix));
                } else if ("pattern".equals(paintElement.name)) {
                    if (elementsById.containsKey(id)) {
                        // The pattern's children are rendered into a new container that is added
                        // to canvasShape, which in applyElementStyle is the element's own
                        // container. The path's brush is not changed.
                        CanvasShape container = new CanvasShape();
                        Iterator iterator = paintElement.children.iterator();
                        try {
                            while (iterator.hasNext()) {
                                AttributeEntry v = (AttributeEntry) iterator.next();
                                // Each child entry's value is the child SvgElement, rendered
                                // through the renderer's render context.
                                pathParser.getRenderContext().renderGroup((SvgElement) v.getValue(), container, size, false, true, renderState);
                            }
                        } finally {
                            if (TypeHelper.is(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                        canvasShape.addContainer(container);
                    }
                }
            }
        } else {
            // A value that parseColor cannot read becomes a solid brush of the empty color.
            path.setBrush(new ClipRegion(ColorPaint.fromColor(parseColor(id))));
        }
    }

    /**
     * Expects at least one stop and an offsets array of the same length, since offsets[0] and
     * offsets[length - 1] are read before anything else. Missing end stops are padded with copies
     * of the first or last color.
     */
    static GradientBrush buildGradient(float cx, float cy, float fx, float fy, ColorStop[] gradientStops, float[] offsets, GraphicsPath2 shapePath, Matrix2 matrix) {
        int leftgap = 0;
        int rightgap = 0;
        int gs = gradientStops.length;
        // Example: two stops at offsets 0.2 and 0.8 give gs = 4. The result is a copy of the first
        // color at 0, then 0.2, then 0.8, then a copy of the last color at 1.
        if (offsets[0] > 0) {
            gs++;
            leftgap = 1;
        }
        if (offsets[gradientStops.length - 1] < 1) {
            gs++;
            rightgap = 1;
        }
        FloatPoint center = new FloatPoint(cx, cy);
        GradientBrush brush = new GradientBrush(shapePath, center);
        brush.setFocus(new FloatPoint(fx, fy));
        // The array is sized to include the padding stops and filled in place through getStops
        // below.
        brush.setStops(new GradientStop2[gs]);
        // The spread mode is set to 4 on the radial brush.
        brush.setSpreadMode(4);
        brush.setTransform(matrix);
        GradientStop2[] stops = brush.getStops();
        int start = 0;
        if (leftgap != 0) {
            start = 1;
            ColorStop cs = gradientStops[0];
            // The padding stop at 0 repeats the first stop's color and opacity.
            stops[0] = new GradientStop2(Color.fromArgb(TypeHelper.toInt(MathHelper.clamp((float) (cs.opacity * 255))), cs.color.getRed() & 255, cs.color.getGreen() & 255, cs.color.getBlue() & 255), 0);
        }
        int i = 0;
        while (i < gradientStops.length) {
            ColorStop cs = gradientStops[i];
            // Alpha comes from opacity * 255, clamped; the & 255 keeps only the low eight bits of
            // each color channel.
            stops[i + start] = new GradientStop2(Color.fromArgb(TypeHelper.toInt(MathHelper.clamp((float) (cs.opacity * 255))), cs.color.getRed() & 255, cs.color.getGreen() & 255, cs.color.getBlue() & 255), offsets[i]);
            i += 1;
        }
        if (rightgap != 0) {
            ColorStop cs = gradientStops[gradientStops.length - 1];
            // The padding stop at 1 repeats the last stop's color and goes into the final slot.
            stops[gs - 1] = new GradientStop2(Color.fromArgb(TypeHelper.toInt(MathHelper.clamp((float) (cs.opacity * 255))), cs.color.getRed() & 255, cs.color.getGreen() & 255, cs.color.getBlue() & 255), 1);
        }
        return brush;
    }

    // reverses the offsets and mirrors each one, so they follow the reversed stop list
    private static float[] toBoundaryOffsets(float[] offsets) {
        // Example: offsets [0, 0.3, 1] give [1 - 1, 1 - 0.3, 1 - 0] = [0, 0.7, 1], which matches
        // the stops in reverse order.
        float[] result = new float[offsets.length];
        for (int i = 0; i < offsets.length; i++) {
            result[i] = 1f - offsets[offsets.length - 1 - i];
        }
        return result;
    }

    // builds the shape of the first "path" child of the mask element
    private GraphicsPath2 findPathPaint(SvgElement maskElement, FloatSize size) {
        // Returns null when no child is a "path". Children that are not paths are skipped.
        Iterator iterator = maskElement.children.iterator();
        try {
            while (iterator.hasNext()) {
                SvgElement element = TypeHelper.cast(((AttributeEntry) iterator.next()).getValue(), SvgElement.class);
                if (element != null && "path".equals(element.name)) {
                    // The path's data is built with the same size and length parser used for the
                    // element.
                    return pathParser.buildPathFromData(element, size, lengthParser);
                }
            }
            return null;
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void initColorAliases() {
        // Lets the British spelling match color names, for example "grey" becomes "gray".
        this.colorAliases.addItem("grey", "gray");
    }

    private String normalizeColorName(String value) {
        // Lowercases the name and then replaces every alias as a substring. Example: "LightGrey"
        // becomes "lightgray".
        String res = value.toLowerCase();
        Iterator iterator = this.colorAliases.iterator();
        while (iterator.hasNext()) {
            AliasEntry kvp = (AliasEntry) iterator.next();
            res = res.replace((CharSequence) kvp.getKey(), (CharSequence) kvp.getValue());
        }
        return res;
    }
}
