/*
 * Applies SVG styling to converted path nodes. parseStyles collects stylesheet rules into the
 * styles map, and getStyle reads from it. applyStyles feeds a node's style attribute and then its
 * attributes through applyProperty into a per-call StyleState. Inside a marker, the marker's
 * attributes are used instead of the node's own. applyStyles then turns that state into the path's
 * brush and pen. applyPaint resolves url() references through the nodes map into gradient or
 * pattern brushes, using the shared LengthConverter and TransformParser, while the remaining
 * helpers render a path to PNG content and build glow color blends.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgmarker;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.HashMap;
import java.util.Map;
import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.PenState;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.SegmentBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.TransformMatrix;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.ColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.GeometryConverter;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.ColorStop;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.LinearGradientBrush2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.PatternBrush2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.foundation.drawing.RadialGradientBrush2;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Graphics;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SolidBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.GuidValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.svg3.SvgWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.svg6.SvgNode;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class StyleParser {

    /**
     * Maps selector text to its accumulated declaration text; the map is public, so callers may
     * read or edit it directly.
     */
    public Map<String, StringBuilder> styles = new HashMap<String, StringBuilder>();

    public void parseStyles(String data) {

        String[] declarations = StringHelper.split(data, new char[]{});
        for (String decl : declarations) {
            String[] kvp = StringHelper.split(decl, new char[]{});
            String[] selectors = StringHelper.split(kvp[0], new char[]{','});
            // A declaration without a body part is skipped, and each of its comma-separated
            // selectors receives the same body.
            if (kvp.length > 1) {
                String style = StringHelper.trim(kvp[1]);
                for (int j = 0; j < selectors.length; j++) {
                    String selector = StringHelper.trim(selectors[j]);
                    if (!styles.containsKey(selector)) {
                        styles.put(selector, new StringBuilder(style));
                    } else {
                        // When a selector is seen again, its new body is appended straight onto
                        // the old text with no separator added.
                        styles.get(selector).append(style);
                    }
                }

            }
        }
    }

    /**
     * The class rule ".name" takes precedence over "tag.name", and when neither exists the result
     * is empty. For tag "rect" and name "red", this checks ".red" and then "rect.red".
     */
    public String getStyle(String tagName, String styleName) {
        String className = '.' + styleName;
        String elementAndClassName = StringHelper.concat(new String[]{tagName, className});
        if (styles.containsKey(className)) {
            return styles.get(className).toString();
        } else if (styles.containsKey(elementAndClassName)) {
            return styles.get(elementAndClassName).toString();
        } else {
            return StringHelper.EMPTY;
        }
    }

    /**
     * Lists the element names that receive an implicit black fill at the end of applyStyles.
     */
    private List<String> shapeNames = new LinkedList<>(Arrays.asList("path", "circle", "rect", "ellipse", "polygon"));

    public Map<String, SvgNode> getNodes() {
        return nodes;
    }

    /**
     * Maps element ids to nodes for the url() references in applyPaint. This class only reads the
     * map, and getNodes hands out the live map itself.
     */
    private final Map<String, SvgNode> nodes = new HashMap<String, SvgNode>();

    private final LengthConverter lengthConverter;

    private final TransformParser transformParser;

    private SvgConverter converter;

    /**
     * converter supplies url id extraction, bounds measurement and conversion of pattern children.
     * lengthConverter and transformParser turn gradient and pattern attributes into numbers and
     * matrices.
     */
    StyleParser(SvgConverter converter, LengthConverter lengthConverter, TransformParser transformParser) {
        this.lengthConverter = lengthConverter;
        this.transformParser = transformParser;
        this.converter = converter;
    }

    void applyStyles(PathNode path, SvgNode node, SizeF2 viewport, Canvas2 canvas) {
        // Any runtime failure stops styling silently and leaves whatever had already been set on
        // the path.
        try {
            // A fresh state is created on each call, so nothing carries over between nodes.
            StyleState style = new StyleState();
            if (node.attributes.containsKey("style")) {
                // The style text is split on semicolons, line breaks and tabs, and entries without
                // a colon are ignored.
                String[] properties = StringHelper.split(node.attributes.get("style"), new String[]{ ";", "\r", "\n", "\t" }, 1);
                for (String property : properties) {
                    if (StringHelper.split(property, ':').length < 2) {
                        continue;
                    }
                    applyProperty(StringHelper.trim(StringHelper.split(property, ':')[0]), StringHelper.trim(StringHelper.split(property, ':')[1]), path, node, viewport.copy(), style, canvas);
                }
            }
            // Attributes are applied after the style attribute, so an attribute that sets the same
            // property writes last and wins.
            if (node.getParent() != null && "marker".equals(node.getParent().name)) {
                for (Map.Entry attribute : node.getParent().attributes.entrySet()) {
                    applyProperty(StringHelper.trim(attribute.getKey().toString()), StringHelper.trim(attribute.getValue().toString()), path, node, viewport.copy(), style, canvas);
                }
            }
            else {
                for (Map.Entry attribute : node.attributes.entrySet()) {
                    applyProperty(StringHelper.trim(attribute.getKey().toString()), StringHelper.trim(attribute.getValue().toString()), path, node, viewport.copy(), style, canvas);
                }
            }
            // A nonzero fill opacity scales the existing paint. A solid brush has its alpha
            // multiplied, so alpha 255 at 0.5 gives 127.5 before rounding. Any other brush gets
            // the opacity set directly.
            if (style.fillOpacity != 0) {
                if (path.getBrush() != null) {
                    SolidBrush2 solidBrush = TypeHelper.castTo(path.getBrush(), SolidBrush2.class);
                    if (solidBrush != null) {
                        solidBrush.setColor(new DrColor(TypeHelper.roundFloat(solidBrush.getColor().getA() * style.fillOpacity, 13), solidBrush.getColor().getR(), solidBrush.getColor().getG(), solidBrush.getColor().getB()));
                    }
                    else {
                        path.getBrush().setOpacity(style.fillOpacity);
                    }
                }
            }
            else {
                // With the brush removed, the implicit black fill below cannot apply either,
                // because it also requires a nonzero fill opacity.
                path.setBrush((Brush2)null);
            }
            // A pen is created only when a stroke was set and its width is not zero. The width is
            // multiplied by the scale that MathHelper derives from the state's scale factor.
            if (style.hasStroke && !FloatHelper.isEqual(style.strokeWidth, 0)) {
                DrColor strokeColor = style.strokeColor;
                // A stroke opacity of 0 leaves the color's alpha as parsed.
                if (style.strokeOpacity != 0) {
                    strokeColor = new DrColor(TypeHelper.roundFloat(style.strokeColor.getA() * style.strokeOpacity, 13), style.strokeColor.getR(), style.strokeColor.getG(), style.strokeColor.getB());
                }
                Pen pen = new Pen(strokeColor, style.strokeWidth * MathHelper.scale(style.scaleFactor));
                // A single-entry dash array is ignored, while two or more entries switch on
                // compound dashing.
                if (style.dashArray.length > 1) {
                    pen.setDashArray(style.dashArray);
                    pen.setCompound(true);
                }
                // A value of −1 in the state means the offset, cap or join was never set.
                if (style.dashOffset != -1) {
                    pen.setCompoundOffset(style.dashOffset);
                }
                if (style.lineCap != -1) {
                    // Caps 2 and 3 pass through unchanged and any other value becomes 0. The raw
                    // cap value is also handed to the line join and the start cap.
                    switch (style.lineCap) {
                        case 2:
                            pen.setLineCap(2);
                            break;
                        case 3:
                            pen.setLineCap(3);
                            break;
                        default:
                            pen.setLineCap(0);
                            break;
                    }
                    pen.setLineJoin(style.lineCap);
                    pen.setStartCap(style.lineCap);
                }
                if (style.lineJoin != -1) {
                    // The join value selects the end cap: 0 gives 0, 1 gives 2 and 2 gives 1,
                    // while any other value leaves it unchanged.
                    switch (style.lineJoin) {
                        case 0:
                            pen.setEndCap(0);
                            break;
                        case 1:
                            pen.setEndCap(2);
                            break;
                        case 2:
                            pen.setEndCap(1);
                            break;
                    }
                }
                path.setStroke(pen);
            }
            // This covers shapes listed in shapeNames that have no fill or fill-opacity attribute
            // and ended up with no brush. They get black at alpha 255 × fillOpacity, provided the
            // fill opacity is not 0.
            if (path.getBrush() == null && !node.attributes.containsKey("fill") && !node.attributes.containsKey("fill-opacity") && shapeNames.contains(node.name) && style.fillOpacity != 0) {
                path.setBrush(new SolidBrush2(new DrColor(TypeHelper.roundFloat(255 * style.fillOpacity, 13), 0, 0, 0)));
            }
        }
        catch (RuntimeException ignored) {
        }
    }

    /**
     * Applies one property either to the path directly or to the style state, which applyStyles
     * finishes afterwards. Unknown names match no case and are ignored, as are the keyword entries
     * at positions 11 to 16. Failures are swallowed for each property separately, so one bad value
     * does not stop the others.
     */
    void applyProperty(String name, String value, PathNode path, SvgNode node, SizeF2 viewport, StyleState style, Canvas2 canvas) {
        try {
            // Case numbers are indices into propertyNames
            switch (propertyNames.indexOf(name)) {
                case 0:
                    if (!"none".equals(value))
                        applyPaint(path, node, value, viewport.copy(), canvas);
                    break;
                case 1:
                    // fill-opacity goes through parseOpacity, which accepts a trailing percent
                    // sign.
                    style.fillOpacity = parseOpacity(value);
                    break;
                case 2:
                    // Only "evenodd" changes the fill rule; any other value leaves the path's
                    // current rule in place.
                    if ("evenodd".equals(value)) {
                        path.setFillRule(0);
                    }
                    break;
                case 3: {
                    // This uses parseLength rather than parseOpacity, and the single value sets
                    // both the fill and the stroke opacity.
                    float opacity = parseLength(value);
                    style.fillOpacity = opacity;
                    style.strokeOpacity = opacity;
                    break;
                }
                case 4:
                    // "none" or an empty value switches the stroke off; anything else is parsed as
                    // a color.
                    if ("none".equals(value) || "".equals(value)) {
                        style.hasStroke = false;
                    }
                    else {
                        style.hasStroke = true;
                        style.strokeColor = ColorConverter.toDrColor(parseColor(value).toColor());
                    }
                    break;
                case 5:
                    style.dashArray = parseDashArray(value, path, viewport.copy());
                    break;
                case 6:
                    // The offset is converted with the node as context, so a font-size-relative
                    // unit follows that node's font-size.
                    style.dashOffset = TypeHelper.roundDouble(MathHelper.toDouble(lengthConverter.convertLength(value, StringHelper.EMPTY, node)), 14);
                    break;
                case 7:
                    style.lineCap = parseLineCap(value);
                    break;
                case 8:
                    style.lineJoin = parseLineJoin(value);
                    break;
                case 9:
                    style.strokeOpacity = parseOpacity(value);
                    break;
                case 10:
                    style.strokeWidth = lengthConverter.convertLength(value, StringHelper.EMPTY, node);
                    break;
                case 17:
                    // The value is mapped to a blend-mode name by SvgWriter and stored as a path
                    // attribute, not on the pen or brush.
                    path.getAttributes().setAttribute("mix-blend-mode", SvgWriter.toBlendModeName(value));
                    break;
            }
        }
        catch (RuntimeException ignored) {
        }
    }

    /**
     * A trailing percent sign is stripped and the result divided by 100, so "80%" and "0.8" both
     * give 0.8. Parse failures propagate to the caller's catch.
     */
    private float parseOpacity(String value) {
        boolean isPercent = StringHelper.endsWith(value, "%");
        if (isPercent)
            value = StringHelper.substring(value, 0, value.length() - 1);
        float num = TypeHelper.roundDouble(GuidValue.parse(value, 167, CultureInfo2.getInvariant()), 15);
        if (isPercent)
            num /= 100;
        return num;
    }

    /**
     * Looks the keyword up in propertyNames: butt gives 0, round 1 and square 2, and anything else
     * gives 0.
     */
    int parseLineCap(String s) {
        switch (propertyNames.indexOf(s)) {
            case 12:
                return 0;
            case 13:
                return 1;
            case 14:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * round gives 1, miter 0 and bevel 2, and anything else gives 0.
     */
    int parseLineJoin(String s) {
        switch (propertyNames.indexOf(s)) {
            case 13:
                return 1;
            case 15:
                return 0;
            case 16:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * The result is rebuilt from the red, green and blue channels alone, so no alpha is carried
     * over from the parsed color. A parse failure leaves the channels of the transparent starting
     * color.
     */
    Color2 parseColor(String value) {
        // This is the starting value for failed or unmatched input. The hex and named forms copy
        // into it rather than replacing it.
        Color2 color = Color2.transparent().toColor();
        if ("none".equals(StringHelper.toLowerCase(value))) {
            return Color2.transparent();
        }
        try {
            // The "rgb(" prefix and the ")" are removed, the channels are split on commas, and any
            // percentage channels are converted before parsing.
            if (StringHelper.startsWith(StringHelper.toLowerCase(value), "rgb(")) {
                value = StringHelper.replace(value, "rgb(", StringHelper.EMPTY);
                if (StringHelper.endsWith(StringHelper.toLowerCase(value), ")")) {
                    value = StringHelper.replace(value, ")", StringHelper.EMPTY);
                }
                String[] rgb = StringHelper.split(value, new String[]{ "," }, 1);
                convertPercentages(rgb);
                color = Color2.fromArgb(255, ValueConverter.parseInt(rgb[0]), ValueConverter.parseInt(rgb[1]), ValueConverter.parseInt(rgb[2])).toColor();
            }
            else if (StringHelper.startsWith(StringHelper.toLowerCase(value), "#")) {
                // Only the seven- and four-character hex forms are read; any other length keeps
                // the starting color.
                if (value.length() == 7) {
                    value = StringHelper.replace(value, "#", StringHelper.EMPTY);
                    String[] split = { StringHelper.substring(value, 0, 2), StringHelper.substring(value, 2, 2), StringHelper.substring(value, 4, 2) };
                    // "#1a2b3c" yields the pairs "1a", "2b" and "3c" for red, green and blue.
                    Color2.fromArgb(255, IntParser.parse(split[0], 512), IntParser.parse(split[1], 512), IntParser.parse(split[2], 512)).copyTo(color);
                }
                else if (value.length() == 4) {
                    value = StringHelper.replace(value, "#", StringHelper.EMPTY);
                    String[] split = { StringHelper.substring(value, 0, 1), StringHelper.substring(value, 1, 1), StringHelper.substring(value, 2, 1) };
                    // Each short-form digit is multiplied by 17, which doubles it, so "#f0a"
                    // matches "#ff00aa": 15 × 17 = 255.
                    Color2.fromArgb(255, 17 * (IntParser.parse(split[0], 512)), 17 * IntParser.parse(split[1], 512), 17 * IntParser.parse(split[2], 512)).copyTo(color);
                }
            }
            else {
                Color2.fromName(value).copyTo(color);
            }
        }
        catch (final RuntimeException ignored) {
        }
        return Color2.fromArgb(color.getRed() & 255, (color.getGreen() & 255), (color.getBlue() & 255));
    }

    /**
     * A lone "null" item gives an empty array. Every other item becomes one entry through
     * convertLength.
     */
    float[] parseDashArray(String value, PathNode shape, SizeF2 viewport) {
        String[] items = StringHelper.split(value, new String[]{ " ", "," }, 1);
        if (items.length == 1 && "null".equals(items[0]))
            return new float[0];
        float[] dashArray = new float[items.length];
        for (int i = 0; i < items.length; i++) {
            // Items are converted without a context node, so a font-size-relative unit uses a font
            // size of 1.
            dashArray[i] = TypeHelper.roundDouble(ValueConverter.toDouble(lengthConverter.convertLength(items[i], StringHelper.EMPTY, null)), 15);
        }
        return dashArray;
    }

    /**
     * A url() paint fills the path with a brush built from the referenced node. An unknown id, or
     * a node of a kind that is not handled, leaves the brush unchanged. Any other paint text
     * becomes a solid color.
     */
    void applyPaint(PathNode path, SvgNode node, String paint, SizeF2 viewport, Canvas2 canvas) {
        if (StringHelper.startsWith(paint, "url(")) {
            final String id = converter.extractUrlId(paint);
            if (nodes.containsKey(id)) {
                final SvgNode target = nodes.get(id);
                if ("linearGradient".equals(target.name)) {
                    // The href merge writes the source's non-rawText children, and any attributes
                    // the target lacks, into the target node itself. The change therefore persists
                    // in nodes, and the target's own attributes still win.
                    if (target.attributes.containsKey("xlink:href")) {
                        final String sourceId = converter.extractUrlId(target.attributes.get("xlink:href"));
                        if (nodes.containsKey(sourceId)) {
                            SvgNode source = nodes.get(sourceId);
                            for (int i = 0; i < source.getChildren().size(); i++) {
                                if (!"rawText".equals(source.getChildren().get(i).name))
                                    target.getChildren().add(source.getChildren().get(i));
                            }
                            for (Map.Entry i : source.attributes.entrySet()) {
                                if (!target.attributes.containsKey(i.getKey())) {
                                    ((Map) target.attributes).put(i.getKey(), i.getValue());
                                }
                            }
                        }
                    }
                    // Stops are gathered in document order, and children that are not stops are
                    // skipped.
                    List<ColorStop> stops = new LinkedList<ColorStop>();
                    for (int i = 0; i < target.getChildren().size(); i++) {
                        if ("stop".equals(target.getChildren().get(i).name)) {
                            SvgNode stop = target.getChildren().get(i);
                            DrColor stopColor;
                            // A missing stop-color means black, and stop-opacity then multiplies
                            // whatever alpha the color has.
                            if (stop.attributes.containsKey("stop-color")) {
                                stopColor = DrColor.fromNativeColor(parseColor(stop.attributes.get("stop-color")).toColor());
                            }
                            else {
                                stopColor = DrColor.BLACK;
                            }
                            if (stop.attributes.containsKey("stop-opacity")) {
                                stopColor = new DrColor(TypeHelper.roundAlpha(stopColor.getA() * TypeHelper.roundDouble(ValueConverter.toDouble(stop.attributes.get("stop-opacity"), CultureInfo2.getInvariant()), 15), 13), stopColor.getR(), stopColor.getG(), stopColor.getB());
                            }
                            float offset;
                            // A percent offset is divided by 100, so "25%" gives 0.25; a plain
                            // offset is used as written.
                            if (StringHelper.contains(stop.attributes.get("offset"), "%")) {
                                offset = ValueConverter.toFloat(StringHelper.replace(stop.attributes.get("offset"), "%", StringHelper.EMPTY), CultureInfo2.getInvariant()) / 100;
                            }
                            else {
                                offset = ValueConverter.toFloat(stop.attributes.get("offset"), CultureInfo2.getInvariant());
                            }
                            stops.add(new ColorStop(stopColor, offset));
                        }
                    }
                    // With no stops collected, the path's brush is left as it was.
                    if (stops.size() > 0) {
                        PointF2 start = new PointF2();
                        PointF2 end = new PointF2();
                        Rectangle2 brushRect = new Rectangle2();
                        // Bounds are taken from the path as it stands when the styles are applied.
                        final Rectangle2 shapeBounds = converter.measureBounds(path).copy();
                        String x1 = StringHelper.EMPTY;
                        String x2 = StringHelper.EMPTY;
                        String y1 = StringHelper.EMPTY;
                        String y2 = StringHelper.EMPTY;
                        if (target.attributes.containsKey("")) {
                            x1 = target.attributes.get("");
                        }
                        if (target.attributes.containsKey("")) {
                            x2 = target.attributes.get("");
                        }
                        if (target.attributes.containsKey("")) {
                            y1 = target.attributes.get("");
                        }
                        if (target.attributes.containsKey("")) {
                            y2 = target.attributes.get("");
                        }
                        // When all four coordinates are present and the units are userSpaceOnUse,
                        // they are treated as absolute lengths. Otherwise, as long as at least one
                        // x and one y are present, they are fractions of the shape bounds.
                        if (!StringHelper.isEmpty(x1) && !StringHelper.isEmpty(x2) && !StringHelper.isEmpty(y1) && !StringHelper.isEmpty(y2) && target.attributes.containsKey("gradientUnits") && target.attributes.get("gradientUnits").equals("userSpaceOnUse")) {
                            float sx1 = lengthConverter.convertLength(x1, "", target);
                            float sy1 = lengthConverter.convertLength(y1, "", target);
                            float sx2 = lengthConverter.convertLength(x2, "", target);
                            float sy2 = lengthConverter.convertLength(y2, "", target);
                            start = new PointF2(sx1, sy1);
                            end = new PointF2(sx2, sy2);
                            Rectangle2.fromPoints(start.getX(), start.getY(), end.getX(), end.getY()).copyTo(brushRect);
                        }
                        else if ((!StringHelper.isEmpty(x1) || !StringHelper.isEmpty(x2)) && (!StringHelper.isEmpty(y1) || !StringHelper.isEmpty(y2))) {
                            float sx1 = 0;
                            if (!StringHelper.isEmpty(x1)) {
                                // For example, bounds with x 10 and width 200 and a value of
                                // "0.25" give 10 + 200 × 0.25 = 60. A missing coordinate falls
                                // back to the bounds' x or y.
                                sx1 = shapeBounds.getX() + (shapeBounds.getWidth() * parseLength(x1));
                            }
                            else {
                                sx1 = shapeBounds.getX();
                            }
                            float sx2 = 0;
                            if (!StringHelper.isEmpty(x2)) {
                                sx2 = shapeBounds.getX() + (shapeBounds.getWidth() * parseLength(x2));
                            }
                            else {
                                sx2 = shapeBounds.getX();
                            }
                            float sy1 = 0;
                            if (!StringHelper.isEmpty(y1)) {
                                sy1 = shapeBounds.getY() + (shapeBounds.getHeight() * parseLength(y1));
                            }
                            else {
                                sy1 = shapeBounds.getY();
                            }
                            float sy2 = 0;
                            if (!StringHelper.isEmpty(y2)) {
                                sy2 = shapeBounds.getY() + (shapeBounds.getHeight() * parseLength(y2));
                            }
                            else {
                                sy2 = shapeBounds.getY();
                            }
                            start = new PointF2(sx1, sy1);
                            end = new PointF2(sx2, sy2);
                            Rectangle2.fromPoints(start.getX(), start.getY(), end.getX(), end.getY()).copyTo(brushRect);
                        }
                        else {
                            // With too few coordinates, the gradient runs horizontally across the
                            // shape from its left edge to its right edge at y 0.
                            start = new PointF2(shapeBounds.getLeft(), 0);
                            end = new PointF2(shapeBounds.getRight(), 0);
                            Rectangle2.fromPoints(start.getX(), start.getY(), end.getX(), start.getY()).copyTo(brushRect);
                        }
                        // The first and last stops supply the end colors, and the full stop list
                        // is set right after.
                        final LinearGradientBrush2 brush = new LinearGradientBrush2(start.copy(), end.copy(), stops.get(0).getColor(), stops.get(stops.size() - 1).getColor());
                        brush.setRectangle(brushRect.copy());
                        brush.setColorStops(stops.toArray(new ColorStop[0]));
                        brush.setAngle(1);
                        if (target.attributes.containsKey("gradientTransform")) {
                            brush.setTransform(GeometryConverter.toInternalMatrix(transformParser.parseTransform(target.attributes.get("gradientTransform"), viewport.copy())));
                        }
                        path.setBrush(brush);
                    }
                }
                if ("radialGradient".equals(target.name)) {
                    if (target.attributes.containsKey("xlink:href")) {
                        final String sourceId = converter.extractUrlId(target.attributes.get("xlink:href"));
                        if (nodes.containsKey(sourceId)) {
                            SvgNode source = nodes.get(sourceId);
                            // Unlike the linear branch, every child is copied, rawText included.
                            for (int i = 0; i < source.getChildren().size(); i++) {
                                target.getChildren().add(source.getChildren().get(i));
                            }
                            for (Map.Entry i : source.attributes.entrySet()) {
                                if (!target.attributes.containsKey(i.getKey())) {
                                    ((Map) target.attributes).put(i.getKey(), i.getValue());
                                }
                            }
                        }
                    }
                    // This is true exactly when gradientUnits equals userSpaceOnUse, ignoring
                    // case. In that case the bounds rectangle is empty and lengths are converted
                    // directly. Otherwise inverse conversion scales them by the shape's size.
                    boolean isObjectBounding = target.attributes.containsKey("gradientUnits") && StringHelper.equalsIgnoreCase(target.attributes.get("gradientUnits"), "userSpaceOnUse");
                    final Rectangle2 shapeBounds = converter.measureBounds(path).copy();
                    Rectangle2 boundsRect = isObjectBounding ? Rectangle2.EMPTY : shapeBounds.copy();
                    // Default values of 50% come from percentOf on the chosen rectangle, before
                    // any attribute overrides them.
                    float cx = lengthConverter.percentOf(boundsRect.copy(), 50, false);
                    float cy = lengthConverter.percentOf(boundsRect.copy(), 50f, true);
                    float r = lengthConverter.percentOf(boundsRect.copy(), 50, false);
                    float fx = 0;
                    float fy = 0;
                    float fr = 0;
                    String fxStr = StringHelper.EMPTY;
                    if (target.attributes.containsKey("")) {
                        String val = target.attributes.get("");
                        cx = lengthConverter.convertLength(val, "", node, boundsRect.getSize().copy(), !isObjectBounding);
                    }
                    String cyStr = StringHelper.EMPTY;
                    if (target.attributes.containsKey("")) {
                        cyStr = target.attributes.get("");
                    }
                    cy = lengthConverter.convertLength(cyStr, "", node, boundsRect.getSize().copy(), !isObjectBounding);
                    String fxStr2 = StringHelper.EMPTY;
                    if (target.attributes.containsKey("")) {
                        fxStr2 = target.attributes.get("");
                    }
                    // Without its own attributes, the focal point falls back to the centre.
                    fx = target.attributes.containsKey("") ? lengthConverter.convertLength(fxStr2, "", node, boundsRect.getSize().copy(), !isObjectBounding) : cx;
                    String fyStr = StringHelper.EMPTY;
                    if (target.attributes.containsKey("")) {
                        fyStr = target.attributes.get("");
                    }
                    fy = target.attributes.containsKey("") ? lengthConverter.convertLength(fyStr, "", node, boundsRect.getSize().copy(), !isObjectBounding) : cy;
                    String rStr = StringHelper.EMPTY;
                    if (target.attributes.containsKey("")) {
                        String val = target.attributes.get("");
                        r = lengthConverter.convertLength(val, "", node, boundsRect.getSize().copy(), !isObjectBounding);
                    }
                    String frStr = StringHelper.EMPTY;
                    if (target.attributes.containsKey("")) {
                        String val = target.attributes.get("");
                        fr = lengthConverter.convertLength(val, "", node, boundsRect.getSize().copy(), !isObjectBounding);
                    }
                    List<ColorStop> stops = new LinkedList<ColorStop>();
                    final RadialGradientBrush2 brush = new RadialGradientBrush2(fx, fy, fr, cx, cy, r);
                    brush.setRectangle(shapeBounds.copy());
                    // This is set to the opposite of isObjectBounding, so gradients using
                    // bounding-box units get true.
                    brush.setObjectBounding(!isObjectBounding);
                    for (int j = 0; j < target.getChildren().size(); j++) {
                        if ("stop".equals(target.getChildren().get(j).name)) {
                            SvgNode stop = target.getChildren().get(j);
                            ColorStop colorStop = null;
                            DrColor color;
                            if (stop.attributes.containsKey("stop-color")) {
                                color = DrColor.fromNativeColor(parseColor(stop.attributes.get("stop-color")).toColor());
                            }
                            else {
                                color = DrColor.BLACK;
                            }
                            if (stop.attributes.containsKey("stop-opacity")) {
                                color = new DrColor(TypeHelper.roundAlpha(color.getA() * parseLength(stop.attributes.get("stop-opacity")), 13), color.getR(), color.getG(), color.getB());
                            }
                            // Radial stops read their offset and opacity through parseLength,
                            // unlike the linear branch.
                            float offset = parseLength(stop.attributes.get("offset"));
                            stops.add(new ColorStop(color, offset));
                        }
                    }
                    // Without stops nothing is set on the path, even though the brush has already
                    // been built.
                    if (stops.size() > 0) {
                        brush.setColorStops(stops.toArray(new ColorStop[0]));
                        if (target.attributes.containsKey("transform")) {
                            brush.setTransform(GeometryConverter.toInternalMatrix(transformParser.parseTransform(target.attributes.get("transform"), viewport.copy())));
                        }
                        // When both attributes are present, gradientTransform replaces transform,
                        // because each call sets the brush transform outright.
                        if (target.attributes.containsKey("gradientTransform")) {
                            brush.setTransform(GeometryConverter.toInternalMatrix(transformParser.parseTransform(target.attributes.get("gradientTransform"), viewport.copy())));
                        }
                        // Gradients using bounding-box units are moved to the shape's origin by
                        // multiplying a translation onto the brush transform.
                        if (!isObjectBounding)
                            brush.getTransform().multiply(new Matrix2(1, 0, 0, 1, boundsRect.getX(), boundsRect.getY()));
                        path.setBrush(brush);
                    }
                }
                else if ("pattern".equals(target.name) && nodes.containsKey(id)) {
                    final Canvas2 patternCanvas = new Canvas2();
                    final Rectangle2 shapeBounds = converter.measureBounds(path).copy();
                    String patternContentUnits = null;
                    if (target.attributes.containsKey("patternContentUnits"))
                        patternContentUnits = target.attributes.get("patternContentUnits");
                    if ("objectBoundingBox".equals(patternContentUnits)) {
                        // With objectBoundingBox content units, the canvas is scaled by the bounds
                        // size over 0.75; a shape 150 wide gives a factor of 200.
                        patternCanvas.setMatrix(new Matrix2(shapeBounds.getWidth() / 0.75f, 0, 0, shapeBounds.getHeight() / 0.75f, 0, 0));
                    }
                    // Children are converted onto the pattern's own canvas, and rawText children
                    // are skipped.
                    for (SvgNode child : target.getChildren()) {
                        if (!"rawText".equals(child.name))
                            converter.getContext().convertNode(child, patternCanvas, viewport.copy(), false, true);
                    }
                    // The brush wraps the canvas that was filled above.
                    final PatternBrush2 patternBrush = new PatternBrush2(patternCanvas);
                    String xStr = null;
                    if (target.attributes.containsKey(""))
                        xStr = target.attributes.get("");
                    // A missing or empty x or y counts as 0.
                    float x = StringHelper.isEmpty(xStr) ? 0 : lengthConverter.convertLength(xStr, "", target);
                    String yStr = null;
                    if (target.attributes.containsKey(""))
                        yStr = target.attributes.get("");
                    float y = StringHelper.isEmpty(yStr) ? 0 : lengthConverter.convertLength(yStr, "", target);
                    // The brush matrix starts by shifting back by the pattern's x and y, and
                    // patternTransform is then multiplied onto it.
                    Matrix2 clientTransform = new Matrix2(1, 0, 0, 1, -x, -y);
                    if (target.attributes.containsKey("patternTransform")) {
                        clientTransform.multiply(GeometryConverter.toInternalMatrix(transformParser.parseTransform(target.attributes.get("patternTransform"), viewport.copy())));
                    }
                    patternBrush.setMatrix(clientTransform);
                    String patternUnits = null;
                    if (target.attributes.containsKey("patternUnits"))
                        patternUnits = target.attributes.get("patternUnits");
                    String rectWidthStr = StringHelper.EMPTY;
                    String rectHeightStr = StringHelper.EMPTY;
                    if (target.attributes.containsKey("width"))
                        rectWidthStr = target.attributes.get("width");
                    if (target.attributes.containsKey("height"))
                        rectHeightStr = target.attributes.get("height");
                    // Width and height are converted against the shape's bounds size, not the
                    // viewport.
                    float rectWidth = lengthConverter.convertLength(rectWidthStr, "width", target, shapeBounds.getSize().copy());
                    float rectHeight = lengthConverter.convertLength(rectHeightStr, "height", target, shapeBounds.getSize().copy());
                    // Under userSpaceOnUse, or when width and height are both percentages, the
                    // converted sizes form the tile directly. Otherwise they are fractions of the
                    // bounds: 0.5 of a shape 300 wide gives 0.5 × 300 / 0.75 = 200.
                    if ("userSpaceOnUse".equals(patternUnits) || StringHelper.contains(rectWidthStr, "%") && StringHelper.contains(rectHeightStr, "%")) {
                        Rectangle2 rect = new Rectangle2(0, 0, rectWidth, rectHeight);
                        patternBrush.setRectangle(rect);
                    }
                    else {
                        Rectangle2 rect = new Rectangle2(0, 0, rectWidth * shapeBounds.getWidth() / 0.75f, rectHeight * shapeBounds.getHeight() / 0.75f);
                        patternBrush.setRectangle(rect);
                    }
                    // Outside userSpaceOnUse, a missing x or y places the tile's origin at the
                    // shape's corner on that axis.
                    if (!"userSpaceOnUse".equals(patternUnits)) {
                        if (StringHelper.isEmpty(xStr)) {
                            patternBrush.getMatrix().translate(shapeBounds.getX(), 0);
                        }
                        if (StringHelper.isEmpty(yStr)) {
                            patternBrush.getMatrix().translate(0, shapeBounds.getY());
                        }
                    }
                    path.setBrush(patternBrush);
                }
            }
        }
        else {
            // Plain colors, whether named, hex or rgb(), become a solid brush.
            path.setBrush(new SolidBrush2(ColorConverter.toDrColor(parseColor(paint).toColor())));
        }
    }

    /**
     * Draws a path into a PNG bitmap sized to its bounds and wraps the bytes as rendered content
     * placed back at the bounds' position. A path at x 12.3 with width 40.2 gets a bitmap 41
     * pixels wide. The drawer must have at least one segment item, because its color fills the
     * background. Bitmap, graphics and stream are disposed in the reverse order of their creation.
     */
    static RenderedContent renderContent(boolean calculateTransform, PathNode path, PenState drawer, float scaleFactor) {
        NodeVisitor calculator = new NodeVisitor();
        path.accept(calculator);
        final Rectangle2 result = calculator.getResult().getBounds().copy();
        final BitmapImage bitmap = new BitmapImage(TypeHelper.roundFloat(MathHelper.ceil((double)result.getWidth()), 14), TypeHelper.roundFloat(MathHelper.ceil((double)result.getHeight()), 14));
        try {
            final Graphics canvas = Graphics.createBuffered(bitmap);
            try {
                final MemoryStream2 stream = new MemoryStream2();
                try {
                    // Shifting by the negated bounds origin makes the geometry start at pixel 0,0
                    // inside the bitmap.
                    TransformMatrix matrix = new TransformMatrix(1, 0, 0, 1, -result.getX(), -result.getY());
                    calculator.getResult().transform(matrix);
                    if (calculateTransform)
                        drawer.transform(matrix, 1);
                    // The background fill uses the color of the drawer's first segment item.
                    canvas.fillRectangle(new SolidBrush(drawer.getSegments().getItems()[0].toColor()), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    canvas.drawPath(drawer, calculator.getResult());
                    bitmap.save(stream, ImageFormat2.getPng());
                    byte[] content = stream.toArray();
                    final RenderedContent patternPart = new RenderedContent(content);
                    patternPart.setFormat(4);
                    patternPart.setScale(scaleFactor);
                    // Restores the offset removed above, so the image lands where the path was.
                    Matrix2 transform = new Matrix2(1, 0, 0, 1, result.getX(), result.getY());
                    patternPart.setTransform(transform);
                    return patternPart;
                }
                finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            }
            finally {
                if (canvas != null) {
                    canvas.dispose();
                }
            }
        }
        finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }
    }

    /**
     * Returns null for a radius of zero or less. Otherwise it returns a drawer for a circle of
     * diameter 2 × radius centred on (x, y), with the scale pair as its offset and a blend built
     * by buildColorBlend.
     */
    PenState createGlow(float x, float y, float radius, float scaleX, float scaleY, float angle, GradientStop[] stops, Float[] stopOffsets) {
        if (radius <= 0)
            return null;
        final GraphicsPath path = new GraphicsPath();
        // addEllipse takes the top-left corner and a size, hence x − radius and 2 × radius.
        path.addEllipse(x - radius, y - radius, radius * 2, radius * 2);
        PenState drawer = new PenState(path);
        drawer.setOffset(new PointF2(scaleX, scaleY));
        drawer.setColorBlend(buildColorBlend(angle, stops, stopOffsets));
        return drawer;
    }

    /**
     * Expects offsets to hold one entry per stop, and each stop's alpha is angle × its own offset
     * field × 255. When the first offset is above 0 or the last is below 1, an extra entry repeats
     * the edge color at 0 or at 1.
     */
    private SegmentBuffer buildColorBlend(float angle, GradientStop[] glowColor, Float[] offsets) {
        final SegmentBuffer blend = new SegmentBuffer();
        int length = glowColor.length;
        boolean insertStart = false;
        boolean insertEnd = false;
        // Extra entries pad the blend so it spans offsets 0 to 1
        if (offsets[0] > 0) {
            length = length + 1;
            insertStart = true;
        }
        if (offsets[glowColor.length - 1] < 1) {
            length = length + 1;
            insertEnd = true;
        }
        blend.setValues(new float[length]);
        blend.setItems(new Color2[length]);
        int j = 0;
        float offset = 0, startAlpha = 0;
        Color2 color = Color2.black().toColor();
        // Trace for two stops at offsets 0.2 and 0.8: the length is 4, the first pass writes 0 and
        // then 0.2 with the first color, and the next pass writes 0.8 and then 1 with the second
        // color.
        for (int i = 0; i < length; i++) {
            float alpha = angle * glowColor[j].offset;
            offset = offsets[j];
            // j advances once per stop, while i may advance twice when padding is written, so each
            // stop is read exactly once.
            Color2.withAlpha(TypeHelper.roundFloat(alpha * 255, 13), glowColor[j++].color.toColor()).copyTo(color);
            if (insertStart && i == 0) {
                blend.getValues()[i] = 0f;
                blend.getItems()[i++] = color.toColor();
            }
            blend.getValues()[i] = offset;
            blend.getItems()[i] = color.toColor();
            if (insertEnd && i == length - 2) {
                (blend.getValues())[i + 1] = 1;
                Color2[] items = blend.getItems();
                i++;
                items[i] = color.toColor();
            }
        }
        // The last value is forced to 1, which also catches a last offset above 1, since padding
        // is only added below 1.
        float last = blend.getValues()[blend.getValues().length - 1];
        if (last != 1) {
            blend.getValues()[blend.getValues().length - 1] = 1;
        }
        return blend;
    }

    /**
     * Rewrites percentage entries in place as integers from 0 to 255, truncating: 50 gives
     * (int)(255 × 50 / 100) = 127.
     */
    private static void convertPercentages(String[] values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].endsWith("%")) {
                int value = Integer.valueOf(StringHelper.trimChars(values[i], new char[]{})).intValue();
                values[i] = Integer.toString((int)(255f * value / 100f));
            }
        }
    }

    /**
     * A value ending in a percent sign gives the parsed number divided by 100; any other value is
     * returned as parsed, with no unit or viewport handling.
     */
    public static float parseLength(String value) {
        float num;
        if (StringHelper.endsWith(value, "%")) {
            value = StringHelper.trimChars(value, new char[]{});
            num = ValueConverter.toFloat(value, CultureInfo2.getInvariant()) / 100;
        }
        else {
            num = ValueConverter.toFloat(value, CultureInfo2.getInvariant());
        }
        return num;
    }

    /**
     * Positions in this table are the case labels in applyProperty, parseLineCap and
     * parseLineJoin, so reordering or inserting names changes which branch runs.
     */
    private static final NameIndex propertyNames = new NameIndex("fill", "fill-opacity", "fill-rule", "opacity", "stroke", "stroke-dasharray", "stroke-dashoffset", "stroke-linecap", "stroke-linejoin", "stroke-opacity", "stroke-width", "scale", "butt", "round", "square", "miter", "bevel", "mix-blend-mode");

}
